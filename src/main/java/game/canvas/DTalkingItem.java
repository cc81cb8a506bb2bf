/*
 * Holds one entry of the talk log: either a text box, whose message sprite sits on a nine-cell
 * stretched background, or a choice menu built by CTextChoice. Each constructor sets height, which
 * the owning log uses to stack the next item. writeData stores position, text, background path,
 * height and an image, and the stream constructor reads them back in that order, always as a
 * text-type item. For a choice, the image is a drawn snapshot of its buttons. dispose frees the
 * sprites or menu and sets isDisPose, which the owner checks before drawing or saving.
 */
package game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;
import es7xa.rt.XViewport;

import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

public class DTalkingItem {
	public String talkingMsg = "";//TALKING
	private String TalkPath = "";//TALKING背景
	public XSprite msg = null;
	public XSprite background = null;
	public CTextChoice textChoice = null;
	public int xBase;
	public int yBase;
	public int paddingLeft;
	public int paddingRight;
	public int paddingTop;
	public int paddingBottom;
	int type = 0;//0: 文本消息 1: 选项
	/**
	 * Vertical space this item takes in the owner's stack.
	 */
	int height;
	/**
	 * Set by dispose; the owner then skips the item when it draws and saves.
	 */
	boolean isDisPose = false;
	
	final CLifeLine owner;
	
	/**
	 * 从存档流里面直接读入图片
	 * @param owrf
	 */
	public DTalkingItem(CLifeLine ownermap, OWRFile owrf, int padLeft, int padRight, int padTop, int padBottom, XViewport viewport, int yrefleft){
		this.owner = ownermap;
		
		xBase = owrf.read_int32();
		yBase = owrf.read_int32();
		// The saved y is read so the stream stays in order, but the item is placed at the offset
		// given by the owner.
		yBase = yrefleft;
		
		talkingMsg = owrf.read_string();
		TalkPath = owrf.read_string();
		// The saved height is reused, not measured again from the rebuilt background.
		height = owrf.read_int32();
		
		paddingLeft = padLeft;
		paddingRight = padRight;
		paddingTop = padTop;
		paddingBottom = padBottom;
		
		//初始化图片
		Bitmap backBit = OBitmap.LoadBitamp(ownermap.UIBasePath + TalkPath);
		if(backBit != null) {
			Bitmap backBit2 = nineCellDiv(paddingLeft, paddingRight, paddingTop, paddingBottom, backBit, talkingMsg);			
			background = new XSprite(backBit2, viewport);
		}else {
			// If the image fails to load, a sprite is still made from the null bitmap so
			// background is never null afterwards.
			background = new XSprite(backBit, viewport);
		}
		background.x = xBase;
		background.y = yBase;
		background.setZ(5900);
		//淡入
		background.opacity = 0;
		background.fadeTo(1, 10);
		
		//初始化消息
		msg = new XSprite(OBitmap.LoadBitmap(owrf.readData()),viewport);
		// Choice items never set talkingMsg, so they are saved with an empty string and come back
		// as images placed at yBase without top padding.
		if(talkingMsg.equals("")){
			msg.y = yBase;
		}else{
			msg.y = yBase + padTop;
		}
		msg.x = xBase + paddingLeft;
		msg.visible = true;
		msg.setZ(6000);
	}
	
