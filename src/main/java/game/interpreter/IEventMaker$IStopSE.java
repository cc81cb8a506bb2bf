/*
 * Calls OAudio.StopSE with no arguments and returns false.
 */
package game.interpreter;

import main.rbrs.OAudio;

public class IEventMaker$IStopSE extends IEventBase
{
	public IEventMaker$IStopSE(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		OAudio.StopSE();
		return false;
	}
}
