/*
 * Runs a custom UI screen built from one entry of XGameValue.data.System.Cuis. Bulid stores the
 * entry index and Init checks it and starts two interpreters. On the first update the load event
 * runs to completion, and then setLayout turns each control description into a button, sprite or
 * scroll bar. Later updates step the after-load event one step per frame, redraw controls whose
 * bound variable or string changed, handle the back key, and run one button's event list at a time
 * while pausing button and bar input. Each control keeps its DCustomUiItem in its tag, and sprites
 * also keep their last drawn value there for change checks.
 */
package game.scene;

import android.graphics.Bitmap;
import android.util.Log;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XScrollbar;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.canvas.CMessage;
import game.data.DButton;
import game.data.DCustomUIData;
import game.data.DCustomUiItem;
import game.data.DEvent;
import game.interpreter.IMain;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.XGameValue;
import main.rbrs.XTOFont;
import main.test.opalyer.OrgPlayerActivity;

public class XSCUI extends SBase {
	private DCustomUIData data;
	private List<XButton> buttons;
	private List<XSprite> sprites;
	private List<XScrollbar> bars;
	private IMain onloadInter;
	private IMain loadingInter;
	private IMain buttonInter;

	private boolean isInit;

	/**
	 * Index into XGameValue.data.System.Cuis, set by Bulid and range-checked in Init.
	 */
	private int FIndex;
	private int textYype;
	private XColor teShadowColor;
	/**
	 * Frames counted by update; clicks are ignored until it reaches waitFrames, and it wraps from
	 * 100 back to XVal.FPS so it stays bounded.
	 */
	private int count;
	/**
	 * True from Init until setLayout has built the controls, so setLayout creates them only once.
	 */
	public boolean onLoad;
	/**
	 * Z order for the next control: starts at 10000 and grows by 10 per control, so later entries
	 * in data.controls draw above earlier ones.
	 */
	private int zBase;
	/**
	 * Set when the last pressed button's events contain call_pay; dispose then leaves that event
	 * list running.
	 */
	private boolean nextIsCallPay;
	private final int waitFrames = 15;

	public XSCUI(int index) {
		super(index);

	}