	/**
	 * 文本消息
	 * @param viewport 视窗
	 * @param modelPath 默认背景文件名
	 * @param headSprite 消息精灵
	 * @param setTalkingMsg 消息文本
	 * @param setPic 自定义背景文件名，为空时使用默认背景
	 */
	public DTalkingItem(CLifeLine ownermap, int x, int y, int padLeft, int padRight, int padTop, int padBottom, 
			String modelPath, XSprite headSprite, XViewport viewport, String setTalkingMsg, String setPic) {
		this.owner = ownermap;
		xBase = x;
		yBase = y;
		
		paddingLeft = padLeft;
		paddingRight = padRight;
		paddingTop = padTop;
		paddingBottom = padBottom;
		talkingMsg = setTalkingMsg;
		// An empty setPic selects the owner's default background, which is nine-cell stretched; a
		// custom one is drawn at its own size.
		if(setPic.equals("")){
			TalkPath = modelPath;
		}else{
			TalkPath = setPic;
		}
		
		//初始化图片
		Bitmap backBit = OBitmap.LoadBitamp(ownermap.UIBasePath + TalkPath);
		if(backBit == null){
			//指定的背景图片为空时载入默认背景
			backBit = XBitmap.ABitmap("system/talking_back.png");
		}
		
		if(backBit != null){
			//自定义背景不进行九宫格切割
			if(!setPic.equals("")){
				background = new XSprite(backBit, viewport);
			}else{
				// Logs how many milliseconds the nine-cell stretch took.
				long startTime = System.currentTimeMillis();
				Bitmap backBit2 = nineCellDiv(paddingLeft, paddingRight, paddingTop, paddingBottom, backBit, this.talkingMsg);
				Log.d("WEB", "时间差:" + (System.currentTimeMillis() - startTime));
				background = new XSprite(backBit2, viewport);
			}
		}else{
			background = new XSprite(backBit, viewport);
		}
		
		// The item height is the background height, so the message image has to fit inside the
		// padded box.
		height = background.height;
		background.x = xBase;
		background.y = yBase;
		background.setZ(5900);
		//淡入
		background.opacity = 0;
		background.fadeTo(1, 10);
		
		//初始化消息
		headSprite.x = -9999;
		headSprite.y = -9999;
		msg = new XSprite(headSprite.getBitmap(),viewport);
		msg.x = xBase + padLeft;
		msg.y = yBase + padTop;
		msg.visible = true;
		msg.setZ(6000);
		msg.clearBitmap();
	}
	
	public DTalkingItem(CLifeLine ownermap, int x, int y, int padLeft, int padRight, 
			int padTop, int padBottom, String[] chioses, XViewport viewport){
		this.owner = ownermap;
		type = 1;
		xBase = x;
		yBase = y;
		
		paddingLeft = padLeft;
		paddingRight = padRight;
		paddingTop = padTop;
		paddingBottom = padBottom;
		//初始化选项
		textChoice = new CTextChoice();
		textChoice.SetuptChoice(chioses, xBase, yBase, viewport);
		
		// The menu's total height drives the owner's layout.
		height = textChoice.tHeight;
	}
	
	public DTalkingItem(CLifeLine ownermap, int x, int y, int padLeft, int padRight, 
			int padTop, int padBottom, List msgs, List indexs, int posX, int posY, XViewport viewport){
		this.owner = ownermap;
		type = 1;
		xBase = x;
		yBase = y;
		
		paddingLeft = padLeft;
		paddingRight = padRight;
		paddingTop = padTop;
		paddingBottom = padBottom;
		//初始化选项
		textChoice = new CTextChoice();
		textChoice.SetuptChoiceEX(msgs, indexs, posX, posY, xBase, yBase, viewport);
		
		height = textChoice.tHeight;
	}
	
	public DTalkingItem(CLifeLine ownermap, int x, int y, int padLeft, int padRight, 
			int padTop, int padBottom, List msgs, List indexs, List extraTexts, 
			int posX, int posY, boolean showBottomImg, String bottomImgPath, int bottomX, int bottomY, 
			String bottomImgText, boolean customPos, XViewport viewport){
		this.owner = ownermap;
		type = 1;
		xBase = x;
		yBase = y;
		
		paddingLeft = padLeft;
		paddingRight = padRight;
		paddingTop = padTop;
		paddingBottom = padBottom;
		//初始化选项
		textChoice = new CTextChoice();
		textChoice.SetuptChoiceEX2(msgs, indexs, extraTexts, 
				posX, posY, showBottomImg, bottomImgPath, bottomX,
				bottomY, bottomImgText, customPos, xBase, yBase, viewport);
		
		height = textChoice.tHeight;
	}
	
	
	//消息图片仍被消息框使用时不能释放
	private boolean getIsDispose(){
		boolean ret = true;
		// Bitmaps are compared by reference. The result is false only when some message box shows
		// this very bitmap; with a null or empty message list it is true.
		if(XGameValue.canvas.message != null){
			for(CMessage cm : XGameValue.canvas.message){
				if(this.msg != null
					&& cm.TalkMsg != null
					&& (msg.getBitmap() == cm.TalkMsg.getBitmap())
						){
					ret = false;
					break;
				}else{
					ret = true;
				}
			}
		}else{
			ret = true;
		}
		return ret;
	}
	
