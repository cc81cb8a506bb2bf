/*
 * Lays out a vertical list of option buttons, all in the message box's choice skin, and draws each
 * label into its button's sprite. Update picks an option by tap or by the TV keys. SetuptChoice
 * numbers the options 0..n-1, while SetuptChoiceEX takes the caller's numbers, so a filtered list
 * still reports each option's original index. The caller polls IsFinish and reads choiceIndex. An
 * optional time bar and bottom image are separate sprites, and Dispose frees them together with
 * the buttons.
 */
package game.canvas;

import android.graphics.Bitmap;

import es7xa.rt.XButton;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;
import es7xa.rt.XViewport;

import game.data.DButton;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

/**
 * 文字选项：每个选项一个按钮，按钮图为 MessageBox.ChoiceButtonIndex 的按钮，选中后 choiceIndex 为
 * 该选项原来的序号。
 */
public class CTextChoice {
	/** the option buttons (XButton) on screen */
	public List<XButton> usedLits;
	public TimeBar timeBar;
	public int choiceIndex = -1;
	/** height of the whole list */
	public int tHeight;
	private boolean finish;
	private List<Integer> indexs;
	private XViewport viewport;
	private XSprite bottomImg;
	private static final int SPACE = 10;
	private static final int Z = 3000;

	public class TimeBar {
		public XSprite back;
		public XSprite top;
	}

	public void SetuptChoice(String[] items, int x, int y, XViewport vp) {
		List<String> texts = new ArrayList<String>();
		List<Integer> idx = new ArrayList<Integer>();
		for (int i = 0; i < items.length; i++) {
			texts.add(items[i]);
			idx.add(i);
		}
		SetuptChoiceEX(texts, idx, -2001, -2001, x, y, vp);
	}

	/**
	 * texts are the options shown, indexs their numbers among all options. posX and posY place
	 * the list, -2001 leaves it centred; x and y place it inside vp (the life line).
	 */
	public void SetuptChoiceEX(List texts, List indexs, int posX, int posY, int x, int y, XViewport vp) {
		// Any earlier list and time bar are freed first, so a second set-up does not leave old
		// buttons on screen.
		Dispose();
		finish = false;
		choiceIndex = -1;
		this.indexs = indexs;
		viewport = vp;
		DButton skin = XGameValue.data.System.Buttons[XGameValue.data.System.MessageBox.ChoiceButtonIndex];
		Bitmap img1 = OBitmap.LoadBitamp("Graphics/Button/" + skin.image01);
		Bitmap img2 = OBitmap.LoadBitamp("Graphics/Button/" + skin.image02);
		usedLits = new ArrayList<XButton>();
		// The row height comes from the skin image, or is twice the font size when the image fails
		// to load. tHeight is the rows plus the 10 px gaps between them: 3 rows of 40 px give
		// 3*50-10 = 140.
		int h = img1 == null ? XGameValue.data.System.FontSize * 2 : img1.getHeight();
		tHeight = texts.size() * (h + SPACE) - SPACE;
		// Inside a viewport the top edge is y as given. Otherwise it is posY, unless posY is
		// -2001; then the list is centred, so a screen height of 720 with tHeight 140 gives 290.
		int top = vp != null ? y : posY != -2001 ? posY : (XVal.GHeight - tHeight) / 2;
		for (int i = 0; i < texts.size(); i++) {
			XButton b = new XButton(img1, img2, "", vp, true, false, XGameValue.data.System.textYype,
					XGameValue.data.System.teShadowColor);
			int w = b.width();
			// In a viewport the button is centred on the screen width and shifted by x; otherwise
			// it goes at posX, or at the screen centre when posX is -2001.
			b.setX(vp != null ? x + (XVal.GWidth - w) / 2 : posX != -2001 ? posX : (XVal.GWidth - w) / 2);
			b.setY(top + i * (h + SPACE));
			b.setZ(Z);
			if (XVal.isTV && i == 0) {
				// On TV the first option starts highlighted so that the arrow keys and Enter have
				// a starting point.
				b.isMoved = true;
			}
			DrawLabel(b, CMessage.MadeString((String) texts.get(i), 0, 0));
			usedLits.add(b);
		}
	}

	/**
	 * The conditional choice with an image under it (bottomImg with its text at bottomX,
	 * bottomY); with customPos the list stands at posX, posY.
	 */
	public void SetuptChoiceEX2(List texts, List indexs, List extraTexts, int posX, int posY, boolean showBottomImg,
			String bottomImgPath, int bottomX, int bottomY, String bottomImgText, boolean customPos, int x, int y,
			XViewport vp) {
		SetuptChoiceEX(texts, indexs, customPos ? posX : -2001, customPos ? posY : -2001, x, y, vp);
		if (showBottomImg) {
			bottomImg = new XSprite(OBitmap.LoadBitamp("Graphics/UI/" + bottomImgPath), vp);
			bottomImg.x = bottomX;
			bottomImg.y = bottomY;
			bottomImg.setZ(Z - 1);
			if (bottomImg.getBitmap() != null && bottomImgText.length() > 0) {
				DrawText(bottomImg, CMessage.MadeString(bottomImgText, 0, 0));
			}
		}
	}

