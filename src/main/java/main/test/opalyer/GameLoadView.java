/*
 * Shows a loading screen on a SurfaceView while game data loads in the background. When the
 * surface is created and no game data exists yet, it loads its bitmaps and then starts two
 * threads. A RefreshThread redraws the screen and steps value toward the static Loadproess. A
 * daemon LoadRunnable thread does the loading, sets Loadproess and messages the FinishHandler,
 * which calls the OnLoadFinish listener once value reaches 100 and isGaming is true. Dispose frees
 * the bitmaps afterwards.
 */
package main.test.opalyer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.orange.fantasy.MainActive;

import es7xa.rt.XVal;

import java.math.BigDecimal;
import java.util.Random;

import main.rbrs.OBitmap;
import main.rbrs.OColor;
import main.rbrs.XGameValue;

public class GameLoadView extends SurfaceView implements SurfaceHolder.Callback {
	private SurfaceHolder sfh;
	private int screenW;
	private int screenH;
	private float zoomY;
	private float zoomX;
	private int width;
	private int height;

	/**
	 * Loading progress from 0 to 100, written by the loading thread and read by the refresh
	 * thread; it is static, so all instances share it.
	 */
	public static float Loadproess;
	/**
	 * The loading thread does not signal completion until this is true.
	 */
	public boolean isGaming;
	public OnLoadFinish finishLoad;
	private Bitmap loadingBackground;
	private Bitmap backLoadPro;
	private Bitmap frontLoadPro;
	Runnable initRunnable = new LoadRunnable(this);
	Handler upDateHandler = new FinishHandler(this);

	public GameLoadView(Context context) {
		super(context);
		Init();
	}

