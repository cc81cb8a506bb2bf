/*
 * Builds a complete sample game folder on disk for tests. It first collects scripted stories, then
 * serializes the whole game description into a shared output list written as Data/Game.bin0. It
 * then draws a bitmap font, solid-colour pictures and an animated picture, and writes placeholder
 * audio, appending "0" to every file name it writes. write fixes the call order: stories must
 * exist before gameBin serializes them, and version must be set before gameBin and pictures read
 * it. pack reads back such a folder and concatenates every file after an "ORGMUL" header into one
 * game.oge, with a map of lower-case names to sizes and running positions.
 */
package sample;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import main.rbrs.OWRFile;

/**
 * Writes a small game folder, as the readers in game/data read it (Data/Game.bin0, the bitmap
 * font, pictures, audio), with OWRFile's own writers. Test input, not part of the app.
 */
public final class SampleGame {
    /**
     * W and H are each written twice into the Game.bin header and size every full-screen picture;
     * FONT_SIZE is both the size recorded in the system block and the size glyphs are drawn at.
     */
    public static final int W = 960, H = 540, FONT_SIZE = 20;
    /**
     * FONT also prefixes the font file names, giving Font/Sans$20.xfi0; NAME goes into the header
     * and the stories block, and is drawn on the title picture.
     */
    public static final String FONT = "Sans", GUID = "sample-guid-0001", NAME = "Sample";
    /** stories: the prologue the title starts, and the ones the tests jump to */
    public static final int PROLOGUE = 1, LOGIC = 2, JUMPED = 3, SUB = 4, TEXT = 5, AUTO = 6, CHOICES = 7,
            BUTTONS = 8, LIFELINE = 9, PICTURES = 10, EFFECTS = 11, AFTER_FADE = 12, ANIMATED = 13, SAVE_LOAD = 14,
            UNLOCK = 15, CUI = 16, FLOAT = 17, AUDIO = 18, FLOWER = 19, BACKLOG = 20, SCREENS = 21, PAY = 22,
            LIFE_SAVE = 23, CODES = 24;
    /** the custom UI's button, and the float button */
    public static final int CUI_X = 380, CUI_Y = 250, FLOAT_X = 20, FLOAT_Y = 20;
    /** title buttons: New, Load, CG, BGM, Setting, Exit, each 200x50 at x 380 */
    public static final int TITLE_X = 380, TITLE_Y = 150, TITLE_STEP = 60;
    /**
     * The message box places its Menu button here at 840,380 and its More button 50 pixels higher
     * at 840,330.
     */
    public static final int MENU_X = 840, MENU_Y = 380;

    static {
        // Runs when the class loads, so it takes effect before font() and pictures() create any
        // AWT graphics, letting them draw without a display.
        System.setProperty("java.awt.headless", "true");
    }

    /**
     * Root that every written path is resolved against, such as Data/Game.bin0 or
     * Graphics/UI/talk.png0.
     */
    private final File dir;
    /**
     * Read twice: written into the Game.bin header, and used to choose the colour of Alice's
     * picture.
     */
    private int version;
    /**
     * Each entry is {Integer id, String name, Object[][] events}; gameBin casts the entries back
     * in that exact shape.
     */
    private final List<Object[]> stories = new ArrayList<>();

    /**
     * Instances come only from write, which sets version right after construction.
     */
    private SampleGame(File dir) {
        this.dir = dir;
    }

    /** the sample game in dir; dir ends up with a trailing "/" as GamePath needs */
    public static String write(File dir) throws Exception {
        // Version 5 is below 6, so the default folder gets the pink Alice picture.
        return write(dir, 5);
    }

    /** the game at a version: from 6 on, Alice's picture is green */
    public static String write(File dir, int version) throws Exception {
        SampleGame g = new SampleGame(dir);
        g.version = version;
        // Must run before gameBin, because gameBin writes the story count and every story from
        // this list; an empty list would produce a game with no stories.
        g.stories();
        g.gameBin();
        g.font();
        g.pictures();
        g.audio();
        // For example, a dir of /tmp/g returns "/tmp/g/".
        return dir.getAbsolutePath() + "/";
    }

    /**
     * The game's files packed as a download leaves them: into.../game.oge ("ORGMUL" and the
     * files one after another), and the map by lower-case name as resMap holds it.
     */
    public static java.util.HashMap<String, main.box.data.DFileData> pack(File game, File into) throws Exception {
        // Keys drop the last character of each relative name and lower-case it, so
        // "Data/Game.bin0" is stored as "data/game.bin".
        java.util.HashMap<String, main.box.data.DFileData> map = new java.util.HashMap<>();
        List<Object> oge = new ArrayList<>();
        OWRFile.writeMs("ORGMUL", oge);
        // Positions start after the six characters of "ORGMUL", so the first file sits at 6. If
        // that file is 100 bytes long, the next one is recorded at 106.
        int pos = 6;
        for (String name : files(game, "")) {
            byte[] b = java.nio.file.Files.readAllBytes(new File(game, name).toPath());
            String logical = name.substring(0, name.length() - 1).toLowerCase();
            // The fourth argument is the running position described above; the second and fifth
            // are fixed values the reader's map expects.
            map.put(logical, new main.box.data.DFileData(logical, "", b.length, 1, pos));
            oge.add(b);
            pos += b.length;
        }
        // Writes the header and all file bytes in one call, in the same sorted order used for the
        // positions, so the recorded positions line up with the data.
        OWRFile.writeFile(new File(into, "game.oge").getPath(), oge);
        return map;
    }

