package game.interpreter;

import static org.junit.Assert.*;

import es7xa.rt.XVal;

import game.data.DGameVariables;
import game.scene.XSGame;
import game.scene.XSTitle;

import java.io.File;

import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sample.Player;

import static sample.Player.var;
import sample.SampleGame;

/** The sample's Logic story, run by IMain as XSGame drives it, one logic.Update() a frame. */
@RunWith(RobolectricTestRunner.class)
public class InterpreterTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();


    @Test
    public void runsTheLogicStory() throws Exception {
        String game = SampleGame.write(tmp.newFolder("game"));
        Player p = Player.startFolder(game);
        assertTrue(p.until(XSTitle.class));
        // The title is disposed and the story jumped to before XSGame is made, so the game scene
        // starts on Logic.
        XVal.scene.dispose();
        XGameValue.logic.JumpStory(SampleGame.LOGIC);
        XVal.scene = new XSGame();
        int frames = 0;
        // The loop stops once var 24 turns non-zero. The 200-frame bound makes a stuck story fail
        // the assert below instead of hanging.
        while (var(24) == 0 && frames < 200) {
            p.frames(1);
            frames++;
        }
        // the wait of 30 frames held the story
        assertTrue("frames " + frames, frames >= 30 && frames < 40);
        assertEquals(12, var(10));
        assertEquals(24, var(11));
        assertEquals(4, XGameValue.system.varsEx.GetVar(3));
        assertEquals("hi 12", XGameValue.system.string.GetString(2));
        assertEquals("by index", XGameValue.system.string.GetString(5));
        assertEquals(1, var(20));
        assertEquals(2, var(21));
        assertEquals(3, var(22));
        assertEquals(0, var(25));
        assertEquals(1, var(26));
        assertEquals(9, var(23));
        // random bounds are kept as written, a remainder by zero is 0, a decimal is cut to its whole
        assertEquals(5, var(80));
        assertEquals(5, var(81));
        assertEquals(0, var(82));
        assertEquals(0, var(83));
        assertEquals(0, var(84));
        assertEquals(5, XGameValue.system.varsEx.GetVar(11));
        assertEquals(3, var(85));
        // A few more frames let the jump to the story "Jumped" take place.
        p.frames(5);
        assertEquals(1, var(31));
        assertEquals(1, var(30));
        assertEquals("Jumped", XGameValue.logic.StoryName);
        assertTrue(XVal.scene instanceof XSGame);
        // the global variable is kept in the game's folder: a new game keeps it
        DGameVariables kept = new DGameVariables();
        // Reading varsEx.oge itself shows the value was written to disk, not only held in memory.
        kept.LoadData(new OWRFile(new File(game, "varsEx.oge").getPath(), false));
        assertEquals(4, kept.GetVar(3));
    }
}
