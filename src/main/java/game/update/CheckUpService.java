/*
 * A started service that polls an update server in the background and posts a notification when
 * the server reports an update. onStartCommand copies the intent's extras into fields. On the
 * first start only, it launches one thread that calls checkWeb at once and then whenever 12 hours
 * have passed. checkWeb parses the JSON reply and, depending on type and the version numbers,
 * hands a name-and-size text to shouUn, which picks the notification's tap target from the game
 * status. DRemberValue.ishaveUp is cleared on creation and set once a notice is posted, and
 * onDestroy interrupts the thread to end polling.
 */
package game.update;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fantasy.fantasy.R;
import com.orange.fantasy.MainActive;

import main.box.data.DRemberValue;
import main.rbrs.OWeb;

import org.json.JSONObject;

public class CheckUpService extends Service {
	private String name;
	private int gindex;
	private int ver;
	private int localVer;
	private String upServerAction;
	/**
	 * The value 1 selects the version comparison in checkWeb; any other value notifies on every
	 * successful reply.
	 */
	private int type;
	/**
	 * The value 4 makes the notice open MainActive and keeps the service running; -1 defers to
	 * DRemberValue.gameSuatus at the moment the notice is built.
	 */
	private int gameSuatus;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/**
	 * Time of the last server check in milliseconds, 0 until the first check, so the first loop
	 * pass checks at once; only the polling thread uses it.
	 */
	long time;
	/** the one polling thread of this service, ended when the service is destroyed */
	private Thread checker;

	@Override
	public void onCreate() {
		super.onCreate();
		DRemberValue.ishaveUp = false;
		name = getResources().getString(R.string.app_name);
		gindex = Integer.valueOf(getResources().getString(R.string.org_gindex));
	}

	@Override
	public int onStartCommand(final Intent intent, final int flags,
			final int startId) {
		// A sticky restart after the process was killed brings no intent: the defaults hold.
		Intent start = intent != null ? intent : new Intent();
		upServerAction = start.getStringExtra("upAction");
		// Defaults are type 2 (notify on any good reply), ver 0 and status 4.
		type = start.getIntExtra("type", 2);
		ver = start.getIntExtra("ver", 0);
		gameSuatus=start.getIntExtra("gameStutas", 4);
		// A later start command only updates the values above, which the running thread reads.
		if (checker != null) {
			return super.onStartCommand(intent, flags, startId);
		}
		checker = new Thread(new Runnable() {
			// wakes every 10 minutes, checks the server at most every 12 hours
			final void check() {
				while (true) {
					long q = System.currentTimeMillis();
					if (time == 0) {
						time = q;
						checkWeb();
					} else {
						// 12 * 3600 * 1000 = 43,200,000 ms, well within int range; since passes
						// come every 10 minutes, checks land between 12 h and 12 h 10 min apart.
						if (q - time >= 12 * 3600 * 1000) {
							time = q;
							checkWeb();
						}
					}
					try {
						Thread.sleep(10 * 60 * 1000);
					} catch (InterruptedException e) {
						// the service is destroyed
						return;
					}
				}
			}

			@Override
			public void run() {
				check();
			}
		});
		checker.start();
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		if (checker != null) {
			checker.interrupt();
		}
		super.onDestroy();
	}

	final void checkWeb() {
		String web = "http://www.serial-info.example/interapi/indiePack/v1/serial/get_serial_info?"
				+ "gindex="
				+ gindex
				+ ""
				+ "&client_type="
				+ 2
				+ "&pack_type="
				+ 1;
		String loadCheck = OWeb.GetUrl(web);
		// time has already moved forward, so a failed fetch waits a full interval before the next
		// try.
		if (loadCheck != null && !loadCheck.equals("")) {
			try {

				JSONObject jsonObject = new JSONObject(loadCheck);
				int state = jsonObject.optInt("status");
				if (state == 1) {
					if (type != 1) {
						JSONObject jo = jsonObject.optJSONObject("data")
								.optJSONObject("serial_info");
						String gname = jo.optString("serial_name");
						long longValue = DRemberValue.getZengliang(Integer
								.valueOf(jo.optString("size")));
						shouUn(gname
								+ "("
								+ (longValue > 1024 * 1024 ? (longValue / 1024 / 1024 + "MB")
										: "小于1MB") + ")");
					} else {
						Integer network = Integer.valueOf(jsonObject
								.optJSONObject("data").optJSONObject("game_info")
								.optString("version"));
						localVer = ver;
						System.out.println("localVer:" + localVer + ":version:"
								+ network);
						// Local versions 2 and 3 notify whatever the server reports; otherwise ver
						// 5 against server 7 notifies, while ver 7 or ver 0 does not.
						if (localVer == 2 || localVer == 3) {
							jisuanAndShow(jsonObject);
						} else {
							if (localVer != 0 && localVer < network) {
								jisuanAndShow(jsonObject);
							}
						}

					}

				}

			} catch (Exception e) {
				// Missing objects (NullPointerException) or a non-numeric size or version end only
				// this check; the thread keeps polling.
				e.printStackTrace();
			} catch (OutOfMemoryError e) {
			}
		}
	}

	private void jisuanAndShow(JSONObject jsonObject) {
		JSONObject jo = jsonObject.optJSONObject("data").optJSONObject(
				"serial_info");
		String gname = jo.optString("serial_name");
		long longValue = DRemberValue.getZengliang(Integer.valueOf(jo
				.optString("size")));
		shouUn(gname
				+ "("
				+ (longValue > 1024 * 1024 ? (longValue / 1024 / 1024 + "")
						: "小于1MB") + ")");
	}

	/** the update's notification: the app's name over the text, the tap goes to open */
	private Notification notice(String text, PendingIntent open) {
		return new Notification.Builder(this).setSmallIcon(android.R.drawable.stat_sys_download_done)
				.setContentTitle(name).setContentText(text).setContentIntent(open).setAutoCancel(true).build();
	}

	@SuppressLint("NewApi")
	private void shouUn(final String content) {
		final String str = "有更新了:" + content;
		NotificationManager manager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent = new Intent();
		int tmpeStatus=this.gameSuatus;
		if(gameSuatus==-1){
			 tmpeStatus = DRemberValue.gameSuatus;
		}
		System.out.println("tmpeStatus:"+tmpeStatus);
		if(tmpeStatus!=4){
			intent.setAction(upServerAction + "MupReceiver");
			PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
					intent, 0);
			// The fixed id 123 makes each notice replace the previous one instead of stacking.
			manager.notify(123, notice(str, pendingIntent));
		}else{
			intent.setClass(this, MainActive.class);
			intent.putExtra("ss", 1);
			PendingIntent pintent = PendingIntent.getActivity(this, 0, intent,
					0);
			manager.notify(123, notice(str, pintent));
		}
		
		DRemberValue.ishaveUp = true;
		// Outside status 4 the service stops itself after the first notice, and onDestroy then
		// ends the polling; with status 4 it keeps checking.
		if (tmpeStatus!=4) {
			Intent check = new Intent(this, CheckUpService.class);
			check.setAction(upServerAction + "check");
			check.setPackage(getPackageName());
			stopService(check);
		}
	}
}
