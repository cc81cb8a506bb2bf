/*
 * Runs two background loads and reports their completion through static flags and listeners.
 * LoadLocalGame rebuilds the local game and download lists, then builds and starts the download
 * pool. LoadOrgConfigFromNet fetches the box configuration when there is mobile or Wi-Fi network
 * and records in HaveWeb whether it arrived.
 */
package main.box.DownGame;

import android.content.Context;

import main.box.data.DRemberValue;
import main.rbrs.OWeb;

public class AppInforRead {
	public static boolean TypeIsloadOver=false;
	public static boolean localGameOver=false;
	public static boolean IsOrgConLOadOver=false;
	public static loadOver lOver;
	static localGameOverEvent lgEvent;

	public interface localGameOverEvent {
		public void OnLocalGame();
	}

	public interface loadOver {
		public void OnAllGame();

		public void OnFirstOver();
	}

	public static void SetLocalGameEvent(localGameOverEvent event) {
		lgEvent = event;
	}

	public static void SetOnOverEvent(loadOver event) {
		lOver = event;
	}
	
	public static void LoadLocalGame() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				DRemberValue.MakerGameList();
				DRemberValue.ReadNewDownOverList();
				DRemberValue.ReadNewDownList();
				DRemberValue.dService.dwonMulControl.MakeDownPool();
				DRemberValue.dService.dwonMulControl.StartDownTask();
				localGameOver = true;
				// The listener runs on this background thread; if it is set after the load ends,
				// it is never called and only the flag shows completion.
				if (lgEvent != null) {
					lgEvent.OnLocalGame();
				}
			}
		}).start();
	}
	
	public static void LoadOrgConfigFromNet(final Context mContext){
		new Thread(new Runnable() {

			@Override
			public void run() {
			
				try {
					if(WebNet.IsMobileNet(mContext)||WebNet.IsWIFI(mContext)){
					String mBoxConfig=OWeb.GetUrl("http://api.box-config.example/m/cfg.php?device=android&andriod_ver=2");
						if (mBoxConfig!=null) {							
							DWebConfig.Init(mBoxConfig);
							DRemberValue.HaveWeb=true;
						}else {
							DRemberValue.HaveWeb=false;							
						}
					}					
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Set even with no network or after an exception, so it means the attempt
				// finished, not that the config loaded.
				IsOrgConLOadOver=true;
			}
		}).start();	
	}
}
