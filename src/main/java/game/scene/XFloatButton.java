/*
 * Builds on-screen floating buttons from the game's float-button data and keeps them in sync each
 * frame. Init makes one ControlFather per button, and each element of that button becomes one
 * sprite: an image (type 0), multi-line text (type 1) or a variable's number (type 2). Each
 * sprite's tag Hashtable holds its element data under "tag" and the last rendered path, string or
 * value under "text". updateControl compares "text" with the current value, redraws only on
 * change, repositions, applies isvisible and turns a tap into cmdButton. cmdButton starts an IMain
 * on the button's event list, which update then advances.
 */
package game.scene;

import android.graphics.Bitmap;

import es7xa.rt.XBitmap;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;

import ex7xa.game.scene.SBase;

import game.canvas.CMessage;
import game.data.DFloatButtonData;
import game.data.DFloatButtonElementData;
import game.interpreter.IMain;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.XGameValue;
import main.rbrs.XTOFont;

/**
 * Scene holding every floating button. Init must run before update, updateControl or dispose,
 * because those methods index controlFathers.
 */
public class XFloatButton extends SBase {
    /**
     * Next z order to give a sprite. It starts at 5500 in Init and grows by 3 per element across
     * all buttons, so button 0 with two elements uses 5500 and 5503, and button 1 starts at 5506.
     */
    private int zBase;
    /**
     * One entry per float-button data entry, in the same index order that cmdButton uses.
     */
    public ControlFather[] controlFathers;
    /**
     * Read by updateControl to show or hide every sprite, and by update to decide whether
     * interpreters run.
     */
    public boolean isvisible = false;


