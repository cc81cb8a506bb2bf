// Stand-in for the 2D engine's colour (not the engine itself): see README, "Stand-ins".
package es7xa.rt;

import android.graphics.Color;

public class XColor {
    public int R, G, B, A;

    public XColor(int r, int g, int b) {
        this(r, g, b, 255);
    }

    public XColor(int r, int g, int b, int a) {
        R = r;
        G = g;
        B = b;
        A = a;
    }

    /** "r,g,b" or "r,g,b,a"; spaces and full-width commas are allowed */
    public XColor(String s) {
        String[] p = s.replace('，', ',').replace(" ", "").split(",");
        R = Integer.parseInt(p[0]);
        G = Integer.parseInt(p[1]);
        B = Integer.parseInt(p[2]);
        A = p.length > 3 ? Integer.parseInt(p[3]) : 255;
    }

    public int CColor() {
        return Color.argb(A, R, G, B);
    }
}
