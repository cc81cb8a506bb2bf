/*
 * Plays sound effects, looping background music and ambience, and voice through four shared static
 * MediaPlayer instances. Each play call resets its player and loads one of two sources: a file
 * under the game path with endIndex appended, or, when XGameValue.isNew is set, a descriptor from
 * XGameValue.stos. It then prepares the player, sets the volume and starts it. Volumes combine a
 * system percentage with a per-call percentage through GetCurrentVoice. Fades count frames:
 * BgmFade and BgsFade arm a countdown, and Update, called once per frame, lowers the volume step
 * by step and stops the player when the countdown ends.
 */
package main.rbrs;

import android.media.MediaPlayer;

import es7xa.rt.XVal;

import java.io.FileDescriptor;
import java.io.IOException;

public class OAudio {

	static MediaPlayer SE = new MediaPlayer();
	static MediaPlayer BGM = new MediaPlayer();
	static MediaPlayer BGS = new MediaPlayer();
	static MediaPlayer Voice = new MediaPlayer();

	public static int tSeV = 100;
	public static int tBgmV = 100;
	public static int tBgsV = 100;
	public static int tVoiceV = 100;

	static boolean BGMFade = false;
	static boolean BGSFade = false;
	static int BGMFadeTime = 0;
	static int BGSFadeTime = 0;
	static int BGMFadeTimeMax = 0;
	static int BGSFadeTimeMax = 0;
	static String PlayBGM = "";
	static String PlayBGS = "";
	static String endIndex = "0";
	/**
	 * Holds the last BGM percentage applied by SetBgmVolumeGame; FadeBGM fades from it when it is
	 * above zero and clears it when the fade ends.
	 */
	private static int storgVolume = 0;

	static MediaPlayer.OnErrorListener error = new OAudioErrorListener();
	static MediaPlayer.OnCompletionListener completion = new OAudioCompletionListener();

	/**
	 * Each player is started in its own try, so one that cannot start does not keep the rest from
	 * starting; AudioStop pauses the players the same way.
	 */
	public static void AudioStart() {
		try {
			SE.start();
		} catch (Exception e) {
		}
		try {
			BGM.start();
		} catch (Exception e) {
		}
		try {
			Voice.start();
		} catch (Exception e) {
		}
		try {
			BGS.start();
		} catch (Exception e) {
		}
	}

	public static void AudioStop() {
		try {
			SE.pause();
		} catch (Exception e) {
		}
		try {
			BGM.pause();
		} catch (Exception e) {
		}
		try {
			Voice.pause();
		} catch (Exception e) {
		}
		try {
			BGS.pause();
		} catch (Exception e) {
		}
	}

	public static void BgmFade(int timesec) {

		// Seconds become frames, so 2 seconds at 60 FPS give a 120-frame fade.
		BGMFadeTime = timesec * XVal.FPS;
		BGMFadeTimeMax = timesec * XVal.FPS;
		BGMFade = true;
	}

	public static void BgsFade(int timesec) {

		BGSFadeTime = timesec * XVal.FPS;
		BGSFadeTimeMax = timesec * XVal.FPS;
		BGSFade = true;
	}

	private static void FadeBGM() {
		if (BGMFade) {
			BGMFadeTime--;
			// The division is in float, so a zero-length fade gives a negative value instead of an
			// exception and stops on this frame. Example: with 90 of 120 frames left and
			// storgVolume 80, the volume is 0.75 * 0.8 = 0.6.
			float time = (float) BGMFadeTime / (float) BGMFadeTimeMax;
			float value = 0;
			if (storgVolume > 0) {
				value = time * storgVolume / 100f;
			} else {
				value = time * GetBGMVolume();
			}
			if (BGMFadeTime <= 0) {
				if (BGMFade) {
					BGM.stop();
					storgVolume = 0;
					BGMFadeTime = 0;
					BGMFade = false;
				}
			} else {
				BGM.setVolume(value, value);
			}
		}
	}

