/*
 * Drives the app's and the game's update paths under Robolectric, plus the TV key controls. Each
 * test gets two sample game folders, the second written with version 6, and a GameServer serving
 * the first. The JVM's HTTP proxy properties point at that server. Tests start the game through
 * Player or the launcher through Launcher, change what the server serves or reports, then check
 * dialogs, started intents and services, notifications and DRemberValue flags. Setup must run
 * before any start so the proxy is in place; teardown clears the proxy, stops the server and
 * resets isTV so TV mode does not carry into other tests.
 */
package game.update;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.KeyEvent;

import es7xa.rt.Stage;
import es7xa.rt.XVal;

import game.scene.XOStart;
import game.scene.XSGame;
import game.scene.XSMenu;
import game.scene.XSTVAutoPlaySpeed;
import game.scene.XSTVGuide;
import game.scene.XSTitle;

import gameserver.GameServer;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import main.box.data.DRemberValue;
import main.disanfang.SPUtils;
import main.rbrs.XGameValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import sample.Launcher;
import sample.Player;
import sample.SampleGame;

/** The app's and the game's update checks against the server stand-in, and TV mode. */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    /**
     * JUnit gives each test fresh folders and deletes them after it.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * game is what the server serves at first; newer is the same sample at version 6, swapped in
     * with server.serve to make a game update appear.
     */
    File game, newer;
    GameServer server;

    @Before
    public void serve() throws Exception {
        game = tmp.newFolder("game");
        newer = tmp.newFolder("newer");
        SampleGame.write(game);
        SampleGame.write(newer, 6);
        server = new GameServer(game);
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start(0) returns the port the server took, which becomes the proxy port, so HTTP
        // requests that honour these properties reach the local server.
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
    }

    @After
    public void stop() {
        Launcher.stopProxy();
        server.stop();
        DRemberValue.isTV = null;
    }

    /**
     * Runs up to 100 frames with a 20 ms sleep after each, about two seconds for the background
     * check to answer; returns the latest dialog that is showing, or null, which tests use to
     * assert that no offer came.
     */
    static AlertDialog waitDialog(Player p) throws InterruptedException {
        for (int k = 0; k < 100; k++) {
            p.frames(1);
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing()) {
                return d;
            }
            Thread.sleep(20);
        }
        return null;
    }

    @Test
    public void theAppCheckOffersTheNewApkAndInstallsIt() throws Exception {
        // a version with one more part than the installed 1.0.0
        server.appVersion = "1.0.0.1";
        Player p = Player.startFolder(game.getAbsolutePath() + "/");
        AlertDialog offer = waitDialog(p);
        assertEquals("发现新版本", shadowOf(offer).getTitle().toString());
        // another download, not done, comes first in the system's list
        DownloadManager dm = (DownloadManager) p.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        dm.enqueue(new DownloadManager.Request(android.net.Uri.parse(GameServer.RES + "/other.zip")));
        // Accepting queues the apk after the other download, so the apk is the cursor's second
        // row; moveToFirst followed by moveToNext fails if only one download was queued.
        offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        p.frames(2);
        android.database.Cursor c = dm.query(new DownloadManager.Query());
        assertTrue(c.moveToFirst() && c.moveToNext());
        assertEquals(GameServer.RES + "/app/fantasy.apk", c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
        // the system has downloaded it, a build of this app: the installer is asked to open it
        shadowOf(shadowOf(dm).getRequest(c.getLong(c.getColumnIndex(DownloadManager.COLUMN_ID))))
                .setStatus(DownloadManager.STATUS_SUCCESSFUL);
        // Archive info naming this app's own package is registered for the path the download lands
        // at, so the finished file reads as a build of this app.
        android.content.pm.PackageInfo apk = new android.content.pm.PackageInfo();
        apk.packageName = RuntimeEnvironment.getApplication().getPackageName();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(
                new File(android.os.Environment.getExternalStorageDirectory(), "Download/cgyouxiAlone.apk").getPath(), apk);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        // The completion broadcast is delivered on the main looper, so it is idled to run the
        // receiver before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void noNewApkNoOffer_aForcedOneDeclinedQuits() throws Exception {
        Player p = Player.startFolder(game.getAbsolutePath() + "/");
        // With the server's default app version, no offer appears within waitDialog's 100 frames.
        assertNull(waitDialog(p));
        server.appVersion = "2.0.0";
        server.forceUpdate = true;
        p = Player.startFolder(game.getAbsolutePath() + "/");
        AlertDialog offer = waitDialog(p);
        // p is reassigned above, so the lambda needs this effectively final copy.
        Player started = p;
        // Declining a forced update must reach System.exit(0) within one frame; endsTheProcess
        // turns the exit into an error and fails when none comes.
        Player.endsTheProcess(() -> {
            offer.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
            started.frames(1);
        });
    }

    /** the game left from its title; the system starts the check service it asked for */
    Notification exitAndCheck() throws Exception {
        // Stores dabver 5 through SPUtils before the start, the same value the Wi-Fi test sets.
        SPUtils.put(RuntimeEnvironment.getApplication(), "dabver", 5);
        Player p = Player.startFolder(game.getAbsolutePath() + "/");
        assertTrue(p.until(XSTitle.class));
        // After 70 frames on the title, the tap hits the sixth button, which sits five TITLE_STEP
        // rows below TITLE_Y.
        p.frames(70);
        // the process ends here; the check service lives on in its own
        Player.endsTheProcess(() -> p.tap(SampleGame.TITLE_X + 10, SampleGame.TITLE_Y + 5 * SampleGame.TITLE_STEP + 10));
        // The exit leaves the service start recorded; Robolectric does not run it, so it is built
        // from that intent below and started with start id 1.
        Intent check = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(CheckUpService.class.getName(), check.getComponent().getClassName());
        Robolectric.buildService(CheckUpService.class, check).create().startCommand(0, 1);
        NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Polls up to 50 times, 40 ms apart (about two seconds), for notification 123 from the
        // service's background work; null means none came.
        for (int k = 0; k < 50 && shadowOf(nm).getNotification(123) == null; k++) {
            Thread.sleep(40);
        }
        return shadowOf(nm).getNotification(123);
    }

    @Test
    public void theBackgroundCheckNotifiesANewerVersion() throws Exception {
        // Served before the check, so the check finds version 6.
        server.serve(newer);
        Notification n = exitAndCheck();
        assertNotNull(n);
        assertTrue(n.extras.getString(Notification.EXTRA_TEXT).startsWith("有更新了:" + SampleGame.NAME));
        assertTrue(DRemberValue.ishaveUp);
    }

    @Test
    public void theBackgroundCheckIsQuietForTheSameVersion() throws Exception {
        // The served folder is the one the game was started from, so no notification comes and the
        // update flag stays false.
        assertNull(exitAndCheck());
        assertFalse(DRemberValue.ishaveUp);
    }

    @Test
    public void theWifiCheckLeadsTheGameToItsUpdate() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is made the active one before the game starts.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        SPUtils.put(RuntimeEnvironment.getApplication(), "isfirst", 1);
        SPUtils.put(RuntimeEnvironment.getApplication(), "dabver", 5);
        server.serve(newer);
        Player p = Player.startFolder(game.getAbsolutePath() + "/");
        assertTrue(p.until(XSTitle.class));
        // needUp is set off the main thread, so this waits up to about two seconds for it to
        // become 1.
        for (int k = 0; k < 100 && DRemberValue.needUp != 1; k++) {
            Thread.sleep(20);
        }
        assertEquals(1, DRemberValue.needUp);
        assertTrue(DRemberValue.isWIFIAutoUp);
        // Playing a story in the game scene clears the Wi-Fi auto-update flag within one frame.
        p.play(SampleGame.TEXT);
        p.frames(1);
        assertFalse(DRemberValue.isWIFIAutoUp);
    }

    @Test
    public void anUpdateFetchesOnlyTheChangedFiles() throws Exception {
        // Launcher.start makes its own server on the game folder and points the proxy at it; the
        // field is reassigned so teardown stops that server instead.
        server.stop();
        Launcher l = Launcher.start(game, true);
        server = l.server;
        // Waits up to 10 s for the status to offer the first download, taps it, then waits up to
        // 30 s for the start status; the failure message shows the last status.
        assertTrue(l.waitStatus(s -> s.startsWith("下载"), 10000));
        l.tapStatus();
        assertTrue(l.status(), l.waitStatus(s -> s.equals("开始游戏"), 30000));
        // The size of the first download's game.oge, to compare after the update.
        long before = new File(DRemberValue.upPathBase + XGameValue.GameGindex + "/game.oge").length();
        server.serve(newer);
        // fetched is emptied after the switch, so it records only what the update requests.
        server.fetched.clear();
        // restart is a new process that keeps the files the first download left.
        l.restart();
        assertTrue(l.status(), l.waitStatus(s -> s.equals("更新"), 10000));
        l.tapStatus();
        assertTrue(l.status(), l.waitStatus(s -> s.equals("开始游戏"), 30000));
        Set<String> changed = new HashSet<>();
        changed.add(server.md5Of("data/game.bin"));
        changed.add(server.md5Of("graphics/picture/alice.png"));
        // fetched is keyed by each file's md5, so any request beyond the two files that differ
        // between the samples adds a key and fails this check.
        assertEquals(changed, server.fetched.keySet());
        assertTrue(new File(DRemberValue.upPathBase + XGameValue.GameGindex + "/game.oge").length() > before);
        // Tapping the start status launches the game, which Player.start then picks up.
        l.tapStatus();
        Player p = Player.start();
        p.play(SampleGame.PROLOGUE);
        p.frames(5);
        // The pixel at 340, 100 of the prologue must show the colour from the updated picture, and
        // the data header must report version 6.
        assertEquals(android.graphics.Color.rgb(120, 220, 120), Stage.frame().getPixel(340, 100));
        assertEquals(6, XGameValue.data.Headr.ProjectVersion);
    }

    /** the polling threads of check services in this process */
    static int pollers() {
        // A thread counts once, through the break, when any frame of its stack is in a method
        // named check of CheckUpService or a class whose name starts with it, such as a nested or
        // anonymous one.
        int n = 0;
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement e : stack) {
                if (e.getClassName().startsWith(CheckUpService.class.getName()) && e.getMethodName().equals("check")) {
                    n++;
                    break;
                }
            }
        }
        return n;
    }

    @Test
    public void theCheckServiceKeepsOnePollingThreadTillItStops() throws Exception {
        // Threads may remain from earlier tests, so counts are taken relative to this baseline.
        int before = pollers();
        org.robolectric.android.controller.ServiceController<CheckUpService> check =
                Robolectric.buildService(CheckUpService.class).create();
        // the system restarts the sticky service with no intent, then the game asks for it again
        check.get().onStartCommand(null, 0, 1);
        check.startCommand(0, 2);
        Thread.sleep(200);
        // Two starts must still leave exactly one more polling thread.
        assertEquals(before + 1, pollers());
        check.destroy();
        // After destroy, the poller gets up to about one second to end.
        for (int k = 0; k < 50 && pollers() > before; k++) {
            Thread.sleep(20);
        }
        assertEquals(before, pollers());
    }

    @Test
    public void onATvTheKeysDriveTheGame() throws Exception {
        // The TV tests run with isTV set to "0"; teardown resets it to null.
        DRemberValue.isTV = "0";
        Player p = Player.startFolder(game.getAbsolutePath() + "/");
        p.frames(30);
        // the start picture waits for key 1
        assertTrue(XVal.scene instanceof XOStart);
        int start = Stage.frame().getPixel(100, 100);
        // A mostly green, low-red pixel shows the start picture.
        assertTrue(android.graphics.Color.green(start) > 50 && android.graphics.Color.red(start) < 40);
        p.key(KeyEvent.KEYCODE_1);
        assertTrue(p.until(XSTitle.class));
        p.play(SampleGame.PROLOGUE);
        p.frames(20);
        // Key 0 opens the in-game menu within eight frames.
        p.key(KeyEvent.KEYCODE_0);
        p.frames(8);
        assertTrue(XVal.scene instanceof XSMenu);
        // on the save screen every slot fits: Down leaves them where they are
        p.menuItem(0);
        assertTrue(XVal.scene instanceof game.scene.XSFile);
        int slot = Stage.frame().getPixel(165, 85);
        p.key(KeyEvent.KEYCODE_DPAD_DOWN);
        // An unchanged slot pixel after Down shows the slots did not scroll.
        assertEquals(slot, Stage.frame().getPixel(165, 85));
        // Back leaves the save screen for the game scene.
        p.key(KeyEvent.KEYCODE_BACK);
        p.frames(8);
        assertTrue(XVal.scene instanceof XSGame);
        // the choice is taken with the D-pad
        p.tap(480, 200);
        p.frames(5);
        p.key(KeyEvent.KEYCODE_DPAD_DOWN);
        p.key(KeyEvent.KEYCODE_ENTER);
        p.frames(5);
        // Down then Enter picks the second choice, which the sample stores as 2 in variable 1.
        assertEquals(2, XGameValue.system.vars.GetVar(1));
    }

    @Test
    public void onATvKeys3And4OpenTheSpeedBarAndTheGuide() throws Exception {
        DRemberValue.isTV = "0";
        Player p = Player.startFolder(game.getAbsolutePath() + "/");
        p.frames(30);
        p.key(KeyEvent.KEYCODE_1);
        p.play(SampleGame.PROLOGUE);
        p.frames(20);
        // Key 3 switches to the speed bar right away, with no extra frames waited.
        p.key(KeyEvent.KEYCODE_3);
        assertTrue(XVal.scene instanceof XSTVAutoPlaySpeed);
        int wait = XGameValue.AutoWaitCount;
        p.key(KeyEvent.KEYCODE_DPAD_LEFT);
        // One press of Left adds 3 to the auto-play wait count.
        assertEquals(wait + 3, XGameValue.AutoWaitCount);
        // Key 3 again closes the bar and returns to the game scene.
        p.key(KeyEvent.KEYCODE_3);
        assertTrue(XVal.scene instanceof XSGame);
        p.key(KeyEvent.KEYCODE_4);
        assertTrue(XVal.scene instanceof XSTVGuide);
        // Enter closes the guide that key 4 opened.
        p.key(KeyEvent.KEYCODE_ENTER);
        assertTrue(XVal.scene instanceof XSGame);
    }
}
