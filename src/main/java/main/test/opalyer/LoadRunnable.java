/*
 * Loads game data on a background thread and reports when the loading screen may close. It creates
 * the main data, posts a request, builds the system data and loads the saved variables. It then
 * creates a font, measures with it, and replaces it with either a bitmap font or a name-only font.
 * After copying the font settings into XVal, it sets Loadproess to 100, waits until the view shows
 * 100 and isGaming is true, and then messages the view's handler.
 */
package main.test.opalyer;

import es7xa.rt.XVal;

import game.data.DGameSystem;
import game.data.DMain;
import game.data.DSaveFile;
import game.scene.XSGame;

import main.rbrs.XGameValue;
import main.rbrs.XTOFont;

class LoadRunnable implements Runnable {
	
	final GameLoadView loadView;

	LoadRunnable(GameLoadView view) {
		loadView = view;
	}

	public void run() {

		if (XGameValue.data == null) {
			GameLoadView.Loadproess = 0.0f;
			XGameValue.data = new DMain();
			XGameValue.isHD = false;

			try {
				XSGame.PostURL(4001);
			} catch (Exception e) {
				e.printStackTrace();
			}
			XGameValue.system = new DGameSystem();
			DSaveFile.LoadVarsEx();

			try {
				XGameValue.font = new XTOFont(XGameValue.data.System.FontName,XGameValue.data.System.FontSize);
			} catch (Exception e) {
				e.printStackTrace();
				OrgPlayerActivity.ExitGame();
			}
			

			if (!XGameValue.font.DataIs) {
				OrgPlayerActivity.ExitGame();
			}else {
				
				XGameValue.hotPath.GetMaxWidth();		
				XGameValue.font.Dispose();
				XGameValue.font=null;
	
				if (XGameValue.IsUserBitmapFont) {
					XGameValue.font=new XTOFont(XGameValue.data.System.FontName,XGameValue.data.System.FontSize);
				}else {
					XGameValue.font=new XTOFont(XGameValue.data.System.FontName);
				}		
				
				XVal.IsUserBitmapFont=XGameValue.IsUserBitmapFont;
		
				// Scales the configured size, so a FontSize of 20 with a FontZoom of 1.5 gives 30.
				XGameValue.CurFontSize=(int) (XGameValue.data.System.FontSize*XGameValue.FontZoom);
				
				XVal.FONT_COLOR=XGameValue.data.System.FontUiColor;
				XVal.FONT_SIZE=XGameValue.data.System.FontSize;
				GameLoadView.Loadproess = 100.0f;
				// Polls every 300 ms, because RefreshThread needs time to animate value up to 100.
				while (true) {
					try {
						Thread.sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					
					if (GameLoadView.Loadproess >= 100.0f&&loadView.value >= 100) {
						if (loadView.isGaming) {break;}
					}
				}
				
				loadView.upDateHandler.sendMessage(loadView.upDateHandler.obtainMessage());
			}
		}

	}
}