    private void loadControls(ControlFather father, DFloatButtonElementData data, int x, int y) {
        switch (data.type) {
            case 0: {
                // An image comes from a text variable when isUserString is set, otherwise from the
                // fixed image name, always under Graphics/Other/.
                String path = "Graphics/Other/" + (data.isUserString ? XGameValue.system.string.GetString(data.indexOfStr) : data.image);
                // Collapses doubled slashes and pairs of backslashes into one forward slash.
                // updateControl applies the same rewrite, so its path comparison matches this
                // stored value.
                path = path.replace("//", "/").replace("\\\\", "/");
                Bitmap img = OBitmap.LoadBitamp(path);
                // A missing image falls back to a 1x1 bitmap, so the sprite and its tag still
                // exist for later redraws.
                if (img==null) img=XBitmap.CBitmap(1,1);
                XSprite sprite = new XSprite(img);
                sprite.visible = true;
                int[] p = GetContrlPoint(data);
                sprite.x = p[0] + x;
                sprite.y = p[1] + y;
                // The "text" entry stores the resolved path; updateControl reloads the bitmap only
                // when a newly computed path differs from it.
                sprite.tag = new Hashtable();
                ((Hashtable) sprite.tag).put("tag", data);
                ((Hashtable) sprite.tag).put("text", path);
                sprite.setZ(zBase);
                father.sprites.add(sprite);
                break;
            }
            case 1: {
                int fsize = XGameValue.data.System.FontSize;
                // Number of text lines, used to size a square bitmap: with FontSize 20 and 2 lines
                // it is 45x45.
                int h = XGameValue.system.string.GetString(data.stringIndex).split("|n").length;
                Bitmap img = XBitmap.CBitmap(fsize * h + 5, fsize * h + 5);
                XSprite sprite = new XSprite(img);
                int lineY = 0;
                int tx = 0, i = 0;
                int curr_x = 0;
                // TextAnalysis output carries the single-character line break and color markers
                // handled below.
                String s = CMessage.TextAnalysis(XGameValue.system.string.GetString(data.stringIndex));
                XColor font_color = data.fontColor;
                // Consumes the string one character at a time from its front. The pen x resets on
                // a line break, and lineY moves down one font size per line.
                while (s.length() > 0) {
                    String cha = s.substring(i, i + 1);
                    s = s.substring(1, s.length());
                    char key = cha.toCharArray()[0];
                    // line break marker
                    if (key == '\u00C8') {
                        curr_x = 0;
                        lineY +=fsize;
                        continue;
                    }
                    // color change marker followed by [r,g,b]
                    if (key == '\u00CA') {
                        // TextToTemp returns the bracketed r,g,b text in [0] and the remaining
                        // string in [1]. The color applies to every character after it until the
                        // next marker.
                        String colorString[] = CMessage.TextToTemp(s, "[", "]", "\\[([0-9| ]+,[0-9| ]+,[0-9| ]+)]");
                        s = colorString[1];
                        font_color = new XColor(colorString[0]);
                        continue;
                    }
                    sprite.paint.setTextSize(XGameValue.data.System.FontSize);
                    int size = XGameValue.data.System.FontSize;

                    // Advance width: the bitmap font reports it through GetWidth, the system-font
                    // branch takes it from XTOFont.GetHeight.
                    if (XGameValue.IsUserBitmapFont) {
                        tx = XGameValue.font.GetWidth(cha);
                    } else {
                        tx = XTOFont.GetHeight(cha, sprite.paint);
                    }

                    if (XGameValue.IsUserBitmapFont) {
                        // The bitmap font draws at lineY minus one font size, so the first line
                        // uses y = -FontSize.
                        sprite.drawBitmapText(cha, curr_x, lineY-fsize, font_color,
                                XGameValue.data.System.FontSize
                                , XGameValue.font.GetFont(cha),
                                this.textYype, this.teShadowColor);
                        sprite.updateBitmap();
                    } else {
                        // The system font uses a baseline offset of lineY - fsize/3 + 3; for fsize
                        // 24 on the first line that is y = -5.
                        sprite.drawText(cha, curr_x, lineY-fsize/3+3, font_color,fsize,
                                this.textYype, this.teShadowColor);
                        sprite.updateBitmap();
                    }
                    // Every character advances the pen, spaces included, as in the redraw.
                    curr_x += tx;

                }
                sprite.visible = true;

                int[] p = GetContrlPoint(data);
                sprite.x = p[0] + x;
                sprite.y = p[1] + y;
                sprite.tag = new Hashtable();
                ((Hashtable) sprite.tag).put("tag", data);
                ((Hashtable) sprite.tag).put("text", new String(XGameValue.system.string.GetString(data.stringIndex)));
                sprite.setZ(zBase);
                father.sprites.add(sprite);
                break;
            }
            case 2: {
                Bitmap img = XBitmap.CBitmap(100, 100);
                XSprite sprite = new XSprite(img);
                int tw = 0;
                int i = 0;
                String s =
                        "" + XGameValue.system.vars.GetVar(data.varIndex);
                while (i < s.length()) {
                    tw += XGameValue.data.System.FontSize;
                    i++;
                }
                img = XBitmap.CBitmap(tw * 2, XGameValue.data.System.FontSize);
                sprite.setBitmap(img);
                sprite.paint.setTextSize(XGameValue.data.System.FontSize);
                if (XGameValue.IsUserBitmapFont) {
                    XGameValue.font.DrawBitmapFontS(sprite, "" + XGameValue.system.vars.GetVar(data.varIndex), 0, 0 -XGameValue.data.System.FontSize,
                            data.fontColor, this.textYype, this.teShadowColor);
                } else {
                    sprite.drawText("" + XGameValue.system.vars.GetVar(data.varIndex), 0, -XGameValue.data.System.FontSize/3+3, data.fontColor,XGameValue.data.System.FontSize,
                            this.textYype, this.teShadowColor);
                }
                sprite.visible = true;
                int[] p = GetContrlPoint(data);
                sprite.x = p[0] + x;
                sprite.y = p[1] + y;
                if (sprite.tag == null) sprite.tag = new Hashtable();
                ((Hashtable) sprite.tag).put("tag", data);
                ((Hashtable) sprite.tag).put("text", XGameValue.system.vars.GetVar(data.varIndex));
                sprite.setZ(zBase);
                father.sprites.add(sprite);
                break;
            }
            default:
                break;
        }

    }

    /**
     * Creates button i at origin (x, y) and adds one sprite per element in list order. Each
     * element bumps zBase, so later elements sit above earlier ones.
     */
    private void loadControlsFather(DFloatButtonData data, int x, int y, int i) {
        controlFathers[i] = new ControlFather();
        controlFathers[i].x = x;
        controlFathers[i].y = y;
        for (int p = 0; p < data.elementList.size(); p++) {
            loadControls(controlFathers[i], data.elementList.get(p), x, y);
            zBase += 3;
        }
    }

    @Override
    public void Bulid(Object value) {
        // The passed value is ignored and the base class always receives 0.
        super.Bulid(0);
    }

    /**
     * Returns the element's offset relative to its button origin. A button at (100,50) with an
     * element at (10,5) puts the sprite at (110,55).
     */
    public int[] GetContrlPoint(DFloatButtonElementData data) {
        return new int[]{data.x, data.y};
    }

