// Stand-in for the 2D engine's input state (not the engine itself): see README, "Stand-ins".
package es7xa.rt;

/**
 * Touches and keys as the frame loop latches them, in game pixels. The project's code reads the
 * flags and clears them to consume an input.
 */
public class XInput {
    public static boolean BackButton, MenuButton, HomeButton;
    public static boolean OnTouchDown, OnTouchMove, OnTouchUp, OnTouchLong;
    public static float TouchX, TouchY, TouchDY;
    public static boolean OnTouchEnterKey, OnTouchUpKey, OnTouchDownKey, OnTouchLeftKey, OnTouchRightKey;
    public static boolean OnTouchKey_0, OnTouchKey_1, OnTouchKey_3, OnTouchKey_4;

    /** where the current or last touch went down, the tap of this frame, and the count of taps */
    static float downX, downY;
    static boolean tap;
    static int taps;

    /** a tap ended in this frame */
    public static boolean OnTouchClick() {
        return tap;
    }

    public static void clearAllKey() {
        BackButton = MenuButton = HomeButton = false;
        OnTouchDown = OnTouchMove = OnTouchUp = OnTouchLong = false;
        tap = false;
        clearKeys();
    }

    static void clearKeys() {
        OnTouchEnterKey = OnTouchUpKey = OnTouchDownKey = OnTouchLeftKey = OnTouchRightKey = false;
        OnTouchKey_0 = OnTouchKey_1 = OnTouchKey_3 = OnTouchKey_4 = false;
    }

    /** the tap of this frame went down and up inside the rectangle */
    static boolean tapIn(float l, float t, float r, float b) {
        return tap && downX >= l && downX < r && downY >= t && downY < b
                && TouchX >= l && TouchX < r && TouchY >= t && TouchY < b;
    }
}
