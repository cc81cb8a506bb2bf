/*
 * A settings scene that lets the player change the volumes and toggle options, then leave to
 * another scene. Init builds a backdrop, two buttons, optional pairs of linked checks and three
 * volume bar slots, and stacks them on z layers from 5999 to 6500. Each frame, update checks the
 * buttons first. A click there disposes everything and swaps XVal.scene, so checks, bars and keys
 * are skipped for that frame. Bar moves are routed by tag to CmdBGM, CmdSe or CmdVoice, which
 * write the new volume into XGameValue.system and apply it. Closing returns to the title, to XSCUI
 * or to XSGame, depending on isTittle and XGameValue.CUIFromIndex.
 */
package game.scene;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XCheck;
import es7xa.rt.XInput;
import es7xa.rt.XScrollbar;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.canvas.CMessage;
import game.data.DButtonIndex;
import game.data.DSetting;
import game.data.DTitle;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

public class XSSystem extends SBase {
    private XSprite backImage;
    /**
     * Slot 0 holds the BGM bar, slot 1 the SE bar and slot 2 the voice bar. A hidden bar leaves
     * null in its slot, so these indices never shift.
     */
    private List<XScrollbar> bars;
    private XButton[] buttons;
    /**
     * Holds the auto on/off pair first, when shown, then the full/window pair; SetOtherCheck
     * relies on this order.
     */
    private List<XCheck> checks;
    private DSetting data;
    private boolean isTittle;
    private XSprite tempTitle;

    /**
     * The flag goes only to the base constructor. The field is assigned in Bulid, which must run
     * before Init or dispose reads isTittle.
     */
    public XSSystem(boolean isTittle) {
        super(isTittle);
    }

    public void CmdAutoOff() {
        XGameValue.system.autoRun = false;
    }

    public void CmdAutoOn() {
        XGameValue.system.autoRun = true;
    }

    public void CmdBGM() {
        if (this.data.ShowBGM) {
            // The BGM slider drives both the BGM and the BGS volume
            XGameValue.system.BgmV = this.bars.get(0).value;
            XGameValue.system.BgsV = this.bars.get(0).value;
            // Before the stored 0–100 values reach the playing tracks, they are passed through
            // GetCurrentVoice together with OAudio.tBgmV or tBgsV.
            OAudio.SetBgmVolumeGame(OAudio.GetCurrentVoice(XGameValue.system.BgmV, OAudio.tBgmV));
            OAudio.SetBGSVolumeGame(OAudio.GetCurrentVoice(XGameValue.system.BgsV, OAudio.tBgsV));
        }
    }

    public void CmdClose() {
        // Disposing first makes message boxes fade back in when in game, or frees the title
        // picture when opened from the title.
        dispose();
        XGameValue.data.System.SEClick.Play();
        if (this.isTittle) {
            // Passing false makes XSTitle skip the logo and leave the current BGM playing.
            XVal.scene = new XSTitle(false);
        } else if (XGameValue.CUIFromIndex != -1) {
            XVal.scene = new XSCUI(XGameValue.CUIFromIndex);
        } else {
            XVal.scene = new XSGame();
        }
    }

    public void CmdSe() {
        if (this.data.ShowSE) {
            // Unlike BGM, the raw bar value goes straight to the SE volume.
            OAudio.SetSeVolumeGame(this.bars.get(1).value);
            XGameValue.system.SeV = this.bars.get(1).value;
        }
    }

    public void CmdTitle() {
        dispose();
        if (!this.isTittle) {
            // Only an in-game visit has a canvas to clear; from the title it was already cleared
            // by XSTitle.Init.
            XGameValue.canvas.Clear();
        }
        OAudio.StopBGM();
        OAudio.StopBGS();
        OAudio.StopVoice();
        OAudio.StopSE();
        // Every audio channel has been stopped, so SkipTitle decides whether a new start goes
        // straight to XOStart or to a fresh title that plays its logo.
        if (XGameValue.data.System.SkipTitle) {
            XVal.scene = new XOStart();
        } else {
            XVal.scene = new XSTitle(true);
        }
    }

    public void CmdVoice() {
        if (this.data.ShowVoice) {
            OAudio.SetVoiceVolumeGame(this.bars.get(2).value);
            XGameValue.system.VoiceV = this.bars.get(2).value;
        }
    }

    public void Bulid(Object obj) {
        this.isTittle = (Boolean) obj;
    }