	private static void FadeBGS() {
		if (BGSFade) {
			BGSFadeTime--;
			float time = (float) BGSFadeTime / (float) BGSFadeTimeMax;
			// BGS fades from the system percentage, not from any per-call level.
			float value = time * GetBGSVolume();
			if (BGSFadeTime <= 0) {
				BGSFadeTime = 0;
				BGSFade = false;
				BGS.stop();
			} else {
				BGS.setVolume(value, value);
			}
		}
	}

	/**
	 * XORs packet with key, repeating the key every len bytes, into packet2 and returns packet2:
	 * whole blocks go first, then the tail from key[0] onward. Example: 10 bytes with len 4 use
	 * key[0..3] twice, then key[0] and key[1]. packet2 must be at least as long as packet, and len
	 * must not be zero.
	 */
	public static byte[] XOR(byte[] packet, byte[] packet2, byte[] key, int len) {
		byte[] tep = packet;
		int circle = tep.length / len;
		for (int i = 0; i < circle * len; i = i + len) {
			for (int f = 0; f < len; f++) {
				packet2[i + f] = (byte) (tep[i + f] ^ key[f]);
			}
		}
		for (int g = 1; g <= tep.length - circle * len; g++) {
			packet2[circle * len + g - 1] = (byte) (tep[circle * len + g - 1] ^ key[g - 1]);
		}
		return packet2;
	}

	private static float GetBGMVolume() {
		float Bgm = XGameValue.system.BgmV;
		Bgm /= 100f;
		return Bgm;
	}

	private static float GetBGSVolume() {
		float VBgs = XGameValue.system.BgsV;
		VBgs /= 100f;
		return VBgs;
	}

	/**
	 * Scales v1 percent by v2 percent and truncates, so 80 and 50 give 40.
	 */
	public static int GetCurrentVoice(int v1, int v2) {

		return (int) (((v1 * 1f / 100f) * (v2) * 1f));
	}

	public static void PalyerSE(String Index, int S2) {
		try {
			String FileName_ = XGameValue.GamePath + Index;
			SE.reset();
			FileName_ += endIndex;
			// Plays from a file path unless isNew is set; in that case a null descriptor means
			// nothing plays and the player stays reset. Any exception is swallowed.
			if (!XGameValue.isNew) {

				SE.setDataSource(FileName_);
				SE.prepare();
				SetSeVolumeGame(GetCurrentVoice(XGameValue.system.SeV, S2));
				SE.start();
			} else {
				if (XGameValue.stos.getfd(Index) != null) {
					SE.setDataSource(XGameValue.stos.getfd(Index));
					SE.prepare();
					SetSeVolumeGame(GetCurrentVoice(XGameValue.system.SeV, S2));
					SE.start();
				}
			}
		} catch (Exception e) {

		}
	}

	/**
	 * Unlike PalyerSE, only IOException is caught, so other exceptions from the player reach the
	 * caller.
	 */
	public static void PalyerVoice(String Index, int S2) {
		try {
			String FileName_ = XGameValue.GamePath + Index;
			Voice.reset();
			FileName_ += endIndex;
			if (!XGameValue.isNew) {

				Voice.setDataSource(FileName_);
				Voice.prepare();
				SetVoiceVolumeGame(GetCurrentVoice(XGameValue.system.VoiceV,
						S2));
				Voice.start();
			} else {
				if (XGameValue.stos.getfd(Index) != null) {
					Voice.setDataSource(XGameValue.stos.getfd(Index));
					Voice.prepare();
					SetVoiceVolumeGame(GetCurrentVoice(
							XGameValue.system.VoiceV, S2));
					Voice.start();
				}

			}
		} catch (IOException e) {

		}
	}

	public static void SetBGSVolumeGame(int voice) {
		float value = (float) (voice * 1f / 100f);
		if (BGS != null) {
			BGS.setVolume(value, value);
		}
	}

