/*
 * Shakes the canvas with power Argv[0] and speed Argv[1], after resetting any earlier shake
 * through ShakeInit.
 */
package game.interpreter;

import main.rbrs.XGameValue;

public class IEventMaker$IShake extends IEventBase
{
	public IEventMaker$IShake(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		int power,speed,time;
		
		power = Integer.valueOf(maker.event.Argv[0]);
		speed = Integer.valueOf(maker.event.Argv[1]);
		try{
			// Duration is Argv[3] scaled by fpsZoom the same way as the picture move, with a
			// minimum of 1.
			time = (int)(Integer.valueOf(maker.event.Argv[3] ) / XGameValue.fpsZoom);
			if(time == 0)
				time = 1;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			time = 1;
		}
		XGameValue.canvas.ShakeInit();
		// When Argv[2] is "1", -1 is passed instead of the computed duration.
		XGameValue.canvas.StartShack(power, speed, (maker.event.Argv[2].equals("1"))?-1:time);
		return false;
	}
}
