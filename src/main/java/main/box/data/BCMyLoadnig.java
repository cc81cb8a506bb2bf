package main.box.data;

import android.content.Context;
import android.widget.ProgressBar;

/** 网页加载时转动的圆圈 */
public class BCMyLoadnig extends ProgressBar {
	public BCMyLoadnig(Context context) {
		super(context);
		setIndeterminate(true);
	}
}
