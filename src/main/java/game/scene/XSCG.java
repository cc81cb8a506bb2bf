/*
 * Shows a scrollable grid of CG thumbnail buttons inside a viewport, with a full-screen viewer for
 * the CG that is tapped. Init builds every sprite and fades them in. Each frame, update first
 * counts down the fade frames and then handles, in order, the back key, drag scrolling and button
 * clicks. Leaving the scene either switches straight to the title scene, or fades out and then
 * lets dispose pick the next scene.
 */
package game.scene;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;
import es7xa.rt.XViewport;

import ex7xa.game.scene.SBase;

import game.canvas.CMessage;
import game.data.DButton;
import game.data.DCG;
import game.data.DTitle;

import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

public class XSCG extends SBase{
	private DButton[] button;
	private DCG data;
	private Bitmap[] bmps;
	/**
	 * 是否从Title过来的
	 */
	private boolean IsTittle;
	private XButton[] buttons;
	private XViewport viewport;
	private XButton close;
	private int maxRow;
	
	/**
	 * 终点位置
	 */
	private int endPos;
	private XSprite cgBrowse;
	private boolean IsShow;
	private XSprite tempTitle;
	private XSprite backImage;
	
	private int max;
	
	private int textYype;
	
	private XColor teShadowColor;
	
	/**
	 * 循环等待
	 */
	int wait;
	
	/**
	 * 结束
	 */
	boolean isExit;
	
	public XSCG(boolean isTitle) {
		super(isTitle);
	}
	
	@Override
	public void Bulid(Object obj) {
		// obj must be a Boolean; unboxing null or casting another type throws.
		IsTittle=(Boolean)obj;
	}
	/**
	 * 按钮响应
	 */
	public void CmdClick(int i){
		// Only indices listed in cg_index respond, and only if the entry has a non-empty image
		// name.
		if(XGameValue.system.other.cg_index.indexOf(i)>-1){
			if(data.cgList[i].cgPath!=null&&data.cgList[i].cgPath.name.length()>0){
				//显示CG
				cgBrowse.disposeBitmap();
				Bitmap bmp= OBitmap.LoadBitamp("Graphics/Background/"+data.cgList[i].cgPath.name);
				cgBrowse.setBitmap(bmp);
				
				cgBrowse.visible=true;
				IsShow=true;
			}
		}
	}
	
	public void CmdClose(){
		// From the title the scene switches at once; otherwise it fades out over 5 frames, and
		// update calls dispose when the countdown reaches zero.
		if(IsTittle){
			XVal.scene=new XSTitle(false);
			dispose();
		}else{
			FadeScene(1, 0, true);
		}
	}
	/**
	 * 画面淡入淡出
	 */
	public void FadeScene(float value, float dest, boolean exit) {
		// wait sets both the fade length and update's frame countdown, during which all input is
		// ignored.
		wait=5;
		//背景
		backImage.opacity = value;
		backImage.fadeTo(dest, wait);
		//关闭按钮
		close.setOpactiy(value);
		close.setFade(dest, wait);
		//按钮
		for (int i= 0;i<buttons.length;i++){
			buttons[i].setOpactiy(value);
			buttons[i].setFade(dest, wait);
		}
		isExit=exit;
	}
	
