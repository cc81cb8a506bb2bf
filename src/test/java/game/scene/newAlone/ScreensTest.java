/*
 * Checks screens that open over a running game and the way back to it. It covers the shop and
 * variable activities started by a script, the top-up scene with unpaid and paid answers, and the
 * platform menu leading to Ddasahng, DownBox and Make_view. start writes the sample game and makes
 * one DGoods, rose, priced 6, the only entry of DRemberValue.goods_old. unpaid clears Billing's
 * test flag after every test, so a paid answer can't leak into the next. The platform test runs a
 * local GameServer and sends HTTP through it with proxy system properties; finally calls
 * sample.Launcher.stopProxy and server.stop to stop both.
 */
package game.scene.newAlone;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import billing.Billing;

import com.orange.fantasy.ShopActivity;
import com.orange.fantasy.VarsActivity;

import es7xa.activity.run.XView;
import es7xa.rt.XVal;

import game.good.DGoods;
import game.scene.XSCUI;
import game.scene.XSGame;

import gameserver.GameServer;

import main.box.data.BCMyLoadnig;
import main.box.data.DRemberValue;
import main.rbrs.XGameValue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sample.Player;
import sample.SampleGame;

/** The screens a script or the platform button opens over the game, and the way back. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    Player p;
    DGoods rose;

    @Before
    public void start() throws Exception {
        p = Player.startFolder(SampleGame.write(tmp.newFolder("game")));
        DRemberValue.goods_old.clear();
        // The rose's description and price of 6 show in the shop list, and its price is the number
        // of flowers a paid purchase adds.
        rose = new DGoods("rose", 6, "Six flowers", "pay-6");
        DRemberValue.goods_old.add(rose);
    }

    @After
    public void unpaid() {
        Billing.setPaidForTest(false);
    }

    @Test
    public void shopAndVariablesOpenOverTheGame() {
        p.play(SampleGame.SCREENS);
        p.frames(3);
        // the last started comes first
        Intent vars = shadowOf(p.activity).getNextStartedActivity();
        Intent shop = shadowOf(p.activity).getNextStartedActivity();
        assertEquals(ShopActivity.class.getName(), shop.getComponent().getClassName());
        assertEquals(VarsActivity.class.getName(), vars.getComponent().getClassName());
        assertTrue(XVal.scene instanceof XSGame);
        // The variables activity is built from the intent the game sent, and its text must list
        // variable 70 as 5.
        VarsActivity v = Robolectric.buildActivity(VarsActivity.class, vars).setup().get();
        assertTrue(((TextView) ((ViewGroup) ((ViewGroup) v.findViewById(android.R.id.content)).getChildAt(0))
                .getChildAt(0)).getText().toString().contains("70 = 5"));
        ShopActivity s = Robolectric.buildActivity(ShopActivity.class, shop).setup().get();
        LinearLayout list = (LinearLayout) ((ViewGroup) s.findViewById(android.R.id.content)).getChildAt(0);
        // The first goods row is child 1 of the shop list.
        TextView item = (TextView) list.getChildAt(1);
        assertTrue(item.getText().toString().startsWith("Six flowers  商品售价6.00元"));
        // Unpaid, the click shows the payment-not-completed toast and leaves rose closed.
        item.performClick();
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertFalse(rose.isOpen);
        s.onBackPressed();
        assertTrue(s.isFinishing());
    }

    @Test
    public void theTopUpAnswersUnpaid() {
        p.play(SampleGame.PAY);
        p.frames(20);
        assertTrue(XVal.scene instanceof XSCUI);
        p.tap(SampleGame.CUI_X + 10, SampleGame.CUI_Y + 10);
        p.frames(3);
        assertTrue(XVal.scene instanceof ChongZhi);
        int flowers = DRemberValue.Folwers;
        // The first goods row sits at 54 + 40 + 10 = 104, matching the first row of the platform
        // menu.
        int goodsY = 54 + 40 + 10;
        p.tap(480, goodsY);
        assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
        assertEquals(flowers, DRemberValue.Folwers);
        assertFalse(rose.isOpen);
        // Once paid, the same tap adds the price, 6 flowers, and opens rose.
        Billing.setPaidForTest(true);
        p.tap(480, goodsY);
        assertEquals(flowers + 6, DRemberValue.Folwers);
        assertTrue(rose.isOpen);
        // The close point is 40 pixels inside the right edge of a panel starting at x 192 and 576
        // wide, at x 728.
        p.tap(192 + 576 - 40, 60);
        assertTrue(XVal.scene instanceof XSGame);
    }

    /** the platform button, then an item of its menu */
    void platform(int item) {
        // The platform button sits 50 pixels above MENU_Y.
        p.tap(SampleGame.MENU_X + 10, SampleGame.MENU_Y - 50 + 10);
        p.frames(3);
        assertTrue(XVal.scene instanceof MenuDS);
        // Platform menu rows are 70 high from y 94, so item 2 is tapped at 94 + 140 + 10 = 244.
        p.tap(480, 54 + 40 + item * 70 + 10);
        p.frames(3);
    }

    @Test
    public void thePlatformMenuAndWhatItLeadsTo() throws Exception {
        // The server serves files from the written game folder.
        GameServer server = new GameServer(new java.io.File(tmp.getRoot(), "game"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        // start(0) takes a free port and returns it, and this port becomes the HTTP proxy port.
        System.setProperty("http.proxyPort", String.valueOf(server.start(0)));
        try {
            platformMenu();
        } finally {
            sample.Launcher.stopProxy();
            server.stop();
        }
    }

    void platformMenu() {
        p.play(SampleGame.TEXT);
        p.frames(10);
        platform(0);
        assertTrue(XVal.scene instanceof Ddasahng);
        p.tap(192 + 576 - 40, 60);
        assertTrue(XVal.scene instanceof XSGame);
        platform(1);
        assertTrue(XVal.scene instanceof DownBox);
        // The download button enqueues exactly one request, whose address is the server's app file
        // under GameServer.RES.
        p.tap(234 + 100, 136 + 143 + 20);
        DownloadManager dm = (DownloadManager) p.activity.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        android.database.Cursor c = dm.query(new DownloadManager.Query());
        assertTrue(c.moveToFirst());
        assertEquals(GameServer.RES + "/app/fantasy.apk", c.getString(c.getColumnIndex(DownloadManager.COLUMN_URI)));
        // The close point just outside the download box's top right corner, at (774, 126), returns
        // to the game.
        p.tap(234 + 550 - 10, 136 - 10);
        assertTrue(XVal.scene instanceof XSGame);
        platform(2);
        assertTrue(XVal.scene instanceof Make_view);
        // This button puts a web view over the game and loads the forum address, with a
        // BCMyLoadnig view as its first child.
        p.tap(366 + 50, 421 + 30);
        WebView web = p.activity.findViewById(com.fantasy.fantasy.R.id.webView);
        assertEquals("http://bbs.example/", shadowOf(web).getLastLoadedUrl());
        assertTrue(((ViewGroup) web).getChildAt(0) instanceof BCMyLoadnig);
        // a link of the forum opens in the view; one to another site in the browser
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://bbs.example/thread/7");
        assertEquals("http://bbs.example/thread/7", shadowOf(web).getLastLoadedUrl());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://elsewhere.example/");
        assertEquals("http://bbs.example/thread/7", shadowOf(web).getLastLoadedUrl());
        Intent browser = shadowOf(p.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://elsewhere.example/", browser.getDataString());
        // The back button removes the web view and makes XView the content again, with the game
        // scene running.
        p.activity.findViewById(com.fantasy.fantasy.R.id.a_back).performClick();
        p.frames(2);
        assertTrue(XVal.scene instanceof XSGame);
        assertNull(p.activity.findViewById(com.fantasy.fantasy.R.id.webView));
        assertTrue(((ViewGroup) p.activity.findViewById(android.R.id.content)).getChildAt(0) instanceof XView);
    }
}