	public static void SetBgmVolumeGame(int voice) {
		float value = (float) (voice * 1f / 100f);

		if (BGM != null) {
			// Stored here so that a later BGM fade starts from this level.
			storgVolume = voice;
			BGM.setVolume(value, value);
		}
	}

	public static void SetSeVolumeGame(int voice) {
		float value = (float) (voice * 1f / 100f);

		if (SE != null) {
			SE.setVolume(value, value);
		}
	}

	public static void SetVoiceVolumeGame(int voice) {
		float value = (float) (voice * 1f / 100f);

		if (Voice != null) {
			Voice.setVolume(value, value);

		}
	}

	public static void StartBGM(String Index, int S2) {
		try {
			// A track with the same name that is already playing keeps its position: any fade is
			// cancelled and only the volume changes.
			if (PlayBGM.equals(Index) && BGM.isPlaying()) {
				if (BGMFade)
					BGMFade = false;
				SetBgmVolumeGame(GetCurrentVoice(XGameValue.system.BgmV, S2));
			} else {
				StopBGM();

				// Set before loading, so if loading fails isPlaying stays false and the next call
				// with this name tries again.
				PlayBGM = Index;
				String FileName_ = XGameValue.GamePath + Index;

				FileName_ += endIndex;
				BGM.reset();
				if (!XGameValue.isNew) {
					BGM.setDataSource(FileName_);// 设置歌曲流的路径

					BGM.prepare();

					SetBgmVolumeGame(GetCurrentVoice(XGameValue.system.BgmV, S2));

					BGM.start();
					BGM.setLooping(true);
				} else {
					FileDescriptor fd = XGameValue.stos.getfd(Index);
					if (fd != null) {
						BGM.setDataSource(fd);// 设置歌曲流的路径

						BGM.prepare();
						SetBgmVolumeGame(GetCurrentVoice(
								XGameValue.system.BgmV, S2));
						BGM.start();
						BGM.setLooping(true);
					}
				}
			}
		} catch (IOException e) {

		}
	}

	public static void StartBGS(String Index, int S2) {
		try {
			// As in StartBGM, a BGS fade in progress is cancelled, so the sound started here is
			// not faded out with the old one.
			BGSFade = false;
			if (PlayBGS.equals(Index) && BGS.isPlaying()) {
				SetBGSVolumeGame(GetCurrentVoice(XGameValue.system.BgsV, S2));
			} else {
				PlayBGS = Index;
				BGS.reset();
				String FileName_ = XGameValue.GamePath + Index;

				FileName_ += endIndex;
				if (!XGameValue.isNew) {
					BGS.setDataSource(FileName_);// 设置歌曲流的路径

					BGS.prepare();
					SetBGSVolumeGame(GetCurrentVoice(XGameValue.system.BgsV,
							S2));
					BGS.start();
					BGS.setLooping(true);
				} else {
					if (XGameValue.stos.getfd(Index) != null) {

						BGS.setDataSource(XGameValue.stos.getfd(Index));// 设置歌曲流的路径

						BGS.prepare();
						SetBGSVolumeGame(GetCurrentVoice(
								XGameValue.system.BgsV, S2));
						BGS.start();
						BGS.setLooping(true);
					}
				}
			}
		} catch (IOException e) {

		}
	}

	/**
	 * Also clears the fade flag, so a later Update leaves the next track alone.
	 */
	public static void StopBGM() {
		BGM.stop();
		BGM.reset();
		BGMFade = false;
	}

	public static void StopBGS() {
		BGS.stop();
		BGS.reset();
		BGSFade = false;
	}

	public static void StopSE() {
		SE.stop();
		SE.reset();
	}

	public static void StopVoice() {
		Voice.stop();
		Voice.reset();
	}

	/**
	 * Call once per frame, since fade lengths are counted in these calls.
	 */
	public static void Update() {
		FadeBGM();
		FadeBGS();
	}

}
