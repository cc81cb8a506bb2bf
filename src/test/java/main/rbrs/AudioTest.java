package main.rbrs;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.State;

import sample.Player;
import sample.SampleGame;

/** BGM, BGS, SE and voice as the story's audio events play them, at the settings' volumes. */
@RunWith(RobolectricTestRunner.class)
public class AudioTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void startStopAndFadeAtTheVolumesSet() throws Exception {
        Player p = Player.startFolder(SampleGame.write(tmp.newFolder("game")));
        // The SE setting of 50 gives the SE player volume 0.5 below.
        XGameValue.system.SeV = 50;
        p.play(SampleGame.AUDIO);
        p.frames(2);
        ShadowMediaPlayer bgm = shadowOf(OAudio.BGM), bgs = shadowOf(OAudio.BGS), se = shadowOf(OAudio.SE),
                voice = shadowOf(OAudio.Voice);
        assertEquals(State.STARTED, bgm.getState());
        assertEquals(0.8f, bgm.getLeftVolume(), 0.001);
        assertEquals(State.STARTED, bgs.getState());
        assertEquals(0.6f, bgs.getLeftVolume(), 0.001);
        assertEquals(State.STARTED, se.getState());
        assertEquals(0.5f, se.getLeftVolume(), 0.001);
        assertEquals(State.STARTED, voice.getState());
        assertEquals(0.7f, voice.getLeftVolume(), 0.001);
        p.frames(8);
        assertEquals(State.IDLE, se.getState());
        assertEquals(State.IDLE, voice.getState());
        // the fades go down step by step from the volume playing, then stop
        p.frames(10);
        float half = bgm.getLeftVolume();
        assertTrue(half > 0.2f && half < 0.7f);
        assertTrue(bgs.getLeftVolume() > 0.1f && bgs.getLeftVolume() < 0.6f);
        p.frames(40);
        assertEquals(State.STOPPED, bgm.getState());
        assertEquals(State.STOPPED, bgs.getState());
        assertEquals(1, XGameValue.system.vars.GetVar(64));
        // a new BGS started during a fade plays on
        OAudio.StartBGS("Audio/BGS/rain.mp3", 100);
        OAudio.BgsFade(1);
        p.frames(5);
        // A different file started during the fade keeps playing after the fade would have ended.
        OAudio.StartBGS("Audio/BGM/song1.mp3", 100);
        p.frames(40);
        assertEquals(State.STARTED, bgs.getState());
        // the same BGS started again at half its volume: the setting stays as it is
        int set = XGameValue.system.BgsV;
        OAudio.StartBGS("Audio/BGM/song1.mp3", 50);
        // Started twice with the same file and volume, to check the repeat leaves the setting
        // alone.
        OAudio.StartBGS("Audio/BGM/song1.mp3", 50);
        assertEquals(set, XGameValue.system.BgsV);
        // The player volume is setting × volume / 100 / 100. For example, a setting of 60 at 50
        // gives 0.3.
        assertEquals(set / 200f, bgs.getLeftVolume(), 0.001);
    }
}
