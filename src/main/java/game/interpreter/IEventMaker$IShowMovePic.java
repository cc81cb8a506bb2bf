/*
 * Puts an animated picture into slot Argv[0]. Init clears the slot's static sprite and its old
 * animated sprite, then resolves the resource path. It reads the background image from the byte
 * range stored in the DMovePic, copies position, zoom, opacity and mirror onto both sprites, and
 * parses the action list from Argv[14]. startPlayMovePic then fills moveSp.movePicData with one
 * Dparts per action. Frames are either decoded right away, with the bitmap grown by bitmapAdd, or,
 * for files of at least 3 MiB, kept only as byte ranges. The fields carry state from Init into
 * startPlayMovePic, so that method must run after Init has set them.
 */
package game.interpreter;

import android.graphics.Bitmap;

import es7xa.rt.XBitmap;
import es7xa.rt.XMovePicSprite;
import es7xa.rt.XSprite;

import ex7xa.game.data.DCell;
import ex7xa.game.data.Dparts;

import game.canvas.CMessage;
import game.data.DMAction;
import game.data.DMovePic;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

public class IEventMaker$IShowMovePic extends IEventBase
{
	
	/**
	 * Animated sprite for the slot, taken from canvas.movePic in Init.
	 */
	private XMovePicSprite moveSp;
	
	private String path;

	/**
	 * Parsed data looked up by path; it supplies the background range, the parts and the frame
	 * byte ranges.
	 */
	private DMovePic movePic;
	//这东西是否保存内存来用
	private boolean saveCM;
	/**
	 * One DMAction per comma pair in Argv[14]; each one's type and index drive a Dparts in
	 * startPlayMovePic.
	 */
	private List<DMAction> actionList;
	
	private XSprite sprite;
	
