/*
 * A WebView that, while a page loads, centres a 40dp BCMyLoadnig indicator over itself and draws
 * the percentage as orange text below it. The chrome client set in the constructor writes pro on
 * each progress change, and onDraw reads it and stops drawing once it reaches 100.
 */
package main.box.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebView;

@SuppressLint("NewApi")
public class ProgressWebView extends WebView {
	BCMyLoadnig progressBar2;
	private Context mContext;
	private Paint paint = new Paint();

	public ProgressWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setTextSize(dipTopx(12));
		paint.setARGB(255, 255, 102, 0);
		paint.setAntiAlias(true);
		mContext = context;
		progressBar2 = new BCMyLoadnig(mContext);
		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(dipTopx(40),
				dipTopx(40));
		progressBar2.setLayoutParams(lp);
		// In a layout editor preview the indicator and chrome client are not attached.
		if (!this.isInEditMode()) {

			addView(progressBar2);
			setWebChromeClient(new ProgressWebView$WebChromeClient(this));
		}
	}

	int pro = 0;

	// dip转换px
	private int dipTopx(float dpValue) {
		// Without BoxContext every size becomes 0, so the indicator and text offsets collapse.
		if (DRemberValue.BoxContext == null)
			return 0;
		final float scale = DRemberValue.BoxContext.getResources()
				.getDisplayMetrics().density;
		// Rounds to the nearest pixel; for example, 40dp at density 2.0 gives (int)80.5 = 80.
		return (int) (scale * dpValue + 0.5f);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (pro < 100) {
			int x = getWidth() / 2;
			int y = getHeight() / 2;
			progressBar2.setX(x - dipTopx(20));
			progressBar2.setY(y - dipTopx(20));
			// Text width is estimated as 6dp per digit plus two; for example, pro=45 shifts the
			// text 4 * 6dp / 2 = 12dp left of centre.
			canvas.drawText(String.valueOf(pro) + "%", x
					- (String.valueOf(pro).length() + 2) * dipTopx(6) / 2, y
					+ dipTopx(30), paint);
		}
	}
}