    public void Init() {
        XGameValue.data.System.SEClick.Play();
        if (this.isTittle) {
            DTitle dTitle = XGameValue.data.System.Title;
            // At z 5999 the title picture sits one step under the settings backdrop (6000), and
            // the controls sit above at 6500.
            this.tempTitle = new XSprite(OBitmap.LoadBitamp("Graphics/Background/" + dTitle.titleImage));
            this.tempTitle.setZ(5999);
        } else {
            for (CMessage message : XGameValue.canvas.message) {
                // Message boxes fade out here, and dispose fades them back in.
                message.MsgboxFadeOut();
            }
        }
        this.data = XGameValue.data.System.Setting;
        if (this.data.BackImage.name.length() > 0) {
            this.backImage = new XSprite(OBitmap.LoadBitamp("Graphics/UI/" + this.data.BackImage));
        } else {
            // An empty name still gets a 1×1 sprite, so backImage is never null and dispose can
            // free it without a check.
            this.backImage = new XSprite(XBitmap.CBitmap(1, 1));
        }
        this.backImage.setZ(6000);
        // The tags must match the strings that updateButton compares.
        this.buttons = new XButton[]{SetButton(this.data.CloseButton, "cmdClose"), SetButton(this.data.TitleButton, "cmdTitle")};
        this.checks = new ArrayList<XCheck>();
        if (this.data.ShowAuto) {
            this.checks.add(SetCheck(this.data.AutoOn, "cmdAutoOn", XGameValue.system.autoRun));
            this.checks.add(SetCheck(this.data.AutoOFF, "cmdAutoOff", !XGameValue.system.autoRun));
        }
        if (this.data.ShowFull) {
            // The full/window pair always starts with full checked, not from any stored display
            // state.
            this.checks.add(SetCheck(this.data.FullButton, "cmdFull", true));
            this.checks.add(SetCheck(this.data.WinButton, "cmdWin", false));
        }
        this.bars = new ArrayList<XScrollbar>();
        if (this.data.ShowBGM) {
            this.bars.add(SetBar(String.valueOf(this.data.BarNone), String.valueOf(this.data.BarMove), "cmdBGM", XGameValue.system.BgmV, this.data.BGMX, this.data.BGMY));
        } else {
            // The three Show flags guard both the bar creation here and the matching Cmd method,
            // so a null slot is never read there.
            this.bars.add(null);
        }
        if (this.data.ShowSE) {
            this.bars.add(SetBar(String.valueOf(this.data.BarNone), String.valueOf(this.data.BarMove), "cmdSE", XGameValue.system.SeV, this.data.SEX, this.data.SEY));
        } else {
            this.bars.add(null);
        }
        if (this.data.ShowVoice) {
            this.bars.add(SetBar(String.valueOf(this.data.BarNone), String.valueOf(this.data.BarMove), "cmdVoice", XGameValue.system.VoiceV, this.data.VoiceX, this.data.VoiceY));
        } else {
            this.bars.add(null);
        }
        SetOtherCheck();
    }

    /**
     * The bar range is 0–100, and the current setting is passed as its start value. The tag is
     * what updateBar uses to pick the handler.
     */
    public XScrollbar SetBar(String noneImage, String moveImage, String tag, int value, int x, int y) {
        XScrollbar xScrollbar = new XScrollbar(OBitmap.LoadBitamp("Graphics/UI/" + noneImage), OBitmap.LoadBitamp("Graphics/UI/" + moveImage), value, 100);
        xScrollbar.setX(x);
        xScrollbar.setY(y);
        xScrollbar.SetVisible(true);
        xScrollbar.setZ(6500);
        xScrollbar.tag = tag;
        return xScrollbar;
    }

    public XButton SetButton(DButtonIndex dButtonIndex, String tag) {
        // The images come from the shared System.Buttons table at dButtonIndex.index, and the
        // position comes from dButtonIndex itself.
        XButton xButton = new XButton(OBitmap.LoadBitamp("Graphics/Button/" + XGameValue.data.System.Buttons[dButtonIndex.index].image01), OBitmap.LoadBitamp("Graphics/Button/" + XGameValue.data.System.Buttons[dButtonIndex.index].image02), "", null, false, true, XGameValue.data.System.textYype, XGameValue.data.System.teShadowColor);
        xButton.setX(dButtonIndex.x);
        xButton.setY(dButtonIndex.y);
        xButton.setVisible(true);
        xButton.setZ(6500);
        xButton.tag = tag;
        return xButton;
    }