    /** every file under dir, as names relative to it */
    public static List<String> files(File dir, String prefix) {
        List<String> names = new ArrayList<>();
        File[] in = dir.listFiles();
        // Sorting makes the listing order, and with it every position pack records, independent of
        // how the file system returns entries.
        java.util.Arrays.sort(in);
        for (File f : in) {
            if (f.isDirectory()) {
                // Recurses with the directory name added to the prefix, so nested files come back
                // as "Graphics/UI/talk.png0".
                names.addAll(files(f, prefix + f.getName() + "/"));
            } else {
                names.add(prefix + f.getName());
            }
        }
        return names;
    }

    // ---- stories ----

    static String[] text(String name, String text, String face) {
        // A nine-field text line: speaker, an empty field, the words, and a face picture, followed
        // by five fixed fields that every line in these stories shares.
        return new String[] {name, "", text, face, "0", "2", "0", "1", "0"};
    }

    static Object[] ev(int code, int indent, String... args) {
        // When a String[] is passed as the varargs, as with text(...) or ex, it becomes the
        // argument list itself rather than a single element.
        return new Object[] {code, indent, args};
    }

    private void story(int id, String name, Object[]... events) {
        // Stories keep insertion order, and gameBin writes each one's id explicitly, so ANIMATED
        // (13) can be added last without breaking the lookup by id.
        stories.add(new Object[] {id, name, events});
    }

