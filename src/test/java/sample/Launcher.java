package sample;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.orange.fantasy.MainActive;

import game.update.UpService;

import gameserver.GameServer;

import java.io.File;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The phone's and the user's part for the app's launcher: the server stand-in on this machine
 * behind the JVM's proxy setting, the system starting the service MainActive asks for, the
 * status text and a tap on it.
 */
public class Launcher {
    public GameServer server;
    public int port;
    public ActivityController<MainActive> controller;
    public MainActive activity;

    /** the app's first start, its server serving the game folder, or down */
    public static Launcher start(File game, boolean serverUp) throws Exception {
        Launcher l = new Launcher();
        l.server = new GameServer(game);
        // The port is kept even when the server is stopped. Requests then go to a closed port, as
        // they would for a server that is down.
        l.port = l.server.start(0);
        if (!serverUp) {
            l.server.stop();
        }
        // Removing the app's files makes this a first start.
        OWRFile.deleteDir(new File(DRemberValue.PathBase));
        return l.restart();
    }

    /** the app started again in a new process, with the files it left */
    public Launcher restart() {
        // The proxy is set on every restart, since stopProxy may have cleared it.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
        Launcher l = this;
        Player.freshProcess();
        // These statics would otherwise carry the last process's state into the new one.
        DRemberValue.alone = null;
        DRemberValue.DownGameList.clear();
        DRemberValue.dService = new DRemberValue.DService();
        l.controller = Robolectric.buildActivity(MainActive.class).setup();
        l.activity = l.controller.get();
        // Robolectric only records startService, so the service is created and started here by
        // hand.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(UpService.class, service).create().startCommand(0, 1);
        return l;
    }

    public static void stopProxy() {
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    public TextView statusView() {
        // The status text is the first child of the activity's content view.
        return (TextView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    public String status() {
        return statusView().getText().toString();
    }

    /** the main looper runs until the status is as wanted; false after the time given */
    public boolean waitStatus(Predicate<String> wanted, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            // Advances the main looper's clock by 20 ms. The sleep lets the download threads run.
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
            if (wanted.test(status())) {
                return true;
            }
            Thread.sleep(20);
        }
        // One last check at the deadline.
        return wanted.test(status());
    }

    /** the status shows a download's progress, as the notification does: "103B/162.23KB  0B/s" */
    public static boolean progress(String s) {
        // Two sizes with an optional K or M, then two spaces and the speed.
        return s.matches("[0-9.]+[KM]?B/[0-9.]+[KM]?B  .*");
    }

    public void tapStatus() {
        statusView().performClick();
        // Runs what the click posted to the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
