/*
 * Shows a music room: each track in the system BGM data becomes a button in a scrolling grid.
 * Pressing a button whose index is listed in bgm_index plays that track, while the other buttons
 * show a placeholder name. Init builds the background, close button and grid, then fades them in.
 * After the wait counter runs out, update tries dragging, then button clicks, then the back key,
 * stopping at the first that acts. Closing from the title returns straight to it; otherwise the
 * scene fades out and dispose returns to the custom UI it came from or to the game.
 */
package game.scene;

import android.graphics.Bitmap;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;
import es7xa.rt.XViewport;

import ex7xa.game.scene.SBase;

import game.canvas.CMessage;
import game.data.DBGM;
import game.data.DButton;
import game.data.DTitle;

import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

public class XSBGM extends SBase {

	private XViewport viewport;
	private XButton[] buttons;
	private XButton close;

	private XSprite backImage, tempTitle;
	private Bitmap[] bmps;

	private DButton[] button;
	private DBGM data;

	private boolean IsTittle;
	int wait;
	private int maxRow, endPos;

	private XColor teShadowColor;
	private int textYype;

	/**
	 * Plays the track only when its index is unlocked in bgm_index; locked indexes do nothing.
	 */
	public void CmdClick(int index) {

		if (XGameValue.system.other.bgm_index.indexOf(index) >= 0) {
			OAudio.StartBGM("Audio/BGM/"
					+ data.bgmList[index].bgmPath, 80);
		}
	}

	public XSBGM(boolean isTittle) {
		super(isTittle);
	}

	@Override
	public void Bulid(Object param) {
		// Reads whether the scene was opened from the title; the cast needs a Boolean parameter.
		IsTittle = (Boolean) param;
	}

	public void CmdClose() {

		if (IsTittle) {
			if (IsTittle) {
				XVal.scene = new XSTitle(false);

			} else {
				if (XGameValue.CUIFromIndex != -1) {
					XVal.scene = new XSCUI(XGameValue.CUIFromIndex);
				} else {
					XVal.scene = new XSGame();
				}
			}
			dispose();
		} else {
			// Outside the title, leave by fading out; update calls dispose when the fade ends.
			FadeScene(1, 0, true);
		}
	}

	boolean isExit;

