/*
 * Fetches update details for a game's series packs and its preview from a web API and turns each
 * JSON reply into an Upinfo. getInfo builds three GET URLs from the game number and fetches them
 * through OWeb.GetUrl. It hands each non-null reply to a kjson overload: the three-argument one
 * reads the preview's herald_info object, and the two-argument one reads serial_info. Each
 * overload that parses successfully also downloads the advert image, so getInfo makes up to six
 * network calls, all on the calling thread.
 */
package game.update;

import android.text.format.Formatter;

import es7xa.rt.XVal;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OWeb;

import org.json.JSONObject;

public class UpdateGetInfo {

	/**
	 * 分析Json数据
	 * @param tag 标签
	 * @param json 返回数据
	 * @return 解析结果，数据为空时为null
	 */
	private Upinfo kjson(String tag,String json){
		Upinfo back_info = null;
		// A null or empty reply yields null rather than a failure record; getInfo filters only
		// null replies, so an empty reply puts a null entry into its list.
		if(json == null || "".equals(json)) return back_info;//数据为空直接返回
		try{
			JSONObject obj = new JSONObject(json);
			int status = obj.optInt("status");
			// Any status other than 1, including a missing one read as 0, gives a failure record
			// with null texts, pack type 0, size -1 and no advert.
			if(status != 1){
				back_info = new Upinfo(tag, null, null, null, 0,-1, null);
				return back_info;
			}
			JSONObject data = obj.optJSONObject("data");
			JSONObject serial_info = data.optJSONObject("serial_info");
			//包类型
			int pack_type = Integer.valueOf(serial_info.optString("pack_type"));
			//分析日期
			String s_tmp =  serial_info.optString("add_date");
			// add_date is split by position: the year is chars 0-3, the month is chars 4-5, and
			// the day is char 6 onward; a shorter string throws and ends in the catch below.
			String y = s_tmp.substring(0,4);
			String m = s_tmp.substring(4,6);
			String d = s_tmp.substring(6);
			String l_tmp = y + "年" + m + "月" + d + "日";
			
			//分析字数
			String wc = null;
			// A missing or non-numeric word_sum makes Integer.valueOf throw, which turns the whole
			// result into the failure record.
			int w_tmp = Integer.valueOf(serial_info.optString("word_sum"));
			// Counts above 10000 are shown in truncated units of ten thousand: 25000 gives "2W+字",
			// while exactly 10000 stays "10000字".
			if(w_tmp > 10000){
				wc = (w_tmp / 10000) + "W+字";
			}else{
				wc = w_tmp + "字";
			}
			
			String msg = serial_info.optString("serial_name");
			
			Integer size = Integer.valueOf(serial_info.optString("size"));
			// Only logs the size next to its human-readable form and does not affect the result.
			System.out.println(size + ":" + Formatter.formatFileSize(XVal.context, size));

			//广告待下载
			String ad_url = serial_info.optString("advert");
			byte[] ad = null;
			// Downloads synchronously; an empty or failed download is replaced by a 10-byte zero
			// array, so a successful record's advert is never null.
			ad = OWeb.DownFile(ad_url);
			if(ad == null || ad.length == 0){
				ad = new byte[10];
			}
			back_info = new Upinfo(tag, l_tmp, wc, msg, pack_type, size, ad);
			
		}catch(Exception e){
			System.out.println("kjosn" + e.toString());
			// Any parse, number or missing-object error gives the same failure record as a bad
			// status.
			back_info = new Upinfo(tag, null, null, null, 0,-1, null);
		}
		
		return back_info;
	}
	
	/**
	 * 分析Json数据2
	 * @param tag 标签
	 * @param json 返回数据
	 * @return 解析结果，数据为空时为null
	 */
	private Upinfo kjson(String tag,String json,int f){
		Upinfo back_info = null;
		if(json == null || "".equals(json)) return back_info;//数据为空直接返回
		try{
			JSONObject obj = new JSONObject(json);
			int status = obj.optInt("status");
			if(status != 1){
				back_info = new Upinfo(tag, null, null, null, 0,-1, null);
				return back_info;
			}
			JSONObject data = obj.optJSONObject("data");
			// Preview replies keep their fields under herald_info instead of serial_info.
			JSONObject serial_info = data.optJSONObject("herald_info");
			
			//分析日期
			String s_tmp =  serial_info.optString("add_date");
			String y = s_tmp.substring(0,4);
			String m = s_tmp.substring(4,6);
			String d = s_tmp.substring(6);
			String l_tmp = y + "年" + m + "月" + d + "日";
			
			//分析字数
			String wc = null;
			// Unlike series packs, the word count is used as given, with no ten-thousand
			// abbreviation.
			wc = serial_info.optString("word_sum") + "字";
			
			String msg = serial_info.optString("introduce");

			//广告待下载
			String ad_url = serial_info.optString("advert");
			byte[] ad = null;
			ad = OWeb.DownFile(ad_url);
			if(ad == null || ad.length == 0){
				ad = new byte[10];
			}
			// Previews get the fixed pack type 4 and size 0, which sets them apart from the
			// failure size of -1.
			back_info = new Upinfo(tag, l_tmp, wc, msg, 4, 0, ad);
		}catch(Exception e){
			System.out.println("kjosn" + e.toString());
			back_info = new Upinfo(tag, null, null, null, 0,-1, null);
		}
		return back_info;
	}
	
	/**
	 * 获得系列包信息
	 * @param gid 游戏编号
	 * @return 中包、大包、预告的信息列表
	 */
	public List getInfo(int gid){
		//这里是预告还有中包大包参数不一样
		String xiLieApi = "http://www.game-portal.example/interapi/indiePack/v1/serial/get_serial_info?";
		String yuGaoApi = "http://www.game-portal.example/interapi/indiePack/v1/serial/get_herald_info?";
		String gindex = "gindex=" + gid;
		String client = "client_type=2";
		String zhongbao = "pack_type=3"; //大包	pack_type=1  中包	pack_type=3 
		String dabao = "pack_type=1"; //大包	pack_type=1  中包	pack_type=3 
		String url_zhong = xiLieApi + gindex + "&" + client + "&" + zhongbao;
		String url_da = xiLieApi + gindex + "&" + client + "&" + dabao;
		String url_yugao = yuGaoApi + gindex + "&" + client;
		String zhong_json = null;
		String da_json = null;
		String yugao_json = null;
		// Requests run in large, medium, preview order, but results are added in medium, large,
		// preview order, each only if its reply is non-null, so the list holds zero to three
		// entries.
		da_json = OWeb.GetUrl(url_da);
		zhong_json = OWeb.GetUrl(url_zhong);
		yugao_json = OWeb.GetUrl(url_yugao);
		List list = new ArrayList();
		Upinfo up_zhong;
		Upinfo up_da;
		Upinfo up_yugao;
		if(zhong_json != null){
			up_zhong = kjson("中包", zhong_json);
			list.add(up_zhong);
		}
		if(da_json != null){
			up_da = kjson("大包", da_json);
			list.add(up_da);
		}
		if(yugao_json != null){
			up_yugao = kjson("预告", yugao_json, 0);
			list.add(up_yugao);
		}
		return list;
	}
	
}