	@Override
	public void Init() {
		// 播放Click声音
		XGameValue.data.System.SEClick.Play();

		textYype = XGameValue.data.System.textYype;
		teShadowColor = XGameValue.data.System.teShadowColor;
		
		if (IsTittle) {
			// 显示Title背景
			DTitle dttitle = XGameValue.data.System.Title;
			Bitmap bmp = OBitmap.LoadBitamp("Graphics/Background/"
					+ dttitle.titleImage);
			tempTitle = new XSprite(bmp);
			tempTitle.setZ(5999);
		}else{
			//其他界面MSG关闭
			CMessage[] msgs=XGameValue.canvas.message;
			for(CMessage msg:msgs){
				msg.MsgboxFadeOut();
			}
		}
		//CG数据
		data = XGameValue.data.System.CG;
		//按钮
		button=XGameValue.data.System.Buttons;
		
		if(data.backimage.name.length()>0){
			backImage = new XSprite(OBitmap.LoadBitamp("Graphics/UI/"+data.backimage));
		}else{
			backImage = new XSprite(XBitmap.CBitmap(1, 1));
		}
		backImage.setZ(6000);
		
		//关闭按钮
		close =new XButton(OBitmap.LoadBitamp("Graphics/Button/"+button[data.closeButton.index].image01.name),
				OBitmap.LoadBitamp("Graphics/Button/"+button[data.closeButton.index].image02.name), "", null,false,true,textYype,teShadowColor);
		close.setZ(6004);
		close.setX(data.closeButton.x);
		close.setY(data.closeButton.y);
		close.tag="cmdBack";
		
		viewport=new XViewport(data.viewport.x, data.viewport.y, data.viewport.width, data.viewport.height);
		viewport.setZ(6002);
		max=data.cgList.length;
		
		//按钮图片
		bmps =new Bitmap[]{
			OBitmap.LoadBitamp("Graphics/Button/"+button[data.backButton.index].image01.name),
			OBitmap.LoadBitamp("Graphics/Button/"+button[data.backButton.index].image02.name)
		};
		
		
		
		Log.d("CG列表长度", ""+XGameValue.system.other.cg_index.size());
		for(int i=0;i<XGameValue.system.other.cg_index.size();i++){
			Log.d("CGindex", ""+XGameValue.system.other.cg_index.get(i));
		}
		//按钮
		buttons=new XButton[max];
		for(int i=0;i<buttons.length;i++){
			buttons[i]=setButton(i);
		}
		
		// Ceiling division, e.g. max=7 and column=3 gives (7+2)/3=3 rows; column must be nonzero.
		maxRow=((max+data.column-1)/data.column);
		// Greatest scroll distance, e.g. 3 rows, spanRow=100, button height 80 and viewport height
		// 200 give 2*100+80-200=80. This needs at least one CG entry, and a negative result blocks
		// every scroll in updateMove.
		endPos= (maxRow -1) * data.spanRow + buttons[0].height() - viewport.height;
		
		cgBrowse = new XSprite(XBitmap.CBitmap(1, 1));
		cgBrowse.setZ(8002);
		cgBrowse.visible=false;
		IsShow=false;
		
		FadeScene(0, 1, false);
	}
	
	/**
	 * 制作CG浏览图片名称
	 */
	public String MakerBrowseImagePath(String cgPath){
		// Keeps only the file name and inserts "_S" before the extension, e.g. "CG\\a.png" gives
		// "a_S.png"; a non-empty name without a dot makes substring throw.
		if(cgPath.length()<=0)return "";
		try{
			//获取CG名称
			cgPath=cgPath.replaceAll("\\\\", "/");
			String[] tmpPath=cgPath.split("\\/",-1);
			cgPath=tmpPath[tmpPath.length-1];
		}catch(Exception e){
			e.printStackTrace();
			Log.e("WEB", cgPath+e.toString());
		}
		
		//获得后缀
		String last=cgPath.substring(cgPath.lastIndexOf("."));
		//前段
		String body=cgPath.substring(0,cgPath.lastIndexOf("."));
		//添加辅助
		return body+"_S"+last;
	}

	@Override
	public void dispose() {
		// When opened from the title, CmdClose has already set the title scene, so no next scene
		// is chosen here.
		if(!IsTittle){
			//读取关闭状态的界面
			if(XGameValue.CUIFromIndex!=-1){
				Log.d("WEB", "XSCG");
				XVal.scene=new XSCUI(XGameValue.CUIFromIndex);
			}else{
				XVal.scene=new XSGame();
			}
		}
		//释放tempTitile
		if(tempTitle!=null)tempTitle.dispose();
		//释放背景
		backImage.dispose();
		//释放浏览图片
		cgBrowse.dispose();
		//释放关闭
		close.dispose();
		//释放按钮
		for(int i=0;i<buttons.length;i++){
			buttons[i].dispose();
		}
	}
	
