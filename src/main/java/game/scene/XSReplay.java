/*
 * Shows the replay log as a scrollable text page. Init wraps each recorded line to the viewport
 * width with makeText, sizes a sprite inside the viewport to fit every line, draws the lines with
 * updateText and scrolls so the end of the text shows. After the five-frame fade, update handles
 * the back key, then vertical drags, then the close button, and stops at the first one that acts.
 * dispose brings the message boxes back and returns to a custom UI or to XSGame.
 */
package game.scene;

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
import game.data.DReplay;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

public class XSReplay extends SBase {
	private DReplay data;
	private XViewport viewport;
	private XSprite text;
	private XSprite backimage;
	private XButton closebutton;
	boolean isExit;
	int wait;
	private int textYype;
	private XColor teShadowColor;
	
	private int fontWidth;
	int Totalheight = 0;
	
	private void backScene(){
		FadeScene(1F,0F,true);
	}
	
	private List<String> lines;

	private List<String> makeText(){
		List texts = XGameValue.system.replay.replay;
		List<String> list;
		// An empty replay shows a single placeholder line instead of an empty page.
		if(texts.size() <= 0){
			list = new ArrayList<String>();
			list.add("系统：还没有回放内容哦~");
		}else{
			list = new ArrayList<String>();
			for(int i=0;i<texts.size();i++){
				String text = (String)texts.get(i);
				// Existing backslash-n markers are removed so wrapping depends only on width;
				// cutwidth is the number of characters per row, using the measured glyph width
				// plus one for bitmap fonts.
				text = text.replaceAll("\\\\[Nn]", "");
				StringBuilder sb = new StringBuilder(text);
				int cutwidth;
				if (XGameValue.IsUserBitmapFont){
					cutwidth = viewport.width / fontWidth + 1;
				}else{
					cutwidth = viewport.width / XGameValue.CurFontSize;
				}
				// A two-character backslash-n marker is inserted at every multiple of cutwidth,
				// counted in the growing buffer, so the markers take up room: with cutwidth 10,
				// ABCDEFGHIJKLMNOP splits into ABCDEFGH and IJKLMNOP, and the empty piece before
				// the first marker is skipped below.
				for (int x = 0; x < sb.length(); x++){
					if (x % cutwidth == 0){
						sb.insert(x, "\\n");
					}
				}
				String[] t = sb.toString().split("\\\\[Nn]");
				for(int x=0;x<t.length;x++){
					if(t[x].equals("")){
						continue;
					}
					if(t[x].length() == 0 && x>0 && t[x-1].length() == 0){
						continue;
					}
					list.add(t[x]);
				}
			}
		}
		
		return list;
	}
	
	
	private void updateButton(){
		if(closebutton.isClick()){
			XGameValue.data.System.SEClick.Play();
			backScene();
		}
	}
	
	private boolean updateKey(){
		boolean have = false;
		if(XInput.BackButton){
			XInput.BackButton = false;
			have = true;
			backScene();
		}
		return have;
	}

	private boolean updateMove(){
		if(XInput.OnTouchMove && viewport.IsIn()){
			// The drag distance since the last frame is halved, and TouchDY moves to the current
			// position so the next frame measures from here.
			int y = (int)((int)XInput.TouchY - XInput.TouchDY)/2;
			XInput.TouchDY = XInput.TouchY;
			int dy = viewport.oy + y;
			// dy must stay between 0 (the top of the text) and viewport.height - text.height (the
			// bottom); a move past either end is dropped, so text shorter than the viewport never
			// scrolls.
			if(dy <= 0 && dy >= viewport.height - text.height){
				viewport.ShiftingTo(0, dy, 1);
				return true;
			}
		}
		return false;
	}
	
	private void updateText(){
		List<String> newlines = new ArrayList<String>();
		for(int i=0;i< lines.size();i++){
			newlines.add(lines.get(i));
		}
		text.clearBitmap();
		XGameValue.font.GetHeight("|");
		int u;
		if (XGameValue.IsUserBitmapFont){
			// Rows are 1.2 times the font size apart, e.g. size 20 gives 24 pixels; Init uses the
			// same formula to size the bitmap.
			u = (int)(XGameValue.data.System.FontSize * 1.2);
		}else{
			u = (int)(XGameValue.CurFontSize * 1.2);
		}
		for(int i=0;i<newlines.size();i++){
			if (!XGameValue.IsUserBitmapFont){
				text.drawText(newlines.get(i), 0, i * u, XGameValue.data.System.FontUiColor,
						XGameValue.CurFontSize, textYype, teShadowColor);
			}else{
				XGameValue.font.DrawBitmapFontS(text, newlines.get(i), 0, i * u,
						XGameValue.data.System.FontUiColor, textYype, teShadowColor);
				Log.d("WEB", "高度:" + i * u);
			}
			text.updateBitmap();
		}
	}

