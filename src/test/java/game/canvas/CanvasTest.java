package game.canvas;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import es7xa.rt.Stage;
import es7xa.rt.XButton;
import es7xa.rt.XSprite;

import java.util.List;

import main.rbrs.XGameValue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sample.Player;

import static sample.Player.var;
import sample.SampleGame;

/** The game canvas as the sample's stories drive it through XSGame. */
@RunWith(RobolectricTestRunner.class)
public class CanvasTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Player p;

    @Before
    public void start() throws Exception {
        p = Player.startFolder(SampleGame.write(tmp.newFolder("game")));
    }


    static List replay() {
        return XGameValue.system.replay.replay;
    }

    /** the frames until var(i) is set, at most n */
    int framesUntil(int i, int n) {
        int f = 0;
        while (var(i) == 0 && f < n) {
            p.frames(1);
            f++;
        }
        return f;
    }

    @Test
    public void aLineShowsWithNameAndFaceAndATapGoesOn() {
        p.play(SampleGame.TEXT);
        p.frames(30);
        CMessage m = XGameValue.canvas.message[0];
        assertTrue(m.TalkWin.visible && m.TalkMsg.visible && m.NameMsg.visible && m.Face.visible);
        assertEquals(120, m.Face.width);
        assertTrue(replay().contains("First line."));
        assertFalse(replay().contains("Second line."));
        // the line waits for the player
        p.frames(60);
        assertFalse(replay().contains("Second line."));
        p.tap(480, 200);
        p.frames(10);
        assertTrue(replay().contains("Second line."));
        assertEquals(0, var(40));
        p.tap(480, 200);
        p.frames(10);
        assertEquals(1, var(40));
    }

    @Test
    public void autoAndSkipGoOnWithoutTaps() {
        p.play(SampleGame.AUTO);
        assertTrue(framesUntil(40, 400) < 400);
        assertTrue(replay().contains("Another one."));
        // skipping leaves no wait after the line
        int skipped = 0;
        while (var(40) != 2 && skipped < 30) {
            p.frames(1);
            skipped++;
        }
        assertEquals(2, var(40));
    }

    @Test
    public void conditionalTimedAndImageChoices() {
        p.play(SampleGame.CHOICES);
        p.frames(5);
        List shown = XGameValue.canvas.TextChoice.usedLits;
        assertEquals(1, shown.size());
        XButton b = (XButton) shown.get(0);
        float bar = XGameValue.canvas.TextChoice.timeBar.top.zoomX;
        p.frames(10);
        assertTrue(XGameValue.canvas.TextChoice.timeBar.top.zoomX < bar);
        p.tap(b.back.x + 10, b.back.y + 10);
        p.frames(3);
        assertEquals(1, var(41));
        // the second one runs out: its last branch is taken
        assertEquals(3, framesUntil(42, 120) > 50 ? var(42) : -1);
        p.frames(3);
        assertEquals(2, XGameValue.canvas.TextChoice.usedLits.size());
        XButton blue = (XButton) XGameValue.canvas.TextChoice.usedLits.get(1);
        p.tap(blue.back.x + 10, blue.back.y + 10);
        p.frames(3);
        assertEquals(2, var(47));
        // a plain choice has no timer: it waits for the player
        p.frames(60);
        assertEquals(0, var(49));
        XButton down = (XButton) XGameValue.canvas.TextChoice.usedLits.get(1);
        p.tap(down.back.x + 10, down.back.y + 10);
        p.frames(3);
        assertEquals(2, var(49));
        assertTrue(XGameValue.canvas.TextChoice.usedLits.isEmpty());
    }

    @Test
    public void aColourFromAStringAndAWaitInTheLine() {
        p.play(SampleGame.CODES);
        p.frames(40);
        assertTrue(red(Stage.frame()));
        p.tap(480, 200);
        p.frames(40);
        // the tap that passes the wait shows the rest; the line then waits to be closed
        p.tap(480, 200);
        p.frames(20);
        assertEquals(0, var(86));
        p.tap(480, 200);
        p.frames(10);
        assertEquals(1, var(86));
    }

    @Test
    public void imageButtonChoice() {
        p.play(SampleGame.BUTTONS);
        p.frames(5);
        p.tap(570, 310);
        p.frames(3);
        assertEquals(2, var(43));
    }

    @Test
    public void lifeLineLogsLinesAndTakesItsChoice() {
        p.play(SampleGame.LIFELINE);
        p.frames(20);
        CLifeLine life = XGameValue.canvas.cLifeLine;
        assertNotNull(life);
        assertEquals(1, life.talkItems.size());
        assertNull(life.getCTextChoise());
        p.tap(480, 100);
        p.frames(20);
        assertEquals(2, life.talkItems.size());
        XButton a = (XButton) life.getCTextChoise().usedLits.get(0);
        p.tap(a.back.x + 10, a.back.y + a.back.height / 2);
        p.frames(5);
        assertEquals(1, var(44));
        assertNull(XGameValue.canvas.cLifeLine);
    }

    @Test
    public void picturesShowMoveAndGo() {
        p.play(SampleGame.PICTURES);
        p.frames(3);
        XSprite bob = XGameValue.canvas.GamePictrue[2];
        assertTrue(bob.visible);
        assertEquals(100, bob.x);
        assertEquals(Color.rgb(100, 160, 240), Stage.frame().getPixel(120, 200));
        p.frames(20);
        assertEquals(300, bob.x);
        assertEquals(0.5f, bob.zoomX, 0.01);
        assertTrue(bob.mirror);
        assertEquals(128 / 255f, bob.opacity, 0.01);
        framesUntil(45, 60);
        assertFalse(bob.visible);
        assertNull(bob.getBitmap());
    }

    @Test
    public void weatherShakeFlashAndFade() {
        p.play(SampleGame.EFFECTS);
        p.frames(2);
        Bitmap f = Stage.frame();
        // the red flash over the black screen, snow on it, the picture shaken off its place
        assertTrue(Color.red(f.getPixel(30, 30)) > 150);
        int left = 0;
        for (int k = 0; k < 5 && left == 0; k++) {
            p.frames(1);
            left = edge(Stage.frame()) - 330;
        }
        assertTrue(left != 0);
        p.frames(30);
        f = Stage.frame();
        assertEquals(330, edge(f));
        assertTrue(Color.red(f.getPixel(30, 30)) < 50);
        assertTrue(snow(f));
        assertTrue(framesUntil(46, 80) < 80);
        p.frames(25);
        assertFalse(XGameValue.canvas.GamePictrue[1].visible);
        assertFalse(snow(Stage.frame()));
    }

    @Test
    public void animatedPicturePlays() throws Exception {
        p = Player.startPacked(new java.io.File(tmp.getRoot(), "game"), 77);
        p.play(SampleGame.ANIMATED);
        p.frames(2);
        es7xa.rt.XMovePicSprite wave = XGameValue.canvas.movePic.getMovePicSprite(3);
        assertTrue(wave.visible);
        boolean left = false, right = false;
        for (int k = 0; k < 12; k++) {
            p.frames(1);
            Bitmap b = wave.getBitmap();
            left |= b.getPixel(40, 100) == Color.RED && b.getPixel(160, 100) != Color.RED;
            right |= b.getPixel(160, 100) == Color.RED && b.getPixel(40, 100) != Color.RED;
        }
        assertTrue(left && right);
        Bitmap f = Stage.frame();
        assertTrue(f.getPixel(140, 200) == Color.RED || f.getPixel(260, 200) == Color.RED);
    }

    /** the first column of the picture on row 200 */
    static int edge(Bitmap f) {
        for (int x = 0; x < 960; x++) {
            if (Color.red(f.getPixel(x, 200)) > 200 && Color.green(f.getPixel(x, 200)) < 160) {
                return x;
            }
        }
        return -1;
    }

    static boolean red(Bitmap f) {
        return Stage.shows(f, f.getWidth(), f.getHeight(),
                c -> Color.red(c) > 200 && Color.green(c) < 60 && Color.blue(c) < 60);
    }

    static boolean snow(Bitmap f) {
        return Stage.shows(f, 300, 300, c -> Color.blue(c) > 150);
    }
}
