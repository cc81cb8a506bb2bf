/*
 * Drives the sample game through Player under Robolectric to check saving and loading the way a
 * player meets them. It covers slots on the save screen, the script's save and load events, the
 * resume file written when the activity pauses, gallery unlocks and global variables that outlive
 * a restart, a life-line window restored with its answer, and slots that are empty or point at a
 * story the data no longer has. start writes a fresh sample game for each test and starts a Player
 * on its folder. tapSlot and menu turn a slot number or menu item into taps. Slot saves land in
 * the game folder as saveN.oge with a save_picN.jpg0 picture; the resume file goes under
 * DRemberValue.PathBase.
 */
package game.data;

import static org.junit.Assert.*;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.Color;

import es7xa.rt.Stage;
import es7xa.rt.XVal;

import game.scene.XSCG;
import game.scene.XSFile;
import game.scene.XSGame;
import game.scene.XSMenu;
import game.scene.XSTitle;

import java.io.File;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sample.Player;

import static sample.Player.var;
import sample.SampleGame;

/** Saves as the player makes them: the save screens, the save event, the resume save, the galleries. */
@RunWith(RobolectricTestRunner.class)
public class SaveTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File game;
    Player p;

    @Before
    public void start() throws Exception {
        game = tmp.newFolder("game");
        // SampleGame.write returns the folder path that Player starts the game from.
        p = Player.startFolder(SampleGame.write(game));
    }


    /** the slot's place on the save screen */
    void tapSlot(int slot) {
        // Slots are laid out in two columns 300 apart and rows 130 apart from (160, 80), and +20
        // lands inside the slot: slot 2 is column 0, row 1, tapped at (180, 230); slot 5 is column
        // 1, row 2, tapped at (480, 360).
        p.tap(160 + (slot % 2) * 300 + 20, 80 + (slot / 2) * 130 + 20);
        p.frames(10);
    }

    /**
     * Menu item 0 opens the save screen and item 1 the load screen, as the tests use them; both
     * are XSFile, which the second assert requires.
     */
    void menu(int item) {
        p.menuButton();
        assertTrue(XVal.scene instanceof XSMenu);
        p.menuItem(item);
        assertTrue(XVal.scene instanceof XSFile);
    }

    @Test
    public void saveFromTheMenuPlayOnAndLoadIt() {
        p.play(SampleGame.PROLOGUE);
        p.frames(30);
        menu(0);
        tapSlot(2);
        // Saving into a slot returns straight to the game scene.
        assertTrue(XVal.scene instanceof XSGame);
        assertTrue(new File(game, "save2.oge").exists() && new File(game, "save_pic2.jpg0").exists());
        // Playing on after the save moves the story until variable 1 becomes 2, so the load below
        // can be seen to undo it.
        p.tap(480, 200);
        p.frames(5);
        p.tap(480, 297);
        p.frames(10);
        assertEquals(2, var(1));
        menu(1);
        // ReadHead gives a slot's header fields, with the story name at index 1, and null for a
        // slot never saved.
        assertEquals("Prologue", DSaveFile.ReadHead(2)[1]);
        assertNull(DSaveFile.ReadHead(1));
        // the slot shows the picture of the screen it saved: Alice in pink
        int thumb = Stage.frame().getPixel(160 + 150 + 85, 80 + 130 + 5 + 40);
        // The pixel's hex value is the failure message, and the test checks ranges rather than an
        // exact colour for the stored picture.
        assertTrue(Integer.toHexString(thumb), Color.red(thumb) > 180 && Color.green(thumb) < 160);
        tapSlot(2);
        p.frames(5);
        assertTrue(XVal.scene instanceof XSGame);
        // Variable 1 is back to its value at save time, and the story, picture, music and open
        // text box all return with it.
        assertEquals(0, var(1));
        assertEquals("Prologue", XGameValue.logic.StoryName);
        assertTrue(XGameValue.canvas.GamePictrue[1].visible);
        assertEquals(330, XGameValue.canvas.GamePictrue[1].x);
        assertEquals("Audio/BGM/theme.mp3", XGameValue.system.BgmP);
        assertTrue(XGameValue.canvas.message[0].TalkMsg.visible);
    }

    @Test
    public void theSaveEventAndTheLoadEvent() {
        p.play(SampleGame.SAVE_LOAD);
        p.frames(20);
        // The save event wrote slot 3 without any screen being shown.
        assertTrue(new File(game, "save3.oge").exists());
        // the load went back to just after the save: the global count passed there twice
        assertEquals(2, XGameValue.system.varsEx.GetVar(10));
        assertEquals(1, var(54));
    }

    @Test
    public void theResumeSaveOfAnAbnormalExit() throws Exception {
        p.play(SampleGame.PROLOGUE);
        p.frames(30);
        // Pausing writes the resume file, polled for up to 100 × 20 ms = 2 s before the test gives
        // up.
        p.controller.pause();
        File resume = new File(DRemberValue.PathBase + "fantasy.oge");
        for (int k = 0; k < 100 && !resume.exists(); k++) {
            Thread.sleep(20);
        }
        assertTrue(resume.exists());
        // The restarted game finds the resume file and asks with a dialog; its positive button
        // resumes the saved story.
        p = Player.restart();
        p.frames(2);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        p.frames(5);
        assertTrue(XVal.scene instanceof XSGame);
        assertEquals("Prologue", XGameValue.logic.StoryName);
        assertTrue(XGameValue.canvas.GamePictrue[1].visible);
        // Once resumed, the resume file is gone, so a later start won't ask again.
        assertFalse(resume.exists());
    }

    @Test
    public void galleryUnlocksAndGlobalVariablesOutliveTheProcess() {
        p.play(SampleGame.UNLOCK);
        p.frames(10);
        // The UNLOCK story sets ordinary variable 55, unlocks CG 1 and BGM 0, and sets global
        // variable 3 to 7.
        assertEquals(1, var(55));
        p = Player.restart();
        assertTrue(p.until(XSTitle.class));
        p.frames(80);
        assertTrue(XGameValue.system.other.cg_index.contains(1));
        assertTrue(XGameValue.system.other.bgm_index.contains(0));
        assertEquals(7, XGameValue.system.varsEx.GetVar(3));
        // Title button 2 opens the CG gallery, now with CG 1 unlocked.
        p.tap(SampleGame.TITLE_X + 10, SampleGame.TITLE_Y + 2 * SampleGame.TITLE_STEP + 10);
        p.frames(10);
        assertTrue(XVal.scene instanceof XSCG);
        Bitmap f = Stage.frame();
        // The second cell, which belongs to unlocked CG 1, shows its picture colour; the first
        // cell keeps the locked colour.
        assertEquals(Color.rgb(40, 140, 90), f.getPixel(60 + 220 + 20, 60 + 20));
        assertEquals(Color.rgb(70, 80, 110), f.getPixel(60 + 20, 60 + 20));
        p.key(android.view.KeyEvent.KEYCODE_BACK);
        assertTrue(p.until(XSTitle.class));
        p.frames(20);
        // Starting a new game from button 0 resets ordinary variable 55 to 0, while global
        // variable 3 keeps 7.
        p.tap(SampleGame.TITLE_X + 10, SampleGame.TITLE_Y + 10);
        p.frames(5);
        assertEquals(0, var(55));
        assertEquals(7, XGameValue.system.varsEx.GetVar(3));
    }

    @Test
    public void aLifeLineIsLoadedInViewWithItsAnswer() {
        p.play(SampleGame.LIFE_SAVE);
        p.frames(20);
        // no scroll frames given: the window is still set
        assertEquals(960, XGameValue.canvas.cLifeLine.width);
        p.tap(480, 30);
        p.frames(20);
        // The life line's choice list holds a single answer button, used to find where to tap.
        es7xa.rt.XButton only = (es7xa.rt.XButton) XGameValue.canvas.cLifeLine.getCTextChoise().usedLits.get(0);
        // the window, 60 high, has scrolled the answer to its bottom
        p.tap(only.back.x + 10, 60 - 5 - only.back.height / 2);
        p.frames(20);
        // Choosing the answer set variable 48.
        assertEquals(1, var(48));
        // the last line read, the story waits: saved and loaded there
        p.tap(480, 300);
        p.frames(10);
        // Save and Load are called directly on slot 4 instead of through the screens.
        XSFile.Save(4);
        XSFile.Load(4, false);
        p.frames(5);
        // the answer, kept as a picture of its pressed button, shows in the window again
        assertTrue(Stage.shows(Stage.frame(), 800, 540, c -> c == Color.rgb(255, 170, 40)));
    }

    @Test
    public void anEmptySlotAndASaveWhoseStoryIsGone() {
        p.play(SampleGame.TEXT);
        p.frames(10);
        XSFile.Save(0);
        // Renumbering the TEXT story leaves save 0 pointing at a story id the data no longer
        // holds.
        XGameValue.data.GetStory(SampleGame.TEXT).Id = 999;
        menu(1);
        // Slot 5 was never saved: the tap leaves the load screen up and shows no toast.
        tapSlot(5);
        assertTrue(XVal.scene instanceof XSFile);
        assertNull(ShadowToast.getLatestToast());
        tapSlot(0);
        assertTrue(XVal.scene instanceof XSFile);
        // Loading slot 0 fails and stays on the load screen, with a toast saying the save's story
        // is not in the current game data.
        assertTrue(ShadowToast.getTextOfLatestToast().contains("您读取的存档并没有包含在您当前的游戏数据中"));
    }
}