    @Override
    public void Init() {
        // Resets the z counter, so sprites from a fresh Init start at 5500 again.
        zBase = 5500;
        this.isvisible = false;
        // Text style and shadow color are read once here from system data and reused for every
        // text and number draw.
        this.textYype = XGameValue.data.System.textYype;
        this.teShadowColor = XGameValue.data.System.teShadowColor;
        // Sized from the data array; loadControlsFather fills each slot by index.
        controlFathers = new ControlFather[XGameValue.data.flaotButtonData.length];
        for (int i = 0; i < XGameValue.data.flaotButtonData.length; i++) {
            loadControlsFather(XGameValue.data.flaotButtonData[i],
                    XGameValue.data.flaotButtonData[i].x, XGameValue.data.flaotButtonData[i].y, i);
        }
    }

    public void cmdButton(int i) {
        // The click sound plays only when the button has events to run.
        if (XGameValue.data.flaotButtonData[i].eventList.length!=0)
            XGameValue.data.System.SEClick.Play();
        // A fresh interpreter replaces any interpreter this button already had, so pressing the
        // button again restarts its event list.
        controlFathers[i].buttonInter = new IMain();
        controlFathers[i].buttonInter.isCui = true;
        controlFathers[i].buttonInter.JumpStory(XGameValue.data.flaotButtonData[i].eventList);
    }

    @Override
    public void dispose() {
        // Disposes every sprite and empties each list, but keeps the ControlFather array and its
        // origins.
        for (int i = 0; i < controlFathers.length; i++) {
            for (XSprite sprite : controlFathers[i].sprites) {
                if (sprite != null) sprite.dispose();
            }
            controlFathers[i].sprites.clear();
        }
    }



    @Override
    public void update(){
        // Runs before the visibility check, so hidden buttons still get their sprites hidden,
        // refreshed and repositioned.
        this.updateControl();
        if (this.isvisible==false) return;
        // Interpreters are polled in button order. The first unfinished one advances and the
        // method returns, so later buttons' interpreters wait for a later frame.
        for (int i = 0; i < controlFathers.length; i++) {
            if (controlFathers[i].buttonInter!=null){
                if (controlFathers[i].buttonInter.IsFinish()==false) {
                    controlFathers[i].buttonInter.UpdateSCUI(true);
                    return;
                }
                // A finished interpreter is dropped so the next frame skips it.
                controlFathers[i].buttonInter=null;
            }
        }


    }

