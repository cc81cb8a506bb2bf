/*
 * Runs the launcher screen. onCreate fills the shared statics in XVal, DRemberValue and XGameValue
 * that the rest of the program reads, shows one centred TextView and starts UpService. The service
 * reports through DRemberValue.listener, whose text is posted to the view and makes it tappable. A
 * tap hands control to DRemberValue.alone.updateForPager. The static helpers give the free
 * external storage, a dp-to-pixel conversion and the per-game download notification, which uses
 * the same progress format as the screen through ShowText.
 */
package com.orange.fantasy;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.fantasy.fantasy.R;

import es7xa.rt.XVal;

import game.update.MyDownLoadTextTip;
import game.update.UpService;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;

/**
 * 启动界面：显示游戏的状态（下载、暂停、开始游戏…），点一下就执行这个状态。
 */
public class MainActive extends Activity {
	TextView status;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		XVal.context = this;
		DRemberValue.BoxContext = getApplicationContext();
		// The game index comes from a string resource, so a value there that is not a number makes
		// Integer.valueOf throw NumberFormatException.
		XGameValue.GameGindex = Integer.valueOf(getString(R.string.org_gindex));
		DRemberValue.isTV = ((UiModeManager) getSystemService(UI_MODE_SERVICE)).getCurrentModeType()
				== Configuration.UI_MODE_TYPE_TELEVISION ? "0" : "1";
		status = new TextView(this);
		status.setGravity(Gravity.CENTER);
		status.setTextSize(24);
		status.setText("Loading...");
		// The view stays disabled until the listener delivers its first text, so a tap before the
		// service reports does not reach updateForPager.
		status.setEnabled(false);
		status.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DRemberValue.alone.updateForPager();
			}
		});
		setContentView(status);
		DRemberValue.listener = new MyDownLoadTextTip.onTextChangeListener() {
			@Override
			public void onTextChange(final String text, final int color) {
				// posted even from the main thread, so that the texts show in the order they came
				status.post(new Runnable() {
					@Override
					public void run() {
						status.setText(ShowText(text));
						status.setEnabled(true);
					}
				});
			}
		};
		startService(new Intent(this, UpService.class));
	}

	/** free bytes on the external storage */
	public static long getSDAvailableSize() {
		StatFs sf = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// The block count is cast to long before multiplying so the product cannot overflow int:
		// 1,000,000 blocks of 4096 bytes give 4,096,000,000.
		return (long) sf.getAvailableBlocks() * sf.getBlockSize();
	}

	public static int dipTopx(int dp) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dp at density 1.5 gives 4.5 +
		// 0.5 = 5.0, stored as 5.
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * The download's notification, one per game: mode 0 a state, 1 the progress (msg is
	 * "1" + done + "//" + all + "//" + speed, or an error), 2 finished.
	 */
	public static void SShowNotification(int gindex, String title, int percent, String msg, int mode) {
		Context ctx = DRemberValue.BoxContext;
		if (mode == 1) {
			msg = ShowText(msg);
		}
		Notification.Builder b = new Notification.Builder(ctx)
				.setSmallIcon(mode == 2 ? android.R.drawable.stat_sys_download_done : android.R.drawable.stat_sys_download)
				.setContentTitle(title)
				.setContentText(msg);
		if (mode == 1) {
			// The percent is clamped to 0..100, so 130 shows a full bar and -5 an empty one.
			b.setProgress(100, Math.max(0, Math.min(100, percent)), false);
		}
		((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE)).notify(gindex, b.build());
	}

	/** the progress "1" + done + "//" + all + "//" + speed as "done/all  speed"; any other text as it is */
	static String ShowText(String msg) {
		// Example: "112//400//30KB/s" loses its leading "1" and splits into 12, 400 and 30KB/s,
		// giving "12/400  30KB/s". With only two parts the speed is left empty after the two
		// spaces.
		if (msg.startsWith("1") && msg.contains("//")) {
			String[] p = msg.substring(1).split("//");
			return p[0] + "/" + p[1] + "  " + (p.length > 2 ? p[2] : "");
		}
		return msg;
	}
}
