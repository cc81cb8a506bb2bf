/*
 * Holds one game's catalogue entry: name, author, pictures, version, price, score and counters. It
 * is built either from a listing JSON object field by field or from a response's nested
 * data.game_info object. WriteCache and ReadCache store every field in one fixed order under
 * DRemberValue.upPathBase + "/GameInfoCache/" + gindex + ".UCache", and a cache file older than
 * seven days is treated as missing.
 */
package main.box.DownGame;

import android.graphics.Bitmap;
import android.util.Log;

import es7xa.rt.XVal;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.OWRFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DGameDataAll {

	public String gameName;// game name
	public String msg;// game description
	public String picPath;// game picture
	public int width;// screen's width
	public int height;// screen's height
	public int userId;// user id
	public String userName;
	public String guid;// game guid
	public String status;
	public String minMsg;// little info
	/**
	 * Set false by the no-argument constructor.
	 */
	public boolean imageShowed;

	public String[] bigPicList;
	public int ver;// this version
	public int price;// game price
	public String updateTime;// it's update time
	public int gindex;// this is the id to this game

	// about score
	public float score;// game score
	public int scoreNum;
	public int entergame;
	public int wordNum;// game word length
	public int size;// game size
	public int isNew=-1;

	public int completeFlag;
	public int buyTime;
	public int gameFlowerCon;

	public DGameDataAll() {
		imageShowed = false;
	}
	
	public String picPathBig;
	/**
	 * Seven days in milliseconds: 60 * 60 * 1000 * 24 * 7 = 604,800,000, which fits in an int.
	 */
	private final int CACHE_TIME=60 * 60 * 1000 * 24 * 7;
	
	
	/**
	 * Every JSON error is caught and only logged, so an exception stops the remaining assignments
	 * and leaves those fields at their defaults.
	 */
	public DGameDataAll(JSONObject json)
	{
		try{
			Random tPicRandom=new Random();
			this.width=json.getInt("width");
			this.height=json.getInt("height");
			this.userName=json.getString("author_name");
			this.gameName=json.getString("name");
			this.msg=json.getString("description");
			this.guid=json.getString("guid");
			this.ver=json.getInt("version");
			// Picture addresses are the "title" value with a size suffix appended, "!640x360" for
			// the large image and "!230x130" for the small one.
			this.picPathBig=json.getString("title")+"!640x360";
			this.picPath=json.getString("title")+"!230x130";
			this.gindex=json.getInt("gindex");
			this.userId=json.getInt("author_uid");
			this.price=json.getInt("price");
			
			// update_time is in seconds; multiplying by 1000 gives the milliseconds that
			// SimpleDateFormat expects.
			long lgTime=Long.parseLong(json.getInt("update_time")+"");
			this.updateTime=new SimpleDateFormat("yyyy-MM-dd").format(lgTime*1000);
			this.minMsg=json.getString("hot_description");
			this.status=json.getString("status");
			// The score arrives as an integer in tenths, so 87 becomes 8.7.
			this.score=(float)(json.getInt("score")/10.0);
			this.scoreNum=json.getInt("score_num");
			this.entergame=json.getInt("entergame");
			this.wordNum=json.getInt("word_num");
			this.size=json.getInt("size");
			this.isNew=json.getInt("new");
			
			JSONArray picJA=json.getJSONArray("thumbs");
			bigPicList=new String[picJA.length()];
			for (int i = 0; i < picJA.length(); i++) {
				this.bigPicList[i]=picJA.getString(i)+"!640x360";
			}
			// A thumbs array holding one empty string yields just the suffix, which is replaced by
			// an empty list.
			if (bigPicList.length==1 && bigPicList[0].equals("!640x360")) {
				bigPicList=new String[0];
			}
			this.completeFlag=json.getInt("complete_flag");
			
			this.buyTime=json.getInt("buy_time");
			this.gameFlowerCon=json.getInt("flower_unlock");
		}catch(Exception e){
			Log.e("WEB", e.toString());
		}
	}
	
	/**
	 * Always returns null.
	 */
	public Bitmap UseBitmap()
	{
		return null;
	}
	
	/**
	 * Creates the cache directory if it is absent, then writes the fields in the order of
	 * WriteCache(List).
	 */
	public void WriteCache()
	{
		String tWCZ=DRemberValue.upPathBase+"/GameInfoCache/"+gindex+".UCache";
		String tUpPathBase=DRemberValue.upPathBase+"/GameInfoCache/";
		File tURoot=new File(tUpPathBase);
		if (!tURoot.exists()) {
			tURoot.mkdir();
		}
		
		List tCacheList=new ArrayList<>();
		WriteCache(tCacheList);
		OWRFile.writeFile(tWCZ, tCacheList);
	}
	
	/**
	 * Stores gindexCache in gindex even when it returns false; false means the file is missing,
	 * older than CACHE_TIME by modification time, or failed to read.
	 */
	public Boolean ReadCache(int gindexCache)
	{
		gindex=gindexCache;
		String tRCZ=DRemberValue.upPathBase+"/GameInfoCache/"+gindex+".UCache";
		File CacheFile=new File(tRCZ);
		if (!CacheFile.exists()) {
			return false;
		}
		
		long timeSp=CacheFile.lastModified();
		if (new Date().getTime()-timeSp>CACHE_TIME) {
			return false;
		}
		try {
			OWRFile tOreader=new OWRFile(tRCZ,false);
			ReadCache(tOreader);
			tOreader.close_read();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}
	
	/**
	 * Write order must match ReadCache(OWRFile) exactly, since the file has no header or field
	 * names.
	 */
	public void WriteCache(List tCacheList)
	{
		OWRFile.writeInt(width, tCacheList);
		OWRFile.writeInt(height, tCacheList);
		OWRFile.writeString(userName, tCacheList);
		OWRFile.writeString(gameName, tCacheList);
		OWRFile.writeString(msg, tCacheList);
		OWRFile.writeString(guid, tCacheList);
		OWRFile.writeInt(ver, tCacheList);
		OWRFile.writeString(picPathBig, tCacheList);
		OWRFile.writeString(picPath, tCacheList);
		OWRFile.writeInt(gindex, tCacheList);
		OWRFile.writeInt(userId, tCacheList);
		OWRFile.writeInt(price, tCacheList);
		OWRFile.writeString(updateTime, tCacheList);
		OWRFile.writeString(minMsg, tCacheList);
		OWRFile.writeString(status, tCacheList);
		// The score is stored as text and parsed back with Float.valueOf.
		OWRFile.writeString(String.valueOf(score), tCacheList);
		OWRFile.writeInt(scoreNum, tCacheList);
		OWRFile.writeInt(entergame, tCacheList);
		OWRFile.writeInt(wordNum, tCacheList);
		OWRFile.writeInt(size, tCacheList);
		OWRFile.writeInt(isNew, tCacheList);

		// The picture list is stored as a count followed by that many strings.
		int toSt=bigPicList.length;
		OWRFile.writeInt(toSt, tCacheList);
		for (int i = 0; i < toSt; i++) {
			OWRFile.writeString(bigPicList[i], tCacheList);
		}
		OWRFile.writeInt(completeFlag, tCacheList);
		OWRFile.writeInt(buyTime, tCacheList);
		OWRFile.writeInt(gameFlowerCon, tCacheList);
	}
	
	/**
	 * Mirror of WriteCache(List); changing the order in either method breaks reading existing
	 * cache files.
	 */
	public void ReadCache(OWRFile tOreader)
	{
		width=tOreader.read_int32();
		height=tOreader.read_int32();
		userName=tOreader.read_string();
		gameName=tOreader.read_string();
		msg=tOreader.read_string();
		guid=tOreader.read_string();
		ver=tOreader.read_int32();
		picPathBig=tOreader.read_string();
		picPath=tOreader.read_string();
		gindex=tOreader.read_int32();
		userId=tOreader.read_int32();
		price=tOreader.read_int32();
		updateTime=tOreader.read_string();
		minMsg=tOreader.read_string();
		status=tOreader.read_string();
		score=Float.valueOf(tOreader.read_string());
		scoreNum=tOreader.read_int32();
		entergame=tOreader.read_int32();
		wordNum=tOreader.read_int32();
		size=tOreader.read_int32();
		isNew=tOreader.read_int32();
		

		int toSt=tOreader.read_int32();
		bigPicList=new String[toSt];
		for (int i = 0; i < toSt; i++) {
			bigPicList[i]=tOreader.read_string();
		}
		completeFlag=tOreader.read_int32();
		buyTime=tOreader.read_int32();
		gameFlowerCon=tOreader.read_int32();
	}
	
	
	/**
	 * Reads the nested data.game_info object, so the argument must be a whole response; missing
	 * optional keys give "" or 0, but a non-numeric gindex makes Integer.valueOf throw.
	 */
	public DGameDataAll(JSONObject json,boolean lay) throws JSONException {
		super();
		 json = json.getJSONObject("data")
		 .getJSONObject("game_info");
		this.gindex = Integer.valueOf(json.optString("gindex"));
		this.guid = json.optString("guid");
		this.gameName = json.optString("gname");
		this.ver = json.optInt("version");
		this.msg = "";
		this.picPath = "";
		if (lay) {
			// When lay is true the version is also saved through SPUtils under the key "dabver".
			SPUtils.put(XVal.context, "dabver", ver);
		}
	}

}
