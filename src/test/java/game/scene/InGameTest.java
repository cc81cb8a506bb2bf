/*
 * Plays sample stories and checks what a player can reach in a running game. It covers the menu
 * from its on-screen button and from the menu key, the backlog and its scrolling, custom UI
 * scenes, float buttons, the dialog that ends the game and a branch gated on flowers. start writes
 * a fresh sample game for each test and starts a Player on it. Each test plays a story by its
 * SampleGame id, advances frames until the story reaches the point under test, then reads the
 * scene type in XVal.scene, variables through var, and pixels of Stage.frame().
 */
package game.scene;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.Color;
import android.view.KeyEvent;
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
import org.robolectric.shadows.ShadowAlertDialog;

import sample.Player;

import static sample.Player.var;
import sample.SampleGame;

/** What the player reaches during a story: the menu and its screens, custom UIs, float buttons, exit. */
@RunWith(RobolectricTestRunner.class)
public class InGameTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Player p;

    @Before
    public void start() throws Exception {
        p = Player.startFolder(SampleGame.write(tmp.newFolder("game")));
    }


    @Test
    public void theMenuFromItsButtonAndItsKey() {
        p.play(SampleGame.TEXT);
        p.frames(20);
        p.menuButton();
        assertTrue(XVal.scene instanceof XSMenu);
        // Menu item 5 closes the menu back into the game, item 3 turns automatic play on, and item
        // 4 opens settings.
        p.menuItem(5);
        assertTrue(XVal.scene instanceof XSGame);
        p.key(KeyEvent.KEYCODE_MENU);
        p.frames(8);
        assertTrue(XVal.scene instanceof XSMenu);
        p.menuItem(3);
        assertTrue(XVal.scene instanceof XSGame);
        assertTrue(XGameValue.system.autoRun);
        // settings from the menu lead back to the title
        p.menuButton();
        p.menuItem(4);
        assertTrue(XVal.scene instanceof XSSystem);
        // From settings entered through the menu, this button goes to the title rather than back
        // to the game.
        p.tap(430, 490);
        assertTrue(p.until(XSTitle.class));
    }

    @Test
    public void theBacklogHoldsTheLinesReadAndScrolls() {
        p.play(SampleGame.BACKLOG);
        p.frames(60);
        // The backlog text grows with each line shown, so the BACKLOG story's twentieth line is in
        // it after 60 frames.
        assertTrue(XGameValue.system.replay.replay.contains("Line number 20."));
        p.menuButton();
        p.menuItem(2);
        assertTrue(XVal.scene instanceof XSReplay);
        // A pixel near the bottom is sampled before a 150-pixel downward drag made of 30-pixel
        // moves, one frame each; a different pixel afterwards means the list scrolled.
        int before = Stage.frame().getPixel(100, 460);
        p.touch(MotionEvent.ACTION_DOWN, 400, 300);
        p.frames(1);
        for (int y = 300; y <= 450; y += 30) {
            p.touch(MotionEvent.ACTION_MOVE, 400, y);
            p.frames(1);
        }
        p.touch(MotionEvent.ACTION_UP, 400, 450);
        p.frames(3);
        assertNotEquals(before, Stage.frame().getPixel(100, 460));
        // The close point near the top right returns this screen to the game, as it does on other
        // screens in these tests.
        p.tap(845, 15);
        p.frames(8);
        assertTrue(XVal.scene instanceof XSGame);
    }

    @Test
    public void customUiFromTheEventAndFromTheMenuIndex() {
        p.play(SampleGame.CUI);
        p.frames(3);
        assertTrue(XVal.scene instanceof XSCUI);
        // Variable 61 is set as the custom UI opens, variable 62 by its first button, and variable
        // 63 by the story once the UI has closed.
        assertEquals(1, var(61));
        p.frames(20);
        // v66 is drawn with the digit image from the start
        assertEquals(Color.rgb(0, 200, 0), Stage.frame().getPixel(SampleGame.CUI_X + 5, SampleGame.CUI_Y + 105));
        p.tap(SampleGame.CUI_X + 10, SampleGame.CUI_Y + 10);
        p.frames(5);
        assertEquals(1, var(62));
        assertTrue(XVal.scene instanceof XSGame);
        p.frames(3);
        assertEquals(1, var(63));
        // With MenuIndex 0 the menu button opens the custom UI instead of XSMenu.
        XGameValue.data.System.MenuIndex = 0;
        p.menuButton();
        assertTrue(XVal.scene instanceof XSCUI);
    }

    @Test
    public void theFloatButtonShowsAndRunsItsEvents() {
        p.play(SampleGame.FLOAT);
        p.frames(3);
        // The float button's picture is drawn at FLOAT_X, FLOAT_Y, and tapping its middle runs its
        // events, which set variable 60.
        assertEquals(Color.rgb(230, 40, 80), Stage.frame().getPixel(SampleGame.FLOAT_X + 32, SampleGame.FLOAT_Y + 32));
        p.tap(SampleGame.FLOAT_X + 32, SampleGame.FLOAT_Y + 32);
        p.frames(3);
        assertEquals(1, var(60));
    }

    @Test
    public void theFloatButtonsTextKeepsItsSpacingWhenDrawnAgain() {
        // A text element of type 1 at x 100 is added to the first float button, showing string 4.
        game.data.DFloatButtonElementData words = new game.data.DFloatButtonElementData();
        words.type = 1;
        words.x = 100;
        words.stringIndex = 4;
        XGameValue.data.flaotButtonData[0].elementList.add(words);
        XGameValue.system.string.SetString(4, "a b c");
        p.play(SampleGame.FLOAT);
        p.frames(3);
        // The same 160 × 40 strip is read with a row stride of 160 before and after string 4
        // changes to "x" and back; equal arrays mean the spaces in "a b c" are drawn the same
        // after a redraw.
        int[] first = new int[160 * 40], again = new int[160 * 40];
        Stage.frame().getPixels(first, 0, 160, SampleGame.FLOAT_X + 100, 0, 160, 40);
        XGameValue.system.string.SetString(4, "x");
        p.frames(2);
        XGameValue.system.string.SetString(4, "a b c");
        p.frames(2);
        Stage.frame().getPixels(again, 0, 160, SampleGame.FLOAT_X + 100, 0, 160, 40);
        assertArrayEquals(first, again);
    }

    @Test
    public void backAsksToLeaveAndOkEndsTheGame() {
        p.play(SampleGame.TEXT);
        p.frames(10);
        p.key(KeyEvent.KEYCODE_BACK);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // The dialog title names the game, SampleGame.NAME, inside the question.
        assertEquals("是否退出【" + SampleGame.NAME + "】？", Shadows.shadowOf(ask).getTitle().toString());
        // The OK click ends the game, so it runs inside Player.endsTheProcess.
        Player.endsTheProcess(() -> {
            ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            p.frames(1);
        });
        assertNull(XVal.scene);
        // After OK, no scene is left and the activity is finishing.
        assertTrue(p.activity.isFinishing());
    }

    @Test
    public void theFlowerGatedBranch() {
        p.play(SampleGame.FLOWER);
        p.frames(3);
        // The FLOWER story takes its gated branch, which sets variable 65.
        assertEquals(1, var(65));
    }
}
