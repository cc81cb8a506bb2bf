/*
 * Starts a sample game folder through Player, checks the engine's 960-pixel game width, waits for
 * the title and samples a pixel of its first button.
 */
package main.test.opalyer;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import es7xa.rt.Stage;
import es7xa.rt.XVal;

import game.scene.XSTitle;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sample.Player;
import sample.SampleGame;

/** A game folder starts: the loading screen, then XOStart, then the title with its buttons. */
@RunWith(RobolectricTestRunner.class)
public class StartGameTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void theGameStartsAndShowsItsTitle() throws Exception {
        Player p = Player.startFolder(SampleGame.write(tmp.newFolder("game")));
        assertEquals(960, XVal.GWidth);
        assertTrue(p.until(XSTitle.class));
        p.frames(80);
        Bitmap f = Stage.frame();
        // After 80 title frames, the pixel 5 px right of TITLE_X and 25 px down from TITLE_Y must
        // show the button's colour.
        int button = f.getPixel(SampleGame.TITLE_X + 5, SampleGame.TITLE_Y + 25);
        assertEquals(Color.rgb(70, 80, 110), button);
    }
}