    private void stories() {
        // Picture and audio paths here are relative to the Graphics and Audio folders that
        // pictures() and audio() fill. The two choice branches set v1 to 1 for left and 2 for
        // right.
        story(PROLOGUE, "Prologue",
                ev(400, 0, "1", "Picture/alice.png", "0", "330", "40", "100", "100", "255", "0"),
                ev(501, 0, "BGM/theme.mp3", "80"),
                ev(100, 0, text("Alice", "Welcome to the sample game.", "alice.png")),
                ev(101, 0, "Go left", "Go right"),
                ev(108, 1),
                ev(207, 2, "1", "0", "0", "1"),
                ev(100, 2, text("Alice", "You went left.", "")),
                ev(108, 1),
                ev(207, 2, "1", "0", "0", "2"),
                ev(100, 2, text("Alice", "You went right.", "")),
                ev(102, 0),
                ev(100, 0, text("", "The end of the prologue.", "")));
        // Worked values: v10 becomes 7 + 5 = 12, so v11 = 24 and the first IF sets v20 = 1. The
        // AND fails because 24 is not above 100, so v21 = 2. The loop stops with v22 = 3. v25
        // stays unset because its parent event is unknown, while v26 = 1. v24 = 1 is set before
        // SUB runs, then control jumps to JUMPED.
        story(LOGIC, "Logic",
                // variables: v10 = 7; v10 += 5; v11 = v10 * 2 (advanced)
                ev(207, 0, "10", "0", "0", "7"),
                ev(207, 0, "10", "1", "0", "5"),
                ev(216, 0, "11", "0", "1", "10", "0", "0", "2", "0", "2"),
                // global variable x3 += 4; strings s2 = "hi \v[11]", s(v12) = "by index"
                ev(213, 0, "3", "1", "0", "4"),
                ev(215, 0, "2", "hi \\v[11]"),
                ev(207, 0, "12", "0", "0", "6"),
                ev(3001, 0, "13", "by index"),
                // random 5..5 as A and as B; remainders by zero; x11 = random 5 up to 6; a decimal
                ev(216, 0, "80", "0", "2", "5|5", "0", "0", "-1"),
                ev(216, 0, "81", "0", "0", "0", "0", "0", "0", "2", "5|5"),
                ev(207, 0, "82", "0", "0", "7"), ev(216, 0, "82", "5", "0", "0", "0", "0", "-1"),
                ev(207, 0, "83", "0", "0", "9"), ev(216, 0, "83", "0", "0", "7", "0", "0", "4", "0", "0"),
                ev(207, 0, "84", "0", "0", "9"), ev(216, 0, "84", "5", "0", "3", "0", "0", "1", "0", "3"),
                ev(213, 0, "11", "0", "2", "5|6"),
                ev(207, 0, "85", "0", "0", "3.0"),
                // IF v10 == 12: v20 = 1 ELSE v20 = 2 END
                ev(200, 0, "10", "0", "0", "12", "1"),
                ev(207, 1, "20", "0", "0", "1"),
                ev(211, 0),
                ev(207, 1, "20", "0", "0", "2"),
                ev(201, 0),
                // advanced IF: v10 == 12 AND v11 > 100 -> v21 = 1, else v21 = 2
                ev(217, 0, "1", "1", "", "2", "10&0&0&12&1", "11&3&0&100&1"),
                ev(207, 1, "21", "0", "0", "1"),
                ev(211, 0),
                ev(207, 1, "21", "0", "0", "2"),
                ev(201, 0),
                // loop: v22 += 1 until it is 3, then break
                ev(202, 0),
                ev(207, 1, "22", "1", "0", "1"),
                ev(200, 1, "22", "1", "0", "3", "0"),
                ev(209, 2, "1"),
                ev(201, 1),
                ev(203, 0),
                // an event the interpreter does not know: it and its children are skipped
                ev(9999, 0),
                ev(207, 1, "25", "0", "0", "1"),
                ev(207, 0, "26", "0", "0", "1"),
                // a comment that runs an event, and a plain comment
                ev(107, 0, "@i~207|4|23|0|0|9"),
                ev(107, 0, "only a note"),
                // wait 30 frames, then a sub-story, then jump
                ev(210, 0, "30"),
                ev(207, 0, "24", "0", "0", "1"),
                ev(251, 0, String.valueOf(SUB)),
                ev(206, 0, String.valueOf(JUMPED), "0"));
        // Setting v30 = 1 shows the jump from LOGIC arrived, and the long wait keeps the runner
        // inside this story while a test reads it.
        story(JUMPED, "Jumped",
                ev(207, 0, "30", "0", "0", "1"),
                ev(210, 0, "100000"));
        // Setting v31 = 1 shows LOGIC's sub-story call ran this story.
        story(SUB, "Sub",
                ev(207, 0, "31", "0", "0", "1"));
        // v40 is set only after both lines have been advanced past, so it reaching 1 proves the
        // two lines were dismissed.
        story(TEXT, "Text",
                ev(100, 0, text("Alice", "First line.", "alice.png")),
                ev(100, 0, text("Alice", "Second line.", "")),
                ev(207, 0, "40", "0", "0", "1"),
                ev(210, 0, "100000"));
        // v40 goes to 1 after the two automatic lines and to 2 after the line under the 104
        // toggle, so a test can tell which stage the runner reached.
        story(AUTO, "Auto",
                ev(103, 0, "1"),
                ev(100, 0, text("", "An automatic line.", "")),
                ev(100, 0, text("", "Another one.", "")),
                ev(207, 0, "40", "0", "0", "1"),
                ev(103, 0, "0"),
                ev(104, 0, "1"),
                ev(100, 0, text("", "A skipped line.", "")),
                ev(207, 0, "40", "0", "0", "2"),
                ev(210, 0, "100000"));
        // a conditional choice picked, the same left to run out of time, a choice with an image, a
        // plain one; the options hidden by a variable or a touch rectangle ("x,y,w,h" among the
        // condition's fields)
        String touched = "MO,0,0,0,10,10,1,0";
        // The options come as label and condition pairs: Shown with no condition, Hidden with a
        // variable condition, Touched with the touch rectangle, and the time-over entry.
        // time_back.png and time_top.png are the bars drawn in Graphics/UI.
        String[] ex = {"ORGTEXT|4", "1", "0", "0", "2", "time_back.png", "time_top.png", "280", "100",
            "Shown", "", "Hidden", "10,0,0,999,0", "Touched", touched, "ORGTIMEOVER|", ""};
        // The first two choices share ex and record their branch in v41 and v42 respectively. Each
        // branch sets a different value (1, 2, 4, 3 in branch order), so the variable shows which
        // branch ran. The image choice uses v47 and the plain Up/Down choice uses v49.
        story(CHOICES, "Choices",
                ev(1010, 0, ex), ev(108, 1), ev(207, 2, "41", "0", "0", "1"), ev(108, 1),
                ev(207, 2, "41", "0", "0", "2"), ev(108, 1), ev(207, 2, "41", "0", "0", "4"), ev(108, 1),
                ev(207, 2, "41", "0", "0", "3"), ev(102, 0),
                ev(1010, 0, ex), ev(108, 1), ev(207, 2, "42", "0", "0", "1"), ev(108, 1),
                ev(207, 2, "42", "0", "0", "2"), ev(108, 1), ev(207, 2, "42", "0", "0", "4"), ev(108, 1),
                ev(207, 2, "42", "0", "0", "3"), ev(102, 0),
                ev(1011, 0, "3", "1", "0", "0", "0", "", "", "0", "0", "1", "name.png", "380", "60", "Pick one", "0",
                        "Red", "", "", "Blue", "", "", "Green", touched, ""),
                ev(108, 1), ev(207, 2, "47", "0", "0", "1"), ev(108, 1), ev(207, 2, "47", "0", "0", "2"),
                ev(108, 1), ev(207, 2, "47", "0", "0", "3"), ev(102, 0),
                ev(1010, 0, "Up", "Down"),
                ev(108, 1), ev(207, 2, "49", "0", "0", "1"), ev(108, 1), ev(207, 2, "49", "0", "0", "2"), ev(102, 0),
                ev(210, 0, "100000"));
        // Each 212 branch sets v43 to its own value, 1 for the first listed button and 2 for the
        // second.
        story(BUTTONS, "Buttons",
                ev(204, 0, "21,200,300", "22,560,300"),
                ev(212, 1), ev(207, 2, "43", "0", "0", "1"),
                ev(212, 1), ev(207, 2, "43", "0", "0", "2"),
                ev(205, 0),
                ev(210, 0, "100000"));
        // The first 219 carries the log area 0,0,960,540 and the margins 10,10,10,10; 219 with "0"
        // closes it again after the answer, which is recorded in v44.
        story(LIFELINE, "Life line",
                ev(219, 0, "1", "", "5", "0,0,960,540", "", "10,10,10,10"),
                ev(100, 0, text("Alice", "A line in the log.", "")),
                ev(101, 0, "Answer A", "Answer B"),
                ev(108, 1), ev(207, 2, "44", "0", "0", "1"),
                ev(108, 1), ev(207, 2, "44", "0", "0", "2"),
                ev(102, 0),
                ev(219, 0, "0"),
                ev(210, 0, "100000"));
        // Picture 2 is shown, then after 5 frames 402 re-targets it to 300,60 at 50% size and
        // opacity 128. v45 = 1 is set only after the 401 on picture 2.
        story(PICTURES, "Pictures",
                ev(400, 0, "2", "Picture/bob.png", "0", "100", "50", "100", "100", "255", "0"),
                ev(210, 0, "5"),
                ev(402, 0, "2", "", "0", "300", "60", "50", "50", "128", "1", "10"),
                ev(210, 0, "20"),
                ev(401, 0, "2"),
                ev(207, 0, "45", "0", "0", "1"),
                ev(210, 0, "100000"));
        // Ends with a jump to AFTER_FADE, so v46 in that story only becomes 1 if the effects and
        // the 40-frame wait finish.
        story(EFFECTS, "Effects",
                ev(400, 0, "1", "Picture/alice.png", "0", "330", "40", "100", "100", "255", "0"),
                ev(301, 0, "2"),
                ev(302, 0, "10", "2", "0", "20"),
                ev(303, 0, "255,0,0", "20"),
                ev(210, 0, "40"),
                ev(301, 0, "0"),
                ev(206, 0, String.valueOf(AFTER_FADE), "1"));
        story(AFTER_FADE, "After fade",
                ev(207, 0, "46", "0", "0", "1"),
                ev(210, 0, "100000"));
        // saves in slot 3, counts the passes after it in global x10, loads slot 3 once
        story(SAVE_LOAD, "Save and load",
                ev(207, 0, "53", "0", "0", "1"),
                ev(218, 0, "0", "4"),
                ev(213, 0, "10", "1", "0", "1"),
                ev(200, 0, "EX|9", "0", "0", "0", "0"),
                ev(213, 1, "9", "0", "0", "1"),
                ev(218, 1, "1", "4", "0"),
                ev(201, 0),
                ev(207, 0, "54", "0", "0", "1"),
                ev(210, 0, "100000"));
        // Sets global x3 to 7 and v55 = 1 after the 308 and 307 events.
        story(UNLOCK, "Unlock",
                ev(308, 0, "1"),
                ev(307, 0, "0"),
                ev(213, 0, "3", "0", "0", "7"),
                ev(207, 0, "55", "0", "0", "1"),
                ev(210, 0, "100000"));
        // Opens custom UI 0, whose on-load event sets v61 = 1, before v63 = 1 is recorded.
        story(CUI, "Custom UI",
                ev(214, 0, "0"),
                ev(207, 0, "63", "0", "0", "1"),
                ev(210, 0, "100000"));
        // Uses the float button described at the end of gameBin, whose presses add 1 to v60.
        story(FLOAT, "Float button",
                ev(112, 0, "1"),
                ev(210, 0, "100000"));
        // Starts each of the four audio kinds from files audio() writes, then v64 = 1 records that
        // the stop events and the 40-frame wait are done.
        story(AUDIO, "Audio",
                ev(501, 0, "BGM/theme.mp3", "80"),
                ev(504, 0, "BGS/rain.mp3", "60"),
                ev(502, 0, "SE/click.wav", "100"),
                ev(503, 0, "Voice/hello.mp3", "100"),
                ev(210, 0, "5"),
                ev(506, 0),
                ev(507, 0),
                ev(505, 0, "1"),
                ev(508, 0, "1"),
                ev(210, 0, "40"),
                ev(207, 0, "64", "0", "0", "1"),
                ev(210, 0, "100000"));
        // flowers: at least 20 gives v65 = 1, else 2
        story(FLOWER, "Flowers",
                ev(200, 0, "FL", "1", "0", "20", "1"),
                ev(207, 1, "65", "0", "0", "1"),
                ev(211, 0),
                ev(207, 1, "65", "0", "0", "2"),
                ev(201, 0),
                ev(210, 0, "100000"));
        // 23 slots: one toggle on, twenty lines, one toggle off, and the final wait, so the
        // backlog holds "Line number 1." through "Line number 20.".
        Object[][] many = new Object[23][];
        many[0] = ev(104, 0, "1");
        for (int k = 1; k <= 20; k++) {
            many[k] = ev(100, 0, text("", "Line number " + k + ".", ""));
        }
        many[21] = ev(104, 0, "0");
        many[22] = ev(210, 0, "100000");
        story(BACKLOG, "Backlog", many);
        // Sets v70 = 5 before the two 214 events, so the screens they open can show that value.
        story(SCREENS, "Screens",
                ev(207, 0, "70", "0", "0", "5"),
                ev(214, 0, "10010"),
                ev(214, 0, "10080"),
                ev(210, 0, "100000"));
        // The 214 with "1" opens custom UI 1, the one whose button holds the call_pay comment.
        story(PAY, "Pay",
                ev(214, 0, "1"),
                ev(210, 0, "100000"));
        // a life line 60 high with no scroll frames given, a choice of one answer, a line after it
        story(LIFE_SAVE, "Life line saved",
                ev(219, 0, "1", "", "", "0,0,960,60", "", "10,10,10,10"),
                ev(100, 0, text("Alice", "A line to keep.", "")),
                ev(101, 0, "The only answer"),
                ev(108, 1), ev(207, 2, "48", "0", "0", "1"),
                ev(102, 0),
                ev(100, 0, text("Alice", "After the answer.", "")),
                ev(210, 0, "100000"));
        // a string with a colour shown in a line; a line that waits where it says so
        story(CODES, "Codes",
                ev(215, 0, "2", "\\c[255,0,0]Red words"),
                ev(100, 0, text("", "\\t[3]", "")),
                ev(100, 0, text("", "Wait\\=here.", "")),
                ev(207, 0, "86", "0", "0", "1"),
                ev(210, 0, "100000"));
        // "Oaf/wave.oaf" is the file oaf() writes as Graphics/Oaf/wave.oaf0.
        story(ANIMATED, "Animated",
                ev(406, 0, "3", "Oaf/wave.oaf", "0", "100", "100", "100", "100", "255", "0", "", "", "0", "", "", "0,1"),
                ev(210, 0, "100000"));
    }

