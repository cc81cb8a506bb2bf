// Stand-in for the 2D engine's check box (not the engine itself): see README, "Stand-ins".
package es7xa.rt;

import android.graphics.Bitmap;

/** A check box showing image01 unchecked and image02 checked; a paired box makes a radio pair. */
public class XCheck {
    public boolean mouseOn;
    public Object tag;
    boolean checked;
    XCheck other;
    final Bitmap off, on;
    final XSprite sprite;

    public XCheck(Bitmap off, Bitmap on, boolean checked) {
        this.off = off;
        this.on = on;
        sprite = new XSprite(off);
        set(checked);
    }

    void set(boolean c) {
        checked = c;
        sprite.setBitmap(c && on != null ? on : off);
    }

    /** checks this box and unchecks its pair */
    public void clickBox() {
        set(true);
        if (other != null) {
            other.set(false);
        }
    }

    public void setOtherCheck(XCheck c) {
        other = c;
    }

    public void update() {
        mouseOn = sprite.visible && sprite.isSelected();
    }

    public void setVisible(boolean v) {
        sprite.visible = v;
    }

    public void setX(int x) {
        sprite.x = x;
    }

    public void setY(int y) {
        sprite.y = y;
    }

    public void setZ(int z) {
        sprite.z = z;
    }

    public void dispose() {
        sprite.dispose();
    }
}
