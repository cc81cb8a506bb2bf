package com.orange.fantasy;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import es7xa.rt.XVal;

import game.scene.XSTitle;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import sample.Launcher;
import sample.Player;
import sample.SampleGame;

/** The app from its launcher: the game's state, its download, and its start. */
@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File game;
    Launcher l;

    @Before
    public void write() throws Exception {
        game = tmp.newFolder("game");
        SampleGame.write(game);
    }

    @After
    public void stop() {
        Launcher.stopProxy();
        if (l != null) {
            l.server.stop();
        }
    }

    File oge() {
        return new File(DRemberValue.upPathBase + XGameValue.GameGindex + "/game.oge");
    }

    @Test
    public void downloadPauseResumeAndPlay() throws Exception {
        l = Launcher.start(game, true);
        assertTrue(l.status(), l.waitStatus(s -> s.startsWith("下载"), 10000));
        l.server.blobDelayMs = 150;
        l.tapStatus();
        assertTrue(l.status(), l.waitStatus(Launcher::progress, 10000));
        l.tapStatus();
        assertTrue(l.status(), l.waitStatus(s -> s.equals("暂停中..."), 5000));
        int asked = l.server.fetched.size();
        Thread.sleep(1500);
        assertTrue(l.server.fetched.size() <= asked + 4);
        NotificationManager nm = (NotificationManager) l.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification n = shadowOf(nm).getNotification(XGameValue.GameGindex);
        assertEquals(SampleGame.NAME, n.extras.getString(Notification.EXTRA_TITLE));
        l.server.blobDelayMs = 0;
        l.tapStatus();
        assertTrue(l.status(), l.waitStatus(s -> s.equals("开始游戏"), 30000));
        byte[] bin = Files.readAllBytes(new File(game, "Data/Game.bin0").toPath());
        assertTrue(oge().length() > bin.length);
        // the second tap starts the game out of its packed file
        l.tapStatus();
        Intent started = shadowOf(l.activity).getNextStartedActivity();
        assertEquals(OrgPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(XGameValue.isNew);
        Player p = Player.start();
        assertTrue(p.until(XSTitle.class));
        assertEquals(SampleGame.GUID, XGameValue.data.Headr.ProjectGuid);
        // the usage log of the loaded game reached the server
        for (int k = 0; k < 50 && !l.server.logs.contains("4001"); k++) {
            Thread.sleep(20);
        }
        assertEquals(Arrays.asList("4001"), l.server.logs);
    }

    @Test
    public void aBlobWithAWrongMd5IsFetchedAgain_oneOfAWrongSizeGivenUp() throws Exception {
        l = Launcher.start(game, true);
        assertTrue(l.waitStatus(s -> s.startsWith("下载"), 10000));
        String md5 = l.server.md5Of("graphics/ui/talk.png");
        l.server.corruptOnce.add(md5);
        // a picture whose size never fits the map is filled with zeros after ten tries
        l.server.oversize.add(l.server.md5Of("graphics/ui/name.png"));
        l.tapStatus();
        assertTrue(l.status(), l.waitStatus(s -> s.equals("开始游戏"), 60000));
        assertEquals(2, (int) l.server.fetched.get(md5));
        byte[] talk = Files.readAllBytes(new File(game, "Graphics/UI/talk.png0").toPath());
        byte[] all = Files.readAllBytes(oge().toPath());
        main.box.DownGame.DDownOverData done = DRemberValue.dService.dwonMulControl.getDownOverGame(XGameValue.GameGindex);
        done.GetHashRes();
        main.box.data.DFileData d = (main.box.data.DFileData) done.resFiles.get("graphics/ui/talk.png");
        assertArrayEquals(talk, Arrays.copyOfRange(all, d.startPos, d.startPos + d.fileSize));
    }

    @Test
    public void theServerDownOrWithoutAConfig() throws Exception {
        l = Launcher.start(game, false);
        assertTrue(l.status(), l.waitStatus(s -> s.equals("网络连接失败"), 10000));
        // up again, and saying there is no config to use every time it is asked
        l.server.noConfig = true;
        l.server.start(l.port);
        l.restart();
        assertTrue(l.status(), l.waitStatus(s -> s.equals("网络连接失败"), 10000));
    }
}
