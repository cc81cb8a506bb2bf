// Stand-in for the 2D engine's shared values (not the engine itself): see README, "Stand-ins".
package es7xa.rt;

import android.content.Context;

import ex7xa.game.scene.SBase;

public class XVal {
    /** the current scene; the frame loop calls its update() */
    public static SBase scene;
    public static Context context;
    /** game size, and the device screen in pixels */
    public static int GWidth = 960, GHeight = 540, SWidth, SHeight;
    /** game-to-screen zoom and its inverse; touches reach XInput in game pixels, so both are 1 */
    public static float SZoom = 1, SZoomF = 1;
    public static float SceneDX, SceneDY;
    public static int FPS = 30;
    public static float FastTimes = 2;
    public static boolean isTV, IsUserBitmapFont = true, DEBUG;
    public static XColor FONT_COLOR = new XColor(255, 255, 255);
    public static int FONT_SIZE = 18;
}
