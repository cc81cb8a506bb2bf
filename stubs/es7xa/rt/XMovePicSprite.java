// Stand-in for the 2D engine's animated picture (not the engine itself): see README, "Stand-ins".
package es7xa.rt;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import ex7xa.game.data.DCell;
import ex7xa.game.data.Dparts;

import java.util.ArrayList;
import java.util.List;

/**
 * A picture with animated parts. Each frame its bitmap is redrawn: the background cut from
 * movePicData.bitmapSrc at startPos..endPos, then the frame in play of each part.
 */
public class XMovePicSprite extends XSprite {
    public MovePicData movePicData = new MovePicData();
    public byte[] BaseSrc;
    Bitmap background;
    byte[] backgroundOf;

    public XMovePicSprite(Bitmap b, XViewport vp) {
        super(b, vp);
    }

    /** a new canvas bitmap; the animation stays */
    public void setBitMapOnly(Bitmap b) {
        setBitmap(b);
    }

    @Override
    public void disposeBitmap() {
        super.disposeBitmap();
        movePicData.parts.clear();
        background = null;
        backgroundOf = null;
    }

    @Override
    void tick() {
        super.tick();
        MovePicData d = movePicData;
        if (bitmap == null || bitmap.isRecycled() || d.bitmapSrc == null || "".equals(d.path)) {
            return;
        }
        if (backgroundOf != d.bitmapSrc) {
            backgroundOf = d.bitmapSrc;
            background = cut(d.bitmapSrc, d.startPos, d.endPos);
        }
        Canvas c = new Canvas(bitmap);
        c.drawColor(Color.TRANSPARENT, android.graphics.PorterDuff.Mode.CLEAR);
        if (background != null) {
            c.drawBitmap(background, 0, 0, null);
        }
        for (Dparts p : d.parts) {
            if (p.actions.isEmpty()) {
                continue;
            }
            if (p.frame >= p.actions.size()) {
                p.frame = 0;
            }
            DCell cell = p.actions.get(p.frame);
            Bitmap f = cell.bmp != null ? cell.bmp : cut(d.bitmapSrc, cell.startPos, cell.endPos);
            if (f != null) {
                c.drawBitmap(f, 0, 0, null);
            }
            if (p.gifPlay && ++p.shown >= Math.max(1, cell.frameTimes)) {
                p.shown = 0;
                p.frame = (p.frame + 1) % p.actions.size();
            }
            if (p.stopIn >= 0 && p.stopIn-- == 0) {
                p.gifPlay = false;
                p.frame = 0;
            }
        }
    }

    static Bitmap cut(byte[] src, int start, int end) {
        if (start < 0 || end <= start || end > src.length) {
            return null;
        }
        byte[] b = new byte[end - start];
        System.arraycopy(src, start, b, 0, b.length);
        return XBitmap.BBitmap(b);
    }

    /** the animation model of a moving picture */
    public static class MovePicData {
        public String path = "", moveName = "";
        public byte[] bitmapSrc;
        public int startPos, endPos;
        public List tagData;
        public List<Dparts> parts = new ArrayList<Dparts>();

        /** the speaker's parts (type 2) play while name talks */
        public void startNamePlay(String name) {
            if (name != null && name.equals(moveName)) {
                for (Dparts p : parts) {
                    if (p.type == 2) {
                        p.gifPlay = true;
                        p.stopIn = -1;
                    }
                }
            }
        }

        /** the speaker's parts stop after the given frames */
        public void stopPlay(String name, int frames) {
            if (name != null && name.equals(moveName)) {
                for (Dparts p : parts) {
                    if (p.type == 2 && p.gifPlay && p.stopIn < 0) {
                        p.stopIn = frames;
                    }
                }
            }
        }
    }
}