    public XCheck SetCheck(DButtonIndex dButtonIndex, String tag, boolean checked) {
        // Uses the same lookup as SetButton, with an initial checked state supplied by the caller.
        XCheck xCheck = new XCheck(OBitmap.LoadBitamp("Graphics/Button/" + XGameValue.data.System.Buttons[dButtonIndex.index].image01), OBitmap.LoadBitamp("Graphics/Button/" + XGameValue.data.System.Buttons[dButtonIndex.index].image02), checked);
        xCheck.setX(dButtonIndex.x);
        xCheck.setY(dButtonIndex.y);
        xCheck.setVisible(true);
        xCheck.setZ(6500);
        xCheck.tag = tag;
        return xCheck;
    }

    /**
     * The pair indices depend on ShowAuto: with auto hidden, the full/window checks sit at 0 and
     * 1, so they are found as the last two checks.
     */
    public void SetOtherCheck() {
        if (this.data.ShowAuto) {
            this.checks.get(0).setOtherCheck(this.checks.get(1));
            this.checks.get(1).setOtherCheck(this.checks.get(0));
        }
        if (this.data.ShowFull) {
            // With both pairs shown there are 4 checks, so full = 2 and indices 2 and 3 are
            // linked. With only the full pair shown there are 2 checks, so full = 0.
            int full = this.checks.size() - 2;
            this.checks.get(full).setOtherCheck(this.checks.get(full + 1));
            this.checks.get(full + 1).setOtherCheck(this.checks.get(full));
        }
    }

    public void dispose() {
        if (this.isTittle) {
            this.tempTitle.dispose();
        } else {
            for (CMessage message : XGameValue.canvas.message) {
                message.MsgboxFadeIn();
            }
        }
        this.backImage.dispose();
        for (int i = 0; i < this.buttons.length; i++) {
            this.buttons[i].dispose();
        }
        // Nulling the collections makes the null checks in updateBar, updateButton and updateCheck
        // skip work if they run after disposal.
        this.buttons = null;
        for (int i = 0; i < this.checks.size(); i++) {
            this.checks.get(i).dispose();
        }
        this.checks = null;
        for (int i = 0; i < this.bars.size(); i++) {
            // Skips the null placeholders left for hidden bars.
            if (this.bars.get(i) != null) {
                this.bars.get(i).dispose();
            }
        }
        this.bars = null;
    }

    public void update() {
        // When updateButton returns true the scene has been disposed and replaced, so nothing else
        // runs this frame.
        if (!updateButton()) {
            updateCheck();
            updateBar();
            updateKey();
        }
    }

    public void updateBar() {
        if (this.bars != null) {
            for (int i = 0; i < this.bars.size(); i++) {
                if (this.bars.get(i) != null) {
                    this.bars.get(i).update();
                    // A value is read and applied only while a touch is moving, so the volume
                    // changes live during a drag.
                    if (XInput.OnTouchMove) {
                        this.bars.get(i).updateValue();
                        if (this.bars.get(i).tag.equals("cmdBGM")) {
                            CmdBGM();
                        } else if (this.bars.get(i).tag.equals("cmdSE")) {
                            CmdSe();
                        } else if (this.bars.get(i).tag.equals("cmdVoice")) {
                            CmdVoice();
                        }
                    }
                }
            }
        }
    }

    public boolean updateButton() {
        if (this.buttons == null) {
            return false;
        }
        for (int i = 0; i < this.buttons.length; i++) {
            // Only the first clicked button is acted on, and the method then returns true so
            // update stops.
            if (this.buttons[i] != null && this.buttons[i].isClick()) {
                if (this.buttons[i].tag.equals("cmdClose")) {
                    CmdClose();
                } else if (this.buttons[i].tag.equals("cmdTitle")) {
                    CmdTitle();
                }
                return true;
            }
        }
        return false;
    }

    public void updateCheck() {
        if (this.checks != null) {
            for (int i = 0; i < this.checks.size(); i++) {
                this.checks.get(i).update();
                if (this.checks.get(i).mouseOn && XInput.OnTouchDown) {
                    XGameValue.data.System.SEClick.Play();
                    // Through the partner set in SetOtherCheck, clickBox toggles the box. Only the
                    // auto tags change game state here.
                    this.checks.get(i).clickBox();
                    if (this.checks.get(i).tag.equals("cmdAutoOn")) {
                        CmdAutoOn();
                    } else if (this.checks.get(i).tag.equals("cmdAutoOff")) {
                        CmdAutoOff();
                    }
                }
            }
        }
    }

    public void updateKey() {
        if (XInput.BackButton) {
            // The flag is cleared before closing, so one press closes only one scene.
            XInput.BackButton = false;
            CmdClose();
        }
    }
}
