/*
 * Drives a game download or update check and mirrors its progress text into a TextView and an
 * outer listener. startCheckForUpdate stores the listener and type, saves the type, loads local
 * game info and fetches the remote config. A good config leads to startCheck, which on its first
 * run builds the text tip and ADetailGindex and calls Init with the type. A failed fetch reports a
 * connection failure, and an "out" result retries once. stopServer pauses and resets state so the
 * next check rebuilds everything; stopAndDel also removes the update folder.
 */
package game.update;

import android.content.Context;
import android.widget.TextView;

import es7xa.rt.XVal;

import java.io.File;

import main.box.DownGame.AppInforRead;
import main.box.DownGame.DWebConfig;
import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.OWRFile;
import main.rbrs.OWeb;
import main.rbrs.XGameValue;

public class UpdateForAlone {

	private int type;
	private MyDownLoadTextTip downLoadTextTip;
	/**
	 * Static and replaced by each new instance; start() reads its text to choose between download
	 * and update.
	 */
	public static TextView tv_show;
	private Context context;
	public MyDownLoadTextTip.onTextChangeListener sChangeListener;
	/**
	 * Set by ADetailGindex through the listener; true makes start() always download.
	 */
	boolean downOrupdate=true;
	public UpdateForAlone(Context context){
		this.context=context;
		tv_show = new TextView(context);
		type = Integer.valueOf(SPUtils.get(context, "lasttype", 0) + "");
	}
	public int getType() {
 		return type;
	}

	/**
	 * -1 means nothing is set up yet; startCheck builds only then and sets 1.
	 */
	private int state = -1;

	private void checkError(int error) {
		switch (error) {
		case 0:
			tv_show.setText("网络连接失败");
			if (sChangeListener != null) {
				sChangeListener.onTextChange("网络连接失败", tv_show.getCurrentTextColor());
			}
			break;
		case 1:
			break;
		case 2:
			// the config is asked for once more; a second "out" ends as a failed connection
			if (++outCount < 2) {
				startCheckBof();
			} else {
				checkError(0);
			}
			break;
		}
	}

	private int outCount;

	private void initForDown() {
			AppInforRead.LoadLocalGame();
			outCount = 0;
			startCheckBof();
	}

	private ADetailGindex aDetailGindex;

	private void start(){
		SPUtils.put(context, "upstart", 1);
		
		if (downOrupdate) {
			aDetailGindex.downGame();
			} else {
				// The text "开始游戏" still leads to downGame; any other text runs update.
				if (tv_show.getText().toString().trim().equals("开始游戏")) {
					aDetailGindex.downGame();
				} else {
					aDetailGindex.update();
				}

			}
	}
	
	private void startCheck() {
		if (state == -1) {
			state = 1;
			DRemberValue.dService.dwonMulControl.AutoRegainDwon();
			downLoadTextTip = new MyDownLoadTextTip();
			downLoadTextTip.setText("Loding...");
			downLoadTextTip.SetonTextChangeListener(new MyDownLoadTextTip.onTextChangeListener() {
				@Override
				public void onTextChange(String text, int color) {
					// Texts containing "积分" show a fixed message in the view, while the listener
					// still gets the raw text.
					if (text.contains("积分")) {
						tv_show.setText("游戏需要下载");
						tv_show.setTextColor(color);
					}else{
						tv_show.setText(text);
						tv_show.setTextColor(color);
					}
					DRemberValue.laString=text;
					if(sChangeListener!=null){
						sChangeListener.onTextChange(text, color);
					}
					System.out.println(text);
				}

			});
			aDetailGindex = new ADetailGindex(context,
					new ADetailGindex$DownOrUpdateLinstener() {
						@Override
						public void ischange(boolean state) {
							downOrupdate = state;
							System.out.println("downOrupdate:" + downOrupdate);
						}
					}, downLoadTextTip);
			tv_show.setEnabled(false);
			aDetailGindex.SetMakeLayout(XGameValue.GameGindex);
			aDetailGindex.Init(type);
		}
	}
	
	private void startCheckBof() {
		String loadCheck = OWeb
				.GetUrl("http://api.app-config.example/m/cfg.php?device=android&andriod_ver=2");
		if (loadCheck != null && !"".equals(loadCheck)) {
			String out = DWebConfig.Init(loadCheck);
			if (out.equals("out")) {
				checkError(2);
			} else {
				// HaveWeb follows the fetch outcome, and DownloadApp reads it.
				DRemberValue.HaveWeb = true;
				startCheck();
			}
		} else {
			DRemberValue.HaveWeb = false;
			checkError(0);
		}
	}
	public void setListener(MyDownLoadTextTip.onTextChangeListener changeListener){
		this.sChangeListener=changeListener;
	}
	public void startCheckForUpdate(MyDownLoadTextTip.onTextChangeListener changeListener,int type){
		this.sChangeListener=changeListener;
		this.type=type;
		SPUtils.put(XVal.context, "lasttype", type);
		initForDown();
	}
	public void updateForPager(){
		start();
	}
	
	public void startServer(){
		// Needs aDetailGindex, which exists only after startCheck has run.
		aDetailGindex.jixu();
	}
	public void stopServer(){
		try {
			aDetailGindex.PauseDown();
		} catch (Exception e) {
			System.out.println(e.toString());
		}
		// Reset even if the pause threw, so the next startCheck builds a fresh ADetailGindex.
		state=-1;
	}
	public void stopAndDel(){
		stopServer();
		OWRFile.deleteDir(new File(DRemberValue.upPathBase));
	}
}
