// Stand-in for the 2D engine's text measures (not the engine itself): see README, "Stand-ins".
package es7xa.rt;

import android.graphics.Paint;

public class XFont {
    public static int GetWidth(String s, Paint paint) {
        return (int) paint.measureText(s);
    }

    public static int GetHeight(String s, Paint paint) {
        return (int) paint.getTextSize();
    }
}
