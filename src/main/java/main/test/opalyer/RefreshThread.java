/*
 * Animates the percentage: every 10 ms, while value is at or below the whole part of Loadproess,
 * it steps value by one and redraws, stopping once both reach 100.
 */
package main.test.opalyer;

import android.annotation.SuppressLint;

class RefreshThread extends Thread {
	
	final GameLoadView loadView;

	RefreshThread(GameLoadView view) {
		loadView = view;
	}

	@SuppressLint("WrongCall")
	public void run() {
		while (true) {
			try {
				if ((int) GameLoadView.Loadproess >= loadView.value) {
					loadView.value++;
					if (loadView.value <= 100) {
						loadView.onDraw();
					}
					if (loadView.value >= 100&&(GameLoadView.Loadproess >= 100.0f)) {
						break;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}
}
