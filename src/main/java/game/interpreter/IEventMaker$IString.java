/*
 * Stores Argv[1], after passing it through CMessage.MadeString with 0 and the event Code, into
 * string slot Argv[0].
 */
package game.interpreter;

import game.canvas.CMessage;

import main.rbrs.XGameValue;

public class IEventMaker$IString extends IEventBase
{
	public IEventMaker$IString(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		XGameValue.system.string.SetString(Integer.valueOf(maker.event.Argv[0]), 
				CMessage.MadeString(maker.event.Argv[1] ,0, maker.event.Code));
		return false;
	}
}