	public void FadeScene(float value, float dest, boolean isExit){
		wait = 5;
		this.backimage.opacity = value;
		this.backimage.fadeTo(dest, wait);
		this.text.opacity = value;
		this.text.fade(value, dest, wait);
		this.closebutton.setOpactiy(value);
		this.closebutton.setFade(dest, wait);
		this.viewport.opacity = value;
		this.viewport.fadeTo(dest, wait);
		this.isExit = isExit;
	}
	
	@Override
	public void Init() {
		XGameValue.data.System.SEClick.Play();
		textYype = XGameValue.data.System.textYype;
		teShadowColor = XGameValue.data.System.teShadowColor;
		
		// Message boxes fade out while the replay shows; dispose fades them back in.
		for(CMessage nd : XGameValue.canvas.message){
			nd.MsgboxFadeOut();
		}
		
		data = XGameValue.data.System.Replay;
		
		backimage = new XSprite(XBitmap.CBitmap(30, 30));
		if(!data.backImage.IsNil()){
			backimage.setBitmap(OBitmap.LoadBitamp("Graphics/UI/" + data.backImage));
		}else{
			backimage.setBitmap(XBitmap.CBitmap(10, 10));
		}

		viewport = new XViewport(data.viewport.x, data.viewport.y, 
				data.viewport.width, data.viewport.height);
		viewport.setZ(6002);
		backimage.setZ(6000);
		
		DButton dbtn = XGameValue.data.System.Buttons[data.closeButton.index];
		closebutton = new XButton(
				OBitmap.LoadBitamp("Graphics/Button/"+dbtn.image01),
				OBitmap.LoadBitamp("Graphics/Button/"+dbtn.image02),
				"", null, false, false, textYype, teShadowColor);
		closebutton.setZ(6003);
		closebutton.setX(data.closeButton.x);
		closebutton.setY(data.closeButton.y);
		closebutton.setVisible(true);
		
		text = new XSprite(XBitmap.CBitmap(10,10), viewport);
		text.paint.setColor(XGameValue.data.System.FontUiColor.CColor());
		text.x = 0;
		text.y = 0;
		text.setZ(6005);
		// The viewport must exist before makeText runs because wrapping reads viewport.width;
		// fontWidth falls back to FontSize when the glyph measures zero or less.
		fontWidth = XGameValue.font.GetWidth("尚");
		if(fontWidth <= 0){
			fontWidth = XGameValue.data.System.FontSize;
		}
		
		lines = makeText();
		if(lines.size() > 0 && lines.get(lines.size()-1).equals(" ")){
			lines.remove(lines.size()-1);
		}
		
		// The height is one row per line plus one extra row: 5 lines at CurFontSize 20 give 6
		// times 24 = 144 pixels.
		int u = 0;
		for(int i=0;i<lines.size();i++){
			if (XGameValue.IsUserBitmapFont){
				u = (int)(XGameValue.data.System.FontSize * 1.2);
			}else{
				u = (int)(XGameValue.CurFontSize * 1.2);
			}
			Totalheight += u;
		}
		Totalheight += u;
		
		text.setBitmap(XBitmap.CBitmap(viewport.width, Totalheight));
		
		updateText();
		
		// Shifting the viewport to height - Totalheight shows the end of the text first.
		viewport.ShiftingTo(0, viewport.height - Totalheight, 1);
		
		FadeScene(0F,1F,false);
	}

	@Override
	public void dispose() {
		for(CMessage nd : XGameValue.canvas.message){
			nd.MsgboxFadeIn();
		}
		
		backimage.dispose();
		closebutton.dispose();
		text.dispose();
		viewport.dispose();
		// XSGame.Init sets this to -1; any other value returns to the custom UI at that index.
		if(XGameValue.CUIFromIndex != -1){
			XVal.scene = new XSCUI(XGameValue.CUIFromIndex);
		}else{
			XVal.scene = new XSGame();
		}
		
	}

	@Override
	public void update() {
		if(wait>0){
			wait--;
			if(isExit && wait==0){
				dispose();
			}
		}else{
			boolean have;
			// Each handler returns true when it acted, and the rest of the frame's input is then
			// skipped, so a back press or a drag is not also read as a close-button click.
			have = updateKey();
			if(have){
				return;
			}
			have = updateMove();
			if(have){
				return;
			}
			updateButton();
		}
	}


}