    // ---- Game.bin ----

    private final List<Object> out = new ArrayList<>();

    /**
     * All three writers append to out, so their call order is the file's layout.
     */
    private void i(int v) {
        OWRFile.writeInt(v, out);
    }

    private void s(String v) {
        OWRFile.writeString(v, out);
    }

    private void b(boolean v) {
        OWRFile.writeBool(v, out);
    }

    /**
     * A file reference is two zeros and then the name; file("") writes an empty name where no
     * picture is set.
     */
    private void file(String name) {
        i(0);
        i(0);
        s(name);
    }

    /**
     * A sound reference: a leading 0, the file reference, then 100.
     */
    private void music(String name) {
        i(0);
        file(name);
        i(100);
    }

    /**
     * A button placement: a leading 0, a button number, then x and y. The numbers line up with
     * positions in BUTTON_IMAGES; for example, 15 is Close.
     */
    private void index(int button, int x, int y) {
        i(0);
        i(button);
        i(x);
        i(y);
    }

    /**
     * A visible area: a leading 0, then x, y, width and height, such as 60,60,840,400 for the CG
     * list.
     */
    private void viewport(int x, int y, int w, int h) {
        i(0);
        i(x);
        i(y);
        i(w);
        i(h);
    }

    /**
     * a custom UI: an event on loading, one button at CUI_X, CUI_Y with the rest, and under it v66
     * drawn with the digit image
     */
    private void cui(Object[] onLoad, Object[]... button) {
        // The layout is: on-load events, an empty list, 2, 0, an empty list, 2, then two drawn
        // items. The first shows v66 with digits.png at CUI_X, CUI_Y + 100 (380,350). The second
        // is the button at 380,250 carrying the given events.
        i(0);
        events(onLoad);
        events();
        i(2);
        i(0);
        events();
        i(2);
        b(false);
        s("digits.png");
        s("");
        i(0);
        b(false);
        i(CUI_X);
        i(CUI_Y + 100);
        b(true);
        i(66);
        i(0);
        s("255,255,255");
        i(0);
        events(button);
        i(0);
        b(false);
        s("");
        s("");
        i(0);
        b(false);
        i(CUI_X);
        i(CUI_Y);
        b(false);
        i(15);
        i(0);
        s("255,255,255");
        i(0);
        b(true);
        b(true);
    }