	/*
	 * 读取控件并将其添加到UI层列表
	 */
	private void loadControls(DCustomUiItem item) {
		// Type codes: 0 button, 1 text from a string variable, 2 number from an integer variable,
		// 3 picture, 4 scroll bar; any other code adds nothing.
		switch (item.type) {
		case 0: {
			int index;
			// A variable-bound button index is 1-based: value 3 selects Buttons[2], and value 0
			// gives -1, which the next step maps to the last button.
			if (item.isUserIndex) {
				index = XGameValue.system.vars
						.GetVar(item.index) - 1;
			} else {
				index = item.index;
			}
			try {
				if (index == -1) {
					index = XGameValue.data.System.Buttons.length-1;
				}
				XButton button;

				// An index past the table gets an empty 1x1 button so the control still exists and
				// updateControl can swap images in later; an index below -1 throws on the array
				// access and is caught, so no button is added.
				if (index >= XGameValue.data.System.Buttons.length) {
					button = new XButton(
							XBitmap.CBitmap(1, 1),
							null, "", null,
							false, true,
							textYype,
							teShadowColor);

				} else {
					DButton data = XGameValue.data.System.Buttons[index];
					button = new XButton(
							OBitmap.LoadBitamp("Graphics/Button/"
									+ data.image01),
							OBitmap.LoadBitamp("Graphics/Button/"
									+ data.image02),
							"", null,
							false, true,
							textYype,
							teShadowColor);
				}

				int[] point = GetContrlPoint(item);
				button.setX(point[0]);
				button.setY(point[1]);
				button.index = index;
				button.tag = new Object();
				// The tag ends up holding the item, which updateControl and updateButton cast back
				// to DCustomUiItem.
				button.tag = item;
				button.setVisible(true);
				button.setZ(zBase);

				buttons.add(button);

			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		case 1: {
			int fontSize = XGameValue.data.System.FontSize;
			String[] strs = XGameValue.system.string
					.GetString(item.index).split(
							"|n");
			// The bitmap is square: fontSize times the number of split parts, plus 5.
			XSprite text = new XSprite(XBitmap.CBitmap(
					fontSize * strs.length + 5, fontSize * strs.length + 5));

			XColor textColor = item.color;
			String str_text = XGameValue.system.string
					.GetString(item.index);
			// TextAnalysis output carries marker characters that the loop below reads one at a
			// time.
			str_text = CMessage.TextAnalysis(str_text);
			String str = str_text;
			int width = 0;
			int nowY = 0;
			String k = "";
			// An empty string becomes a single space so the loop still measures and draws one
			// character.
			if (str_text.equals("")) {
				str = " ";
			}
			while (str.length() > 0) {
				k = str.substring(0, 1);
				str = str.substring(1, str.length());
				char TY = 10;
				char[] chars = k.toCharArray();
				TY = chars[0];
				if (TY == '\u00c8') {
					width = 0;
					nowY += fontSize;
				} else if (TY == '\u00ca') {
					String[] sArr = CMessage.TextToTemp(
							str, "[", "]", "\\[([0-9| ]+,[0-9| ]+,[0-9| ]+)]");
					str = sArr[1];
					String xx = sArr[0];

					textColor = new XColor(xx);
				} else {
					text.paint.setTextSize(XGameValue.data.System.FontSize);
					int xx = XGameValue.data.System.FontSize;
					// Advance width comes from the bitmap font's GetWidth, or from
					// XTOFont.GetHeight with this sprite's paint when the system font is used.
					int textWidth = XGameValue.IsUserBitmapFont ? XGameValue.font
							.GetWidth(k) : XTOFont.GetHeight(k,
							text.paint);

					if (XGameValue.IsUserBitmapFont) {
						text.drawBitmapText(k,
								width,
								nowY - fontSize,
								textColor,
								XGameValue.data.System.FontSize,
								XGameValue.font.GetFont(k), textYype,
								teShadowColor);
						text.updateBitmap();
						
					} else {
						text.drawText(k, width, nowY - fontSize / 3 + 3,
								textColor, fontSize, textYype, teShadowColor);
						text.updateBitmap();
					}
					
					// Every character advances the pen, spaces included, as in the redraw in
					// updateControl.
					width += textWidth;
					
				}
			}

			text.visible = true;
			int[] point = GetContrlPoint(item);
			text.x = point[0];
			text.y = point[1];
			// The raw string, before TextAnalysis, is stored so updateControl can compare it with
			// the current string and redraw only when it differs.
			text.tag = new Hashtable();
			((Hashtable) text.tag).put("tag", item);
			((Hashtable) text.tag).put("text", new String(
					XGameValue.system.string.GetString(item.index)));
			text.setZ(zBase);
			sprites.add(text);
			break;
		}
		case 2: {
			// Digit images are used only when isUserIndex is set and image1 is non-empty;
			// otherwise the value is drawn as text.
			boolean en = item.isUserIndex;
			if (item.isUserIndex
					&& item.image1.length() <= 0) {
				en = false;
			}
			int width = 0;
			int height = 0;
			XSprite gold = new XSprite(XBitmap.CBitmap(100, 100));

			if (!en) {
				String k = XGameValue.system.vars
						.GetVar(item.index)
						+ "";
				// One font size of width per character of the value: 123 with FontSize 20 gives
				// 60, and the bitmap below is made twice that, 120 by 20.
				for (int j = 0; j < k.length(); j++) {
					width += XGameValue.data.System.FontSize;
				}

				height = XGameValue.data.System.FontSize;

				gold.setBitmap(XBitmap.CBitmap(
						width + width, height ));

				gold.paint.setTextSize(XGameValue.data.System.FontSize);
				if (XGameValue.IsUserBitmapFont) {
					XGameValue.font.DrawBitmapFontS(
							gold,
							XGameValue.system.vars
									.GetVar(item.index)
									+ "", 0, 0 - height,
							item.color,textYype,teShadowColor);
				} else {
					gold.drawText(XGameValue.system.vars
							.GetVar(item.index)
							+ "", 0, 0 - height / 3 + 3, item.color,
							XGameValue.data.System.FontSize,textYype,teShadowColor);
				}

				
			} else {
				try {
					// 剪切图片处理
					XTOFont font = new XTOFont(item.image1);
					int num = XGameValue.system.vars
							.GetVar(item.index);
					width = font.GetNumWidth(num);
					height = font.GetNumHeight();

					gold.setBitmap(XBitmap.CBitmap(
							width,
							height));

					// drawn with the digit image, as updateControl redraws it
					font.DrawNumber(gold, num, 0, 0);

					gold.tag = new Hashtable();
					((Hashtable) gold.tag).put("font", font);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			gold.visible = true;

			int[] point = GetContrlPoint(item);

			gold.x = point[0];
			gold.y = point[1];
			// The digit branch may already have created the tag with its font entry, so it is
			// reused.
			if (gold.tag == null) {
				gold.tag = new Hashtable();
			}
			((Hashtable) gold.tag).put("tag", item);
			((Hashtable) gold.tag).put("text",
					XGameValue.system.vars.GetVar(item.index));
			gold.setZ(zBase);

			sprites.add(gold);
			break;
		}
		case 3: {
			String url = "Graphics/Other/";

			if (item.isUserString) {
				url += XGameValue.system.string
						.GetString(item.stringIndex);
			} else {
				url += item.image1;
			}
			// The second replace matches two backslash characters, since the Java literal is
			// escaped, and turns them into one forward slash.
			url = url.replace("//", "/");
			url = url.replace("\\\\", "/");

			Bitmap bitmap = OBitmap.LoadBitamp(url);

			// A missing image falls back to a 1x1 bitmap so the sprite still exists.
			if (bitmap == null) {
				bitmap = XBitmap.CBitmap(1, 1);
			}

			XSprite pic = new XSprite(bitmap);
			pic.visible = true;

			int[] point = GetContrlPoint(item);

			pic.x = point[0];
			pic.y = point[1];
			pic.tag = new Hashtable();
			((Hashtable) pic.tag).put("tag", item);
			((Hashtable) pic.tag).put("text", url);
			pic.setZ(zBase);

			sprites.add(pic);
			break;
		}
		case 4: {
			String back = "Graphics/Other/" + item.image1;
			String kn = "Graphics/Other/" + item.image2;
			Bitmap backbitmap = OBitmap.LoadBitamp(back);
			Bitmap knbitmap = OBitmap.LoadBitamp(kn);
			// Value and maximum both come from variables, item.index and item.maxIndex, and are
			// refreshed every frame by updateBar and updateControl.
			XScrollbar bar = new XScrollbar(backbitmap, knbitmap,
					XGameValue.system.vars.GetVar(item.index),
					XGameValue.system.vars.GetVar(item.maxIndex));

			int[] point = GetContrlPoint(item);
			bar.setX(point[0]);
			bar.setY(point[1]);
			bar.SetVisible(true);
			bar.setZ(zBase);
			bar.tag = item;
			bars.add(bar);
			break;
		}
		}
	}

	@Override
	public void Bulid(Object n) {
		// Init reads FIndex, so this must run first; the index is also published in
		// XGameValue.CUIFromIndex.
		FIndex = (Integer) n;
		XGameValue.CUIFromIndex = FIndex;
	}

	/**
	 * One isUserVar flag covers both axes: when set, item.x and item.y are variable numbers, so x
	 * 5 reads the value of variable 5.
	 */
	public int[] GetContrlPoint(DCustomUiItem item) {
		int x, y;
		if (item.isUserVar) {
			x = XGameValue.system.vars.GetVar(item.x);
		} else {
			x = item.x;
		}

		if (item.isUserVar) {
			y = XGameValue.system.vars.GetVar(item.y);
		} else {
			y = item.y;
		}

		int[] point = new int[2];
		point[0] = x;
		point[1] = y;

		return point;
	}

	@Override
	public void Init() {
		// An index outside Cuis disposes at once; dispose checks each list for null, so it copes
		// with lists never created.
		if (FIndex >= 0 && FIndex < XGameValue.data.System.Cuis.length) {
		} else {
			dispose();
			return;
		}

		nextIsCallPay = false;
		XGameValue.logic.isCui = true;
		XGameValue.data.System.SEClick.Play();
		XGameValue.inSCui = true;
		
		textYype = XGameValue.data.System.textYype;
		teShadowColor = XGameValue.data.System.teShadowColor;
		
		data = XGameValue.data.System.Cuis[FIndex];
		onLoad = true;

		zBase = 10000;

		// onloadInter runs the load event and is driven to completion on the first update, while
		// loadingInter runs the after event one step per later frame.
		onloadInter = new IMain();
		onloadInter.JumpStory(data.loadEvent);
		onloadInter.isCui = true;

		loadingInter = new IMain();
		loadingInter.JumpStory(data.afterEvent);
		loadingInter.isCui = true;

		sprites = new ArrayList<XSprite>();
		buttons = new ArrayList<XButton>();
		bars = new ArrayList<XScrollbar>();

		// Makes the next update take the first-frame path that builds the controls.
		isInit = true;

		count = 0;
	}

	public void cmdButton(DCustomUiItem item) {

		// Each press replaces buttonInter with a new interpreter; while it runs, update skips
		// button and bar input, so a second press cannot start another list.
		buttonInter = new IMain();
		buttonInter.isCui = true;

		nextIsCallPay = containsCallpay(item.events);

		buttonInter.JumpStory(item.events);
	}
	
	public boolean containsCallpay(DEvent [] da){
		boolean is = false;
		// Returns true when any non-null event has at least one argument and its first argument is
		// call_pay; an empty array gives false.
		for(DEvent e:da){
			if(e!=null)
			if(e.Argc>=1)
			if(e.Argv[0].equals("call_pay")){
				is = true;
				break;
			}
		}
		return is;
	}

	@Override
	public void dispose() {

		Log.e("XGJU", "销毁高级UI");
		// Message boxes fade out while controls are released and fade back in at the end.
		for (CMessage m : XGameValue.canvas.message) {
			m.MsgboxFadeOut();
		}

		if (buttons != null) {
			for (XButton button : buttons) {
				if (button != null) {
					button.dispose();
				}
			}
		}
		if (sprites != null) {
			for (XSprite sprite : sprites) {
				if (sprite != null) {
					sprite.dispose();

					// Every sprite built by loadControls has a Hashtable tag; only digit-image
					// number sprites carry a font to free.
					if (((Hashtable) sprite.tag).get("font") != null) {
						XTOFont font = (XTOFont) ((Hashtable) sprite.tag)
								.get("font");
						font.DisposeNum();
					}
				}
			}
		}
		if (bars != null) {
			for (XScrollbar bar : bars) {
				if (bar != null) {
					bar.dispose();
				}
			}
		}

		if (buttons != null) {
			buttons.clear();
		}
		buttons = null;

		if (sprites != null) {
			sprites.clear();
		}
		sprites = null;
		if (bars != null) {
			bars.clear();
		}
		bars = null;

		XGameValue.inSCui = false;
		XGameValue.logic.isCui = false;
		onLoad = false;

		// A running button event list is ended on close unless it contains call_pay, which is left
		// to finish after the UI is gone.
		if(!nextIsCallPay && buttonInter!=null)
		buttonInter.IsEnd = true;

		for (CMessage m : XGameValue.canvas.message) {
			m.MsgboxFadeIn();
		}

		System.gc();
	}

	public void setLayout() {
		if (onLoad) {
			for (DCustomUiItem item : data.controls) {
				loadControls(item);
				// Raising z per control stacks controls in list order.
				zBase += 10;
			}
			onLoad = false;
		} else {
			return;
		}
	}

	// 更新
	@Override
	public void update() {
		try {
			XGameValue.addScui();
			if(XVal.DEBUG)
			OrgPlayerActivity.displayBriefMemory(XVal.context);
			
			
			if (isInit) {
				isInit = false;

				// The load event finishes within this single frame, so variables it sets are in
				// place before setLayout reads them.
				while (!onloadInter.IsFinish()) {
					onloadInter.UpdateSCUI(false);
				}
				setLayout();
			} else {
				// The after event advances one step per frame alongside the UI.
				if (!loadingInter.IsFinish()) {
					loadingInter.UpdateSCUI(false);
				}
				// Controls are refreshed and the back key checked every frame, even while a button
				// event runs.
				this.updateControl();
				this.updateClose();

				if (buttonInter != null) {
					if (!buttonInter.IsFinish()) {
						buttonInter.UpdateSCUI(true);
						// Returning here skips button and bar input until the event list finishes;
						// the next frame then clears buttonInter.
						return;
					} else {
						buttonInter = null;
					}
				}

				this.updateButton();
				this.updateBar();
			}

			count++;
			if (count >= 100) {
				count = XVal.FPS;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void updateBar() {
		for (XScrollbar bar : bars) {
			if (bar != null) {
				DCustomUiItem item = (DCustomUiItem) bar.tag;
				bar.setValue(
						XGameValue.system.vars
								.GetVar(item.index),
						XGameValue.system.vars
								.GetVar(item.maxIndex));
				bar.reDrawBar();
			}

		}
	}

	public void updateButton() {
		// Buttons are checked from last to first, highest z first, and only the first click found
		// after waitFrames frames runs; buttons earlier in the list are not updated that frame.
		int i = buttons.size() - 1;
		for (; i >= 0; i--) {
			if(buttons.get(i)==null)
				continue;
			
			buttons.get(i).update();
			if (buttons.get(i).isClick()&&count>=waitFrames) {
				cmdButton((DCustomUiItem) buttons.get(i).tag);
				return;
			}
		}
	}

	public void updateClose() {
		if (XInput.BackButton && this.data.isKeyExit) {
			// Input flags are cleared so the same press is not read again by the new XSGame scene.
			XInput.BackButton = false;
			XInput.OnTouchDown = false;
			this.dispose();
			XVal.scene = new XSGame();
			XInput.BackButton = false;
		}else if(XInput.BackButton&&!this.data.isKeyExit){
			// Without isKeyExit, the back key goes to the activity's exit handler and the UI stays
			// open.
			OrgPlayerActivity.ExitGameHandel();
		}
	}

	public void updateControl() {
		for (XButton button : buttons) {

			DCustomUiItem item = (DCustomUiItem) button.tag;

			int index;
			// Same index rule as loadControls: 1-based when variable-bound, with -1 meaning the
			// last button.
			if (item.isUserIndex) {
				index = XGameValue.system.vars
						.GetVar(item.index) - 1;
			} else {
				index = item.index;
			}
			try {
				if (index == -1) {
					index = XGameValue.data.System.Buttons.length-1;
				}
				// Only a change of the resolved index swaps the images and plays the click sound.
				if (index != button.index) {

					XGameValue.data.System.SEClick.Play();

					// The z is read before the back sprite is replaced and reapplied afterwards,
					// so the new sprite keeps the control's draw order.
					int zx = button.back.z;
					if (index >= XGameValue.data.System.Buttons.length) {

						button.setBitmap(
								XBitmap.CBitmap(
										1,
										1),

								XBitmap.CBitmap(
										1,
										1));
					} else {
						
						
						DButton data = XGameValue.data.System.Buttons[index];
						
						
						Bitmap def;
						
						def = OBitmap.LoadBitamp("Graphics/Button/"+data.image01);
						button
								.setBitmap(
										OBitmap.LoadBitamp("Graphics/Button/"+data.image01),
										OBitmap.LoadBitamp("Graphics/Button/"+data.image02));
						button.back.dispose();
						button.back = new XSprite(def);

					}

					button.setZ(zx);

					button.index = index;
					button.setVisible(true);
				}
				// Position is re-read every frame, so variable-bound controls follow their
				// variables.
				int[] point = GetContrlPoint(item);

				button.setX(point[0]);
				button.setY(point[1]);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		for (XSprite sprite : sprites) {


			
			
			DCustomUiItem item = (DCustomUiItem) ((Hashtable) sprite.tag)
					.get("tag");

			if (item.type == 1) {

				// Redraws only when the current string differs from the raw string stored at the
				// last draw; an empty string leaves the new bitmap blank.
				if (!XGameValue.system.string.GetString(
						item.index).equals(
						(String) ((Hashtable) sprite.tag).get("text"))) {

					int fontSize = XGameValue.data.System.FontSize;
					String[] strs = XGameValue.system.string
							.GetString(item.index).split(
									"|n");
					
					sprite.setBitmap(XBitmap
							.CBitmap(fontSize
									* strs.length + 5, fontSize
									* strs.length + 5));
					XColor textColor = item.color;
					String str_text = XGameValue.system.string
							.GetString(item.index);
					str_text = CMessage.TextAnalysis(str_text);
					String str = str_text;
					int width = 0;
					int nowY = 0;
					String k = "";
					while (str.length() > 0) {
						k = str.substring(0, 1);
						str = str.substring(1, str.length());
						
						char TY = 10;
						char[] chars = k.toCharArray();
						TY = chars[0];
						if (TY == '\u00c8') {
							width = 0;
							nowY += fontSize;
						} else if (TY == '\u00ca') {
							String[] sArr = CMessage
									.TextToTemp(
											str,
											"[",
											"]",
											"\\[([0-9| ]+,[0-9| ]+,[0-9| ]+)]");
							str = sArr[1];

							String xx = sArr[0];

							textColor = new XColor(xx);

						} else {

							int xx = XGameValue.data.System.FontSize;

							int textWidth = XGameValue.IsUserBitmapFont ? XGameValue.font
									.GetWidth(k) : XTOFont.GetHeight(
									k, sprite.paint);

							if (!XGameValue.IsUserBitmapFont) {
								sprite.drawText(k, width,
										nowY - fontSize / 3 + 3,
										textColor, fontSize,textYype,teShadowColor);
							} else {
								sprite.drawBitmapText(
										k,
										width,
										nowY - fontSize,
										textColor,
										XGameValue.data.System.FontSize,
										XGameValue.font.GetFont(k),textYype,teShadowColor);
							}

							sprite.updateBitmap();

							width += textWidth;
						}
					}
					((Hashtable) sprite.tag).put("text",
							XGameValue.system.string
									.GetString(item.index));
				}

			} else if (item.type == 2) {

				// Comparing the int with the stored Integer unboxes it, so this compares values.
				if (XGameValue.system.vars.GetVar(
						item.index) != (Integer) ((Hashtable) sprite.tag)
						.get("text")) {
					boolean en = item.isUserIndex;
					if (item.isUserIndex
							&& item.image1.length() <= 0) {
						en = false;
					}

					if (!en) {

						int width = 0;
						String k = XGameValue.system.vars
								.GetVar(item.index)
								+ "";
						for (int j = 0; j < k.length(); j++) {
							width += XGameValue.data.System.FontSize;
						}

						int height = XGameValue.data.System.FontSize;

						sprite.setBitmap(XBitmap.CBitmap(
								width, height));

						sprite.paint.setTextSize(XGameValue.data.System.FontSize);
						if (!XGameValue.IsUserBitmapFont) {
							sprite.drawText(
									XGameValue.system.vars
											.GetVar(item.index)
											+ "", 0, 0 - height / 3
											+ 3, item.color,
									XGameValue.data.System.FontSize,
									textYype,teShadowColor);
						} else {
							XGameValue.font.DrawBitmapFontS(
									sprite,
									XGameValue.system.vars
											.GetVar(item.index)
											+ "", 0, 0 - height,
									item.color,textYype,teShadowColor);
						}

						sprite.updateBitmap();
						
					} else {
						// 剪切图片处理

						XTOFont font = (XTOFont) ((Hashtable) sprite.tag)
								.get("font");
						// With no stored font, because building it failed in loadControls, the
						// bitmap is left as it was, though the stored value is still updated
						// below.
						if (font != null) {
							sprite.setBitmap(XBitmap
									.CBitmap(
											font.GetNumWidth(XGameValue.system.vars
													.GetVar(item.index)),
											font.GetNumHeight()));
							font.DrawNumber(
									sprite,
									XGameValue.system.vars
											.GetVar(item.index),
									0, 0);
						}
					}

					((Hashtable) sprite.tag).put("text",
							XGameValue.system.vars
									.GetVar(item.index));
				}
			} else if (item.type == 3) {

				String url = "Graphics/Other/";

				if (item.isUserString) {
					url += XGameValue.system.string
							.GetString(item.stringIndex);
				} else {
					url += item.image1;
				}

				url = url.replace("//", "/");
				url = url.replace("\\\\", "/");

				// The image is reloaded only when the resolved path changes.
				if (!url.equals((String) ((Hashtable) sprite.tag)
						.get("text"))) {
					sprite.setBitmap(OBitmap
							.LoadBitamp(url));
					((Hashtable) sprite.tag).put("text",
							url);
				}
			}

			int[] p = GetContrlPoint(item);
			sprite.x = p[0];
			sprite.y = p[1];
		}
		// 对滚动条进行处理
		for (XScrollbar bar : bars) {

			DCustomUiItem item = (DCustomUiItem) bar.tag;

			int[] pair = GetContrlPoint(item);

			// Bars here get the same value refresh as in updateBar, plus their position.
			bar.setValue(
					XGameValue.system.vars.GetVar(item.index),
					XGameValue.system.vars.GetVar(item.maxIndex));
			bar.reDrawBar();
			bar.setX(pair[0]);
			bar.setY(pair[1]);
		}
	}
}
