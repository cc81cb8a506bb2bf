/*
 * Passes "Audio/" plus Argv[0] and the integer Argv[1] to OAudio.PalyerVoice; no system state is
 * recorded.
 */
package game.interpreter;

import main.rbrs.OAudio;

public class IEventMaker$IStartVoice extends IEventBase {
	public IEventMaker$IStartVoice(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		OAudio.PalyerVoice("Audio/" + maker.event.Argv[0], Integer.valueOf(maker.event.Argv[1]));
		return false;
	}
}
