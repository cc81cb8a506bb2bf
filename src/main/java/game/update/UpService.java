/*
 * A started service that runs the shared UpdateForAlone check on a new thread for each start
 * command and relays its text updates. onCreate reads the last type from preferences, creates
 * DRemberValue.alone if absent, and takes DRemberValue.listener once. The relay listener stores
 * the text in DRemberValue.laString and laString, saves "upover"=1 when the text is "开始游戏", and
 * passes the text on. onDestroy pauses the download through stopServer.
 */
package game.update;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import es7xa.rt.XVal;

import main.box.data.DRemberValue;
import main.disanfang.SPUtils;

public class UpService extends Service {

	public static int type;
	public UpdateForAlone alone;
	public MyDownLoadTextTip.onTextChangeListener changeListener;
	public String laString;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		type = Integer.valueOf(SPUtils
				.get(XVal.context, "lasttype", 0)
				+ "");
		if (DRemberValue.alone == null) {
			DRemberValue.alone = new UpdateForAlone(XVal.context);
		}
		alone = DRemberValue.alone;
		// Read only here, so a later change to DRemberValue.listener does not reach this service.
		changeListener = DRemberValue.listener;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// A listener already on alone shows it was started or hooked before, so only the
				// listener is swapped; otherwise the check starts with the saved type.
				if (DRemberValue.alone.sChangeListener != null) {
					DRemberValue.alone
							.setListener(new MyDownLoadTextTip.onTextChangeListener() {
								@Override
								public void onTextChange(String text, int color) {
									DRemberValue.laString = text;
									if (text.equals(("开始游戏"))) {
										SPUtils.put(XVal.context, "upover", 1);
									}
									laString = text;
									if (changeListener != null) {
										changeListener
												.onTextChange(text, color);
									}
								}
							});
					
				} else {
					DRemberValue.alone.startCheckForUpdate(
							new MyDownLoadTextTip.onTextChangeListener() {
								@Override
								public void onTextChange(String text, int color) {
									System.out.println("ds:" + text);
									DRemberValue.laString = text;
									if (text.equals(("开始游戏"))) {
										SPUtils.put(XVal.context, "upover", 1);
									}
									laString = text;
									if (changeListener != null) {
										changeListener
												.onTextChange(text, color);
									}
								}
							}, type);
				}
			}
		}).start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		try {
			DRemberValue.alone.stopServer();
		} catch (Exception e) {
			System.out.println("server onDestroy:" + e.toString());
		}
		super.onDestroy();
	}
}