    /** a list of events as the custom UI and float button records hold them */
    private void events(Object[]... events) {
        // The count comes first, then per event a 0, the code, the indent and the argument count
        // followed by each argument as a string; stories, custom UIs and the float button all use
        // this same layout.
        i(events.length);
        for (Object[] e : events) {
            String[] args = (String[]) e[2];
            i(0);
            i((Integer) e[0]);
            i((Integer) e[1]);
            i(args.length);
            for (String a : args) {
                s(a);
            }
        }
    }

    /** buttons of System.Buttons: name, image01, image02, width, height */
    static final Object[][] BUTTON_IMAGES = {
        {"New", 200, 50}, {"Load", 200, 50}, {"CG", 200, 50}, {"BGM", 200, 50}, {"Setting", 200, 50},
        {"Exit", 200, 50}, {"choice", 400, 44}, {"Menu", 90, 40}, {"More", 90, 40}, {"Save", 200, 50},
        {"Load", 200, 50}, {"Log", 200, 50}, {"Auto", 200, 50}, {"System", 200, 50}, {"Back", 200, 50},
        {"Close", 100, 40}, {"check", 80, 40}, {"slot", 280, 110}, {"cg", 200, 120}, {"bgm", 240, 50},
        {"Title", 120, 40}, {"Yes", 160, 60}, {"No", 160, 60}, {"Back", 120, 40}};

