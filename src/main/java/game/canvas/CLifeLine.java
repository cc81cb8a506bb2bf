/*
 * Keeps a vertically scrolling log of talk items (text boxes and choice menus) inside one
 * viewport, stacking each new item below the last at the running offset currntY. The add methods
 * append an item and then slide the viewport so the newest content stays at the bottom. update()
 * runs the newest choice menu and frees items scrolled far above. SaveData writes the fields in
 * the same order that the loading constructor reads them, and getScreenShot draws the live items
 * onto a caller's canvas.
 */
package game.canvas;

import android.graphics.Canvas;
import android.graphics.Paint;

import es7xa.rt.XButton;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;
import es7xa.rt.XViewport;

import game.data.DTextAdvance;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

/**
 * 里程碑精灵类
 */
public class CLifeLine {
	/**
	 * Prefix joined to background file names by DTalkingItem when it loads images.
	 */
	String UIBasePath = "Graphics/UI/";
	public int x;
	public int y;
	/**
	 * Running bottom of the stacked content: the sum of item heights plus lineSpace after each
	 * one, so it also serves as the total scrolled height.
	 */
	private int currntY;
	private XViewport viewport;
	public List<DTalkingItem> talkItems;
	public int width;
	public int height;
	public int frames;
	public String talkWinPath;
	public int paddingLeft;
	public int paddingTop;
	public int paddingRight;
	public int paddingBottom;
	public int index;
	/**
	 * Vertical gap added after every item when currntY advances.
	 */
	private int lineSpace = 5;
	
	public CLifeLine() {
		//初始化视窗
		viewport = new XViewport(0, 0, XVal.GWidth, XVal.GHeight);
		// The z of 5100 puts this viewport above lower layers, and items inside it use their own z
		// values.
		viewport.setZ(5100);
		
		currntY = 0;
		index = 0;
		x = 0;
		y = 0;
		talkItems = new ArrayList<DTalkingItem>();
	}
	
	//读档
	public CLifeLine(OWRFile owrf, int saveNum) {
		//初始化视窗
		viewport = new XViewport(0, 0, XVal.GWidth, XVal.GHeight);
		viewport.setZ(5100);
		
		// Fields are not yet assigned in a constructor, so this branch always creates a new list
		// here.
		if(talkItems == null){
			talkItems = new ArrayList<DTalkingItem>();
		}else{
			talkItems.clear();
		}
		// Loading rebuilds the layout from zero, so each restored item is placed at the offset
		// built up by the ones before it, not at its saved y.
		currntY = 0;
		
		//开始读档
		frames = owrf.read_int32();
		talkWinPath = owrf.read_string();
		paddingLeft = owrf.read_int32();
		paddingTop = owrf.read_int32();
		paddingRight = owrf.read_int32();
		paddingBottom = owrf.read_int32();
		x = owrf.read_int32();
		y = owrf.read_int32();
		//修改所有消息框的MessageType
		for(CMessage cm:XGameValue.canvas.message){
			cm.MessageType = 2;
		}
		
		//开始读取Talking盒
		int msgNum = owrf.read_int32();
		for(int i = 0; i < msgNum; i++){
			DTalkingItem topItem = new DTalkingItem(this, owrf, paddingLeft, paddingRight, paddingTop, paddingBottom, viewport,currntY);
			talkItems.add(topItem);
			// index counts items added, including restored ones.
			index++;
			
			currntY = currntY + 
					topItem.height + lineSpace;
		}
		
		//视窗最终大小
		width = owrf.read_int32();
		height = owrf.read_int32();
		
		// The scroll is decided with the size just read, which follows the items in the file.
		if (currntY <= height) {
			// The third argument is the frame count of the shift; 1 jumps there almost at once
			// instead of animating over frames.
			viewport.ShiftingTo(0, 0, 1);
		} else {
			viewport.ShiftingTo(0, this.height - currntY, 1);
		}
		
		//初始化视窗
		setViewportPos();
	}
	
	public void SaveData(List data, int scripetIndex){
		// A true flag comes before the fields; the loading constructor begins reading at frames.
		OWRFile.writeBool(true, data);
		OWRFile.writeInt(frames, data);
		OWRFile.writeString(talkWinPath, data);
		OWRFile.writeInt(paddingLeft, data);
		OWRFile.writeInt(paddingTop, data);
		OWRFile.writeInt(paddingRight, data);
		OWRFile.writeInt(paddingBottom, data);
		OWRFile.writeInt(x, data);
		OWRFile.writeInt(y, data);
		//保存Talking盒内容
		int size = talkItems.size();
		// This counting pass must use exactly the same rules as the writing pass below, because
		// the loader reads msgNum items. For example, with size 4, items 0 and 1 are counted, item
		// 2 only if it is a choice, and item 3 never; disposed items are skipped either way.
		int msgNum = 0;
		//最后一项不保存，倒数第二项只在是选项时保存
		for(int i = 0; i < size; i++){
			if(talkItems.get(i).isDisPose)
				continue;
			
			if(i == size - 2){
				if(talkItems.get(i).type == 1){
					msgNum++;
				}
			}else if(i > size - 2){
				break;
			}else{
				msgNum++;
			}
		}
		OWRFile.writeInt(msgNum, data);
		
		for(int i = 0; i < size; i++){
			if(talkItems.get(i).isDisPose)
				continue;
			if(i == size - 2){
				if(talkItems.get(i).type == 1){
					talkItems.get(i).writeData(data);
				}
			}else if(i > size - 2){
				break;
			}else{
				talkItems.get(i).writeData(data);
			}
		}
		
		OWRFile.writeInt(width, data);
		OWRFile.writeInt(height, data);
	}
	