    /**
     * Text style and shadow color copied from system data in Init and used by every draw call.
     */
    private int textYype;
    private XColor teShadowColor;
    public void updateControl() {

        for (int i = 0; i < controlFathers.length; i++) {
            // Each sprite's tag must hold the element data under "tag"; loadControls sets it for
            // all three types, and other types add no sprite.
            for (XSprite sprite : controlFathers[i].sprites) {
                DFloatButtonElementData data = (DFloatButtonElementData) ((Hashtable) sprite.tag).get("tag");
                if (data.type == 0) {
                    String path = "Graphics/Other/" + (data.isUserString ? XGameValue.system.string.GetString(data.indexOfStr) : data.image);
                    path = path.replace("//", "/").replace("\\\\", "/");
                    // Reloads only when the resolved path changes, for example when the text
                    // variable behind isUserString gets a new value.
                    if (!path.equals((String) ((Hashtable) sprite.tag).get("text"))) {
                        sprite.setBitmap(OBitmap.LoadBitamp(path));
                        ((Hashtable) sprite.tag).put("text", path);
                    }
                    // Image buttons use IsSelectWithOpactiy, while text and number sprites below
                    // use isSelected.
                    if (sprite.IsSelectWithOpactiy()) {

                        if (XInput.OnTouchDown) {
                            // Clearing the touch flag lets one tap fire at most one button;
                            // sprites checked later in the same frame see it as false.
                            XInput.OnTouchDown = false;
                            cmdButton(i);
                        }
                    }
                } else if (data.type == 1) {
                    // Redraws only when the current string differs from the stored "text". The new
                    // bitmap replaces the old drawing and is sized as in loadControls.
                    if (!XGameValue.system.string.GetString(data.stringIndex).equals((String) ((Hashtable) sprite.tag).get("text"))) {
                        int fsize = XGameValue.data.System.FontSize;
                        int h =XGameValue.system.string.GetString(data.stringIndex).split("|n").length;
                        sprite.setBitmap(XBitmap.CBitmap(fsize*h+5, fsize*h+5));



                        int lineY = 0;
                        int tx = 0;
                        int curr_x = 0;
                        String s = CMessage.TextAnalysis(XGameValue.system.string.GetString(data.stringIndex));
                        XColor font_color = data.fontColor;
                        // Same marker handling and pen movement as in loadControls, so a redrawn
                        // string lays out like the first draw.
                        while (s.length() > 0) {
                            String cha = s.substring(0, 1);
                            s = s.substring(1, s.length());
                            char key = cha.toCharArray()[0];
                            if (key == '\u00C8') {
                                curr_x = 0;
                                lineY +=fsize;
                                continue;
                            }
                            if (key == '\u00CA') {
                                String colorString[] = CMessage.TextToTemp(s, "[", "]", "\\[([0-9| ]+,[0-9| ]+,[0-9| ]+)]");
                                s = colorString[1];
                                font_color = new XColor(colorString[0]);
                                continue;
                            }

                            sprite.paint.setTextSize(XGameValue.data.System.FontSize);
                            tx = (int) sprite.paint.measureText(cha);

                            if (XGameValue.IsUserBitmapFont) {
                                tx = XGameValue.font.GetWidth(cha);
                            } else {
                                tx = XTOFont.GetHeight(cha, sprite.paint);
                            }
                            if (!XGameValue.IsUserBitmapFont) {
                                sprite.drawText(cha, curr_x, lineY-fsize/3+3, font_color,fsize,
                                        this.textYype, this.teShadowColor);
                                sprite.updateBitmap();
                            } else {
                                sprite.drawBitmapText(cha, curr_x, lineY-fsize, font_color,
                                        XGameValue.data.System.FontSize
                                        , XGameValue.font.GetFont(cha),
                                        this.textYype, this.teShadowColor);
                                sprite.updateBitmap();
                            }
                            curr_x += tx;
                        }
                        ((Hashtable) sprite.tag).put("text", XGameValue.system.string.GetString(data.stringIndex));
                    }

                    if (sprite.isSelected()) {
                        if (XInput.OnTouchDown) {
                            XInput.OnTouchDown = false;
                            cmdButton(i);
                        }
                    }

                } else if (data.type == 2) {
                    // Change check against the value stored at the last draw.
                    if (XGameValue.system.vars.GetVar(data.varIndex) != (Integer) ((Hashtable) sprite.tag).get("text")) {
                        int tw = 0;
                        int j = 0;
                        String s =
                                "" + XGameValue.system.vars.GetVar(data.varIndex);
                        while (j < s.length()) {
                            tw += XGameValue.data.System.FontSize;
                            j++;
                        }
                        int h = XGameValue.data.System.FontSize;


                        // The redrawn bitmap is one font size per digit wide and one font size
                        // tall: 123 at FontSize 20 gives 60x20.
                        Bitmap img = XBitmap.CBitmap(tw, h);

                        sprite.setBitmap(img);
                        sprite.paint.setTextSize(XGameValue.data.System.FontSize);
                        if (!XGameValue.IsUserBitmapFont) {
                            sprite.drawText("" + XGameValue.system.vars.GetVar(data.varIndex), 0, -XGameValue.data.System.FontSize/3+3, data.fontColor, XGameValue.data.System.FontSize,
                                    this.textYype, this.teShadowColor);
                        } else {
                            XGameValue.font.DrawBitmapFontS(sprite, "" + XGameValue.system.vars.GetVar(data.varIndex), 0, 0 -XGameValue.data.System.FontSize,
                                    data.fontColor, this.textYype, this.teShadowColor);
                        }
                        sprite.updateBitmap();
                        ((Hashtable) sprite.tag).put("text", XGameValue.system.vars.GetVar(data.varIndex));
                    }
                    if (sprite.isSelected()) {
                        if (XInput.OnTouchDown) {
                            XInput.OnTouchDown = false;
                            cmdButton(i);
                        }
                    }
                }
                // Position is set every frame from the button origin plus the element offset, so
                // changes to a ControlFather's x or y take effect on the next update.
                int[] p = GetContrlPoint(data);

                sprite.x = p[0] + controlFathers[i].x;
                sprite.y = p[1] + controlFathers[i].y;

                // Every sprite follows the scene-wide isvisible flag; no button is shown or hidden
                // on its own.
                if (isvisible){
                    sprite.visible=true;
                }else {
                    sprite.visible=false;
                }


            }
        }


    }

    /**
     * Per-button state: the origin that element offsets add to, the sprites built from its
     * elements, and the interpreter running its events, which is null when idle.
     */
    public class ControlFather{
        public int x;
        public int y;
        public List<XSprite> sprites;
        public IMain buttonInter;
        public ControlFather() {
            sprites=new ArrayList<XSprite>();
        }
    }

}