    /**
     * Everything is appended to out in order with nothing marking field boundaries, so adding,
     * dropping or reordering one write shifts every value read after it.
     */
    private void gameBin() throws Exception {
        // header
        OWRFile.writeMs("ORGGAM", out);
        i(105);
        // Width and height appear as two identical pairs.
        i(W);
        i(H);
        i(W);
        i(H);
        s(GUID);
        s(NAME);
        // The same version that decides Alice's colour in pictures().
        i(version);
        i(0);
        i(0);
        // system
        i(0);
        s(FONT);
        i(FONT_SIZE);
        s("255,255,255");
        s("255,255,255");
        i(1);
        b(false);
        // The story the title's New button starts: PROLOGUE.
        i(PROLOGUE);
        b(false);
        file("icon.png");
        b(false);
        s("");
        i(0);
        b(false);
        b(true);
        music("click.wav");
        music("move.wav");
        music("cancel.wav");
        music("error.wav");
        // title
        i(0);
        b(true);
        file("logo.png");
        file("title.png");
        b(false);
        music("theme.mp3");
        i(6);
        for (int k = 0; k < 6; k++) {
            // Six buttons, numbers 0 to 5 (New to Exit), at x 380 and y 150, 210, 270, 330, 390
            // and 450; 50-pixel buttons with a 60 step leave 10-pixel gaps.
            index(k, TITLE_X, TITLE_Y + k * TITLE_STEP);
        }
        // game menu: Save, Load, Replay, Auto, System, Back
        i(0);
        file("menu_back.png");
        i(6);
        for (int k = 0; k < 6; k++) {
            // Button numbers 9 to 14 at y 90 to 390 in steps of 60.
            index(9 + k, TITLE_X, 90 + k * TITLE_STEP);
        }
        // CG
        i(0);
        file("cg_back.png");
        i(3);
        i(140);
        i(220);
        b(true);
        i(60);
        i(480);
        i(20);
        i(0);
        i(0);
        file("");
        i(2);
        // Two CG entries; cg1.png and cg2.png match the backgrounds pictures() writes, along with
        // their cg1_S and cg2_S thumbnails.
        for (int k = 1; k <= 2; k++) {
            i(0);
            s("CG " + k);
            file("cg" + k + ".png");
            s("Picture " + k);
        }
        viewport(60, 60, 840, 400);
        // Button 23 (Back) at 800,480 and button 15 (Close) at the top-right corner, 840,10.
        index(23, 800, 480);
        index(15, 840, 10);
        // BGM
        i(0);
        file("bgm_back.png");
        i(1);
        i(60);
        i(0);
        b(false);
        b(true);
        i(0);
        i(0);
        i(300);
        i(10);
        i(10);
        i(10);
        s("???");
        file("");
        i(2);
        // song1.mp3 and song2.mp3 match files audio() writes under Audio/BGM.
        for (int k = 1; k <= 2; k++) {
            i(0);
            s("Song " + k);
            file("song" + k + ".mp3");
            file("");
            s("Music " + k);
        }
        viewport(60, 60, 840, 400);
        index(19, 0, 0);
        index(15, 840, 10);
        // save screen
        i(0);
        b(true);
        b(true);
        file("save_back.png");
        i(6);
        i(2);
        i(130);
        i(300);
        b(true);
        i(10);
        i(40);
        i(10);
        i(10);
        i(150);
        i(5);
        i(20);
        viewport(160, 80, 640, 400);
        index(17, 0, 0);
        index(15, 840, 10);
        // message box: talk window with the menu and platform buttons, name window
        i(0);
        i(0);
        i(6);
        i(0);
        i(30);
        i(10);
        file("talk.png");
        file("");
        i(0);
        i(0);
        i(130);
        i(700);
        i(20);
        i(110);
        i(2);
        // Buttons 7 (Menu) and 8 (More) on the talk window.
        index(7, MENU_X, MENU_Y);
        index(8, MENU_X, MENU_Y - 50);
        i(0);
        i(0);
        i(-40);
        file("name.png");
        b(true);
        i(10);
        i(5);
        // replay
        i(0);
        file("replay_back.png");
        index(15, 840, 10);
        viewport(60, 60, 840, 440);
        // setting
        i(0);
        file("set_back.png");
        file("bar_none.png");
        file("bar_move.png");
        i(330);
        i(150);
        i(330);
        i(220);
        i(330);
        i(290);
        // Six true flags, one after another.
        for (int k = 0; k < 6; k++) {
            b(true);
        }
        index(15, 840, 10);
        // Button 16 (check) is placed four times in a two-by-two grid, and button 20 (Title) is
        // placed below it.
        index(16, 330, 360);
        index(16, 430, 360);
        index(16, 330, 420);
        index(16, 430, 420);
        index(20, 420, 480);
        // buttons
        i(BUTTON_IMAGES.length);
        for (int k = 0; k < BUTTON_IMAGES.length; k++) {
            i(0);
            s((String) BUTTON_IMAGES[k][0]);
            file("b" + k + "_1.png");
            file("b" + k + "_2.png");
            i(0);
            i(0);
        }
        b(false);
        // custom UI 0: on load v61 = 1; a button that sets v62 and goes back to the game.
        // custom UI 1: a button that opens the top-up
        i(2);
        cui(ev(207, 0, "61", "0", "0", "1"), ev(207, 0, "62", "0", "0", "1"), ev(151, 0));
        cui(ev(207, 0, "61", "0", "0", "2"), ev(107, 0, "call_pay"));
        // the menu is the built-in one
        i(10001);
        i(0);
        i(0);
        // stories
        i(0);
        s(NAME);
        i(stories.size());
        // Each story record: a 0, the name, the id, then its events in the shared events layout.
        for (Object[] st : stories) {
            i(0);
            s((String) st[1]);
            i((Integer) st[0]);
            events((Object[][]) st[2]);
        }
        // a float button: a heart whose events count in v60
        i(1);
        events(ev(207, 0, "60", "1", "0", "1"));
        i(FLOAT_X);
        i(FLOAT_Y);
        s("Heart");
        i(1);
        i(0);
        i(0);
        i(0);
        s("heart.png");
        b(false);
        i(0);
        i(0);
        i(0);
        s("255,255,255");
        // Written only once every section has been appended.
        OWRFile.writeFile(new File(dir, "Data/Game.bin0").getPath(), out);
    }

