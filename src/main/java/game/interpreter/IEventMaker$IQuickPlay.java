/*
 * Sets system.quickRun to true exactly when Argv[0] is "1", logs that flag, and returns false.
 */
package game.interpreter;

import android.util.Log;

import main.rbrs.XGameValue;

public class IEventMaker$IQuickPlay extends IEventBase
{
	public IEventMaker$IQuickPlay(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		XGameValue.system.quickRun =
				maker.event.Argv[0].equals("1");
		Log.d("文本快进", maker.event.Argv[0].equals("1")+"");
		return false;
	}
}
