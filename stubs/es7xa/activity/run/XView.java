// Stand-in for the 2D engine's game view (not the engine itself): see README, "Stand-ins".
package es7xa.activity.run;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import es7xa.rt.XStage;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import java.util.ArrayDeque;

/**
 * The game surface: it makes the first scene and runs the frame loop on the main looper every
 * 1000 / FPS ms. It draws the game scaled into the view and hands touches and keys on in game
 * pixels; one press or release is taken per frame, so each is seen by a frame.
 */
public class XView extends View {
    final int gameW, gameH;
    final ArrayDeque<float[]> events = new ArrayDeque<float[]>();
    final Handler loop = new Handler(Looper.getMainLooper());
    final Runnable frame = new Runnable() {
        public void run() {
            float[] e;
            while ((e = events.poll()) != null) {
                if (e[0] == 3) {
                    XStage.key((int) e[1]);
                } else {
                    XStage.touch((int) e[0], e[1], e[2]);
                }
                if (e[0] != 2) {
                    break;
                }
            }
            XStage.frame();
            invalidate();
            loop.postDelayed(this, 1000 / Math.max(1, XVal.FPS));
        }
    };

    public XView(Activity act, int gameW, int gameH, Class<?> firstScene) {
        super(act);
        this.gameW = gameW;
        this.gameH = gameH;
        XVal.SZoom = XVal.SZoomF = 1;
        XVal.SceneDX = XVal.SceneDY = 0;
        setFocusableInTouchMode(true);
        try {
            XVal.scene = (SBase) firstScene.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        loop.post(frame);
    }

    /** the keys come to the game view */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        requestFocus();
    }

    float scale() {
        return getWidth() <= 0 || getHeight() <= 0 ? 1f
                : Math.min(getWidth() / (float) gameW, getHeight() / (float) gameH);
    }

    float offX() {
        return getWidth() <= 0 ? 0 : (getWidth() - gameW * scale()) / 2;
    }

    float offY() {
        return getHeight() <= 0 ? 0 : (getHeight() - gameH * scale()) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(Color.BLACK);
        canvas.save();
        canvas.translate(offX(), offY());
        canvas.scale(scale(), scale());
        canvas.clipRect(0, 0, gameW, gameH);
        XStage.draw(canvas);
        canvas.restore();
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        int a = ev.getActionMasked();
        if (a == MotionEvent.ACTION_DOWN || a == MotionEvent.ACTION_UP || a == MotionEvent.ACTION_MOVE) {
            float s = scale();
            events.add(new float[] {a, (ev.getX() - offX()) / s, (ev.getY() - offY()) / s});
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode >= KeyEvent.KEYCODE_0 && keyCode <= KeyEvent.KEYCODE_4 || keyCode == KeyEvent.KEYCODE_ENTER
                || keyCode >= KeyEvent.KEYCODE_DPAD_UP && keyCode <= KeyEvent.KEYCODE_DPAD_CENTER) {
            events.add(new float[] {3, keyCode, 0});
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