    // ---- font: every printable ASCII character, "□" and "…" ----

    private void font() throws Exception {
        // A 10 by 10 grid of 24-pixel cells gives a 240x240 page with 100 places.
        int cell = 24, cols = 10, rows = 10;
        StringBuilder chars = new StringBuilder();
        for (char c = 32; c < 127; c++) {
            chars.append(c);
        }
        // Characters 32 to 126 give 95 entries; with these two added there are 97, so the last
        // three grid places stay empty.
        chars.append('□').append('…');
        BufferedImage page = new BufferedImage(cols * cell, rows * cell, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(page);
        g.setFont(new Font("DejaVu Sans", Font.PLAIN, FONT_SIZE));
        FontMetrics fm = g.getFontMetrics();
        List<Object> xfi = new ArrayList<>();
        OWRFile.writeInt(rows, xfi);
        OWRFile.writeInt(cols, xfi);
        OWRFile.writeInt(cell, xfi);
        OWRFile.writeInt(cell, xfi);
        OWRFile.writeInt(chars.length(), xfi);
        g.setColor(Color.WHITE);
        for (int k = 0; k < chars.length(); k++) {
            String ch = String.valueOf(chars.charAt(k));
            // Cell k sits at column k % 10 and row k / 10, and the baseline is dropped by the
            // ascent so glyphs start at the cell's top. For example, 'A' is k = 33, drawn at x 72
            // with its baseline at 72 plus the ascent.
            g.drawString(ch, (k % cols) * cell, (k / cols) * cell + fm.getAscent());
            OWRFile.writeInt(k, xfi);
            // The recorded width is clamped to 1..24, so a glyph measuring 0 still advances 1
            // pixel and a wide glyph never reaches beyond its cell.
            OWRFile.writeInt(Math.max(1, Math.min(cell, fm.stringWidth(ch))), xfi);
            OWRFile.writeInt(cell, xfi);
            OWRFile.writeString(ch, xfi);
        }
        // Gives Font/Sans$20.xfi0 for the table and Font/Sans$20$1.png0 for the page.
        String base = "Font/" + FONT + "$" + FONT_SIZE;
        OWRFile.writeFile(new File(dir, base + ".xfi0").getPath(), xfi);
        png(page, base + "$1.png");
    }

    // ---- pictures and audio ----

    private void pictures() throws Exception {
        png(box(W, H, new Color(60, 30, 90), "LOGO", Color.WHITE), "Graphics/UI/logo.png");
        BufferedImage heart = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D hg = graphics(heart);
        hg.setColor(new Color(230, 40, 80));
        hg.fillOval(0, 0, 64, 64);
        png(heart, "Graphics/Other/heart.png");
        png(box(200, 30, new Color(0, 200, 0), null, null), "Graphics/Other/digits.png");
        png(box(W, H, new Color(20, 40, 90), NAME, Color.WHITE), "Graphics/Background/title.png");
        png(box(900, 150, new Color(0, 0, 0, 170), null, null), "Graphics/UI/talk.png");
        png(box(200, 40, new Color(40, 40, 120), null, null), "Graphics/UI/name.png");
        for (String back : new String[] {"menu_back", "cg_back", "bgm_back", "save_back", "replay_back", "set_back"}) {
            png(box(W, H, new Color(10, 20, 30, 220), null, null), "Graphics/UI/" + back + ".png");
        }
        png(box(300, 20, new Color(90, 90, 90), null, null), "Graphics/UI/bar_none.png");
        png(box(300, 20, new Color(255, 150, 0), null, null), "Graphics/UI/bar_move.png");
        png(box(400, 16, new Color(90, 90, 90), null, null), "Graphics/UI/time_back.png");
        png(box(400, 16, new Color(0, 200, 120), null, null), "Graphics/UI/time_top.png");
        png(box(120, 120, new Color(230, 170, 200), "A", Color.BLACK), "Graphics/Face/alice.png");
        // Versions below 6 get the pink picture and 6 or higher the green one, so writing two
        // versions yields a detectable change.
        png(box(300, 460, version < 6 ? new Color(240, 120, 160) : new Color(120, 220, 120), "Alice", Color.BLACK),
                "Graphics/Picture/alice.png");
        png(box(300, 460, new Color(100, 160, 240), "Bob", Color.BLACK), "Graphics/Picture/bob.png");
        oaf();
        // Each CG gets a full-screen background and a 180x100 thumbnail in the same colour, the
        // first orange and the second green.
        for (int k = 1; k <= 2; k++) {
            Color c = k == 1 ? new Color(200, 120, 40) : new Color(40, 140, 90);
            png(box(W, H, c, "CG " + k, Color.WHITE), "Graphics/Background/cg" + k + ".png");
            png(box(180, 100, c, "CG " + k, Color.WHITE), "Graphics/System/cg" + k + "_S.png");
        }
        for (int k = 0; k < BUTTON_IMAGES.length; k++) {
            String word = (String) BUTTON_IMAGES[k][0];
            // Only names starting with an upper-case letter carry a label, so choice, check, slot,
            // cg and bgm are drawn as blank boxes.
            boolean labelled = Character.isUpperCase(word.charAt(0));
            int w = (Integer) BUTTON_IMAGES[k][1], h = (Integer) BUTTON_IMAGES[k][2];
            png(box(w, h, new Color(70, 80, 110), labelled ? word : null, Color.WHITE), "Graphics/Button/b" + k + "_1.png");
            png(box(w, h, new Color(255, 170, 40), labelled ? word : null, Color.BLACK), "Graphics/Button/b" + k + "_2.png");
        }
    }

    /** an animated picture: a blue square, and a part whose two frames put a dot left, then right */
    private void oaf() throws Exception {
        // The 200x200 blue background, stored below as a length and then its PNG bytes.
        byte[] bg = pngBytes(box(200, 200, new Color(40, 60, 200), null, null));
        List<Object> o = new ArrayList<>();
        OWRFile.writeMs("ORGOAF", o);
        OWRFile.writeInt(0, o);
        OWRFile.writeString("", o);
        OWRFile.writeString("", o);
        OWRFile.writeString("wave", o);
        OWRFile.writeInt(bg.length, o);
        o.add(bg);
        // One part named "dot" with two entries, each a 3 followed by frame index 0 or 1.
        OWRFile.writeInt(1, o);
        OWRFile.writeString("dot", o);
        OWRFile.writeInt(2, o);
        for (int k = 0; k < 2; k++) {
            OWRFile.writeInt(3, o);
            OWRFile.writeInt(k, o);
        }
        // Two frame images, each length-prefixed: a red dot 40 across at y 80, with x 20 in frame
        // 0 and x 140 in frame 1.
        OWRFile.writeInt(2, o);
        for (int k = 0; k < 2; k++) {
            BufferedImage im = new BufferedImage(200, 200, BufferedImage.TYPE_INT_ARGB);
            Graphics2D g = graphics(im);
            g.setColor(Color.RED);
            g.fillOval(k == 0 ? 20 : 140, 80, 40, 40);
            byte[] b = pngBytes(im);
            OWRFile.writeInt(b.length, o);
            o.add(b);
        }
        OWRFile.writeFile(new File(dir, "Graphics/Oaf/wave.oaf0").getPath(), o);
    }

    private void audio() {
        for (String a : new String[] {"BGM/theme.mp3", "BGM/song1.mp3", "BGM/song2.mp3", "SE/click.wav",
                "SE/move.wav", "SE/cancel.wav", "SE/error.wav", "BGS/rain.mp3", "Voice/hello.mp3"}) {
            // The bytes are only the text "sample audio " plus the path, not real sound data,
            // under Audio/ with "0" appended, such as Audio/BGM/theme.mp30.
            OWRFile.writeFile(new File(dir, "Audio/" + a + "0").getPath(), ("sample audio " + a).getBytes());
        }
    }

    static Graphics2D graphics(BufferedImage im) {
        // Antialiasing for both shapes and text, shared by the font page and every picture.
        Graphics2D g = im.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        return g;
    }

    /** one solid rounded box, with a word in the middle when given */
    static BufferedImage box(int w, int h, Color c, String word, Color ink) {
        BufferedImage im = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = graphics(im);
        g.setColor(c);
        // The corner arc is a quarter of the shorter side; a 200x50 button gets 12.
        g.fillRoundRect(0, 0, w, h, Math.min(w, h) / 4, Math.min(w, h) / 4);
        if (word != null) {
            g.setColor(ink);
            // Text is half the box height, capped at 48 and at least 10: a 50-high button gets 25,
            // a full screen gets 48, and a 16-high bar would get 10.
            g.setFont(new Font("DejaVu Sans", Font.BOLD, Math.max(10, Math.min(h / 2, 48))));
            FontMetrics fm = g.getFontMetrics();
            // Horizontally centred by the measured width; vertically, the line box is centred and
            // then dropped by the ascent to reach the baseline.
            g.drawString(word, (w - fm.stringWidth(word)) / 2, (h - fm.getHeight()) / 2 + fm.getAscent());
        }
        return im;
    }

    private void png(BufferedImage im, String name) throws Exception {
        // Appends "0" to the name, like every file this class writes.
        OWRFile.writeFile(new File(dir, name + "0").getPath(), pngBytes(im));
    }

    static byte[] pngBytes(BufferedImage im) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        // Encodes to memory so the bytes can be written as a file or embedded in the animated
        // picture.
        ImageIO.write(im, "png", b);
        return b.toByteArray();
    }
}