	/**
	 * 设置按钮
	 */
	public XButton setButton(int i){
		// Missing button images are replaced once by 1x1 bitmaps, which every button then shares.
		if(bmps[0]==null){
			bmps[0]=XBitmap.CBitmap(1, 1);
		}
		if(bmps[1]==null){
			bmps[1]=XBitmap.CBitmap(1, 1);
		}
		XButton btn=new XButton(bmps[0],bmps[1],"",viewport,true,false,textYype,teShadowColor);

		int ts=data.column;
		int sx=data.spanCol;
		// Grid slot from the index, e.g. i=4 with column=3 gives column 1, row 1, at (spanCol,
		// spanRow).
		int ox=i%ts;
		
		int sy=data.spanRow;
		int oy=i/data.column;
		btn.setX(ox*sx);
		btn.setY(oy*sy);
		
		btn.setVisible(true);
		btn.tag=i;
		
		Bitmap image_CG;
		if(XGameValue.system.other.cg_index.indexOf(i)>=0){
			image_CG=OBitmap.LoadBitamp("Graphics/System/"+MakerBrowseImagePath(""+data.cgList[i].cgPath));
		}else if(data.noPic.name.length()>0){
			image_CG=OBitmap.LoadBitamp("Graphics/System/"+data.noPic.name);
		}else{
			image_CG=null;
		}
		// The thumbnail is drawn onto the button's own sprite bitmap at (cgX, cgY), and the source
		// bitmap is then recycled.
		Canvas cs=new Canvas(btn.getSprite().getBitmap());
		
		if(image_CG!=null){
			
			cs.drawBitmap(image_CG,data.cgX,data.cgY, new Paint());
			image_CG.recycle();
		}
		return btn;
		
	}

	@Override
	public void update() {
		if(wait>0){
			wait--;
			if(isExit&&wait==0){
				dispose();
			}
		}else{
			updateKey();
			// Clicks are checked only when no drag was handled this frame, so scrolling does not
			// press a button.
			if(!updateMove())updateButton();
			
			if(IsShow){
				// Releasing the touch closes the viewer and clears the touch flags, so the same
				// touch is not handled again.
				if(XInput.OnTouchUp){
					XInput.OnTouchMove=false;
					XInput.OnTouchDown=false;
					XInput.OnTouchUp=false;
					cgBrowse.visible=false;
					IsShow=false;
				}
			}
		}
	}
	
	public boolean updateButton(){
		boolean b=false;
		if(IsShow)return b;
		// The close button wins over the grid, and only the first clicked grid button is handled.
		if(close.isClick()){
			XGameValue.data.System.SEClick.Play();
			CmdClose();
			b=true;
		}else{
			for(int i=0;i<buttons.length;i++){
				if(buttons[i].isClick()){
					XGameValue.data.System.SEClick.Play();
					CmdClick((Integer)buttons[i].tag);
					b=true;
					break;
				}
			}
		}
		return b;
	}
	
	//返回键
	public void updateKey(){
		// The flag is consumed here; back closes an open viewer first and only otherwise leaves
		// the scene.
		if(XInput.BackButton){
			XInput.BackButton=false;
			if(IsShow){
				cgBrowse.visible=false;
				IsShow=false;
			}else{
				CmdClose();
			}
		}
	}
	
	//移动检测
	public boolean updateMove(){
		boolean b=false;
		if(IsShow)return b;
		if (XInput.OnTouchMove && viewport.IsIn()) {
			//坐标
			int oy=(int)(viewport.oy-(XInput.TouchDY-XInput.TouchY));
			if(oy<=0&&oy>=endPos*-1){
				viewport.oy=oy;
				XInput.TouchDY=XInput.TouchY;
			}
			// True for any move inside the viewport, even when the offset was rejected.
			b=true;
		}
		return b;
	}

}
