/*
 * The title screen, with an optional logo phase before the menu. Init clears the canvas and stops
 * SE, BGS and voice. The logo runs only when showLogo is set, logoImage is non-empty and isRun is
 * true; otherwise the menu is built at once with 15-frame fades. In update, waitFrames blocks each
 * phase until its 30-frame fade ends. fadeOutLogo then sets toTitle and logoEnd, and after the
 * fade-out StartNormal builds the menu exactly once. Menu buttons are polled each frame, and
 * buttonClick disposes this scene and opens the chosen one.
 */
package game.scene;

import android.util.Log;

import es7xa.rt.XButton;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.data.DButton;
import game.data.DGameVariables;
import game.data.DTitle;

import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;

public class XSTitle extends SBase {
    private XSprite bg;
    private XButton[] buttons;
    private DTitle data;
    private int fadeFrames;
    private boolean isRun;
    private XSprite logo;
    private boolean logoEnd;
    private boolean toTitle;
    private int waitFrames;

    public XSTitle(boolean isRun) {
        super(isRun);
    }

    private void StartLogo() {
        this.logo = new XSprite(OBitmap.LoadBitamp("Graphics/UI/" + this.data.logoImage));
        this.logo.x = 0;
        this.logo.y = 0;
        this.logo.fadeTo(1.0F, this.fadeFrames);
        // Waits as many frames as the fade lasts before update moves on.
        this.waitFrames = this.fadeFrames;
    }

    private void StartNormal() {
        // Clearing toTitle makes the later fadeOutLogo calls no-ops, because logoEnd stays true.
        this.toTitle = false;
        this.bg = new XSprite(OBitmap.LoadBitamp("Graphics/Background/" + this.data.titleImage));
        this.buttons = new XButton[this.data.buttons.length];
        for (int i = 0; i < this.buttons.length; i++) {
            DButton dButton = XGameValue.data.System.Buttons[this.data.buttons[i].index];
            // A button with a missing image leaves a null slot, which the loops below skip.
            if (!dButton.image01.IsNil() && !dButton.image02.IsNil()) {
                XButton xButton = new XButton(OBitmap.LoadBitamp("Graphics/Button/" + dButton.image01), OBitmap.LoadBitamp("Graphics/Button/" + dButton.image02), "", null, false, false, XGameValue.data.System.textYype, XGameValue.data.System.teShadowColor);
                xButton.setX(this.data.buttons[i].x);
                xButton.setY(this.data.buttons[i].y);
                xButton.setVisible(true);
                // The tag depends only on the slot index, so the title's button order must follow
                // this list.
                xButton.tag = new String[]{"NewGame", "LoadGame", "CG", "BGM", "Setting", "Exit"}[i];
                this.buttons[i] = xButton;
            }
        }
        if (this.data.bgm.FileName.IsNil()) {
            OAudio.StopBGM();
        } else if (this.isRun) {
            OAudio.StartBGM("Audio/BGM/" + this.data.bgm.FileName.name, this.data.bgm.Volume);
        }
    }

    public void Bulid(Object obj) {
        this.isRun = (Boolean) obj;
    }

    public void Init() {
        if (XGameValue.canvas != null) {
            XGameValue.canvas.Clear();
        }
        this.data = XGameValue.data.System.Title;
        OAudio.StopSE();
        OAudio.StopBGS();
        OAudio.StopVoice();
        Log.d("isrun", String.valueOf(this.isRun));
        // A title reopened with isRun false never shows the logo, even when one is configured.
        if (!this.data.showLogo || this.data.logoImage.name.length() <= 0 || !this.isRun) {
            this.fadeFrames = 15;
            StartNormal();
            return;
        }
        this.fadeFrames = 30;
        StartLogo();
    }

    public void buttonClick(XButton xButton) {
        if (xButton.tag.equals("NewGame")) {
            XSGame.PostURL(4002);
            // Before jumping to the start story, the game variables are replaced with a fresh
            // DGameVariables.
            XGameValue.system.vars = new DGameVariables();
            XGameValue.logic.JumpStory(XGameValue.data.System.StartStoryId);
            dispose();
            XVal.scene = new XSGame();
            OAudio.BgmFade(2);
        } else if (xButton.tag.equals("LoadGame")) {
            dispose();
            XVal.scene = new XSFile(true, false);
        } else if (xButton.tag.equals("CG")) {
            dispose();
            XVal.scene = new XSCG(true);
        } else if (xButton.tag.equals("BGM")) {
            dispose();
            XVal.scene = new XSBGM(true);
        } else if (xButton.tag.equals("Setting")) {
            dispose();
            XVal.scene = new XSSystem(true);
        } else if (xButton.tag.equals("Exit")) {
            OrgPlayerActivity.ExitGame();
        }
    }

    public void dispose() {
        // Shows again the menus that update hides every frame.
        XGameValue.canvas.menu.setVisible(true);
        if (XGameValue.canvas.xMenuOrg != null) {
            XGameValue.canvas.xMenuOrg.setVisible(true);
        }
        if (this.logo != null) {
            this.logo.dispose();
        }
        if (this.bg != null) {
            this.bg.dispose();
        }
        if (this.buttons != null) {
            for (XButton xButton : this.buttons) {
                if (xButton != null) {
                    xButton.dispose();
                }
            }
        }
    }

    public void fadeOutLogo() {
        if (this.data.showLogo && !this.logoEnd && !this.toTitle && this.logo != null) {
            this.logo.fadeTo(0.0F, this.fadeFrames);
            this.waitFrames = this.fadeFrames;
            this.toTitle = true;
            this.logoEnd = true;
        }
    }

    public void update() {
        if (XInput.BackButton) {
            XInput.BackButton = false;
            OrgPlayerActivity.ExitGameHandel();
        }
        // The menus are hidden and updated every frame while the title is active.
        XGameValue.canvas.menu.setVisible(false);
        XGameValue.canvas.menu.update();
        if (XGameValue.canvas.xMenuOrg != null) {
            XGameValue.canvas.xMenuOrg.setVisible(false);
            XGameValue.canvas.xMenuOrg.update();
        }
        // While waitFrames is counting down, no button input is read.
        if (this.waitFrames > 0) {
            this.waitFrames--;
            return;
        }
        if (this.toTitle && this.logoEnd) {
            StartNormal();
        } else {
            fadeOutLogo();
        }
        if (this.buttons != null) {
            for (XButton xButton : this.buttons) {
                if (xButton != null) {
                    xButton.update();
                    if (xButton.isClick()) {
                        if (XGameValue.IsButtonTwice) {
                            // First click only selects the button; a second click activates it
                            if (!xButton.isMoved) {
                                xButton.isMoved = true;
                                for (int i = 0; i < this.buttons.length; i++) {
                                    if (this.buttons[i] != xButton) {
                                        try {
                                            this.buttons[i].isMoved = false;
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            } else {
                                XGameValue.data.System.SEClick.Play();
                                buttonClick(xButton);
                                // The scene has just been disposed and replaced, so the rest of
                                // this frame is skipped.
                                return;
                            }
                        } else {
                            XGameValue.data.System.SEClick.Play();
                            buttonClick(xButton);
                            return;
                        }
                    }
                }
            }
        }
    }
}
