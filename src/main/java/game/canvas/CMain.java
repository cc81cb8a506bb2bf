/*
 * Owns the stage drawn during play: 22 picture sprites in one viewport, three message boxes, the
 * text and button choices, an optional life line and float button, and the screen effects. Update
 * runs once per frame and advances the messages, then either the life line or the text choice,
 * then the button choice, the speed marker, shake, weather and fade. Clear empties the stage
 * without freeing sprites, while Dispose clears and then frees them. CPicControl and DSaveFile
 * index GamePictrue directly, so its size and order matter.
 */
package game.canvas;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;
import es7xa.rt.XViewport;

import game.data.DButton;
import game.data.DButtonIndex;
import game.scene.XFloatButton;

import java.util.Random;

import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

/**
 * 游戏画布：图片、对话框、选项、生命线、悬浮按钮与画面效果（震动、闪烁、天气、淡出）。
 */
public class CMain {
	public CMessage[] message;
	public XSprite[] GamePictrue;
	public CNewMovePic movePic;
	public CLifeLine cLifeLine;
	public XFloatButton xFloatButton;
	public CTextChoice TextChoice;
	public CButtonChoice ButtonChoice;
	public CPicControl picControl;
	/** the system menu button, and the platform button (null when the talk window has none) */
	public XButton menu;
	public XButton xMenuOrg;

	private XViewport picViewport;
	private CSpeedFast speedFast;
	private XSprite flash;
	private int shakePower, shakeSpeed, shakeTime, shakeFrame;
	private XSprite weather;
	private int weatherId;
	private float[][] drops;
	private final Random random = new Random();
	private int fadeTime;
	private static final int FADE_FRAMES = 20;

	public CMain() {
		picViewport = new XViewport(0, 0, XVal.GWidth, XVal.GHeight);
		picViewport.setZ(0);
		// There are 22 slots, matching CPicControl's array. Each slot's index is also its z inside
		// the viewport, so higher slots draw above lower ones.
		GamePictrue = new XSprite[22];
		for (int i = 0; i < GamePictrue.length; i++) {
			GamePictrue[i] = new XSprite(null, picViewport);
			GamePictrue[i].setZ(i);
			GamePictrue[i].visible = false;
		}
		movePic = new CNewMovePic(picViewport);
		message = new CMessage[3];
		for (int i = 0; i < message.length; i++) {
			message[i] = new CMessage(i);
			// The message boxes sit at z 2000, 2030 and 2060: above the weather at 1500 and the
			// flash at 1999, and below the menu buttons at 2500 and the choices at 3000.
			message[i].SetLevel(2000 + i * 30);
		}
		TextChoice = new CTextChoice();
		ButtonChoice = new CButtonChoice();
		picControl = new CPicControl();
		DButtonIndex[] talkButtons = XGameValue.data.System.MessageBox.Talk.buttons;
		// menu is built even when the talk window has no buttons, then with no images or position,
		// so Dispose can free it without a check. xMenuOrg is built only for a second button.
		menu = MakeButton(talkButtons.length > 0 ? talkButtons[0] : null);
		if (talkButtons.length > 1) {
			xMenuOrg = MakeButton(talkButtons[1]);
		}
		speedFast = new CSpeedFast();
	}

	private XButton MakeButton(DButtonIndex index) {
		DButton d = index == null ? null : XGameValue.data.System.Buttons[index.index];
		XButton b = new XButton(d == null ? null : OBitmap.LoadBitamp("Graphics/Button/" + d.image01),
				d == null ? null : OBitmap.LoadBitamp("Graphics/Button/" + d.image02), "", null, false, false,
				XGameValue.data.System.textYype, XGameValue.data.System.teShadowColor);
		if (index != null) {
			b.setX(index.x);
			b.setY(index.y);
		}
		b.setZ(2500);
		b.setVisible(false);
		return b;
	}

	public void Update() {
		for (CMessage m : message) {
			m.update();
		}
		// While a life line exists, its update takes the place of the text choice's update.
		if (cLifeLine != null) {
			cLifeLine.update();
		} else {
			TextChoice.Update();
		}
		ButtonChoice.Update();
		speedFast.update();
		UpdateShake();
		UpdateWeather();
		UpdateFade();
	}

	/** the stage emptied, for the title */
	public void Clear() {
		for (int i = 0; i < GamePictrue.length; i++) {
			ClearPicture(i);
			// -999 marks the slot empty for CPicControl, so its stress and restore effects skip
			// it.
			picControl.seveOnePos(i, -999, -999, 1f, 1f, 1f, false, false);
		}
		for (CMessage m : message) {
			m.TerminateMessage();
			m.MegboxClear();
			m.visible(false);
			m.MessageType = 0;
		}
		TextChoice.Dispose();
		ButtonChoice.Dispose();
		if (cLifeLine != null) {
			cLifeLine.dispose();
			cLifeLine = null;
		}
		ShakeInit();
		if (flash != null) {
			flash.fadeTo(0, 0);
		}
		StartWeather(0);
		fadeTime = 0;
		// fadeTime is zeroed, so UpdateFade will not restore the opacity; it is set back to 1 here
		// instead.
		picViewport.opacity = 1;
	}

