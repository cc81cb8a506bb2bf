/*
 * Moves, fades, scales and mirrors the picture in slot Argv[0]. The same targets go to both the
 * static sprite and the animated picture in that slot, and picControl.seveOnePos records the final
 * values.
 */
package game.interpreter;

import es7xa.rt.XSprite;

import main.rbrs.XGameValue;

public class IEventMaker$IMovePic extends IEventBase
{
	public IEventMaker$IMovePic(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		int x,y,time,picID;
		float opacity,zX,zY;

		XSprite sp = XGameValue.canvas.GamePictrue[Integer.valueOf(maker.event.Argv[0])];
		picID = Integer.valueOf(maker.event.Argv[0]);

		//图片移动的时间~
		try{
			// Frame count is Argv[9] divided by fpsZoom, for example 60 / 2 = 30. A result of 0
			// becomes 1, and a parse failure also gives 1.
			time = (int)(Integer.valueOf(maker.event.Argv[9] ) / XGameValue.fpsZoom);
			if(time == 0)
				time = 1;
		}
		catch(Exception e)
		{
			e.printStackTrace();
			time = 1;
		}
		
		// When Argv[2] is "1", Argv[3] and Argv[4] are variable ids read through GetVar; otherwise
		// they are literal coordinates.
		if(maker.event.Argv[2].equals("1"))
		{
			 x = XGameValue.system.vars.GetVar(Integer.valueOf(maker.event.Argv[3]));
			 y = XGameValue.system.vars.GetVar(Integer.valueOf(maker.event.Argv[4]));
		}
		else
		{
			 x = Integer.valueOf(maker.event.Argv[3]);
			 y = Integer.valueOf(maker.event.Argv[4]);
		}

		// Any running transition stops first. Mirror is then applied at once rather than animated.
		sp.stopTrans();
		sp.mirror = maker.event.Argv[8].equals("1");
		
		if(time > 0)
		{	
			//透明度
			opacity = Float.valueOf(maker.event.Argv[7]) / 255;
			// Argv[7] is a 0–255 scale, so "128" gives about 0.502 and "300" is clamped to 1.
			// Argv[5] and Argv[6] are percentages, so "150" gives 1.5.
			if(opacity >= 1)
				opacity = 1;
			sp.fadeTo(opacity, time);
			sp.slideTo(x, y, time);
			//设置缩放的时间
			zX = Float.valueOf(maker.event.Argv[5]) /100;
			zY = Float.valueOf(maker.event.Argv[6]) /100;
			sp.scaleTo(zX, zY, time);
			
			XGameValue.canvas.movePic.setMirror(sp.mirror, picID);
			
			XGameValue.canvas.movePic.fadeTo(opacity, time, picID);
			XGameValue.canvas.movePic.slideTo(x, y, time, picID);
			XGameValue.canvas.movePic.scaleTo(zX, zY, time, picID);
			
			// The saved state holds the target values, not the sprite's current mid-animation
			// ones.
			XGameValue.canvas.picControl.seveOnePos(
					Integer.valueOf(maker.event.Argv[0]), 
					x, 
					y, 
					opacity, 
					zX, 
					zY, 
					sp.visible, 
					sp.mirror);
		}
		else
		{
			// This branch sets every value at once instead of animating it.
			opacity = Float.valueOf(maker.event.Argv[7]) / 255;
			if(opacity > 1)
				opacity = 1;
			sp.opacity = opacity;

			sp.x = x;
			sp.y = y;
			sp.zoomX =Float.valueOf(maker.event.Argv[5]) /100;
			sp.zoomY =Float.valueOf(maker.event.Argv[6]) /100;
			
			
			XGameValue.canvas.movePic.setMirror(sp.mirror, picID);
			XGameValue.canvas.movePic.setOpacity(opacity, picID);
			XGameValue.canvas.movePic.setPos(x, y, picID);
			XGameValue.canvas.movePic.setZoom(sp.zoomX, sp.zoomY, picID);
			
			XGameValue.canvas.picControl.seveOnePos(
					Integer.valueOf(maker.event.Argv[0]), 
					x, 
					y, 
					sp.opacity, 
					sp.zoomX, 
					sp.zoomY, 
					sp.visible, 
					sp.mirror);
		}
		
		
		return false;
	}
}
