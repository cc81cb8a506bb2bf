package sample;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;

import es7xa.activity.run.XView;
import es7xa.rt.Stage;
import es7xa.rt.XVal;

import java.io.File;
import java.util.concurrent.TimeUnit;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;
import main.test.opalyer.GameLoadView;
import main.test.opalyer.OrgPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

/**
 * Plays the phone's and the player's part for a game started through OrgPlayerActivity: the
 * surface of the loading screen, the media player that reads the game's audio, frames of the
 * main looper, taps and keys.
 */
public class Player {
    public ActivityController<OrgPlayerActivity> controller;
    public OrgPlayerActivity activity;
    public XView view;
    /** what the loading screen last drew */
    public Screen loadingScreen;

    /** the display's surface behind the loading screen */
    public static class Screen extends ShadowSurfaceView.FakeSurfaceHolder {
        /**
         * Frames are drawn into a private bitmap and copied here only on post. shown therefore
         * only changes by whole frames.
         */
        public final android.graphics.Bitmap shown = android.graphics.Bitmap.createBitmap(XVal.SWidth, XVal.SHeight,
                android.graphics.Bitmap.Config.ARGB_8888);
        private final android.graphics.Bitmap drawing = shown.copy(android.graphics.Bitmap.Config.ARGB_8888, true);

        @Override
        public android.graphics.Canvas lockCanvas() {
            return new android.graphics.Canvas(drawing);
        }

        @Override
        public synchronized void unlockCanvasAndPost(android.graphics.Canvas c) {
            new android.graphics.Canvas(shown).drawBitmap(drawing, 0, 0, null);
        }
    }

