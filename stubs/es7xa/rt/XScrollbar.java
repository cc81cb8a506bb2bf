// Stand-in for the 2D engine's slider (not the engine itself): see README, "Stand-ins".
package es7xa.rt;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/** A horizontal slider: the track, and over it the fill cut to value / max of its width. */
public class XScrollbar {
    static final List<XScrollbar> live = new ArrayList<XScrollbar>();

    public int value;
    public Object tag;
    int max, drawn = -1;
    final XSprite track, fill;
    final Bitmap fillImage;

    public XScrollbar(Bitmap track, Bitmap fill, int value, int max) {
        this.track = new XSprite(track);
        this.fill = new XSprite((Bitmap) null);
        fillImage = fill;
        this.value = value;
        this.max = max;
        reDrawBar();
        synchronized (XSprite.live) {
            live.add(this);
        }
    }

    public void update() {
        if (drawn != value) {
            reDrawBar();
        }
    }

    /** value from the touch point along the track, while the touch is on the bar */
    public void updateValue() {
        int w = width();
        if (w > 0 && XInput.TouchY >= track.y && XInput.TouchY < track.y + Math.max(track.height, fill.height)
                && XInput.TouchX >= track.x && XInput.TouchX <= track.x + w) {
            value = (int) ((XInput.TouchX - track.x) * max / w);
        }
        update();
    }

    public void setValue(int v, int max) {
        value = v;
        this.max = max;
    }

    public void reDrawBar() {
        drawn = value;
        if (fillImage == null || max <= 0) {
            fill.setBitmap(null);
            return;
        }
        int w = (int) (fillImage.getWidth() * (long) Math.max(0, Math.min(value, max)) / max);
        fill.setBitmap(w <= 0 ? null : Bitmap.createBitmap(fillImage, 0, 0, w, fillImage.getHeight()));
    }

    public void SetVisible(boolean v) {
        track.visible = fill.visible = v;
    }

    public void setX(int x) {
        track.x = fill.x = x;
    }

    public void setY(int y) {
        track.y = fill.y = y;
    }

    public void setZ(int z) {
        track.z = z;
        fill.z = z;
    }

    public int width() {
        return track.width;
    }

    public void dispose() {
        track.dispose();
        fill.dispose();
        synchronized (XSprite.live) {
            live.remove(this);
        }
    }
}
