/*
 * Shows one XButton per DButtonIndex and, frame by frame in Update, waits for one of them to be
 * picked. The caller polls IsFinish and then reads choiceIndex, which is the picked button's
 * position in the array. Each set-up first disposes any earlier buttons. A pick plays the click
 * sound and disposes the buttons at once.
 */
package game.canvas;

import es7xa.rt.XButton;

import game.data.DButton;
import game.data.DButtonIndex;

import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

/**
 * 图片按钮选项：每个选项是 System.Buttons 中的一个按钮，放在给定的位置。
 */
public class CButtonChoice {
	/**
	 * Stays -1 until a pick and is reset by each set-up.
	 */
	public int choiceIndex = -1;
	/** an IF took this touch; the buttons leave it alone */
	public boolean isTouchLongComein;
	private XButton[] buttons;
	private boolean finish;

	public void SetuptChoice(DButtonIndex[] btns) {
		Dispose();
		finish = false;
		choiceIndex = -1;
		buttons = new XButton[btns.length];
		for (int i = 0; i < btns.length; i++) {
			DButton d = XGameValue.data.System.Buttons[btns[i].index];
			buttons[i] = new XButton(OBitmap.LoadBitamp("Graphics/Button/" + d.image01),
					OBitmap.LoadBitamp("Graphics/Button/" + d.image02), "", null, false, false,
					XGameValue.data.System.textYype, XGameValue.data.System.teShadowColor);
			buttons[i].setX(btns[i].x);
			buttons[i].setY(btns[i].y);
			buttons[i].setZ(3000);
		}
	}

	public boolean IsFinish() {
		return finish;
	}

	public void Update() {
		if (buttons == null || finish) {
			return;
		}
		if (isTouchLongComein) {
			isTouchLongComein = false;
			return;
		}
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].update();
			if (buttons[i].isClick()) {
				// In two-tap mode the first tap only marks this button as moved and clears the
				// mark on the others; a second tap on the same button picks it.
				if (!XGameValue.IsButtonTwice || buttons[i].isMoved) {
					XGameValue.data.System.SEClick.Play();
					choiceIndex = i;
					finish = true;
					Dispose();
					return;
				}
				for (XButton b : buttons) {
					b.isMoved = b == buttons[i];
				}
			}
		}
	}

	public void Dispose() {
		if (buttons != null) {
			for (XButton b : buttons) {
				b.dispose();
			}
			buttons = null;
		}
	}
}
