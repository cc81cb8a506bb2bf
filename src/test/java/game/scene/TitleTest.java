/*
 * Checks the title scene as a player taps it: the logo first, then six buttons opening a new game,
 * the save screen, the CG and BGM galleries, settings and exit. start writes the sample game and
 * waits until the title scene is up. buttons() waits for the logo to give way, and tapTitle maps a
 * button index to a point inside that button. bgm() and music() compare the music player's data
 * source with files in the game's BGM folder, so tests can check which track plays, its state and
 * its volume.
 */
package game.scene;

import static org.junit.Assert.*;

import android.graphics.Color;
import android.view.MotionEvent;

import es7xa.rt.Stage;
import es7xa.rt.XVal;

import main.rbrs.XGameValue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import sample.Player;
import sample.SampleGame;

/** The title and what its buttons open, as the player taps them. */
@RunWith(RobolectricTestRunner.class)
public class TitleTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Player p;

    @Before
    public void start() throws Exception {
        p = Player.startFolder(SampleGame.write(tmp.newFolder("game")));
        assertTrue(p.until(XSTitle.class));
    }

    static ShadowMediaPlayer bgm() {
        // The shadow of the player from AudioAccess.bgm() exposes its data source, state and
        // volume for the asserts.
        return Shadows.shadowOf(main.rbrs.AudioAccess.bgm());
    }

    static DataSource music(String name) {
        // Music files carry the ".mp30" ending in the written game folder, so the expected source
        // must use it too.
        return DataSource.toDataSource(XGameValue.GamePath + "Audio/BGM/" + name + ".mp30");
    }

    /** the logo has gone and the buttons are there */
    void buttons() {
        // Seventy frames cover the logo, which logoThenButtonsThatOpenTheirScreens still sees
        // after two frames.
        p.frames(70);
    }

    void tapTitle(int button) {
        // Button n starts at TITLE_Y + n × TITLE_STEP; adding 10 to both coordinates lands inside
        // it, so button 2 is tapped at TITLE_Y + 2 × TITLE_STEP + 10.
        p.tap(SampleGame.TITLE_X + 10, SampleGame.TITLE_Y + button * SampleGame.TITLE_STEP + 10);
        p.frames(8);
    }

    @Test
    public void logoThenButtonsThatOpenTheirScreens() {
        // the logo first, then the buttons
        p.frames(2);
        // After two frames the logo's colour fills the screen.
        assertEquals(Color.rgb(60, 30, 90), Stage.frame().getPixel(100, 100));
        buttons();
        // Once the logo has gone, the first button's colour shows.
        assertEquals(Color.rgb(70, 80, 110), Stage.frame().getPixel(SampleGame.TITLE_X + 5, SampleGame.TITLE_Y + 25));
        // Button 1 opens the save screen, and the close point at (845, 15) returns to the title.
        tapTitle(1);
        assertTrue(XVal.scene instanceof XSFile);
        p.tap(845, 15);
        assertTrue(p.until(XSTitle.class));
        p.frames(20);
        // two-tap mode: the first tap only marks the button
        XGameValue.IsButtonTwice = true;
        tapTitle(0);
        // The first tap only marks the button, so the title stays.
        assertTrue(XVal.scene instanceof XSTitle);
        tapTitle(0);
        assertTrue(XVal.scene instanceof XSGame);
        // IsButtonTwice is static, so it is set back here to keep later taps in this test run
        // single-tap.
        XGameValue.IsButtonTwice = false;
        assertEquals("Prologue", XGameValue.logic.StoryName);
    }

    @Test
    public void galleriesShowOnlyWhatIsUnlocked() {
        buttons();
        tapTitle(2);
        assertTrue(XVal.scene instanceof XSCG);
        // With nothing unlocked, the second gallery cell shows the locked colour, which is also
        // the title buttons' colour.
        assertEquals(Color.rgb(70, 80, 110), Stage.frame().getPixel(60 + 220 + 20, 60 + 20));
        p.key(android.view.KeyEvent.KEYCODE_BACK);
        assertTrue(p.until(XSTitle.class));
        p.frames(20);
        tapTitle(3);
        assertTrue(XVal.scene instanceof XSBGM);
        p.tap(80, 70);
        // Entry 0 is still locked, so tapping it leaves the music on theme.
        assertEquals(music("theme"), bgm().getDataSource());
        // Unlocking BGM 0 makes the same tap play song1 once the gallery opens again.
        XGameValue.system.other.AddBGM(0);
        p.tap(845, 15);
        assertTrue(p.until(XSTitle.class));
        p.frames(20);
        tapTitle(3);
        p.tap(80, 70);
        assertEquals(music("song1"), bgm().getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, bgm().getState());
        // the list scrolls with a drag
        p.touch(MotionEvent.ACTION_DOWN, 300, 300);
        p.frames(1);
        for (int y = 290; y >= 200; y -= 15) {
            p.touch(MotionEvent.ACTION_MOVE, 300, y);
            p.frames(1);
        }
        p.touch(MotionEvent.ACTION_UP, 300, 200);
        p.frames(2);
        // After dragging up 90 pixels the first entry has scrolled away, so its point no longer
        // shows that colour.
        assertTrue(Stage.frame().getPixel(80, 70) != Color.rgb(70, 80, 110));
    }

    @Test
    public void settingsTakeEffect() {
        buttons();
        tapTitle(4);
        assertTrue(XVal.scene instanceof XSSystem);
        // the BGM bar dragged to its start: no music; auto on
        p.touch(MotionEvent.ACTION_DOWN, 450, 160);
        p.frames(1);
        p.touch(MotionEvent.ACTION_MOVE, 400, 160);
        p.frames(1);
        p.touch(MotionEvent.ACTION_MOVE, 330, 160);
        p.frames(1);
        p.touch(MotionEvent.ACTION_UP, 330, 160);
        p.frames(2);
        // Dragging the bar from x 450 to 330 moves it to its start, which sets the volume to 0.
        assertEquals(0, XGameValue.system.BgmV);
        // This tap turns automatic play on.
        p.tap(340, 430);
        assertTrue(XGameValue.system.autoRun);
        p.tap(845, 15);
        assertTrue(p.until(XSTitle.class));
        p.frames(20);
        tapTitle(0);
        p.frames(5);
        // The new game plays theme, but at left volume 0 as set in settings, and automatic play is
        // still on.
        assertEquals(music("theme"), bgm().getDataSource());
        assertEquals(0f, bgm().getLeftVolume(), 0.001);
        assertTrue(XGameValue.system.autoRun);
    }

    @Test
    public void settingsWithTheAutoChecksHidden() {
        // Settings must still open when the automatic-play checks are hidden.
        XGameValue.data.System.Setting.ShowAuto = false;
        buttons();
        tapTitle(4);
        assertTrue(XVal.scene instanceof XSSystem);
    }

    @Test
    public void exitEndsTheGame() {
        buttons();
        // Button 5 is exit, which ends the process, so the tap runs inside Player.endsTheProcess.
        Player.endsTheProcess(() -> tapTitle(5));
        assertNull(XVal.scene);
        assertNull(XGameValue.canvas);
        assertTrue(p.activity.isFinishing());
    }
}
