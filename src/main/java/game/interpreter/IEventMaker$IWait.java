/*
 * Pauses the event for a frame count taken from Argv[0] divided by XGameValue.fpsZoom, with a
 * minimum of 1. Update counts down, and Finish ends the wait at zero, cutting it to one frame
 * during a long touch.
 */
package game.interpreter;

import es7xa.rt.XInput;

import main.rbrs.XGameValue;

/**
 * Wait 停顿
 */
public class IEventMaker$IWait extends IEventBase {
	
	final IEventMaker maker;

	public IEventMaker$IWait(IEventMaker maker) {
		this.maker = maker;
	}

	int time = 0;

	@Override
	public boolean Init() {
		int tmp = 2;
		try {
			// For example, 60 with fpsZoom 2 gives 30 frames; an unreadable argument gives 2.
			tmp = (int) (Integer.valueOf(maker.event.Argv[0]) / XGameValue.fpsZoom);
		} catch (Exception e) {
			tmp = 2;
			e.printStackTrace();
		}

		if (tmp == 1) {
			time = 1;
		} else {
			time = tmp;
		}
		if (time == 0)
			time = 1;
		return false;
	}

	@Override
	public boolean Finish() {
		if (XInput.OnTouchLong && time > 1) {
			time = 1;
		}
		return time <= 0;
	}

	@Override
	public void Update() {
		time--;
	}
}
