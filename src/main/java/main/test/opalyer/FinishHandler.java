/*
 * Delivers the load-finished message to the view's finish listener, if one is set, on the
 * handler's thread.
 */
package main.test.opalyer;

import android.os.Handler;
import android.os.Message;

class FinishHandler extends Handler {
	
	final GameLoadView loadView;

	FinishHandler(GameLoadView view) {
		loadView = view;
	}

	public void handleMessage(Message msg) {
		if (loadView.finishLoad != null) {
			loadView.finishLoad.OnFinish();
		}
	}
}
