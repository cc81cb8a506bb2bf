// Stand-in for the 2D engine's viewport (not the engine itself): see README, "Stand-ins".
package es7xa.rt;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.List;

/**
 * A clipped layer: its sprites are drawn at (x, y + oy) plus their own place, clipped to its
 * rectangle, with its opacity; its z places it among the other layers.
 */
public class XViewport {
    static final List<XViewport> live = new ArrayList<XViewport>();

    public int x, y, width, height, oy;
    public float opacity = 1;
    int z;
    final int serial;
    final XSprite.Tween shift = new XSprite.Tween(), slideX = new XSprite.Tween(),
            slideY = new XSprite.Tween(), fade = new XSprite.Tween();

    public XViewport(int x, int y, int w, int h) {
        this.x = x;
        this.y = y;
        width = w;
        height = h;
        synchronized (XSprite.live) {
            serial = XSprite.made++;
            live.add(this);
        }
    }

    public void setZ(int z) {
        this.z = z;
    }

    /** scrolls the content to oy; ox is not used */
    public void ShiftingTo(int ox, int oy, int frames) {
        shift.start(this.oy, oy, frames);
        if (frames <= 1) {
            this.oy = oy;
        }
    }

    public void slideTo(int x, int y, int frames) {
        slideX.start(this.x, x, frames);
        slideY.start(this.y, y, frames);
        if (frames <= 1) {
            this.x = x;
            this.y = y;
        }
    }

    public void stopTrans() {
        shift.left = slideX.left = slideY.left = fade.left = 0;
    }

    public void fadeTo(float to, int frames) {
        fade.start(opacity, to, frames);
        if (frames <= 1) {
            opacity = to;
        }
    }

    /** the touch point is inside the rectangle */
    public boolean IsIn() {
        return XInput.TouchX >= x && XInput.TouchX < x + width && XInput.TouchY >= y && XInput.TouchY < y + height;
    }

    public void dispose() {
        synchronized (XSprite.live) {
            live.remove(this);
        }
    }

    void tick() {
        if (shift.left > 0) {
            oy = (int) shift.next();
        }
        if (slideX.left > 0) {
            x = (int) slideX.next();
        }
        if (slideY.left > 0) {
            y = (int) slideY.next();
        }
        if (fade.left > 0) {
            opacity = fade.next();
        }
    }

    void draw(Canvas c, List<XSprite> sprites) {
        if (opacity <= 0) {
            return;
        }
        c.save();
        c.clipRect(x, y, x + width, y + height);
        c.translate(x, y + oy);
        for (XSprite s : sprites) {
            if (s.viewport == this) {
                s.draw(c, opacity);
            }
        }
        c.restore();
    }
}