	public IEventMaker$IShowMovePic(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;
	private String name = "";
	
	
	
	
	/**
	 * Replaces moveSp's bitmap with a CBitmap sized to the largest width and height seen, but only
	 * if a frame exceeds the current size. For example, 100x50 with frames 80x60 and 120x40
	 * becomes 120x60. hArr must be at least as long as wArr.
	 */
	private void bitmapAdd(int[] wArr,int[] hArr){
		int w = moveSp.getBitmap().getWidth(),
			h = moveSp.getBitmap().getHeight();
		
		for(int i=0;i<wArr.length;i++){
			if(wArr[i]>w){
				w = wArr[i];
			}
			if(hArr[i]>h){
				h = hArr[i];
			}
		}
		
		if(w>moveSp.getBitmap().getWidth() || h>moveSp.getBitmap().getHeight()){
			moveSp.setBitMapOnly(XBitmap.CBitmap(w, h));
		}
		
		
	}
	//私有方法，开始播放动态图片.
	private void startPlayMovePic(){
		// One Dparts is added per action, so parts.get(i) matches actionList.get(i).
		int len = this.actionList.size();
		
		
		//set Movepic! So don't worry Path.
		
		if(path==null){
			moveSp.movePicData.path="";
		}else{
			moveSp.movePicData.path = this.path;
		}
		moveSp.movePicData.bitmapSrc = XGameValue.stos.getOaf(path);
		moveSp.movePicData.startPos = this.movePic.bgStartPos;
		moveSp.movePicData.endPos = this.movePic.bgEndPos;
		moveSp.movePicData.tagData = this.actionList;
		
		
		
		// In the normal mode every frame is decoded now. In save-memory mode each DCell keeps no
		// bitmap, only startPos and endPos.
		if(!saveCM){
			for(int i = 0; i < len; i++)
			{
				//先添加动力模型.
				
				moveSp.movePicData.parts.add(new Dparts(0, actionList.get(i).type  , 10));
				//获取所需添加的序号随后载入.
				int index = actionList.get(i).index;
				// Frame count of the part selected by the action's index into movePic.parts.
				int partSize = this.movePic.parts.get(index).gif.size();
				int[] wArr=new int[partSize],hArr=new int[partSize];
				for(int j = 0; j < partSize; j++)
				{
					int tIndex = this.movePic.parts.get(index).gif.get(j).index;
					int frameTime = this.movePic.parts.get(index).gif.get(j).frameTimes;
					
					// Reads end − start bytes beginning at the frame's start offset in the whole
					// resource.
					byte[] tmp = OWRFile.ReadRes2(
							XGameValue.stos.getOaf(path), 
							this.movePic.partPos.get(tIndex).start ,
							this.movePic.partPos.get(tIndex).end - this.movePic.partPos.get(tIndex).start);
					
					Bitmap bmp = XBitmap.BBitmap(tmp);
					//使移动动画构建模型完成
					//然后装载帧数
					moveSp.movePicData.parts.get(i).actions.add(
								new DCell(
										j, 
										bmp ,
										frameTime
									 )
							);
					// Parts of type 2 get gifPlay set to false.
					if(moveSp.movePicData.parts.get(i).type == 2)
						moveSp.movePicData.parts.get(i).gifPlay = false;
					wArr[j] = bmp.getWidth();
					hArr[j] = bmp.getHeight();
					
				}
				// Called after each part, so the sprite's bitmap can hold that part's largest
				// frame.
				bitmapAdd(wArr,hArr);
			}
		}else{
			for(int i = 0; i < len; i++)
			{
				//先添加动力模型.
				
				moveSp.movePicData.parts.add(new Dparts(0, actionList.get(i).type  , 10));
				//获取所需添加的序号随后载入.
				int index = actionList.get(i).index;
				int partSize = this.movePic.parts.get(index).gif.size();
				/**
				 * 这一块应该添加到缓存线程中
				 * 因此保存的是动画的起始和结束位置~
				 */
				for(int j = 0; j < partSize; j++)
				{
					int tIndex = this.movePic.parts.get(index).gif.get(j).index;
					
					DCell cdc = new DCell(
							j, 
							null ,//不装载Bitmap. 
							this.movePic.parts.get(index).gif.get(j).frameTimes
							);
					cdc.startPos = movePic.partPos.get(tIndex).start;
					cdc.endPos = movePic.partPos.get(tIndex).end;
					moveSp.movePicData.parts.get(i).actions.add(cdc);
					if(moveSp.movePicData.parts.get(i).type == 2)
						moveSp.movePicData.parts.get(i).gifPlay = false;
				}
				
			}
		}
		
		moveSp.movePicData.moveName =  name;
	}
	

	@Override
	public boolean Init() {
		// Reset on every run, so the mode depends only on the current file's size.
		this.saveCM = false;
		this.sprite = XGameValue.canvas.GamePictrue[Integer.valueOf(maker.event.Argv[0])];
		// A bitmap left from a static picture is freed, and its tag is cleared.
		if(sprite.getBitmap()!=null && !sprite.getBitmap().isRecycled()){ //是否存在图片.
			sprite.disposeBitmap();
			sprite.tag = null;
		}
		
		int spId = Integer.valueOf(maker.event.Argv[0]);
		//将该图片干掉.
		XGameValue.canvas.movePic.disposeOne(spId);
		moveSp = XGameValue.canvas.movePic.getMovePicSprite(spId);
		//找到动态图片的位置~
		if(maker.event.Argv.length > 11)
		{
			// With more than 11 arguments and Argv[11] "1", the file name comes from string slot
			// Argv[12] after MadeString. Otherwise it is Argv[1]. Either way it sits under
			// "Graphics/".
			path = 	 (maker.event.Argv[11].equals("1"))? 
					"Graphics/" + CMessage.MadeString(XGameValue.system.string.GetString(Integer.valueOf(maker.event.Argv[12])),0, maker.event.Code) :
					"Graphics/" + maker.event.Argv[1];
		}else{
			path = "Graphics/" + maker.event.Argv[1];
		}
		
		
		movePic = (DMovePic) XGameValue.oafs.get(path);
		// Only the background's byte range is decoded here; frames are handled in
		// startPlayMovePic.
		byte[] pimap = OWRFile.ReadRes2(
					XGameValue.stos.getOaf(path), 
					movePic.bgStartPos,
					movePic.bgEndPos - movePic.bgStartPos
					);
		Bitmap bpic = XBitmap.BBitmap(pimap);
		//先放进去吧。。
		moveSp.setBitmap(bpic);
		
		// The threshold is 3 × 1024 × 1024 = 3,145,728 bytes of resource data.
		if(XGameValue.stos.getOaf(path).length >= (1024 * 1024 * 3) ) //文件达到3MB时节省内存.
			this.saveCM = true;
		
		moveSp.SaveMemoryMode = this.saveCM;
		
		if(maker.event.Argv[2].equals("1"))
		{
			sprite.x = XGameValue.system.vars.GetVar(Integer.valueOf(maker.event.Argv[3]));
			sprite.y = XGameValue.system.vars.GetVar(Integer.valueOf(maker.event.Argv[4]));
		}
		else
		{
			sprite.x = Integer.valueOf(maker.event.Argv[3]);
			sprite.y = Integer.valueOf(maker.event.Argv[4]);
		}
		// The animated sprite follows the position resolved for the static sprite.
		moveSp.x = sprite.x;
		moveSp.y = sprite.y;
		sprite.stopTrans();
		moveSp.stopTrans();
		
		
		sprite.isReZoom = true;
		moveSp.isReZoom = true;
		// Percent arguments: "50" gives 0.5 on both sprites.
		sprite.zoomX   = moveSp.zoomX = (Float.valueOf(maker.event.Argv[5]) / 100);
		sprite.zoomY   = moveSp.zoomY = (Float.valueOf(maker.event.Argv[6]) / 100);
		// Opacity uses the 0–255 scale and is capped at 1.
		float t = Float.valueOf(maker.event.Argv[7]) / 255;
		if(t>1)
			t = 1;
		sprite.opacity  = moveSp.opacity = t;
		sprite.mirror  = moveSp.mirror = maker.event.Argv[8].equals("1");
		
		sprite.visible = moveSp.visible = true;
		// The animated sprite takes the slot sprite's existing z.
		moveSp.z = sprite.z ;//设置为原先z.
		this.actionList = new ArrayList<DMAction>();
		// For example, "0,1|2,3" gives two DMActions built from (0,1) and (2,3). A pair with fewer
		// than two numbers throws.
		String[] actionArr = maker.event.Argv[14].split("\\|");
		// The optional name comes from Argv[15] when it is present, else it is empty.
		name = maker.event.Argv.length >= 16 ? maker.event.Argv[15] : "";
		for(String s:actionArr){
			String[] tmp = s.split(",");
			//先加入再说.
			DMAction action = new DMAction(
					Integer.valueOf(tmp[0] ), 
					Integer.valueOf(tmp[1]));
			this.actionList.add(action);
		}
		startPlayMovePic();
		return false;
	}
}
