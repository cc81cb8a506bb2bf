// Stand-in for the 2D engine's sprite (not the engine itself): see README, "Stand-ins".
package es7xa.rt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture on the stage. Made, it is drawn every frame by z until dispose(); inside a viewport
 * it is drawn relative to it and clipped by it. Tweens and gif frames advance every frame.
 */
public class XSprite {
    static final List<XSprite> live = new ArrayList<XSprite>();
    static int made;

    public int x, y, z, width, height;
    public float opacity = 1, zoomX = 1, zoomY = 1;
    public boolean visible = true, mirror, isReZoom, SaveMemoryMode, gifPlay;
    public int gifType;
    public Paint paint = new Paint();
    public Object tag;
    public XViewport viewport;

    Bitmap bitmap;
    final int serial;
    final Paint drawPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    final Tween fade = new Tween(), slideX = new Tween(), slideY = new Tween(), scaleX = new Tween(),
            scaleY = new Tween();
    String[] gifPts;
    int[] gifTimes;
    byte[] gifData;
    Bitmap[] gifFrames;
    int gifIndex, gifShown;

    public XSprite(Bitmap b) {
        this(b, null);
    }

    public XSprite(Bitmap b, XViewport vp) {
        viewport = vp;
        paint.setAntiAlias(true);
        setBitmap(b);
        synchronized (live) {
            serial = made++;
            live.add(this);
        }
    }

    public XSprite(int w, int h, XColor fill) {
        this(XBitmap.CBitmap(w, h));
        bitmap.eraseColor(fill.CColor());
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap b) {
        bitmap = b;
        width = b == null ? 0 : b.getWidth();
        height = b == null ? 0 : b.getHeight();
    }

    public void changeOtherBitmap(Bitmap b) {
        setBitmap(b);
    }