	/**
	 * Sets every part's opacity to value and fades it to dest over wait frames; isExit decides
	 * whether dispose runs when the counter reaches 0.
	 */
	public void FadeScene(float value, float dest, boolean isExit) {
		wait = 5;
		backImage.opacity = value;
		backImage.fadeTo(dest, wait);
		close.setOpactiy(value);
		close.setFade(dest, wait);
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].setOpactiy(value);
			buttons[i].setFade(dest, wait);
		}
		this.isExit = isExit;
	}

	@Override
	public void Init() {

		XGameValue.data.System.SEClick.Play();
		textYype = XGameValue.data.System.textYype;
		teShadowColor = XGameValue.data.System.teShadowColor;
		if (IsTittle) {
			DTitle dt = XGameValue.data.System.Title;
			tempTitle = new XSprite(OBitmap.LoadBitamp("Graphics/Background/"
					+ dt.titleImage));
			// One below the background's Z of 6000, so the title picture stays behind the music
			// room.
			tempTitle.setZ(5999);

		} else {

			// 消除对话框
			for (CMessage c : XGameValue.canvas.message) {
				c.MsgboxFadeOut();
			}
		}
		data = XGameValue.data.System.BGM;

		if (data.backImage.name.length() > 0) {
			backImage = new XSprite(OBitmap.LoadBitamp("Graphics/UI/"
					+ data.backImage));

		} else {
			// Without a configured picture a 1x1 bitmap keeps backImage non-null for the fade and
			// dispose calls.
			backImage = new XSprite(XBitmap.CBitmap(1, 1));
		}
		backImage.setZ(6000);
		button = XGameValue.data.System.Buttons;
		close = new XButton(OBitmap.LoadBitamp("Graphics/Button/"
				+ button[data.closeButton.index].image01.name),
				OBitmap.LoadBitamp("Graphics/Button/"
						+ button[data.closeButton.index].image02.name), "",
				null, false, true, textYype, teShadowColor);
		close.setZ(6004);
		close.setX(data.closeButton.x);
		close.setY(data.closeButton.y);
		close.tag = "cmdBack";

		bmps = new Bitmap[]{
				OBitmap.LoadBitamp("Graphics/Button/"
						+ button[data.selectButton.index].image01.name),
				OBitmap.LoadBitamp("Graphics/Button/"
						+ button[data.selectButton.index].image02.name) };

		viewport = new XViewport(data.viewport.x, data.viewport.y,
				data.viewport.width, data.viewport.height);
		viewport.setZ(6002);

		try {

			buttons = new XButton[data.bgmList.length];

			for (int i = 0; i < buttons.length; i++) {

				buttons[i] = SetButton(i);
			}

			// Rows round up: 7 tracks in 3 columns give (7+3-1)/3 = 3 rows, and endPos = 2*spanRow
			// + button height is how far the list can scroll.
			maxRow = (buttons.length + data.column - 1) / data.column;
			endPos = (maxRow - 1) * data.spanRow + buttons[0].height();

			FadeScene(0, 1, false);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public XButton SetButton(int index) {

		XButton xb = new XButton(bmps[0], bmps[1], "", viewport, true, false,
				textYype, teShadowColor);
		// Buttons fill rows left to right in viewport coordinates: with 3 columns, index 4 sits at
		// column 1, row 1, i.e. (spanCol, spanRow).
		int x = data.spanCol * (index % data.column);
		int y = data.spanRow * (index / data.column);
		xb.setX(x);
		xb.setY(y);
		xb.tag = index;

		// Unlocked tracks show their name and locked ones data.noName; the bitmap font path draws
		// FontSize higher than drawText.
		if (XGameValue.system.other.bgm_index.indexOf(index) >= 0) {

			xb.getSprite().paint.setTextSize(XGameValue.data.System.FontSize);
			if (!XGameValue.IsUserBitmapFont)
				xb.getSprite().drawText(
						data.bgmList[index].name,
						data.nx,
						data.ny,
						XGameValue.data.System.FontUiColor,
						(int) (XGameValue.data.System.FontSize * 0.8), textYype,
						teShadowColor);
			else
				XGameValue.font.DrawBitmapFontS(xb.getSprite(),
						data.bgmList[index].name, data.nx, data.ny
								- XGameValue.data.System.FontSize,
						XGameValue.data.System.FontUiColor, textYype, teShadowColor);
			xb.getSprite().updateBitmap();
		} else {
			xb.getSprite().paint.setTextSize(XGameValue.data.System.FontSize);
			if (!XGameValue.IsUserBitmapFont)
				xb.getSprite().drawText(
						data.noName,
						data.nx,
						data.ny,
						XGameValue.data.System.FontUiColor,
						(int) (XGameValue.data.System.FontSize * 0.8), textYype,
						teShadowColor);
			else
				XGameValue.font.DrawBitmapFontS(xb.getSprite(), data.noName,
						data.nx, data.ny - XGameValue.data.System.FontSize,
						XGameValue.data.System.FontUiColor, textYype, teShadowColor);
			xb.getSprite().updateBitmap();
		}

		return xb;
	}

	@Override
	public void dispose() {

		// When not opened from the title, dispose also picks the next scene: XSCUI when
		// CUIFromIndex is set, otherwise XSGame.
		if (!IsTittle) {
			if (XGameValue.CUIFromIndex != -1) {
				XVal.scene = new XSCUI(XGameValue.CUIFromIndex);
			} else {
				XVal.scene = new XSGame();
			}
		}

		if (IsTittle) {
			tempTitle.dispose();
		}
		backImage.dispose();
		close.dispose();
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].dispose();
		}
		buttons = null;

	}

	public void updateKey() {

		if (XInput.BackButton) {
			XInput.BackButton = false;
			CmdClose();
		}
	}

	@Override
	public void update() {

		// wait counts from 5 down to -1; input is ignored until it drops below zero, and an exit
		// fade disposes on the frame it reaches 0.
		if (wait >= 0) {
			if (isExit && wait == 0) {
				dispose();
			}
			wait--;
		} else {
			if (!updateMove()) {

				if (!updateButton()) {

					updateKey();
				}
			}
		}
	}

	public boolean updateMove() {

		if (XInput.OnTouchMove && viewport.IsIn()) {
			// Moves the list by the finger's change since TouchDY; for example, oy 0, TouchDY 300
			// and TouchY 280 give -20.
			int oy = (int) (viewport.oy - (XInput.TouchDY - XInput.TouchY));
			// A move past either end (above 0 or below -endPos) is dropped and TouchDY is kept, so
			// the next frame measures from the same point.
			if (oy <= 0 && oy >= endPos * -1) {
				viewport.oy = oy;
				XInput.TouchDY = XInput.TouchY;
			}
			// Returns true for any drag inside the viewport so the same touch is not taken as a
			// click.
			return true;
		}
		return false;
	}

	public boolean updateButton() {
		try {
			if (close.isClick()) {
				XGameValue.data.System.SEClick.Play();
				CmdClose();
				return true;
			}
			for (int i = 0; i < buttons.length; i++) {

				if (buttons[i].isClick()) {
					XGameValue.data.System.SEClick.Play();
					// Track buttons carry their index as an Integer tag; the close button, whose
					// tag is a string, is checked separately above.
					CmdClick((Integer) buttons[i].tag);
					return true;
				}

			}

		} catch (Exception e) {

			e.printStackTrace();
		}

		return false;
	}
}