	private void DrawLabel(XButton b, String text) {
		DrawText(b.getSprite(), text);
	}

	/** the text in the middle of the sprite, in the game's font */
	private void DrawText(XSprite sp, String text) {
		int size = XGameValue.data.System.FontSize;
		if (XGameValue.IsUserBitmapFont) {
			XGameValue.font.DrawBitmapFontS(sp, text, (sp.width - XGameValue.font.GetWidth(text)) / 2,
					(sp.height - size) / 2 - size, XGameValue.data.System.FontUiColor,
					XGameValue.data.System.textYype, XGameValue.data.System.teShadowColor);
		} else {
			sp.paint.setTextSize(size);
			sp.drawText(text, (sp.width - (int) sp.paint.measureText(text)) / 2, (sp.height - size) / 2,
					XGameValue.data.System.FontUiColor, size, XGameValue.data.System.textYype,
					XGameValue.data.System.teShadowColor);
		}
		sp.updateBitmap();
	}

	public void SetupTimeBar(String backImg, String topImg, int time, int timeMax, int x, int y) {
		CloseTimeBar();
		timeBar = new TimeBar();
		timeBar.back = new XSprite(OBitmap.LoadBitamp("Graphics/UI/" + backImg));
		timeBar.top = new XSprite(OBitmap.LoadBitamp("Graphics/UI/" + topImg));
		timeBar.back.x = timeBar.top.x = x;
		timeBar.back.y = timeBar.top.y = y;
		timeBar.back.setZ(Z + 1);
		timeBar.top.setZ(Z + 2);
		UpdateTimeBar(timeMax, time);
	}

	/** the bar is as long as the time left */
	public void UpdateTimeBar(int timeMax, int timeLeft) {
		if (timeBar != null && timeMax > 0) {
			// zoomX shrinks the top bar to the fraction of time left, clamped to 0..1, so 30 of
			// 120 gives 0.25. A timeMax of 0 or less leaves the bar as it was and avoids dividing
			// by zero.
			timeBar.top.zoomX = Math.max(0, Math.min(1f, timeLeft * 1f / timeMax));
		}
	}

	public void CloseTimeBar() {
		if (timeBar != null) {
			timeBar.back.dispose();
			timeBar.top.dispose();
			timeBar = null;
		}
	}

	public void CloseChoice() {
		if (usedLits != null) {
			for (XButton b : usedLits) {
				b.dispose();
			}
			usedLits = new ArrayList<XButton>();
		}
		if (bottomImg != null) {
			bottomImg.dispose();
			bottomImg = null;
		}
	}

	public boolean IsFinish() {
		return finish;
	}

	/** a tap (two in two-tap mode), or the TV keys, picks an option */
	public void Update() {
		if (finish || usedLits == null || usedLits.isEmpty()) {
			return;
		}
		int moved = -1;
		for (int i = 0; i < usedLits.size(); i++) {
			XButton b = usedLits.get(i);
			b.update();
			if (b.isMoved) {
				moved = i;
			}
			if (b.isClick()) {
				// In two-tap mode a first tap only highlights this button and clears the others; a
				// second tap on the same button picks it.
				if (!XGameValue.IsButtonTwice || b.isMoved) {
					Pick(i);
					return;
				}
				for (XButton o : usedLits) {
					o.isMoved = o == b;
				}
			}
		}
		if (XVal.isTV) {
			// Enter picks only when an option is highlighted. The keys are cleared so that the
			// same press is not handled again.
			if (XInput.OnTouchEnterKey && moved >= 0) {
				XInput.clearAllKey();
				Pick(moved);
			} else if (XInput.OnTouchUpKey || XInput.OnTouchDownKey) {
				// Up adds size-1, which modulo size steps back one with wrap-around. With 3
				// options, Up from 0 gives 2 and Down gives 1. With none highlighted (-1), Down
				// gives 0 and Up gives 1.
				int next = (moved + (XInput.OnTouchUpKey ? usedLits.size() - 1 : 1)) % usedLits.size();
				XInput.clearAllKey();
				for (int i = 0; i < usedLits.size(); i++) {
					usedLits.get(i).isMoved = i == next;
				}
			}
		}
	}

	private void Pick(int i) {
		XGameValue.data.System.SEClick.Play();
		// indexs maps a row back to the caller's number: if the rows show options 0 and 2, picking
		// the second row reports 2.
		choiceIndex = indexs.get(i);
		finish = true;
		// 生命线里的选项留在记录中
		if (viewport == null) {
			CloseChoice();
		}
	}

	public void Dispose() {
		CloseChoice();
		CloseTimeBar();
	}
}
