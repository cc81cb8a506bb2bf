package main.rbrs;

import android.media.MediaPlayer;

/** Test access to OAudio's players. */
public class AudioAccess {
    /** the players as a new process has them */
    public static void fresh() {
        // OAudio's players are static and outlive a test. They are stopped here, and the names of
        // the playing BGM and BGS are emptied.
        OAudio.StopBGM();
        OAudio.StopBGS();
        OAudio.StopSE();
        OAudio.StopVoice();
        OAudio.PlayBGM = "";
        OAudio.PlayBGS = "";
    }

    public static MediaPlayer bgm() {
        return OAudio.BGM;
    }

    public static MediaPlayer bgs() {
        return OAudio.BGS;
    }

    public static MediaPlayer se() {
        return OAudio.SE;
    }

    public static MediaPlayer voice() {
        return OAudio.Voice;
    }
}
