/*
 * Holds a status text and its colour, yellow by default, and reports both to a single listener
 * whenever either one is set; with no listener, the values are only stored.
 */
package game.update;

import android.graphics.Color;

public class MyDownLoadTextTip {
	private CharSequence mText = "";
	private onTextChangeListener Listener;
	private int color=Color.YELLOW;

	public interface onTextChangeListener {

		public abstract void onTextChange(String text,int color);
	}

	public void SetonTextChangeListener(onTextChangeListener listener) {
		Listener = listener;
	}

	public CharSequence getText() {
		return mText;
	}

	public final void setText(CharSequence text) {
		mText = text;
		System.out.println("setText" +mText.toString());
		if (Listener != null) {
			Listener.onTextChange(mText.toString(),color);
		}
	}
	public void setTextColor(int color){
		this.color=color;
		if (Listener != null) {
			Listener.onTextChange(mText.toString(), color);
		}
	}
}