	public GameLoadView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	public GameLoadView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Init();
	}

	/**
	 * Rounds half up to three decimals, so 1.23456f gives 1.235.
	 */
	public float RoundFloat(float value) {
		return new BigDecimal(value).setScale(3, BigDecimal.ROUND_HALF_UP)
				.floatValue();
	}

	public void SetFinishEvent(OnLoadFinish e) {
		finishLoad = e;
	}

	/**
	 * Must follow surfaceCreated, which creates these bitmaps; afterwards the view is disabled and
	 * fully transparent.
	 */
	@SuppressLint("NewApi")
	public void Dispose() {
		backLoadPro.recycle();
		backLoadPro = null;

		frontLoadPro.recycle();
		frontLoadPro = null;

		loadingBackground.recycle();
		loadingBackground = null;

		loadingBitmap[0].recycle();
		loadingBitmap[0] = null;
		loadingBitmap[1].recycle();
		loadingBitmap[1] = null;

		loadingBitmap = null;

		this.setEnabled(false);
		this.setFocusable(false);
		this.setAlpha(0);
	}

	/**
	 * Sizes are relative to a 540x960 design layout: zoomX is screenW/540 and zoomY is
	 * screenH/960, so with a screenW of 1080, zoomX is 2.0.
	 */
	public void Init() {
		sfh = this.getHolder();
		sfh.addCallback(this);

		screenW = XVal.SHeight;
		Log.d("WEB", "screenW" + screenW);

		screenH = XVal.SWidth;
		Log.d("WEB", "screenH:" + screenH);
		width = 540;
		height = 960;
		zoomX = (float) screenW / (float) width;
		zoomY = (float) screenH / (float) height;

		colorFount = new OColor(114, 75, 43).GetColor();
		value = 1;
		bitmapIndex = 0;

		tips = new String[] {
				"\u81ea\u5236\u5546\u57ce\u901a\u5e38\u53ea\u80fd\u4ece\u53f3\u4e0a\u7684\u9009\u5355\u91cc\u9762\u6253\u5f00",
				"\u957f\u6309\u8424\u5e55\u53ef\u4ee5\u5feb\u8fdb\u904a\u620f\u5267\u60c5\u54e6",
				"QAQ\u4e00\u5b9a\u8981\u8bb0\u5f97\u591a\u5b58\u76d8\u554a" };
		Random random = new Random();
		// Picks one of the three tips at random; the bound of 3 matches the array length.
		tip = tips[random.nextInt(3)];
	}

	private Bitmap[] loadingBitmap;
	private int bitmapIndex;
	private int colorFount;
	/**
	 * Displayed percentage, stepped by RefreshThread up to Loadproess; onDraw draws it as text and
	 * as the bar width.
	 */
	int value;

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		if (XGameValue.data == null) {
			backLoadPro = OBitmap.LoadBitmapAssets(this.getResources(),"system/3.png");
			frontLoadPro = OBitmap.LoadBitmapAssets(this.getResources(),"system/2.png");
			if (XVal.isTV==true) {
				loadingBackground = OBitmap.LoadBitmapAssets(this.getResources(),"system/loading_background.png");
			} else {
				loadingBackground = OBitmap.LoadBitmapAssets(this.getResources(),"system/loading_background_1.png");
			}

			// All bitmaps are loaded before the refresh thread starts, because its first onDraw
			// uses them.
			loadingBitmap = new Bitmap[2];

			loadingBitmap[0] = OBitmap.LoadBitmapAssets(this.getResources(),"system/qg_run_01.png");
			loadingBitmap[1] = OBitmap.LoadBitmapAssets(this.getResources(),"system/qg_run_02.png");

			RefreshThread rt = new RefreshThread(this);
			rt.start();
			Thread thread = new Thread(initRunnable);
			// As a daemon, the loading thread does not keep the process alive on its own.
			thread.setDaemon(true);
			thread.start();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

	}

	public void onDraw() {
		// Synchronized on the view, so draws from different threads do not overlap.
		synchronized (GameLoadView.this) {
			Canvas canvas = null;
			canvas = sfh.lockCanvas();

			try {

				Paint paint = new Paint();

				paint.setAntiAlias(true);
				Matrix m;

				m = new Matrix();
				m.postScale(1.0f * screenH / (1.0f * loadingBackground.getWidth()),
						1.0f * screenW / (1.0f * loadingBackground.getHeight()));
				canvas.drawBitmap(loadingBackground, m, paint);

				m = new Matrix();
				// Scaled so the bar is a third of screenH wide; the front bar uses the same zoom
				// and offset, so the two line up.
				float zoom = 1.0f * screenH / (1.0f * backLoadPro.getWidth())/3.0f;
				m.postScale(zoom,zoom );
				m.postTranslate(320 * zoomY, 430 * zoomX);
				canvas.drawBitmap(backLoadPro, m, paint);

				float process = 1.0f*value/100.0f;
				m = new Matrix();				
				// Only the x scale follows progress: at value 40 the front bar covers 0.4 of the
				// back bar's scaled width.
				m.setScale(process*zoom, zoom);
				m.postTranslate(320 * zoomY, 430 * zoomX);
				canvas.drawBitmap(frontLoadPro, m, paint);
				
				int fontSize = MainActive.dipTopx(12);
				paint.setTextSize(fontSize);
				paint.setColor(this.colorFount);
				// The baseline centres the text on the bar: half the gap between the bar height
				// and the font size, plus 0.9 of the font size.
				canvas.drawText((value+"%"), 650* zoomY, 430 * zoomX + (zoom * frontLoadPro.getHeight()-fontSize)/2+0.9f*fontSize, paint);

				paint.setTextSize(fontSize);
				paint.setColor(this.colorFount);
				// Centres the tip on the assumption that each character is about fontSize wide;
				// the "Tips:" prefix is not counted.
				float startX=(screenH-fontSize*tip.length())/2.0f;
				canvas.drawText(("Tips:"+tip), startX, 500 * zoomX, paint);	

				Bitmap curBitmap = null;
				curBitmap = loadingBitmap[bitmapIndex];
				m = new Matrix();
				// The running figure is one tenth of screenH wide and is offset by half its scaled
				// size around the point (490, 290) of the design layout.
				float zoomLoadPic=1.0f * screenH / (1.0f * curBitmap.getWidth())/10.0f;
				m.postScale(zoomLoadPic, zoomLoadPic);
				m.postTranslate(490* zoomY-(curBitmap.getHeight()/2)*zoomLoadPic, 290 * zoomX-(curBitmap.getWidth()/2)*zoomLoadPic);
				canvas.drawBitmap(curBitmap, m, paint);

				// Toggling the index on each draw alternates the two running images.
				if (bitmapIndex == 0) {
					bitmapIndex = 1;
				} else {
					bitmapIndex = 0;
				}

			} catch (Exception e){
				e.printStackTrace();
			}
			finally {
				// Posts the canvas even if drawing threw, so the surface is unlocked for the next
				// draw.
				sfh.unlockCanvasAndPost(canvas);
			}
		}
	}

	private String tip;
	private String[] tips;

	public interface OnLoadFinish {
		public void OnFinish();
	}

}
