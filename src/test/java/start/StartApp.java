/*
 * Runs the app from a game folder and plays a text script against it, keeping a numbered picture
 * of the screen after each step. run() prepares the folder, starts the Launcher, waits for its
 * first status and hands each script step to step(). Until a "play" step has run, only the
 * Launcher exists and player is null. So "tap", "key" and "wait" steps work only after "play".
 * Both save paths go through savePicture, which shares the shot counter and prints the launcher
 * status or the current scene.
 */
package start;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.KeyEvent;
import android.view.View;

import es7xa.rt.XVal;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.Map;

import main.rbrs.OWRFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sample.Launcher;
import sample.Player;
import sample.SampleGame;

/**
 * The app as its users run it, on this machine: the server stand-in serves a game folder (-Dgame,
 * the sample by default), MainActive starts behind the proxy setting, and a script of steps
 * (-Dscript) is played. After each step a PNG of the screen goes to target/start/ and the status
 * or the scene is printed. Run by the README's start command; not one of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Steps are separated by ";" or a line break, and each step is a word followed by its numeric
     * arguments.
     */
    static final String DEFAULT = "play; wait 80; tap 400 170; wait 40; tap 480 300; wait 20";
    static final Map<String, Integer> KEYS = new HashMap<>();

    static {
        KEYS.put("back", KeyEvent.KEYCODE_BACK);
        KEYS.put("menu", KeyEvent.KEYCODE_MENU);
        KEYS.put("up", KeyEvent.KEYCODE_DPAD_UP);
        KEYS.put("down", KeyEvent.KEYCODE_DPAD_DOWN);
        KEYS.put("left", KeyEvent.KEYCODE_DPAD_LEFT);
        KEYS.put("right", KeyEvent.KEYCODE_DPAD_RIGHT);
        KEYS.put("enter", KeyEvent.KEYCODE_ENTER);
        // Digit names map to consecutive Android codes, for example "3" gives KEYCODE_0 + 3, which
        // is KEYCODE_3.
        for (int k = 0; k <= 4; k++) {
            KEYS.put(String.valueOf(k), KeyEvent.KEYCODE_0 + k);
        }
    }

    final File out = new File("target/start");
    Launcher launcher;
    Player player;
    int shot;

    @Test
    public void run() throws Exception {
        // Clearing the folder makes numbering start at 01 with only this run's pictures; the
        // sample game is written into the folder afterwards, so this must come first.
        OWRFile.deleteDir(out);
        String gamePath = System.getProperty("game", "");
        File game = gamePath.isEmpty() ? new File(out, "game") : new File(gamePath);
        if (gamePath.isEmpty()) {
            SampleGame.write(game);
        }
        launcher = Launcher.start(game, true);
        // The wait ends once the status is neither a "Loading…" text nor the other fixed text,
        // with a limit of 10000.
        launcher.waitStatus(s -> !s.startsWith("Loading") && !s.equals("免积分"), 10000);
        save("start", launcher.activity.getWindow().getDecorView());
        try {
            // Blank steps are skipped, so ";;" or a trailing ";" is harmless; each step is split
            // on whitespace, for example "tap 400 170" gives ["tap", "400", "170"].
            for (String step : System.getProperty("script", DEFAULT).split("[;\n]")) {
                if (!step.trim().isEmpty()) {
                    step(step.trim().split("\\s+"));
                }
            }
        } finally {
            // The proxy and server are stopped even when a step throws.
            Launcher.stopProxy();
            launcher.server.stop();
        }
    }

    void step(String[] s) throws Exception {
        // The picture name joins the words, for example "tap 400 170" gives "tap-400-170".
        String name = String.join("-", s);
        switch (s[0]) {
            case "play":
                play();
                return;
            case "status":
                String was = launcher.status();
                launcher.tapStatus();
                launcher.waitStatus(now -> !now.equals(was), 10000);
                // This case returns early, since it pictures the launcher's window rather than the
                // player's.
                save(name, launcher.activity.getWindow().getDecorView());
                return;
            case "tap":
                player.tap(Integer.parseInt(s[1]), Integer.parseInt(s[2]));
                break;
            case "key":
                player.key(KEYS.get(s[1]));
                break;
            case "wait":
                player.frames(Integer.parseInt(s[1]));
                break;
            default:
                throw new IllegalArgumentException("unknown step: " + name);
        }
        // Only tap, key and wait reach here; their picture is of the player's window.
        save(name, player.activity.getWindow().getDecorView());
    }

    /** taps the status until the game is there, then starts it: its loading screen, its first scene */
    void play() throws Exception {
        while (!launcher.status().equals("开始游戏")) {
            String was = launcher.status();
            launcher.tapStatus();
            // The wait ends on the start text, or on a changed status that Launcher.progress
            // rejects, so a status that is still progressing keeps the loop waiting, with a limit
            // of 60000.
            launcher.waitStatus(now -> now.equals("开始游戏") || !now.equals(was) && !Launcher.progress(now), 60000);
            save("status", launcher.activity.getWindow().getDecorView());
        }
        launcher.tapStatus();
        player = Player.start();
        // The loading screen is pictured before any frame runs; a single frame is then enough to
        // picture the first scene.
        savePicture("loading", player.loadingScreen.shown);
        player.frames(1);
        save("first-scene", player.activity.getWindow().getDecorView());
    }

    void save(String name, View screen) throws Exception {
        // Android's createBitmap throws on a zero width or height, so a view not yet laid out
        // still gives a 1×1 picture.
        Bitmap b = Bitmap.createBitmap(Math.max(1, screen.getWidth()), Math.max(1, screen.getHeight()),
                Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(b));
        savePicture(name, b);
    }

    void savePicture(String name, Bitmap b) throws Exception {
        // The game folder is created inside out only for the sample, so with -Dgame out may not
        // exist yet.
        out.mkdirs();
        // The counter is incremented before formatting, so the first file is "01-start.png"; shot
        // 7 after "wait 20" gives "07-wait-20.png".
        File f = new File(out, String.format("%02d-%s.png", ++shot, name));
        try (FileOutputStream o = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
        String what = player == null ? "status: " + launcher.status()
                : "scene: " + (XVal.scene == null ? "none" : XVal.scene.getClass().getSimpleName());
        System.out.println(f.getPath() + "  " + what);
    }
}
