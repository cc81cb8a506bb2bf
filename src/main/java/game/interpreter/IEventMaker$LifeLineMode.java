/*
 * Switches messages between a classic mode and a LifeLine view, and configures that view from the
 * event's Argv. dataToVer reads each argument position only when the array is long enough: mode,
 * scroll frames, viewport rectangle, talkWinPath and paddings. The view settings are applied only
 * while canvas.cLifeLine exists.
 */
package game.interpreter;

import android.text.TextUtils;

import es7xa.rt.XVal;

import game.canvas.CLifeLine;
import game.canvas.CMessage;

import main.rbrs.XGameValue;

/**
 * lifeline
 */
public class IEventMaker$LifeLineMode extends IEventBase {
	
	final IEventMaker maker;

	public IEventMaker$LifeLineMode(IEventMaker maker) {
		this.maker = maker;
	}
	
	/**
	 * Null or non-digit text falls back to 10; isDigitsOnly rejects signs, so negative numbers
	 * also give 10.
	 */
	private int getStringToI(String text){
		if (text != null
				&& TextUtils.isDigitsOnly(text)) {
			return Integer.valueOf(text);
		}
		return 10;
	}

	@Override
	public boolean Init() {
		dataToVer();
		return false;
	}
	
	public void dataToVer(){
		String[] Argv = maker.event.Argv;
		final int length = Argv.length;
		if(length >= 1){
			// Mode "0" sets every message to type 0 and disposes the view. Mode "1" disposes any
			// existing view, creates a fresh one and sets messages to type 2. Other values change
			// nothing.
			if(Argv[0].equals("0")){//0 传统模式
				for(CMessage message : XGameValue.canvas.message){
					message.MessageType = 0;
				}
				if(XGameValue.canvas.cLifeLine != null){
					XGameValue.canvas.cLifeLine.dispose();
					XGameValue.canvas.cLifeLine = null;
				}
			} else if(Argv[0].equals("1")){//1 LifeLine模式
				if(XGameValue.canvas.cLifeLine != null){
					XGameValue.canvas.cLifeLine.dispose();
					XGameValue.canvas.cLifeLine = null;
				}
				XGameValue.canvas.cLifeLine = new CLifeLine();
				for(CMessage message : XGameValue.canvas.message){
					message.MessageType = 2;
				}
			}
		}
		
		// With fewer than three arguments the frame count resets to 10, while a third argument
		// that is not all digits leaves the count as it was.
		if(length >= 3){//滚动动画帧
			if (Argv[2].length() > 0 && TextUtils.isDigitsOnly(Argv[2])) {
				if(XGameValue.canvas.cLifeLine != null){
					int value = Integer.valueOf(Argv[2]);
					XGameValue.canvas.cLifeLine.frames = value;
				}
			}
		}else{
			if(XGameValue.canvas.cLifeLine != null)XGameValue.canvas.cLifeLine.frames = 10;
		}
		
		if(length >= 4){
			String[] rect = Argv[3].split(",");
			if(XGameValue.canvas.cLifeLine != null){
				// Two values set the origin and reset the size to XVal.GWidth by XVal.GHeight, and
				// four values also set the size; for example, "20,40" gives x 20, y 40 and that
				// full size.
				if(rect.length >= 2){
					XGameValue.canvas.cLifeLine.x = getStringToI(rect[0]);
					XGameValue.canvas.cLifeLine.y = getStringToI(rect[1]);
					XGameValue.canvas.cLifeLine.width = XVal.GWidth;
					XGameValue.canvas.cLifeLine.height = XVal.GHeight;
				}
				if(rect.length >= 4){
					XGameValue.canvas.cLifeLine.width = getStringToI(rect[2]);
					XGameValue.canvas.cLifeLine.height = getStringToI(rect[3]);
				}
				// Called whenever a fourth argument and a view exist, even when the rectangle has
				// fewer than two values.
				XGameValue.canvas.cLifeLine.setViewportPos();
			}
		}
		
		if(length >= 5){
			if(XGameValue.canvas.cLifeLine != null)XGameValue.canvas.cLifeLine.talkWinPath = Argv[4];
		}
		
		if(length >= 6){
			String[] paddings = Argv[5].split(",");
			// Fewer than four comma-separated values set all four paddings to 10.
			if(paddings.length >= 4){
				if(XGameValue.canvas.cLifeLine != null){
					XGameValue.canvas.cLifeLine.paddingTop = getStringToI(paddings[0]);
					XGameValue.canvas.cLifeLine.paddingBottom = getStringToI(paddings[1]);
					XGameValue.canvas.cLifeLine.paddingLeft = getStringToI(paddings[2]);
					XGameValue.canvas.cLifeLine.paddingRight = getStringToI(paddings[3]);
				}
			}else{
				if(XGameValue.canvas.cLifeLine != null){
					XGameValue.canvas.cLifeLine.paddingTop = 10;
					XGameValue.canvas.cLifeLine.paddingBottom = 10;
					XGameValue.canvas.cLifeLine.paddingLeft = 10;
					XGameValue.canvas.cLifeLine.paddingRight = 10;
				}
			}
		}
		
	}
}
