/*
 * A save/load slot screen: Init builds a background, a close button and up to 12 slot buttons in a
 * scrolling viewport, and fills each used slot with its thumbnail, date and map name read through
 * DSaveFile. Each frame, update first runs a 5-frame fade, then handles the optional tip dialog,
 * touch clicks and TV key navigation. The IsSave flag decides whether a slot click writes a save
 * (cmdSave) or loads one (cmdLoad). Leaving goes through FadeScene with isExit set, so dispose
 * runs when the fade ends and chooses the next scene (title or game).
 */
package game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;
import es7xa.rt.XViewport;

import ex7xa.game.scene.SBase;

import game.canvas.CMessage;
import game.data.DButton;
import game.data.DSaveData;
import game.data.DSaveFile;

import java.io.File;

import main.disanfang.mTast;
import main.rbrs.OBitmap;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;

public class XSFile extends SBase {
	private DSaveData data;
	private XViewport viewport;
	private XButton[] buttons;
	private XButton closeButton;
	/**
	 * Largest scroll distance in pixels; viewport.oy is kept between -endPos and 0.
	 */
	private int endPos;
	private XSprite tempTitle;
	private XSprite back;
	private boolean IsSave;
	private boolean FTitle;
	private boolean isExit;
	/**
	 * Frames left in the current fade; while above zero, update ignores all input.
	 */
	private int wait;
	private int CUIIndex;
	private XSprite tipBackSprite;
	private XButton okButton;
	private XSprite textLeftSprite, textRightSprite, textFlowerSprite;
	/**
	 * True while the tip dialog is open; it blocks slot and close-button input.
	 */
	private boolean IsShow = false;
	private int textYype;
	private XColor teShadowColor;

	public XSFile(boolean FTitle, boolean IsSave) {
		// The two flags are passed as an array; Bulid unpacks them in the same order, index 0 as
		// FTitle and index 1 as IsSave.
		super(new boolean[] { FTitle, IsSave });
	}

	@Override
	public void Bulid(Object args) {
		this.FTitle = ((boolean[]) args)[0];
		this.IsSave = ((boolean[]) args)[1];
	};

