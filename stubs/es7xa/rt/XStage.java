// Stand-in for the 2D engine's stage (not the engine itself): see README, "Stand-ins".
package es7xa.rt;

import android.graphics.Canvas;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** What XView does each frame: input into XInput, the scene, the tweens, and drawing by z. */
public class XStage {
    static int heldFrames;

    /** a touch event in game pixels: 0 down, 1 up, 2 move, as MotionEvent's actions */
    public static void touch(int action, float x, float y) {
        XInput.TouchX = x;
        XInput.TouchY = y;
        if (action == 0) {
            XInput.OnTouchDown = true;
            XInput.OnTouchMove = XInput.OnTouchUp = XInput.OnTouchLong = false;
            XInput.downX = x;
            XInput.downY = y;
            XInput.TouchDY = y;
            heldFrames = 0;
        } else if (action == 2) {
            if (Math.abs(x - XInput.downX) > 10 || Math.abs(y - XInput.downY) > 10) {
                XInput.OnTouchMove = true;
            }
        } else if (action == 1) {
            XInput.tap = !XInput.OnTouchLong && !XInput.OnTouchMove;
            XInput.taps++;
            XInput.OnTouchDown = XInput.OnTouchMove = XInput.OnTouchLong = false;
            XInput.OnTouchUp = true;
        }
    }

    /** the frame's work after the input: the scene, then every live object */
    public static void frame() {
        if (XVal.scene != null) {
            XVal.scene.update();
        }
        List<XSprite> sprites;
        List<XViewport> viewports;
        List<XButton> buttons;
        List<XScrollbar> bars;
        synchronized (XSprite.live) {
            sprites = new ArrayList<XSprite>(XSprite.live);
            viewports = new ArrayList<XViewport>(XViewport.live);
            buttons = new ArrayList<XButton>(XButton.live);
            bars = new ArrayList<XScrollbar>(XScrollbar.live);
        }
        for (XSprite s : sprites) {
            s.tick();
        }
        for (XViewport v : viewports) {
            v.tick();
        }
        for (XButton b : buttons) {
            b.update();
        }
        for (XScrollbar b : bars) {
            b.update();
        }
        if (XInput.OnTouchDown && !XInput.OnTouchMove && ++heldFrames >= XVal.FPS * XVal.FastTimes) {
            XInput.OnTouchLong = true;
        }
        XInput.OnTouchUp = false;
        XInput.tap = false;
        XInput.clearKeys();
    }

    /** every live sprite and viewport by z, in game pixels */
    public static void draw(Canvas c) {
        List<XSprite> sprites;
        List<Object> layers = new ArrayList<Object>();
        synchronized (XSprite.live) {
            sprites = new ArrayList<XSprite>(XSprite.live);
            layers.addAll(XViewport.live);
        }
        Collections.sort(sprites, (a, b) -> a.z != b.z ? Integer.compare(a.z, b.z) : Integer.compare(a.serial, b.serial));
        for (XSprite s : sprites) {
            if (s.viewport == null) {
                layers.add(s);
            }
        }
        Collections.sort(layers, (a, b) -> {
            int za = a instanceof XSprite ? ((XSprite) a).z : ((XViewport) a).z;
            int zb = b instanceof XSprite ? ((XSprite) b).z : ((XViewport) b).z;
            int sa = a instanceof XSprite ? ((XSprite) a).serial : ((XViewport) a).serial;
            int sb = b instanceof XSprite ? ((XSprite) b).serial : ((XViewport) b).serial;
            return za != zb ? Integer.compare(za, zb) : Integer.compare(sa, sb);
        });
        for (Object o : layers) {
            if (o instanceof XSprite) {
                ((XSprite) o).draw(c, 1f);
            } else {
                ((XViewport) o).draw(c, sprites);
            }
        }
    }

    /** a TV key: 19-23 the D-pad and its centre, 66 enter, 7, 8, 10, 11 the keys 0, 1, 3, 4 */
    public static boolean key(int code) {
        switch (code) {
            case 19: XInput.OnTouchUpKey = true; break;
            case 20: XInput.OnTouchDownKey = true; break;
            case 21: XInput.OnTouchLeftKey = true; break;
            case 22: XInput.OnTouchRightKey = true; break;
            case 23: case 66: XInput.OnTouchEnterKey = true; break;
            case 7: XInput.OnTouchKey_0 = true; break;
            case 8: XInput.OnTouchKey_1 = true; break;
            case 10: XInput.OnTouchKey_3 = true; break;
            case 11: XInput.OnTouchKey_4 = true; break;
            default: return false;
        }
        return true;
    }
}