	public void addItem(XSprite xSprite, String talkPath, DTextAdvance text) {
		// index is bumped before the item is built, even when creation later fails.
		index++;
		boolean isSetBackPath = false;
		String path = "";
		boolean setCoordinate = false;
		int xAfter = 0;
		int yAfter = 0;
		
		if(text != null){
			isSetBackPath = text.bGShow;
			if(isSetBackPath){
				path = text.bGPath;
			}
			setCoordinate = text.coordinateCust;
			if(setCoordinate){
				xAfter = text.x;
				yAfter = text.y;
			}
		}
		
		DTalkingItem talkItem;
		if(!setCoordinate){
			talkItem = new DTalkingItem(
					this, 0, currntY, paddingLeft, paddingRight, paddingTop,
					paddingBottom, talkWinPath, xSprite, viewport, talkPath, path);
			talkItems.add(talkItem);
			
			// The item is placed at the old currntY, then currntY moves past its height plus the
			// gap.
			currntY = currntY + 
					talkItem.height + lineSpace;
		}else{
			//自定义坐标
			currntY = currntY + yAfter;
			talkItem = new DTalkingItem(
					this, xAfter, currntY, paddingLeft, paddingRight, paddingTop,
					paddingBottom, talkWinPath, xSprite, viewport, talkPath, path);
			
			talkItems.add(talkItem);
			currntY = currntY + 
					talkItem.height + lineSpace;
			
			talkItem.height = talkItem.height + yAfter;
		}
		
		// If the content is taller than the viewport, it shifts up by the overflow. For example,
		// height 600 and currntY 750 shift the viewport to -150 over frames frames.
		if (currntY <= height) {
			viewport.ShiftingTo(0, 0, frames);
		} else {
			viewport.ShiftingTo(0, this.height - currntY, frames);
		}
	}
	
	//添加普通文本选项
	public void addTextChoise(String[] chioses){
		index++;
		DTalkingItem talkItem = new DTalkingItem(this, 0, currntY, paddingLeft, paddingRight, 
				paddingTop, paddingBottom,chioses, viewport);
		talkItems.add(talkItem);
		
		// Before the new choice, the previous item replaces its message bitmap with one created
		// from it through changeOtherBitmap; choice items ignore the call.
		if(talkItems.size() >= 2){
			talkItems.get(talkItems.size() - 2).sevaItem();
		}
		
		currntY = currntY + 
				talkItem.height + lineSpace;
		// As in the other add methods, the content is compared with the viewport height.
		if (currntY <= height) {
			viewport.ShiftingTo(0, 0, frames);
		} else {
			viewport.ShiftingTo(0, height - currntY, frames);
		}
	}
	
	/**
	 * Same flow as addTextChoise, but the menu is built from message and index lists with a given
	 * position.
	 */
	public void addTextChoiseEX(List msgs, List indexs, int posX, int posY){
		index++;
		DTalkingItem talkItem = new DTalkingItem(this, 0, currntY, paddingLeft, paddingRight, 
				paddingTop, paddingBottom, msgs, indexs, posX, posY, viewport);
		talkItems.add(talkItem);
		
		if(talkItems.size() >= 2){
			talkItems.get(talkItems.size() - 2).sevaItem();
		}
		
		currntY = currntY + 
				talkItem.height + lineSpace;
		if (currntY <= height) {
			viewport.ShiftingTo(0, 0, frames);
		} else {
			viewport.ShiftingTo(0, height - currntY, frames);
		}
	}
	
