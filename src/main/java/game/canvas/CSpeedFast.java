/*
 * Shows an animated speed-up indicator that follows the finger during a touch in the game scene,
 * and sets XVal.FastTimes to 2 on construction. The constructor loads nine frame images, packs
 * their encoded bytes into one buffer with "start,end" offsets, sets up the sprite, then recycles
 * the source bitmaps. update runs every frame. During a short touch it counts frames and restarts
 * the animation from the packed buffer at a set count. During a long press it only tracks the
 * finger, and otherwise it hides the sprite.
 */
package game.canvas;

import android.graphics.Bitmap;

import es7xa.rt.XBitmap;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.scene.XSGame;

import main.rbrs.OBitmap;

public class CSpeedFast extends SBase {
	public XSprite speedFastPro;
	/**
	 * points[i] is the "start,end" byte range of frame i inside data.
	 */
	private String points[];
	private byte data[];
	private int frames[];
	private Bitmap bitmaps[];
	/**
	 * Target size of the indicator after scaling; it also sets the offset from the touch point.
	 */
	private float cell = 200;
	private int downTime = 0;

	private int width, height;

	/**
	 * Frame sizes are summed first so data is allocated once; then each frame is encoded again and
	 * copied in. With frames of 1000 and 800 bytes, points becomes "0,1000" and "1000,1800".
	 */
	public CSpeedFast() {
		bitmaps = new Bitmap[9];
		int length = 0;
		for (int i = 0; i < bitmaps.length; i++) {
			bitmaps[i] = XBitmap.ABitmap("system/speedfast/fast"
					+ i + ".png");
			length += OBitmap.BitmapToBytes(bitmaps[i]).length;
		}
		points = new String[bitmaps.length];
		data = new byte[length];
		length = 0;
		// pack all frames into one buffer; points holds "start,end" of each frame
		for (int i = 0; i < bitmaps.length; i++) {
			byte b[] = OBitmap.BitmapToBytes(bitmaps[i]);
			System.arraycopy(b, 0, data, length, b.length);
			points[i] = length + "," + (length + b.length);
			length += b.length;
		}

		// Frame-time list for startGifShow: 0 for the first entry and 3 for the other nine.
		frames = new int[10];
		for (int i = 0; i < frames.length; i++) {
			if (i == 0) {
				frames[i] = 0;
			} else {
				frames[i] = 3;
			}
		}
		XVal.FastTimes = 2.0f;
		speedFastPro = new XSprite(XBitmap.CBitmap(1, 1));
		speedFastPro.SaveMemoryMode = false;
		speedFastPro.startGifShow(null, frames, null, null);
		speedFastPro.gifPlay = true;
		speedFastPro.gifType = 0;
		speedFastPro.isReZoom = true;
		speedFastPro.x = -500;
		speedFastPro.y = -500;
		speedFastPro.z = 9000;
		speedFastPro.opacity = 1.0f;
		speedFastPro.visible = true;

		// Width and height are read before the bitmaps are recycled below. The scale makes the
		// first frame cell units wide, so a 100-pixel frame gets factor 2.0.
		width = bitmaps[0].getWidth();
		height = bitmaps[0].getHeight();

		speedFastPro.scaleTo(cell / (width * 1.0f), cell / (height * 1.0f), 10);
		// The bitmaps can be recycled because data already holds their encoded bytes.
		if (bitmaps != null) {
			for (int i = 0; i < bitmaps.length; i++) {
				Bitmap bitmap = bitmaps[i];
				if (bitmap != null && !bitmap.isRecycled()) {
					bitmap.recycle();
				}
			}
		}
	}

	@Override
	public void Init() {
	}

	@Override
	public void dispose() {
		if (speedFastPro != null) {
			speedFastPro.disposeGif();
			speedFastPro.dispose();
		}
	}

	@Override
	public void update() {
		if (XInput.OnTouchDown && !XInput.OnTouchLong
				&& XVal.scene instanceof XSGame) {
			// With FPS 60 and FastTimes 2, the animation restarts when downTime reaches 60.
			if (downTime == XVal.FPS * XVal.FastTimes * 0.5) {
				speedFastPro.opacity = 1.0f;
				speedFastPro.startGifShow(points, frames, data, null);
				speedFastPro.gifPlay = true;
				speedFastPro.gifType = 0;
				speedFastPro.visible = true;
			}

			// Touch coordinates are converted as (TouchX - SceneDX) * SZoomF.
			int touchX = (int) (XInput.TouchX * XVal.SZoomF - (XVal.SceneDX * XVal.SZoomF));
			int touchY = (int) (XInput.TouchY * XVal.SZoomF - (XVal.SceneDY * XVal.SZoomF));
			// Places the touch at half the width and 0.65 of the height of the indicator: a touch
			// at (400,300) puts it at (300,170).
			int x = (int) (touchX - cell * 0.5);
			int y = (int) (touchY - cell * 0.65);
			speedFastPro.x = x;
			speedFastPro.y = y;

			// downTime climbs to FPS*FastTimes+1 and then resets to 0. With a limit of 120 it
			// counts 0..121, so the restart repeats every 122 frames while the touch is held.
			if (downTime <= XVal.FPS * XVal.FastTimes) {
				downTime++;
			} else {
				downTime = 0;
			}

		} else if (XInput.OnTouchLong && XVal.scene instanceof XSGame
				&& XInput.OnTouchDown) {
			// A long press only moves the sprite and holds the counter at zero, so no restart
			// fires while it lasts.
			int touchX = (int) (XInput.TouchX * XVal.SZoomF - (XVal.SceneDX * XVal.SZoomF));
			int touchY = (int) (XInput.TouchY * XVal.SZoomF - (XVal.SceneDY * XVal.SZoomF));
			int x = (int) (touchX - cell * 0.5);
			int y = (int) (touchY - cell * 0.65);
			speedFastPro.x = x;
			speedFastPro.y = y;
			downTime = 0;
		} else {
			// With no touch, or in a scene other than XSGame, the indicator is hidden and the
			// counter reset. The next short touch then counts from zero.
			if (speedFastPro.visible) {
				speedFastPro.visible = false;
				speedFastPro.opacity = 0.0f;
			}
			downTime = 0;
		}
	}

}
