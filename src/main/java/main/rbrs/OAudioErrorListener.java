/*
 * Releases a MediaPlayer on error and reports the error as unhandled.
 */
package main.rbrs;

import android.media.MediaPlayer;

class OAudioErrorListener implements MediaPlayer.OnErrorListener {

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {
		player.release();
		return false;
	}

}
