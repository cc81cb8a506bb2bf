// Stand-in for the 2D engine's animation frame (not the engine itself): see README, "Stand-ins".
package ex7xa.game.data;

import android.graphics.Bitmap;

/** One frame of an animated part; bmp is null when it is decoded later from startPos..endPos. */
public class DCell {
    public Bitmap bmp;
    public int frameTimes;
    public int startPos;
    public int endPos;

    public DCell(int index, Bitmap bmp, int frameTimes) {
        this.bmp = bmp;
        this.frameTimes = frameTimes;
    }
}
