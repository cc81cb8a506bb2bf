/*
 * Writes a MadeString-processed Argv[1] into a string slot whose number is read from a variable,
 * and logs both the index and the text.
 */
package game.interpreter;

import android.util.Log;

import game.canvas.CMessage;

import main.rbrs.XGameValue;

public class IEventMaker$IStringEX extends IEventBase
{
	public IEventMaker$IStringEX(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		//字符串索引，从变量中获取
		int index = XGameValue.system.vars.GetVar(Integer.valueOf(maker.event.Argv[0]) - 1) - 1;
		String str = CMessage.MadeString(maker.event.Argv[1], 0, maker.event.Code);
		Log.d("字符串索引", index+"");
		Log.d("字符串索引", str);
		XGameValue.system.string.SetString(index, str);
		return false;
	}
}