	/**
	 * Static load with no scene attached: a LoadData result of 0 counts as success, and only then
	 * may del remove the slot's save and picture files. A result of -1 shows a toast on the UI
	 * thread, since toasts can't be shown from the game thread.
	 */
	public static void Load(int ID, boolean del) {
		int temp = DSaveFile.LoadData(ID);
		if (temp == 0) {
			if (del) {
				File delete = new File(XGameValue.GamePath + "save" + (ID) + ".oge");
				if (delete.exists()) {
					delete.delete();
				}
				File delete2 = new File(XGameValue.GamePath + "save_pic" + ID + ".jpg0");
				if (delete2.exists()) {
					delete2.delete();
				}
			}
		} else if (temp == -1) {
				((OrgPlayerActivity) XVal.context).runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mTast.showToast(XVal.context, "您读取的存档并没有包含在您当前的游戏数据中\n您需要更新一下章节内容");
					}
				});
		}
	};

	/**
	 * Static save of slot id that also stores a scene snapshot as the slot picture, then recycles
	 * the shared snapshot bitmap and clears it so no other code reuses a recycled bitmap.
	 */
	public static void Save(int id) {
		DSaveFile.SaveData(id);
		XGameValue.saveBitmap = XGameValue.MakeScene();
		if (XGameValue.saveBitmap != null) {
			OBitmap.saveBmp("save_pic" + id + ".jpg0", XGameValue.saveBitmap, Bitmap.CompressFormat.JPEG);
		}
		if (XGameValue.saveBitmap != null && !XGameValue.saveBitmap.isRecycled())
			XGameValue.saveBitmap.recycle();
		XGameValue.saveBitmap = null;
	};

	/**
	 * With a null color the bitmap is returned as CBitmap made it, with no fill.
	 */
	private Bitmap colorToBitmap(int width, int height, XColor c) {
		Bitmap bmp = XBitmap.CBitmap(width, height);
		if (c != null) {
			Canvas c1 = new Canvas(bmp);
			Paint p = new Paint();
			p.setColor(c.CColor());
			c1.drawRect(new Rect(0, 0, width, height), p);
		}
		return bmp;
	}

	private void disposeTip() {
		if (tipBackSprite != null) {
			tipBackSprite.dispose();
			tipBackSprite = null;
		}
		if (textLeftSprite != null) {
			textLeftSprite.dispose();
			textLeftSprite = null;
		}
		if (textRightSprite != null) {
			textRightSprite.dispose();
			textRightSprite = null;
		}
		if (textFlowerSprite != null) {
			textFlowerSprite.dispose();
			textFlowerSprite = null;
		}
		if (okButton != null) {
			okButton.dispose();
			okButton = null;
		}
		IsShow = false;
	}

	/**
	 * Measures the pixel width of text at the given size with an anti-aliased Paint.
	 */
	private float getAdvanceWidth(String text, int size) {
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setTextSize(size);
		p.setColor(Color.WHITE);
		return p.measureText(text);
	}

	/**
	 * Builds the modal tip: a 345x149 white panel with a 46-pixel-high button placed under it, so
	 * the block is 195 pixels tall and centered by subtracting that extra 46. Every piece sits at
	 * z 8000 or above, over the screen's 5999 to 6003 layers.
	 */
	private void showTip() {
		disposeTip();
		IsShow = true;
		int WIDTH = 345;
		int tipHeight = 149 - 46;
		tipBackSprite = new XSprite(WIDTH, tipHeight + 46, new XColor(255, 255, 255));
		tipBackSprite.x = (XVal.GWidth - tipBackSprite.width) / 2;
		tipBackSprite.y = (XVal.GHeight - tipBackSprite.height - 46) / 2;
		tipBackSprite.setZ(8000);
		okButton = new XButton(colorToBitmap(WIDTH, 46, new XColor(245, 245, 245)), null, "temp", null, false, false,
				1, new XColor(245, 245, 245));
		okButton.setX(tipBackSprite.x);
		okButton.setY(tipBackSprite.y + tipBackSprite.height);
		okButton.setZ(tipBackSprite.z + 1);
		okButton.setFade(1, 1);
		textLeftSprite = new XSprite(24, 27, new XColor(0, 0, 0, 0));
		textLeftSprite.setZ(tipBackSprite.z + 1);
		textFlowerSprite = new XSprite(XBitmap.ABitmap("system/newalone/flowers.png"));
		textFlowerSprite.setZ(textLeftSprite.z);
		textRightSprite = new XSprite(184, textLeftSprite.height, new XColor(0, 0, 0, 0));
		textRightSprite.setZ(textLeftSprite.z);
		// Vertical gap for the text lines: (149 - 23 * 2.4) / 3 = 93.8 / 3, truncated to 31. The
		// first line goes at y 31 and the second row 23 + 62 pixels below the panel top.
		int span = (int) ((tipBackSprite.height - 23 * 2.4) / 3);
		// The left text, flower image and right text form one row centered as a group: x = panel x
		// + (345 - 24 - flower width - 184) / 2.
		textLeftSprite.x = tipBackSprite.x
				+ (tipBackSprite.width - textLeftSprite.width - textFlowerSprite.width - textRightSprite.width) / 2;
		textLeftSprite.y = tipBackSprite.y + 23 + (span * 2);
		textFlowerSprite.x = textLeftSprite.x + textLeftSprite.width;
		textFlowerSprite.y = textLeftSprite.y;
		textRightSprite.x = textFlowerSprite.x + textFlowerSprite.width;
		textRightSprite.y = textLeftSprite.y;
		okButton.draw1.drawText("好", (okButton.width() - 23) / 2, (int) ((okButton.height() - 23 * 1.2) / 2),
				new XColor(255, 102, 0), 23, 0, new XColor(255, 102, 0));
		tipBackSprite.drawText("您现在只有一个存档位哦", (tipBackSprite.width - 253) / 2, span, new XColor(67, 67, 67), 23,
				0, new XColor(67, 67, 67));
		textLeftSprite.drawText("送", 0, 0, new XColor(67, 67, 67), 23, 0, new XColor(67, 67, 67));
		textRightSprite.drawText("后可开启所有存档", 0, 0, new XColor(67, 67, 67), 23, 0, new XColor(67, 67, 67));
	}

	/**
	 * Set by a successful cmdLoad so dispose always switches to the game scene, even when opened
	 * from the title.
	 */
	boolean ifLoad = false;

	@Override
	public void Init() {
		XGameValue.data.System.SEClick.Play();
		textYype = XGameValue.data.System.textYype;
		teShadowColor = XGameValue.data.System.teShadowColor;
		CUIIndex = XGameValue.CUIFromIndex;
		data = XGameValue.data.System.SaveData;
		if (FTitle) {
			tempTitle = new XSprite(OBitmap.LoadBitamp("Graphics/Background/" + XGameValue.data.System.Title.titleImage));
			tempTitle.setZ(5999);
		}
		if (!data.backImage.IsNil()) {
			back = new XSprite(OBitmap.LoadBitamp("Graphics/UI/" + data.backImage));
		} else {
			back = new XSprite(XBitmap.CBitmap(1, 1));
		}
		back.setZ(6000);
		DButton backButton = XGameValue.data.System.Buttons[data.closeButton.index];
		closeButton = new XButton(OBitmap.LoadBitamp("Graphics/Button/" + backButton.image01),
				OBitmap.LoadBitamp("Graphics/Button/" + backButton.image02), "", null, false, true, textYype,
				teShadowColor);
		closeButton.setZ(6003);
		closeButton.setX(data.closeButton.x);
		closeButton.setY(data.closeButton.y);
		closeButton.setVisible(true);
		closeButton.tag = "Back";
		closeButton.index = -1;
		// At most 12 slots are shown; a data.max of 20 still gives 12 buttons.
		this.buttons = new XButton[data.max > 12 ? 12 : data.max];
		this.viewport = new XViewport(data.viewport.x, data.viewport.y, data.viewport.width, data.viewport.height);
		viewport.setZ(6002);
		DButton BackButton = XGameValue.data.System.Buttons[data.backButton.index];
		Bitmap bmp1 = OBitmap.LoadBitamp("Graphics/Button/" + BackButton.image01);
		Bitmap bmp2 = OBitmap.LoadBitamp("Graphics/Button/" + BackButton.image02);
		for (int i = 0; i < this.buttons.length; i++) {
			this.buttons[i] = SetButton(i, bmp1, bmp2);
		}
		// Must run after the buttons exist, since it sets their opacity; it fades everything from
		// 0 to 1 over 5 frames.
		FadeScene(0, 1, false);
		// Number of rows below the first, used for the scroll limit. For example, 12 buttons with
		// 3 columns gives 3; with spanRow 100 that is 300.
		int maxYSIndex = (buttons.length - 1) / data.column;
		int maxYSHeight = maxYSIndex * data.spanRow;
		endPos = maxYSHeight + buttons[0].height() - viewport.height;
	};

	/**
	 * Places slot index in a grid by column count: with 3 columns, spanCol 200 and spanRow 100,
	 * index 5 lands at x 400, y 100 inside the viewport. A slot with no header stays blank;
	 * otherwise the optional thumbnail, date (head[0]) and map name (head[1]) are drawn onto the
	 * button's sprite.
	 */
	public XButton SetButton(int index, Bitmap bmp1, Bitmap bmp2) {
		XButton tempButton = new XButton(bmp1, bmp2, "", viewport, true, false, textYype, teShadowColor);
		int col = data.column;
		int x1 = data.spanCol;
		int row = index / data.column;
		int y1 = data.spanRow;
		tempButton.setX(index % col * x1);
		tempButton.setY(row * y1);
		tempButton.setVisible(true);
		tempButton.tag = "Click";
		// On TV the first slot starts as the highlighted one, so the arrow and enter keys have a
		// starting point.
		if (XVal.isTV && index == 0) {
			tempButton.isMoved = true;
		}
		tempButton.index = index;
		String[] head = DSaveFile.ReadHead(index);
		if (head != null) {
			if (data.showMinPic == true) {
				File f = new File(XGameValue.GamePath + "save_pic" + index + ".jpg0");
				if (f.exists()) {
					Canvas canvas = new Canvas(tempButton.getSprite().getBitmap());
					Bitmap pic = OBitmap.LoadBitampAllPath(XGameValue.GamePath + "save_pic" + index + ".jpg", null);
					if (pic != null) {
						canvas.drawBitmap(pic, data.picX, data.picY, new Paint());
						pic.recycle();
					}
				}
			}
			if (data.showDate) {
				if (!XGameValue.IsUserBitmapFont) {
					// Text here uses 80% of the system font size; bitmap fonts are shifted up by
					// half the font size.
					tempButton.getSprite().drawText(head[0], data.dateX, data.dateY, XGameValue.data.System.FontUiColor,
							(int) (XGameValue.data.System.FontSize * 0.8), textYype, teShadowColor);
				} else {
					XGameValue.font.DrawBitmapFontS(tempButton.getSprite(), head[0], data.dateX,
							data.dateY - (int) (XGameValue.data.System.FontSize * 0.5),
							XGameValue.data.System.FontUiColor, textYype, teShadowColor);
				}
				tempButton.getSprite().updateBitmap();
			}
			if (data.showMapName) {
				if (!XGameValue.IsUserBitmapFont) {
					tempButton.getSprite().drawText(head[1], data.nameX, data.nameY, XGameValue.data.System.FontUiColor,
							(int) (XGameValue.data.System.FontSize * 0.8), textYype, teShadowColor);
				} else {
					XGameValue.font.DrawBitmapFontS(tempButton.getSprite(), head[1], data.nameX,
							data.nameY - (int) (XGameValue.data.System.FontSize * 0.5),
							XGameValue.data.System.FontUiColor, textYype, teShadowColor);
				}
				tempButton.getSprite().updateBitmap();
			}
		}
		return tempButton;
	}

	/**
	 * Sets opacity to index at once and fades to index2 over wait frames; isExit decides whether
	 * update calls dispose when the fade ends.
	 */
	public void FadeScene(float index, float index2, boolean isExit) {
		wait = 5;
		for (int i = 0; i < this.buttons.length; i++) {
			this.buttons[i].setOpactiy(index);
			this.buttons[i].setFade(index2, wait);
		}
		this.closeButton.setOpactiy(index);
		this.closeButton.setFade(index2, wait);
		back.opacity = index;
		back.fadeTo(index2, wait);
		this.isExit = isExit;
	}

	@Override
	public void update() {
		if (this.wait > 0) {
			this.wait -= 1;
			// The exit fade disposes the scene on the frame wait reaches zero.
			if (this.isExit && this.wait == 0) {
				dispose();
			}
		} else {
			if (okButton != null) {
				if (okButton.isClick()) {
					disposeTip();
					return;
				}
			}
			if (IsShow) {
				return;
			}
			// updateMove always returns false here, so buttons and TV keys are handled on every
			// idle frame.
			if (this.updateMove()) {
				return;
			} else {
				this.updateButton();
				this.updateTvKey();
			}
		}
	};

	public boolean updateMove() {
		return false;
	};

	public void updateButton() {
		closeButton.update();
		// The device back key counts as the close button and is cleared so it fires only once.
		if (closeButton.isClick() || XInput.BackButton) {
			XInput.BackButton = false;
			XGameValue.data.System.SEClick.Play();
			CmdBack();
		} else {
			for (XButton b : buttons) {
				b.update();
				if (b.isClick()) {
					// In two-click mode the first click only highlights a slot and unhighlights
					// the rest; a second click on the highlighted slot runs the save or load.
					if (XGameValue.IsButtonTwice) {
						if (!b.isMoved) {
							b.isMoved = true;
							for (XButton x : buttons) {
								if (x != b) {
									x.isMoved = false;
								}
							}
						} else {
							XGameValue.data.System.SEClick.Play();
							this.CmdClick(b.index);
						}
					} else {
						XGameValue.data.System.SEClick.Play();
						this.CmdClick(b.index);
					}
				}
			}
		}
	};

	public void updateTvKey() {
		if (XVal.isTV) {
			// Enter activates whichever slot is highlighted.
			if (XInput.OnTouchEnterKey) {
				XInput.clearAllKey();
				for (XButton b : this.buttons) {
					if (b == null) {
						continue;
					}
					try {
						if (b.isMoved) {
							this.CmdClick(b.index);
						}
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				}
			}
			if (XInput.OnTouchLeftKey) {
				XInput.clearAllKey();
				for (int b = 0; b < this.buttons.length; b++) {
					if (this.buttons[b] == null) {
						continue;
					}
					try {
						// Moves the highlight one slot left, wrapping: from slot 0, i becomes -1,
						// is decremented to -2, then reset to the last index, so the loop exits on
						// the last slot.
						if (this.buttons[b].isMoved) {
							int i = b - 1;
							while (i < 0 || i >= this.buttons.length || this.buttons[i] == null) {
								i--;
								if (i < 0) {
									i = this.buttons.length - 1;
								}
							}
							this.buttons[i].isMoved = true;
							this.buttons[b].isMoved = false;
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (XInput.OnTouchRightKey) {
				XInput.clearAllKey();
				for (int b = 0; b < this.buttons.length; b++) {
					if (this.buttons[b] == null) {
						continue;
					}
					try {
						if (this.buttons[b].isMoved) {
							// Moves the highlight right, wrapping: from the last slot, i equals
							// the length, is incremented, passes the end and is reset to 0.
							int i = b + 1;
							while (i < 0 || i >= this.buttons.length || this.buttons[i] == null) {
								i++;
								if (i >= this.buttons.length) {
									i = 0;
								}
							}
							this.buttons[i].isMoved = true;
							this.buttons[b].isMoved = false;
							break;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			if (XInput.OnTouchUpKey) {
				XInput.clearAllKey();
				// Up and down scroll 30 pixels per press. oy is kept between -endPos and 0, and at 0
				// when everything fits.
				this.viewport.oy += 30;
				if (this.viewport.oy >= 0) {
					this.viewport.oy = 0;
				}
			} else if (XInput.OnTouchDownKey) {
				XInput.clearAllKey();
				this.viewport.oy -= 30;
				// With 12 buttons of height 80 in 4 rows of 100 and a viewport 250 high, endPos is
				// 300 + 80 - 250 = 130, so oy stops at -130; a negative endPos is treated as 0.
				if (this.viewport.oy <= Math.max(this.endPos, 0) * -1) {
					this.viewport.oy = Math.max(this.endPos, 0) * -1;
				}
			}
		}
	};

	/**
	 * Saves, stores the snapshot as the slot picture, redraws that slot, frees the snapshot, then
	 * leaves the screen through CmdBack, so each save also closes the screen.
	 */
	public void cmdSave(int index) {
		DSaveFile.SaveData(index);
		XGameValue.saveBitmap = XGameValue.MakeScene();
		if (XGameValue.saveBitmap != null) {
			OBitmap.saveBmp("save_pic" + index + ".jpg0", XGameValue.saveBitmap, Bitmap.CompressFormat.JPEG);
		}
		updateButtonDraw(index);
		if (XGameValue.saveBitmap != null && !XGameValue.saveBitmap.isRecycled())
			XGameValue.saveBitmap.recycle();
		XGameValue.saveBitmap = null;
		CmdBack();
	};

	/**
	 * A load result of 0 marks ifLoad and starts the exit fade; dispose then opens the game scene.
	 * A -1 result keeps the screen open and only shows a toast.
	 */
	public void cmdLoad(int id) {
		int temp = DSaveFile.LoadData(id);
		if (temp == 0) {
			ifLoad = true;
			FadeScene(1, 0, true);
		} else if (temp == -1) {
			((OrgPlayerActivity) XVal.context).runOnUiThread(new Runnable() {
				@Override
				public void run() {
					mTast.showToast(XVal.context, "您读取的存档并没有包含在您当前的游戏数据中\n您需要更新一下章节内容");
				}
			});
		}
	};

	public void CmdClick(int index) {
		if (IsSave) {
			cmdSave(index);
		} else {
			cmdLoad(index);
		}
	};

	/**
	 * From the title the screen is replaced at once with a new title scene and no fade; in-game it
	 * fades out and dispose returns to the game scene.
	 */
	public void CmdBack() {
		if (FTitle) {
			XVal.scene = new XSTitle(false);
			dispose();
		} else {
			FadeScene(1, 0, true);
		}
	};

	/** 更新按钮绘制 **/
	public void updateButtonDraw(int id) {
		// Finds the button whose index matches id; each button's index is its array position, set
		// in SetButton.
		XButton cButton = null;
		for (int i = 0; i < this.buttons.length; i++) {
			if (this.buttons[i].index == id) {
				cButton = this.buttons[i];
				break;
			}
		}
		String[] head = DSaveFile.ReadHead(id);
		cButton.getSprite().clearBitmap();
		// 更新图片, under the date and name
		File f = new File(XGameValue.GamePath + "save_pic" + id + ".jpg0");
		if (f.exists()) {
			Canvas canvas = new Canvas(cButton.getSprite().getBitmap());
			Bitmap pic = OBitmap.LoadBitampAllPath(XGameValue.GamePath + "save_pic" + id + ".jpg", null);
			if (pic != null) {
				canvas.drawBitmap(pic, data.picX, data.picY, new Paint());
				pic.recycle();
				cButton.getSprite().updateBitmap();
			}
		}
		// 更新日期
		if (data.showDate) {
			// Unlike SetButton, redrawn text uses the full font size and bitmap fonts are raised
			// by a quarter of it, so a slot redrawn after saving can differ from one drawn at
			// Init.
			cButton.getSprite().paint.setTextSize(XGameValue.data.System.FontSize);
			if (!XGameValue.IsUserBitmapFont) {
				cButton.getSprite().drawText(head[0], data.dateX, data.dateY, XGameValue.data.System.FontUiColor,
						XGameValue.data.System.FontSize, textYype, teShadowColor);
			} else {
				XGameValue.font.DrawBitmapFontS(cButton.getSprite(), head[0], data.dateX,
						data.dateY - (int) (XGameValue.data.System.FontSize * 0.25),
						XGameValue.data.System.FontUiColor, textYype, teShadowColor);
			}
			cButton.getSprite().updateBitmap();
		}
		if (data.showMapName) {
			cButton.getSprite().paint.setTextSize(XGameValue.data.System.FontSize);
			if (!XGameValue.IsUserBitmapFont) {
				cButton.getSprite().drawText(head[1], data.nameX, data.nameY, XGameValue.data.System.FontUiColor,
						XGameValue.data.System.FontSize, textYype, teShadowColor);
			} else {
				XGameValue.font.DrawBitmapFontS(cButton.getSprite(), head[1], data.nameX,
						data.nameY - (int) (XGameValue.data.System.FontSize * 0.25),
						XGameValue.data.System.FontUiColor, textYype, teShadowColor);
			}
			cButton.getSprite().updateBitmap();
		}
	}

	@Override
	public void dispose() {
		disposeTip();
		// tempTitle is created only when FTitle is set, so it is disposed only then.
		if (FTitle)
			tempTitle.dispose();
		if (!FTitle) {
			// Returning to the game brings each message box back by fading it in.
			CMessage[] message = XGameValue.canvas.message;
			for (CMessage m : message) {
				m.MsgboxFadeIn();
			}
		}
		back.dispose();
		closeButton.dispose();
		if (this.buttons != null) {
			for (XButton b : this.buttons) {
				if (b != null)
					b.dispose();
			}
		}
		if (XGameValue.saveBitmap != null && !XGameValue.saveBitmap.isRecycled())
			XGameValue.saveBitmap.recycle();
		XGameValue.saveBitmap = null;
		// After a load the game scene is always started; otherwise it is started only when not
		// opened from the title, because CmdBack already set the title scene in that case.
		if (ifLoad) {
			XVal.scene = new XSGame();
			if (viewport != null) {
				viewport.dispose();
				viewport = null;
			}
		} else {
			if (viewport != null) {
				viewport.dispose();
				viewport = null;
			}
			if (!FTitle) {
				XVal.scene = new XSGame();
			}
		}
	}
}
