// Stand-in for the 2D engine's button (not the engine itself): see README, "Stand-ins".
package es7xa.rt;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * A button of three sprites: back (image1), draw2 (image2, shown while pressed or while isMoved)
 * and draw1 (a clear layer of the same size that callers write on). Visible when made. isClick()
 * is true once for a tap that went down and up on it.
 */
public class XButton {
    static final List<XButton> live = new ArrayList<XButton>();

    public XSprite back, draw1, draw2;
    public int index;
    public boolean isMoved;
    public Object tag;
    boolean shown = true;
    int tapSeen = -1;

    /** label and keep are not shown by the stand-in; copy makes the button's own face bitmap */
    public XButton(Bitmap image1, Bitmap image2, String label, XViewport vp, boolean copy, boolean keep,
            int textType, XColor shadow) {
        back = new XSprite(copy && image1 != null ? image1.copy(Bitmap.Config.ARGB_8888, true) : image1, vp);
        if (image2 != null) {
            draw2 = new XSprite(image2, vp);
            draw2.visible = false;
        }
        draw1 = new XSprite(XBitmap.CBitmap(back.width, back.height), vp);
        synchronized (XSprite.live) {
            live.add(this);
        }
    }

    /** the layer callers paint the button's own text and pictures on */
    public XSprite getSprite() {
        return draw1;
    }

    public boolean isClick() {
        if (!shown || !back.visible || tapSeen == XInput.taps) {
            return false;
        }
        int l = back.screenX(), t = back.screenY();
        XViewport vp = back.viewport;
        boolean in = XInput.tapIn(l, t, l + back.width * back.zoomX, t + back.height * back.zoomY)
                && (vp == null || XInput.tapIn(vp.x, vp.y, vp.x + vp.width, vp.y + vp.height));
        if (in) {
            tapSeen = XInput.taps;
        }
        return in;
    }

    /** shows the second image while a finger is on the button */
    public void update() {
        if (draw2 != null) {
            draw2.visible = shown && back.visible && (isMoved || pressed());
        }
    }

    boolean pressed() {
        return XInput.OnTouchDown && back.isSelected();
    }

    public void setX(int x) {
        for (XSprite s : parts()) {
            s.x = x;
        }
    }

    public void setY(int y) {
        for (XSprite s : parts()) {
            s.y = y;
        }
    }

    public void setZ(int z) {
        for (XSprite s : parts()) {
            s.z = z;
        }
    }

    public int getY() {
        return back.y;
    }

    public int width() {
        return back.width;
    }

    public int height() {
        return back.height;
    }

    public void setVisible(boolean v) {
        shown = v;
        back.visible = draw1.visible = v;
        update();
    }

    public void setOpactiy(float o) {
        for (XSprite s : parts()) {
            s.fade.left = 0;
            s.opacity = o;
        }
    }

    public void setFade(float to, int frames) {
        for (XSprite s : parts()) {
            s.fadeTo(to, frames);
        }
    }

    public void setCale(float zx, float zy, int frames) {
        for (XSprite s : parts()) {
            s.scaleTo(zx, zy, frames);
        }
    }

    public void setBitmap(Bitmap image1, Bitmap image2) {
        back.setBitmap(image1);
        if (draw2 == null && image2 != null) {
            draw2 = new XSprite(image2, back.viewport);
            draw2.x = back.x;
            draw2.y = back.y;
            draw2.z = back.z;
        } else if (draw2 != null) {
            draw2.setBitmap(image2);
        }
        update();
    }

    public void dispose() {
        for (XSprite s : parts()) {
            s.dispose();
        }
        synchronized (XSprite.live) {
            live.remove(this);
        }
    }

    /** back, draw2, draw1: the order they are drawn in at the same z */
    List<XSprite> parts() {
        List<XSprite> l = new ArrayList<XSprite>();
        l.add(back);
        if (draw2 != null) {
            l.add(draw2);
        }
        l.add(draw1);
        return l;
    }
}