	/**
	 * Same flow again, with extra texts and an optional bottom image passed through to the choice
	 * setup.
	 */
	public void addTextChoiseEX2(List msgs, List indexs, List extraTexts, int posX, 
			int posY, boolean showBottomImg, String bottomImgPath, int bottomX, int bottomY, 
			String bottomImgText, boolean customPos){
		index++;
		DTalkingItem talkItem = new DTalkingItem(this, 0, currntY, paddingLeft, paddingRight, 
				paddingTop, paddingBottom, msgs, indexs, extraTexts, 
				posX, posY, showBottomImg, bottomImgPath,bottomX, bottomY, 
				bottomImgText,customPos, viewport);
		talkItems.add(talkItem);
		
		if(talkItems.size() >= 2){
			talkItems.get(talkItems.size() - 2).sevaItem();
		}
		
		currntY = currntY + 
				talkItem.height + lineSpace;
		if (currntY <= height) {
			viewport.ShiftingTo(0, 0, frames);
		} else {
			viewport.ShiftingTo(0, height - currntY, frames);
		}
	}
	
	public void dispose() {
		// The viewport is nulled, so any later call that uses it fails; the list stays non-null
		// but empty.
		if (viewport != null) {
			viewport.dispose();
			viewport = null;
		}
		
		for(DTalkingItem talkItem : talkItems){
			talkItem.dispose();
		}
		talkItems.clear();
	}

	//取最后一项的选项
	public CTextChoice getCTextChoise() {
		// The last item's menu, or null when the list is empty or the last item is a text box.
		int count = talkItems.size() - 1;
		if(count >= 0 && count < talkItems.size()){
			return talkItems.get(count).textChoice;
		}else{
			return null;
		}
	}
	
	//把所有未释放的项按缩放比例绘制到快照画布上
	public void getScreenShot(Canvas snow, Paint paint, float messageScalex){
		int size = talkItems.size();
		for(int i = 0; i < size; i++){
			// Disposed items are skipped, which also avoids choice items whose textChoice was set
			// to null by dispose.
			if(talkItems.get(i).isDisPose) continue;
			
			if(talkItems.get(i).type == 0){
				if(talkItems.get(i) != null	&& talkItems.get(i).background != null){
					// Content y is rebased so the bottom of the content sits at the screen bottom,
					// then scaled. For example, a sprite at y 700 with currntY 750 and GHeight
					// 1280 lands at y + 1230 * messageScalex.
					snow.drawBitmap(talkItems.get(i).background.getBitmap(),
							x + talkItems.get(i).background.x * messageScalex,
							y + (talkItems.get(i).background.y - currntY +  XVal.GHeight)  * messageScalex,
							paint
							);
				}
				
				if(talkItems.get(i) != null	&& talkItems.get(i).msg != null){
					snow.drawBitmap(talkItems.get(i).msg.getBitmap(),
							x + talkItems.get(i).msg.x * messageScalex,
							y + (talkItems.get(i).msg.y - currntY +  XVal.GHeight)  * messageScalex,
							paint
							);
				}
			}else {
				//选项的所有按钮
				if(talkItems.get(i).textChoice.usedLits != null){
					for(XButton button: talkItems.get(i).textChoice.usedLits){
						if(button.back != null && button.back.getBitmap() != null){
							snow.drawBitmap(button.back.getBitmap(),
									x + button.back.x * messageScalex,
									y + (button.back.y - currntY +  XVal.GHeight)  * messageScalex,
									paint
									);
						}
						if(button.draw1 != null && button.draw1.getBitmap() != null){
							snow.drawBitmap(button.draw1.getBitmap(),
									x + button.draw1.x * messageScalex,
									y + (button.draw1.y - currntY +  XVal.GHeight)  * messageScalex,
									paint
									);
						}
						if(button.draw2 != null && button.draw2.getBitmap() != null){
							snow.drawBitmap(button.draw2.getBitmap(),
									x + button.draw2.x * messageScalex,
									y + (button.draw2.y - currntY +  XVal.GHeight)  * messageScalex,
									paint
									);
						}
					}
				}
			}
		}
		
	}

	/**
	 * Copies position and size onto the viewport; after the default constructor width and height
	 * stay 0 until the caller sets them.
	 */
	public void setViewportPos() {
		viewport.x = this.x;
		viewport.y = this.y;
		viewport.width = width;
		viewport.height = height;
	}
	
	public void update() {
		boolean isNotShow = true;
		int lastY = 0;
		for (int i = 0; i < talkItems.size(); i++) {
			// Only a choice menu in the last slot gets input updates; older menus are left static.
			if (talkItems.get(i).type == 1 && i == talkItems.size() - 1) {
				talkItems.get(i).textChoice.Update();
			}
			
			//离当前位置超过两屏高度的旧项直接释放
			lastY = lastY + talkItems.get(i).height;
			if(lastY >= currntY - this.height * 2){
				isNotShow = false;
			}
			
			if(isNotShow && i + 1 < talkItems.size() && talkItems.get(i + 1).type == 1) {
				//后一项是选项时不释放
				continue;
			}
			
			//最后一项不能释放
			if(isNotShow && !talkItems.get(i).isDisPose
					&& i != talkItems.size() - 1){
				talkItems.get(i).dispose();
			}
		}
	}
}
