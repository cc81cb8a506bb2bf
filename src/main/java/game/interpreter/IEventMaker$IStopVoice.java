/*
 * Calls OAudio.StopVoice with no arguments and returns false.
 */
package game.interpreter;

import main.rbrs.OAudio;

public class IEventMaker$IStopVoice extends IEventBase
{
	public IEventMaker$IStopVoice(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		OAudio.StopVoice();
		return false;
	}
}
