package game.interpreter;

import main.rbrs.OAudio;

public class IEventMaker$IStopSE extends IEventBase
{
	public IEventMaker$IStopSE(IEventMaker _ref){
		maker = _ref;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		// This stops sound effects only; BGM and BGS keep playing.
		OAudio.StopSE();
		return false;
	}
}
