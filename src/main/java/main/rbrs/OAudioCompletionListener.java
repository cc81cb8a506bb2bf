/*
 * Releases a MediaPlayer as soon as it finishes playing its source.
 */
package main.rbrs;

import android.media.MediaPlayer;

class OAudioCompletionListener implements MediaPlayer.OnCompletionListener {

	@Override
	public void onCompletion(MediaPlayer player) {
		player.release();

	}


}