    /** a process that has not played yet */
    public static void freshProcess() {
        // Tests share one JVM, so the engine's statics are reset to what a new process has.
        Stage.clear();
        XVal.scene = null;
        XGameValue.data = null;
        XGameValue.canvas = null;
        XGameValue.logic = null;
        XGameValue.system = null;
        XGameValue.font = null;
        XGameValue.hotPath = null;
        XGameValue.isGaming = false;
        XGameValue.inSCui = false;
        XGameValue.CUIFromIndex = -1;
        XGameValue.allActivities.clear();
        XGameValue.IsUserBitmapFont = true;
        DRemberValue.RecSaveState = 0;
        DRemberValue.isRecSave = true;
        main.rbrs.AudioAccess.fresh();
        // the phone's player reads the game's audio files
        ShadowMediaPlayer.setMediaInfoProvider((DataSource ds) -> new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** the same game again in a new process, the files it left kept */
    public static Player restart() {
        freshProcess();
        return start();
    }

    /** the game in the folder, as ADetailGindex.DownGame starts a game kept in a folder */
    public static Player startFolder(String gamePath) {
        freshProcess();
        new File(DRemberValue.PathBase + "fantasy.oge").delete();
        XGameValue.isNew = false;
        XGameValue.GameName = SampleGame.NAME;
        // as the launcher leaves them
        DRemberValue.BoxContext = org.robolectric.RuntimeEnvironment.getApplication();
        DRemberValue.gameFileExist(gamePath);
        return start();
    }

    /** the game packed as a download leaves it, as ADetailGindex.DownGame starts a downloaded game */
    public static Player startPacked(File game, int gindex) throws Exception {
        freshProcess();
        new File(DRemberValue.PathBase + "fantasy.oge").delete();
        XGameValue.GameName = SampleGame.NAME;
        XGameValue.GameGindex = gindex;
        XGameValue.resMap = SampleGame.pack(game, new File(DRemberValue.upPathBase + gindex));
        XGameValue.stos = new main.rbrs.OStreamToRes();
        XGameValue.isNew = true;
        return start();
    }

    /** the activity is made; the loading screen's surface appears; frames run until the first scene */
    public static Player start() {
        Player p = new Player();
        p.controller = Robolectric.buildActivity(OrgPlayerActivity.class).setup();
        p.activity = p.controller.get();
        Dialog loading = ShadowDialog.getLatestDialog();
        GameLoadView v = find(loading.getWindow().getDecorView(), GameLoadView.class);
        p.loadingScreen = new Screen();
        try {
            // The loading view's holder is swapped for Screen before surfaceCreated, so its
            // drawing lands in loadingScreen.
            java.lang.reflect.Field sfh = GameLoadView.class.getDeclaredField("sfh");
            sfh.setAccessible(true);
            sfh.set(v, p.loadingScreen);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The fake holder creates no surface, so its callbacks are called by hand.
        for (SurfaceHolder.Callback cb : shadowOf(v).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(p.loadingScreen);
        }
        // Up to 20 s of real time for the game view to appear.
        long end = System.currentTimeMillis() + 20000;
        while (p.view == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
            SystemClock.sleep(0);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            p.view = find(p.activity.getWindow().getDecorView(), XView.class);
        }
        if (p.view == null) {
            throw new IllegalStateException("the game did not start");
        }
        return p;
    }

    /**
     * Depth-first search that returns the first view of the type, or null.
     */
    static <T> T find(View v, Class<T> type) {
        if (type.isInstance(v)) {
            return type.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), type);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** the process's end, stopped where System.exit is called */
    static class Exit extends Error {
        Exit(int status) {
            super("exit " + status);
        }
    }

    /** what the player does ends the process with System.exit(0) */
    public static void endsTheProcess(Runnable what) {
        // Every other permission is allowed, including removing this manager in finally.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new Exit(status);
            }
        });
        try {
            what.run();
            // Not caught by catch (Exit), so a missing exit fails the test.
            throw new AssertionError("no exit");
        } catch (Exit e) {
            org.junit.Assert.assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
    }

    /** from the title, the story runs in the game scene, as a new game starts its first story */
    public void play(int story) {
        if (!until(game.scene.XSTitle.class)) {
            throw new IllegalStateException("no title");
        }
        // The title is disposed before the game scene replaces it.
        XVal.scene.dispose();
        XGameValue.logic.JumpStory(story);
        XVal.scene = new game.scene.XSGame();
    }

    /** a variable of the game */
    public static int var(int i) {
        return XGameValue.system.vars.GetVar(i);
    }

    /** the in-game menu from its button */
    public void menuButton() {
        tap(SampleGame.MENU_X + 10, SampleGame.MENU_Y + 10);
        frames(8);
    }

    /** an item of the in-game menu: Save, Load, Log, Auto, System, Back */
    public void menuItem(int item) {
        // Menu items stand in a column from y 90, TITLE_STEP apart; the tap lands 10 pixels
        // inside.
        tap(SampleGame.TITLE_X + 10, 90 + item * SampleGame.TITLE_STEP + 10);
        frames(8);
    }

    /** n frames of the engine */
    public void frames(int n) {
        for (int i = 0; i < n; i++) {
            // One frame is 1000 / FPS ms in integer division. For example, at 60 FPS it is 16 ms.
            shadowOf(Looper.getMainLooper()).idleFor(1000 / XVal.FPS, TimeUnit.MILLISECONDS);
        }
    }

    /** frames until the scene is of the given kind; false when 600 frames pass first */
    public boolean until(Class<?> scene) {
        // Capped at 600 frames, so a scene that never comes gives false instead of hanging.
        for (int i = 0; i < 600 && !scene.isInstance(XVal.scene); i++) {
            frames(1);
        }
        return scene.isInstance(XVal.scene);
    }

    /** a tap at game pixels x, y */
    public void tap(int x, int y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        // A frame between down and up, so the engine sees them as two events.
        frames(1);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(2);
    }

    public void touch(int action, int x, int y) {
        // The game is scaled to fit and centred. For example, a 1200 × 540 view with a 960 × 540
        // game gives s = 1, and a tap at x lands at 120 + x.
        float s = Math.min(view.getWidth() / (float) XVal.GWidth, view.getHeight() / (float) XVal.GHeight);
        float vx = (view.getWidth() - XVal.GWidth * s) / 2 + x * s, vy = (view.getHeight() - XVal.GHeight * s) / 2 + y * s;
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, action, vx, vy, 0));
    }

    /** a key pressed and let go */
    public void key(int code) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        frames(1);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        frames(2);
    }
}
