/*
 * Starts background music from "Audio/" plus Argv[0] with the integer in Argv[1], and records the
 * path in system.BgmP but not that integer.
 */
package game.interpreter;

import main.rbrs.OAudio;
import main.rbrs.XGameValue;

public class IEventMaker$IStartBGM extends IEventBase {
	public IEventMaker$IStartBGM(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		OAudio.StartBGM("Audio/" + maker.event.Argv[0], Integer.valueOf(maker.event.Argv[1]));
		XGameValue.system.BgmP = "Audio/" + maker.event.Argv[0];
		return false;
	}
}
