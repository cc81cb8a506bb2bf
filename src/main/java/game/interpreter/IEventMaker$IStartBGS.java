/*
 * Starts a background sound from "Audio/" plus Argv[0] with the integer in Argv[1], and stores
 * both the path and the integer in system state.
 */
package game.interpreter;

import main.rbrs.OAudio;
import main.rbrs.XGameValue;

public class IEventMaker$IStartBGS extends IEventBase
{
	public IEventMaker$IStartBGS(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;
	
	@Override
	public boolean Init() {
		OAudio.StartBGS("Audio/" + maker.event.Argv[0], Integer.valueOf(maker.event.Argv[1]));
		XGameValue.system.BgsP = "Audio/" + maker.event.Argv[0];
		XGameValue.system.BgsV = Integer.valueOf(maker.event.Argv[1]);
		return false;
	}
}
