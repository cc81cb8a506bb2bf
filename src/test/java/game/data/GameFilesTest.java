/*
 * Checks under Robolectric that the sample game written by SampleGame reads back the same way from
 * its plain folder and from a packed copy. The packed copy is reached through the map in
 * XGameValue.resMap with isNew set. write() resets the static XGameValue and DRemberValue fields
 * before each test, because they are shared across tests and a leftover value would change where
 * files are read from. loadAndCheck builds a DMain from XGameValue.GamePath, then compares header,
 * system data, a story event, the bitmap font and a UI picture with SampleGame's constants. The
 * last test covers a missing data file, a missing font, glyphs a font lacks and a font whose
 * picture file has been deleted.
 */
package game.data;

import static org.junit.Assert.*;

import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.box.data.DRemberValue;
import main.rbrs.OBitmap;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;
import main.rbrs.XTOFont;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sample.SampleGame;

/** The game is read as LoadRunnable reads it: Game.bin through DMain, then the bitmap font. */
@RunWith(RobolectricTestRunner.class)
public class GameFilesTest {
    /**
     * A fresh directory per test, removed afterwards, so one test's written or deleted files never
     * reach another.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File game;

    @Before
    public void write() throws Exception {
        game = tmp.newFolder("game");
        SampleGame.write(game);
        // The packed test sets isNew and fills resMap; without this reset a later folder test
        // would still read through the pack map.
        XGameValue.isNew = false;
        XGameValue.resMap.clear();
        // missingFilesAndGlyphs expects this flag to be true after a font picture goes missing, so
        // it starts each test false and every assertFalse checks only that test's own loading.
        DRemberValue.gameDataLack = false;
    }

    /**
     * Callers must set GamePath first, plus resMap and isNew for the packed copy, since the DMain
     * constructor reads the game from there.
     */
    void loadAndCheck() {
        XGameValue.data = new DMain();
        assertEquals(SampleGame.GUID, XGameValue.data.Headr.ProjectGuid);
        // Nothing in the test sets DataVersion, so this checks that building DMain filled it from
        // the game data.
        assertEquals(105, XGameValue.DataVersion);
        assertEquals(SampleGame.FONT, XGameValue.data.System.FontName);
        assertEquals(6, XGameValue.data.System.Title.buttons.length);
        // Title buttons are spaced TITLE_STEP apart from TITLE_Y, so index 2 sits two steps below
        // the first.
        assertEquals(SampleGame.TITLE_Y + 2 * SampleGame.TITLE_STEP, XGameValue.data.System.Title.buttons[2].y);
        assertEquals(SampleGame.NAME, XGameValue.data.ProjectName);
        assertEquals("Logic", XGameValue.data.GetStory(SampleGame.LOGIC).Name);
        assertEquals(215, XGameValue.data.GetStory(SampleGame.LOGIC).Events[4].Code);
        // The Java literal holds a single backslash: the stored argument keeps the \v[11]
        // reference unexpanded; the interpreter replaces it only when the story runs.
        assertEquals("hi \\v[11]", XGameValue.data.GetStory(SampleGame.LOGIC).Events[4].Argv[1]);
        XTOFont font = new XTOFont(SampleGame.FONT, SampleGame.FONT_SIZE);
        assertTrue(font.DataIs);
        assertFalse(DRemberValue.gameDataLack);
        Bitmap a = font.GetFont("A");
        // The glyph's height of 24 comes from the font's data file, and its bitmap width must
        // match what GetWidth reports for layout.
        assertEquals(24, a.getHeight());
        assertEquals(font.GetWidth("A"), a.getWidth());
        // A string's width is the sum of its glyphs' widths, with no spacing added between them.
        assertEquals(font.GetWidth("AB"), font.GetWidth("A") + font.GetWidth("B"));
        Bitmap talk = OBitmap.LoadBitamp("Graphics/UI/talk.png");
        assertEquals(900, talk.getWidth());
        // The picture is checked for mutability, so callers can draw onto the returned bitmap.
        assertTrue(talk.isMutable());
    }

    @Test
    public void readsTheGameFromItsFolder() {
        // The trailing slash is needed because paths are built by plain concatenation, such as
        // GamePath + "Data/None.bin0".
        XGameValue.GamePath = game.getAbsolutePath() + "/";
        loadAndCheck();
    }

    @Test
    public void readsTheGameFromItsPackedFile() throws Exception {
        File packed = tmp.newFolder("packed");
        // pack writes the packed copy into the new folder and returns its resource map; isNew then
        // makes reads go through that map.
        XGameValue.resMap = SampleGame.pack(game, packed);
        XGameValue.isNew = true;
        XGameValue.GamePath = packed.getAbsolutePath() + "/";
        loadAndCheck();
    }

    @Test
    public void missingFilesAndGlyphs() throws Exception {
        XGameValue.GamePath = game.getAbsolutePath() + "/";
        XGameValue.data = new DMain();
        // A missing file gives a null readData rather than an exception.
        assertNull(new OWRFile(XGameValue.GamePath + "Data/None.bin0").readData);
        assertFalse(new XTOFont("None", SampleGame.FONT_SIZE).DataIs);
        XTOFont font = new XTOFont(SampleGame.FONT, SampleGame.FONT_SIZE);
        // A character the font lacks is drawn with the font's "□" glyph, so the bitmaps and the
        // widths match exactly.
        Bitmap box = font.GetFont("□");
        Bitmap unknown = font.GetFont("字");
        assertEquals(box.getWidth(), unknown.getWidth());
        assertTrue(unknown.sameAs(box));
        assertEquals(font.GetWidth("□"), font.GetWidth("字"));
        // a font without "□": an unknown glyph has the system font's size
        List<Object> xfi = new ArrayList<>();
        // Eight header ints and then a glyph list holding only "A" make up the Bare font's .xfi0
        // file, so this font has no "□" glyph to fall back on.
        for (int v : new int[] {10, 10, 24, 24, 1, 0, 12, 24}) {
            OWRFile.writeInt(v, xfi);
        }
        OWRFile.writeString("A", xfi);
        OWRFile.writeFile(new File(game, "Font/Bare$20.xfi0").getPath(), xfi);
        // The Sans picture is copied under Bare's name so the font loads complete and gameDataLack
        // stays false.
        java.nio.file.Files.copy(new File(game, "Font/Sans$20$1.png0").toPath(), new File(game, "Font/Bare$20$1.png0").toPath());
        XTOFont bare = new XTOFont("Bare", SampleGame.FONT_SIZE);
        assertFalse(DRemberValue.gameDataLack);
        // With no "□" glyph, an unknown character falls back to FONT_SIZE for width, height and
        // bitmap width alike.
        assertEquals(SampleGame.FONT_SIZE, bare.GetWidth("字"));
        assertEquals(SampleGame.FONT_SIZE, bare.GetHeight("字"));
        assertEquals(SampleGame.FONT_SIZE, bare.GetFont("字").getWidth());
        // With Sans's picture deleted, loading that font again must raise gameDataLack.
        assertTrue(new File(game, "Font/Sans$20$1.png0").delete());
        new XTOFont(SampleGame.FONT, SampleGame.FONT_SIZE);
        assertTrue(DRemberValue.gameDataLack);
    }
}