	private void ClearPicture(int i) {
		GamePictrue[i].stopTrans();
		GamePictrue[i].disposeBitmap();
		GamePictrue[i].visible = false;
		// Clearing the tag along with the bitmap makes DSaveFile.Save write this slot as empty.
		GamePictrue[i].tag = null;
		movePic.disposeOne(i);
	}

	public void Dispose() {
		Clear();
		for (CMessage m : message) {
			m.Dispose();
		}
		movePic.dispose();
		for (XSprite sp : GamePictrue) {
			sp.dispose();
		}
		picViewport.dispose();
		menu.dispose();
		if (xMenuOrg != null) {
			xMenuOrg.dispose();
		}
		if (xFloatButton != null) {
			xFloatButton.dispose();
			xFloatButton = null;
		}
		speedFast.dispose();
		if (flash != null) {
			flash.dispose();
		}
		if (weather != null) {
			weather.dispose();
		}
	}

	/** the screen in colour c, fading away over frames */
	public void StatFlash(XColor c, int frames) {
		if (flash == null) {
			flash = new XSprite(XVal.GWidth, XVal.GHeight, c);
			flash.setZ(1999);
		}
		// The sprite is made once and recoloured on later flashes. Its opacity starts at the
		// colour's alpha, so A 128 gives about 0.5, then fades to 0 over the given frames.
		flash.getBitmap().eraseColor(Color.rgb(c.R, c.G, c.B));
		flash.opacity = c.A / 255f;
		flash.fadeTo(0, frames);
	}

	/** 0 none, 1 rain, any other snow */
	public void StartWeather(int id) {
		weatherId = id;
		if (id == 0) {
			if (weather != null) {
				weather.visible = false;
			}
			return;
		}
		if (weather == null) {
			weather = new XSprite(XBitmap.CBitmap(XVal.GWidth, XVal.GHeight));
			weather.setZ(1500);
		}
		weather.visible = true;
		drops = new float[60][];
		for (int i = 0; i < drops.length; i++) {
			drops[i] = new float[] {random.nextInt(XVal.GWidth), random.nextInt(XVal.GHeight)};
		}
	}

	private void UpdateWeather() {
		if (weatherId == 0) {
			return;
		}
		weather.clearBitmap();
		Canvas c = new Canvas(weather.getBitmap());
		Paint p = new Paint();
		p.setAntiAlias(true);
		p.setColor(weatherId == 1 ? Color.argb(160, 200, 220, 255) : Color.argb(220, 255, 255, 255));
		p.setStrokeWidth(2);
		for (float[] d : drops) {
			if (weatherId == 1) {
				// Rain moves 2 px left and 18 px down per frame and is drawn as a short slanted
				// line. Snow drifts -1..1 px sideways and 2 px down and is drawn as a circle.
				d[0] -= 2;
				d[1] += 18;
				c.drawLine(d[0], d[1], d[0] + 3, d[1] - 14, p);
			} else {
				d[0] += random.nextInt(3) - 1;
				d[1] += 2;
				c.drawCircle(d[0], d[1], 3, p);
			}
			// A drop past the bottom restarts on the top row at a random x.
			if (d[1] > XVal.GHeight) {
				d[0] = random.nextInt(XVal.GWidth);
				d[1] = 0;
			}
		}
		weather.updateBitmap();
	}

	public void ShakeInit() {
		shakeTime = 0;
		shakeFrame = 0;
		picViewport.x = 0;
	}

	/** the pictures shake power pixels, speed sets how fast, for frames (-1: until stopped) */
	public void StartShack(int power, int speed, int frames) {
		shakePower = power;
		shakeSpeed = Math.max(1, speed);
		shakeTime = frames;
	}

	private void UpdateShake() {
		if (shakeTime == 0) {
			return;
		}
		shakeFrame++;
		// The offset follows a sine: power 10 and speed 2 give 10*sin(frame), so x swings between
		// -10 and 10.
		picViewport.x = (int) (shakePower * Math.sin(shakeFrame * shakeSpeed * 0.5));
		// Only a positive count runs down, and its last frame puts x back at 0. A count of -1
		// skips the countdown, so the shake lasts until ShakeInit.
		if (shakeTime > 0 && --shakeTime == 0) {
			picViewport.x = 0;
		}
	}

	/** every picture fades out, then the pictures are taken away */
	public void FadeOut() {
		// fadeTime counts the same 20 frames as the viewport fade, so UpdateFade removes the
		// pictures once they have faded out.
		picViewport.fadeTo(0, FADE_FRAMES);
		fadeTime = FADE_FRAMES;
	}

	private void UpdateFade() {
		if (fadeTime > 0 && --fadeTime == 0) {
			for (int i = 0; i < GamePictrue.length; i++) {
				ClearPicture(i);
			}
			picViewport.opacity = 1;
		}
	}
}
