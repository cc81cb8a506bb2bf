/*
 * A broadcast receiver whose onReceive ignores every intent it gets.
 */
package game.update;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
