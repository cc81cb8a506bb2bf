/*
 * Shows a centred, translucent update notice built from a CheckApkUpdate. Init reads its content
 * and lays out a dark bar, a text strip across the bar's top 26 pixels and a button at its bottom
 * centre, all at z 10000 or above. Each update redraws the text and the button label, then reacts
 * to input. A click starts the APK download through DownloadApp with the update's handler and URL;
 * the back key skips it. Both paths dispose the widgets and switch XVal.scene to a new XSGame.
 */
package game.scene.newAlone;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.scene.XSGame;
import game.update.CheckApkUpdate;
import game.update.DownloadApp;

import main.box.data.DRemberValue;

/**
 * @description APK的版本检测
 */
public class CheckUpForApk extends SBase {
    /**
     * Source of the text, download URL and handler; it is set in Bulid, so Bulid must run before
     * Init reads it.
     */
    private CheckApkUpdate apkUpdate;

    private XSprite backSprite;//底部背景精灵
    private XSprite textSprite;

    private XButton okButton;//确定按钮

    /**
     * 列出的更新内容
     */
    private String text;

    public CheckUpForApk(CheckApkUpdate apkUpdate) {
        super(apkUpdate);
    }

    @Override
    public void Bulid(Object obj) {
        super.Bulid(obj);
        // The constructor hands the same object to super, and it is cast back here.
        this.apkUpdate = (CheckApkUpdate) obj;
    }

    @Override
    public void Init() {
        text = this.apkUpdate.getContent();
        // A 545x62 black bar with alpha 205; x and y centre it on the game screen.
        backSprite = new XSprite(545, 62, new XColor(0, 0, 0, 205));
        backSprite.x = (XVal.GWidth - backSprite.width) / 2;
        backSprite.y = (XVal.GHeight - backSprite.height) / 2;
        backSprite.setZ(10000);
        backSprite.fadeTo(1.0f, 0);
        backSprite.opacity = 0.8f;

        this.textSprite = new XSprite(XBitmap.CBitmap(backSprite.width, 26));
        textSprite.x = backSprite.x;
        textSprite.y = backSprite.y;
        textSprite.setZ(10001);
        backSprite.fadeTo(1.0f, 0);

        okButton = new XButton(XBitmap.CBitmap(120, 36), null, "默认更新"    , null,
                false,
                false, 0, new XColor(255, 255, 255));
        // Centred horizontally and flush with the bar's bottom edge; e.g. on a bar at x 100 the
        // 120-wide button goes to 100 + (545 - 120) / 2 = 312.
        okButton.setX(backSprite.x + (backSprite.width - okButton.width()) / 2);
        okButton.setY(backSprite.y + backSprite.height - okButton.height());
        okButton.setZ(10001);
        okButton.setOpactiy(0.8f);
        okButton.setFade(1.0f, 5);
    }

    @Override
    public void dispose() {
        if (this.backSprite != null) {
            this.backSprite.dispose();
            this.backSprite = null;
        }
        if (this.okButton != null) {
            this.okButton.dispose();
            this.okButton = null;
        }
        if (this.textSprite != null) {
            this.textSprite.dispose();
            this.textSprite = null;
        }
    }

    @Override
    public void update() {
        if (this.textSprite != null) {
            this.textSprite.clearBitmap();
            // x centres the text by assuming each character is 22 px wide, matching the 22-point
            // size. With 10 characters on the 545-wide bar it starts at (545 - 220) / 2 = 162, and
            // a string over 24 characters gets a negative x.
            this.textSprite.drawText(text, (backSprite.width - (text
                    .length() * 22)) / 2, 0, new XColor(255, 255, 255),
                    22.0f, 0, new XColor(255, 255, 255));
            this.textSprite.updateBitmap();
        }
        if (this.okButton != null) {
            this.okButton.draw1.clearBitmap();
            this.okButton.draw1.drawText("默认更新", 0, 0, new XColor(255, 255,
                    255), 30.0f, 0, new XColor(255, 255, 255));
            this.okButton.draw1.updateBitmap();
            // The widgets are disposed and HaveWeb is set before the download starts and the scene
            // is replaced.
            if (this.okButton.isClick()) {
                this.dispose();
                DRemberValue.HaveWeb = true;
                DownloadApp app = new DownloadApp(XVal.context, apkUpdate.getHandler());
                app.downloadapk(apkUpdate.getDown_url());
                XVal.scene = new XSGame();
            }
        }

        // The back key returns to XSGame without starting a download.
        if (XInput.BackButton) {
            this.dispose();
            XVal.scene = new XSGame();
        }

    }

}
