// Stand-in for the 2D engine's bitmap maker (not the engine itself): see README, "Stand-ins".
package es7xa.rt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;

/** Every bitmap made here is mutable, since callers draw on them. */
public class XBitmap {
    public static Bitmap CBitmap(int w, int h) {
        return Bitmap.createBitmap(Math.max(1, w), Math.max(1, h), Bitmap.Config.ARGB_8888);
    }

    /** a picture from the app's assets */
    public static Bitmap ABitmap(String path) {
        try (InputStream in = XVal.context.getAssets().open(path)) {
            return BitmapFactory.decodeStream(in, null, mutable());
        } catch (Exception e) {
            return null;
        }
    }

    public static Bitmap BBitmap(byte[] data) {
        return data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length, mutable());
    }

    static BitmapFactory.Options mutable() {
        BitmapFactory.Options o = new BitmapFactory.Options();
        o.inMutable = true;
        return o;
    }
}
