/*
 * Starts weather number Argv[0] on XGameValue.canvas through StartWeather.
 */
package game.interpreter;

import main.rbrs.XGameValue;

/**
 * 更改天气
 */
public class IEventMaker$IWeather extends IEventBase {
	
	final IEventMaker maker;

	public IEventMaker$IWeather(IEventMaker maker) {
		this.maker = maker;
	}

	@Override
	public boolean Init() {
		int id = Integer.valueOf(maker.event.Argv[0]);
		XGameValue.canvas.StartWeather(id);
		return false;
	}
}
