package game.interpreter;

import main.rbrs.OAudio;

public class IEventMaker$IStopVoice extends IEventBase
{
	public IEventMaker$IStopVoice(IEventMaker _ref){
		maker = _ref;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		// This stops only the voice channel; other audio is untouched.
		OAudio.StopVoice();
		return false;
	}
}