	private int getMaxWidth(String[] mMessageArray){
		// Running maximum of measured widths, never below 10. If measuring throws, the widest
		// width found so far is returned.
		int maxW = 10;
		try {
			for(String talkStr : mMessageArray){
				//去掉所有的控制字符
				String msgArray = CMessage.MadeString(talkStr, 0, 0);
				int gW = XGameValue.font.GetWidth(msgArray);
				if(gW < maxW){
					gW = maxW;
				}
				maxW = gW;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return maxW;
	}
	
	/**
	 * 九宫格拉伸背景图片以适应文本大小
	 */
	private Bitmap nineCellDiv(int paddingLeft, int paddingRight, int paddingTop, int paddingBottom, Bitmap sourceImage, String showMsgStr){
		// Lines are split on a literal backslash followed by N or n.
		String[] showMsg = showMsgStr.split("\\\\[Nn]");
		//根据字体算出行高
		int charanHeight;
		// With a bitmap font one glyph is measured for the line height; otherwise the system font
		// size is used.
		if(XGameValue.IsUserBitmapFont){
			charanHeight = XGameValue.font.GetHeight("尚");
		}else{
			charanHeight = XGameValue.data.System.FontSize;
		}
		
		int topHeight = charanHeight;
		int maxMsgWidth = getMaxWidth(showMsg);
			
		int middleWidthAfter = maxMsgWidth;
		//第一行之后每行按1.5倍行高计算
		int middleHeightAfter = topHeight;
		if(showMsg.length >= 1){
			// Each line after the first adds 1.5 line heights. For example, a line height of 20
			// with three lines gives 20 + 2 * 30 = 80. split always yields at least one element,
			// so this branch always runs.
			middleHeightAfter = (int)(topHeight + (showMsg.length - 1) * topHeight * 1.5);
		}
		// The pieces are in row-major order 0 to 8, cut at the padding lines.
		List setList = OBitmap.split(sourceImage, 3, 3, paddingLeft, paddingTop, paddingRight, paddingBottom);
		
		if(setList.size() >= 9){
			// Corners keep their size; the top and bottom edges stretch to the text width, the
			// side edges to the text height, and the center to both.
			setList.set(1, OBitmap.zomm((Bitmap)setList.get(1),maxMsgWidth,((Bitmap)setList.get(1)).getHeight()));
			setList.set(3, OBitmap.zomm((Bitmap)setList.get(3),((Bitmap)setList.get(3)).getWidth(),middleHeightAfter));
			setList.set(4, OBitmap.zomm((Bitmap)setList.get(4),maxMsgWidth,middleHeightAfter));
			setList.set(5, OBitmap.zomm((Bitmap)setList.get(5),((Bitmap)setList.get(5)).getWidth(),middleHeightAfter));
			setList.set(7, OBitmap.zomm((Bitmap)setList.get(7),maxMsgWidth,((Bitmap)setList.get(7)).getHeight()));
		}
		
		// For example, padding 10 on each side, width 200 and middle 80 give a 220 by 100 bitmap,
		// with piece 8 at (210, 90).
		int snowWidth = paddingLeft + paddingRight + middleWidthAfter;
		int snowHeight = paddingTop + paddingBottom + middleHeightAfter;
		Bitmap snowback = Bitmap.createBitmap(snowWidth, snowHeight, Bitmap.Config.ARGB_8888);
		Canvas cnv = new Canvas(snowback);
		for(int i = 0; i < setList.size(); i++){
			int y = 0;
			if(i / 3 == 0)
				y = 0;
			if(i / 3 == 1)
				y = paddingTop;
			if(i / 3 == 2)
				y = snowHeight - paddingBottom;
			
			int x = 0;
			if(i % 3 == 0)
				x = 0;
			if(i % 3 == 1)
				x = paddingLeft;
			if(i % 3 == 2)
				x = snowWidth - paddingRight;
			
			cnv.drawBitmap((Bitmap)setList.get(i), x, y, null);
			
			// Each piece is recycled once drawn, and the source image is recycled too, so callers
			// must not use the bitmap they passed in again.
			if(setList.get(i) != null && !((Bitmap)setList.get(i)).isRecycled()){
				((Bitmap)setList.get(i)).recycle();
			}
		}
		setList.clear();
		if(sourceImage != null && !sourceImage.isRecycled()){
			sourceImage.recycle();
		}
		return snowback;
	}
	public void dispose(){
		if(type == 0){
			// The message sprite is freed only if no message box still shows its bitmap; the
			// background is always freed.
			if(getIsDispose() && this.msg != null){
				msg.dispose();
				msg = null;
			}
			if(background != null){
				background.dispose();
				background = null;
			}
		}else{
			if(textChoice != null){
				textChoice.Dispose();
				textChoice = null;
			}
			
		}
		// Marked as disposed on every path, even when nothing was released.
		isDisPose = true;
	}

	public void sevaItem() {
		if(type == 0){
			// Android may return the source itself when it is immutable, so this does not always
			// make a separate bitmap.
			Bitmap otherBitmap = Bitmap.createBitmap(msg.getBitmap());
			msg.changeOtherBitmap(otherBitmap);
		}
	}

	public void writeData(List data) {
		// The field order here must match the stream constructor: x, y, text, background path,
		// height, then image bytes.
		OWRFile.writeInt(xBase, data);
		OWRFile.writeInt(yBase, data);
		
		OWRFile.writeString(talkingMsg, data);
		OWRFile.writeString(TalkPath, data);
		OWRFile.writeInt(height, data);
		
		if(type == 0){
			OWRFile.writeData(OBitmap.BitmapToBytes(msg.getBitmap()), data);
		}else{
			//选项直接截图保存
			Bitmap xBit = Bitmap.createBitmap(XVal.GWidth, height, Bitmap.Config.ARGB_4444);
			Canvas xCanvas = new Canvas(xBit);
			getTextChoiseScreenShot(xCanvas, height);
			OWRFile.writeData(OBitmap.BitmapToBytes(xBit), data);
		}
	}

	public void getTextChoiseScreenShot(Canvas canvas, int height) {
		//按钮在给定高度内均匀排列
		int localY = 0;
		int x = textChoice.usedLits.size();
		// The spare height is shared evenly between the buttons, for example height 100 and three
		// buttons of 20 leave 40, so each gap is 20; a single button is drawn at the top.
		if(x > 0){
			int allButtonHeight = 0;
			for(int i = 0; i < textChoice.usedLits.size(); i++){
				allButtonHeight = allButtonHeight + ((XButton)textChoice.usedLits.get(i)).height();
			}
			int surplusHeight = height - allButtonHeight;
			// Integer division drops any remainder, so the last button can end a few pixels above
			// the bottom.
			int rollingSpace = x > 1 ? surplusHeight / (x - 1) : 0;
			
			if(textChoice.usedLits != null){
				for(XButton button: (List<XButton>) textChoice.usedLits){
					if(button.back != null && button.back.getBitmap() != null){
						canvas.drawBitmap(button.back.getBitmap(),
								button.back.x,
								localY,
								null
								);
					}
					if(button.draw1 != null && button.draw1.getBitmap() != null){
						canvas.drawBitmap(button.draw1.getBitmap(),
								button.draw1.x,
								localY,
								null
								);
					}
					if(button.draw2 != null && button.draw2.getBitmap() != null){
						canvas.drawBitmap(button.draw2.getBitmap(),
								button.draw2.x,
								localY,
								null
								);
					}
					// Every layer of a button is drawn at the same localY, which then moves down
					// by the button height plus the shared gap.
					localY = localY + button.height() + rollingSpace;
				}
			}
		}
	}
}
