package es7xa.rt;

import android.graphics.Bitmap;
import android.graphics.Canvas;

/** Test access to the engine stand-in: a fresh stage, and the stage drawn in game pixels. */
public class Stage {
    public static void clear() {
        synchronized (XSprite.live) {
            XSprite.live.clear();
            XViewport.live.clear();
            XButton.live.clear();
            XScrollbar.live.clear();
        }
        XInput.clearAllKey();
        XInput.BackButton = XInput.MenuButton = false;
    }

    /** some pixel of the frame's top-left width x height has the colour */
    public static boolean shows(Bitmap f, int width, int height, java.util.function.IntPredicate colour) {
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                if (colour.test(f.getPixel(x, y))) {
                    return true;
                }
            }
        }
        return false;
    }

    public static Bitmap frame() {
        Bitmap b = Bitmap.createBitmap(XVal.GWidth, XVal.GHeight, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(0xff000000);
        XStage.draw(c);
        return b;
    }
}