    public void clearBitmap() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.eraseColor(Color.TRANSPARENT);
        }
    }

    public void updateBitmap() {
    }

    /** system-font text whose line top is y; type 0 plain, 1 shadow, 2 outline */
    public void drawText(String s, int x, int y, XColor c, float size, int type, XColor shadow) {
        if (bitmap == null || bitmap.isRecycled() || s == null) {
            return;
        }
        Canvas cv = new Canvas(bitmap);
        paint.setTextSize(size);
        int base = (int) (y + size);
        if (type == 1 || type == 2) {
            paint.setColor(shadow == null ? Color.BLACK : shadow.CColor());
            int[][] at = type == 1 ? new int[][] {{1, 1}} : new int[][] {{-1, 0}, {1, 0}, {0, -1}, {0, 1}};
            for (int[] d : at) {
                cv.drawText(s, x + d[0], base + d[1], paint);
            }
        }
        paint.setColor(c.CColor());
        cv.drawText(s, x, base, paint);
    }

    /** a glyph of the bitmap font, tinted with c, its top-left at (x, y + size) */
    public void drawBitmapText(String ch, int x, int y, XColor c, int size, Bitmap glyph, int type, XColor shadow) {
        if (bitmap == null || bitmap.isRecycled() || glyph == null || glyph.isRecycled()) {
            return;
        }
        Canvas cv = new Canvas(bitmap);
        Paint p = new Paint(Paint.FILTER_BITMAP_FLAG);
        if (type == 1 || type == 2) {
            p.setColorFilter(new PorterDuffColorFilter(shadow == null ? Color.BLACK : shadow.CColor(), PorterDuff.Mode.SRC_IN));
            cv.drawBitmap(glyph, x + 1, y + size + 1, p);
            if (type == 2) {
                cv.drawBitmap(glyph, x - 1, y + size - 1, p);
            }
        }
        p.setColorFilter(new PorterDuffColorFilter(c.CColor(), PorterDuff.Mode.SRC_IN));
        cv.drawBitmap(glyph, x, y + size, p);
    }

    public void setZ(int z) {
        this.z = z;
    }

    public void fadeTo(float to, int frames) {
        fade.start(opacity, to, frames);
        if (frames <= 1) {
            opacity = to;
        }
    }

    public void fade(float from, float to, int frames) {
        opacity = from;
        fadeTo(to, frames);
    }

    public void slideTo(int x, int y, int frames) {
        slideX.start(this.x, x, frames);
        slideY.start(this.y, y, frames);
        if (frames <= 1) {
            this.x = x;
            this.y = y;
        }
    }

    public void scaleTo(float zx, float zy, int frames) {
        scaleX.start(zoomX, zx, frames);
        scaleY.start(zoomY, zy, frames);
        if (frames <= 1) {
            zoomX = zx;
            zoomY = zy;
        }
    }

    public void stopTrans() {
        fade.left = slideX.left = slideY.left = scaleX.left = scaleY.left = 0;
    }

    public boolean isSliding() {
        return slideX.left > 0 || slideY.left > 0;
    }

    /** the bounds on the stage */
    public Rect GetRect() {
        int sx = screenX(), sy = screenY();
        return new Rect(sx, sy, sx + (int) (width * zoomX), sy + (int) (height * zoomY));
    }

    /** the touch point is over the sprite, while it shows */
    public boolean isSelected() {
        return visible && GetRect().contains((int) XInput.TouchX, (int) XInput.TouchY);
    }

    /** the touch point is over a pixel of the sprite that is not transparent */
    public boolean IsSelectWithOpactiy() {
        if (!isSelected() || bitmap == null || bitmap.isRecycled() || zoomX == 0 || zoomY == 0) {
            return false;
        }
        int px = (int) ((XInput.TouchX - screenX()) / zoomX), py = (int) ((XInput.TouchY - screenY()) / zoomY);
        if (mirror) {
            px = width - 1 - px;
        }
        return px >= 0 && py >= 0 && px < bitmap.getWidth() && py < bitmap.getHeight()
                && Color.alpha(bitmap.getPixel(px, py)) > 0;
    }

    /** frames cut from one buffer: pts[i] is "start,end" of frame i, frames[i] its time */
    public void startGifShow(String[] pts, int[] frames, byte[] data, Object unused) {
        gifPts = pts;
        gifTimes = frames;
        gifData = data;
        gifFrames = pts == null ? null : new Bitmap[pts.length];
        gifIndex = gifShown = 0;
        if (pts != null && data != null && pts.length > 0) {
            setBitmap(gifFrame(0));
        }
    }

    public void disposeGif() {
        gifPts = null;
        gifFrames = null;
        gifData = null;
    }

    public void disposeBitmap() {
        setBitmap(null);
    }

    public void dispose() {
        synchronized (live) {
            live.remove(this);
        }
    }

    Bitmap gifFrame(int i) {
        if (gifFrames[i] != null) {
            return gifFrames[i];
        }
        String[] se = gifPts[i].split(",");
        int s = Integer.parseInt(se[0]), e = Integer.parseInt(se[1]);
        byte[] b = new byte[e - s];
        System.arraycopy(gifData, s, b, 0, b.length);
        Bitmap f = XBitmap.BBitmap(b);
        if (!SaveMemoryMode) {
            gifFrames[i] = f;
        }
        return f;
    }

    int screenX() {
        return viewport == null ? x : viewport.x + x;
    }

    int screenY() {
        return viewport == null ? y : viewport.y + viewport.oy + y;
    }

    /** one frame of the tweens and of the gif */
    void tick() {
        if (fade.left > 0) {
            opacity = fade.next();
        }
        if (slideX.left > 0) {
            x = (int) slideX.next();
        }
        if (slideY.left > 0) {
            y = (int) slideY.next();
        }
        if (scaleX.left > 0) {
            zoomX = scaleX.next();
        }
        if (scaleY.left > 0) {
            zoomY = scaleY.next();
        }
        if (gifPlay && gifPts != null && gifData != null && gifPts.length > 0) {
            int time = gifTimes != null && gifIndex < gifTimes.length ? gifTimes[gifIndex] : 1;
            if (++gifShown >= time) {
                gifShown = 0;
                if (++gifIndex >= gifPts.length) {
                    gifIndex = gifType == 0 ? 0 : gifPts.length - 1;
                    gifPlay = gifType == 0;
                }
                setBitmap(gifFrame(gifIndex));
            }
        }
    }

    void draw(Canvas c, float alpha) {
        Bitmap b = bitmap;
        float a = opacity * alpha;
        if (!visible || a <= 0 || b == null || b.isRecycled()) {
            return;
        }
        drawPaint.setAlpha((int) (Math.min(1f, a) * 255));
        c.save();
        c.translate(x, y);
        c.scale(mirror ? -zoomX : zoomX, zoomY);
        if (mirror) {
            c.translate(-b.getWidth(), 0);
        }
        c.drawBitmap(b, 0, 0, drawPaint);
        c.restore();
    }

    /** a linear tween from a value to another over some frames */
    static class Tween {
        float from, to;
        int all, left;

        void start(float from, float to, int frames) {
            this.from = from;
            this.to = to;
            all = left = frames <= 1 ? 0 : frames;
        }

        float next() {
            left--;
            return to + (from - to) * left / all;
        }
    }
}
