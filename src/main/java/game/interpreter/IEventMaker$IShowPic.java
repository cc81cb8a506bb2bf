/*
 * Shows a still image in slot Argv[0]. It removes any animated picture and old bitmap, then loads
 * the file. It sets position, zoom, opacity and mirror, and saves them through
 * picControl.seveOnePos.
 */
package game.interpreter;

import es7xa.rt.XSprite;

import game.canvas.CMessage;

import java.util.Hashtable;

import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

public class IEventMaker$IShowPic extends IEventBase
{
	public IEventMaker$IShowPic(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;

	@Override
	public boolean Init()
	{
				//取得图片的指针
				XSprite sp = XGameValue.canvas.GamePictrue[Integer.valueOf(maker.event.Argv[0])];
				// Failure to remove an animated picture is only printed, so loading continues.
				try{
					XGameValue.canvas.movePic.disposeOne(Integer.valueOf(maker.event.Argv[0]));
				}
				catch(Exception e){
					e.printStackTrace();
				}
				
				
				if(sp.getBitmap()!=null && !sp.getBitmap().isRecycled()) //是否存在图片.
					sp.disposeBitmap();
				
				
				if(maker.event.Argv.length > 11)
				{
					// When the name comes from string slot Argv[12], the folder is
					// "Graphics/Other/". An Argv[1] name goes under "Graphics/".
					String path = 	 (maker.event.Argv[11].equals("1"))? 
									"Graphics/Other/" + CMessage.MadeString(XGameValue.system.string.GetString(Integer.valueOf(maker.event.Argv[12])),0, maker.event.Code) :
									"Graphics/" + maker.event.Argv[1];

					sp.setBitmap(OBitmap.LoadBitamp(path));
					// The loaded path is stored in the sprite's tag under the key "path".
					sp.tag = new Hashtable<String,String>();
					((Hashtable<String,String>)sp.tag).put("path", path);
				}
				else{

					String path = "Graphics/" + maker.event.Argv[1];

					sp.setBitmap(OBitmap.LoadBitamp(path));
					sp.tag = new Hashtable<String,String>();
					((Hashtable<String,String>)sp.tag).put("path", path);
				}
				
				// Argv[2] "1" means Argv[3] and Argv[4] are variable ids; otherwise they are
				// literal coordinates.
				if(maker.event.Argv[2].equals("1"))
				{
					sp.x = XGameValue.system.vars.GetVar(Integer.valueOf(maker.event.Argv[3]));
					sp.y = XGameValue.system.vars.GetVar(Integer.valueOf(maker.event.Argv[4]));
				}
				else
				{
					sp.x = Integer.valueOf(maker.event.Argv[3]);
					sp.y = Integer.valueOf(maker.event.Argv[4]);
				}
				
				sp.stopTrans();

				sp.isReZoom = true;
				sp.zoomX   = (Float.valueOf(maker.event.Argv[5]) / 100);
				sp.zoomY   = (Float.valueOf(maker.event.Argv[6]) / 100);

				// For example, "255" gives 1.0; values above 255 are capped at 1.
				sp.opacity  = (Float.valueOf(maker.event.Argv[7]) / 255 > 1)?1:Float.valueOf(maker.event.Argv[7]) / 255;
				sp.mirror  = maker.event.Argv[8].equals("1");
				
				sp.visible = true;
				
				// The saved entry is taken from the sprite after all properties have been set.
				XGameValue.canvas.picControl.seveOnePos(
						Integer.valueOf(maker.event.Argv[0]), 
						sp.x, 
						sp.y, 
						sp.opacity, 
						sp.zoomX, 
						sp.zoomY, 
						sp.visible, 
						sp.mirror);
				
				return false;
	}
}
