/*
 * Shows one dialogue box for the game's script. Talk takes an argument array (name, name colour,
 * text, face file, face side, position, window flag, plus optional advance and subtitle fields),
 * lays out the window, name plate and face sprites, and stores the text in MessageText. Each call
 * to update runs UpdateMessage: the first call after Talk moves MessageText into ShowingText
 * through Refresh, where TextAnalysis turns escape codes into single marker characters, and later
 * calls draw characters into TalkMsg at the pace set by the read-speed setting. Drawing state
 * (DrawX, DrawY, DrawWait and the pause flags) carries over between calls, so text appears only
 * over repeated updates. MsgboxFadeOut and MsgboxFadeIn save and restore sprite visibility as a
 * pair.
 */
package game.canvas;

import android.text.TextUtils;
import android.util.Log;

import es7xa.rt.XBitmap;
import es7xa.rt.XColor;
import es7xa.rt.XFont;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;
import es7xa.rt.XViewport;

import game.data.DMessageBox;
import game.data.DTextAdvance;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import main.rbrs.OBitmap;
import main.rbrs.OColor;
import main.rbrs.XGameValue;
import main.rbrs.XTOFont;

public class CMessage
{
  /**
   * Builds every sprite from the system message-box data. TalkWin.y counts backY up from the
   * bottom edge: with GHeight 720, backY 10 and a 200-pixel window, y is 510. The text viewport
   * and bitmap are 1.5 screens tall when auto-wrap is on and the window is taller than GHeight -
   * 150, which leaves room for lines scrolled up by MsgCanvasUp.
   */
  public CMessage(int index)
  {
    this.index = index;
    this.textYype = XGameValue.data.System.textYype;
    this.teShadowColor = XGameValue.data.System.teShadowColor;
    LoadFontReadSpeedSetting();
    this.DrawSpeed = this.TempSpeed;
    this.FirstFont = false;
    this.JustSpeedRead = false;
    this.AutoNewLine = !XGameValue.IsUserBitmapFont;
    this.FontZoom = XGameValue.FontZoom;
    this.data = XGameValue.data.System.MessageBox;
    this.TalkWin = new XSprite(OBitmap.LoadBitamp("Graphics/UI/" + this.data.Talk.backImage));
    this.TalkWin.x = this.data.Talk.backX;
    this.TalkWin.y = (XVal.GHeight - (this.data.Talk.backY + this.TalkWin.height));
    this.TalkWin.visible = false;
    boolean tall = false;
    if ((this.AutoNewLine) && (this.TalkWin.height > XVal.GHeight - 150)) {
      tall = true;
    }
    this.MsgViewport = new XViewport(2, 2, XVal.GWidth, (int)(tall ? XVal.GHeight * 1.5D : XVal.GHeight));
    this.MsgViewport.setZ(2000);
    this.TalkMsg = new XSprite(XBitmap.CBitmap(XVal.GWidth, (int)(tall ? XVal.GHeight * 1.5D : XVal.GHeight)), this.MsgViewport);
    this.MsgViewport.x = (this.TalkWin.x + this.data.Talk.textX);
    this.MsgViewport.y = (this.TalkWin.y + this.data.Talk.textY);
    this.TalkMsg.paint.setTextSize(XGameValue.data.System.FontSize);
    this.TalkMsg.visible = false;
    // LineHeight is the font size for system fonts and the height of "|" for bitmap fonts.
    // LineSpace is 1.5 times that, so a 24-pixel font gives 36-pixel line steps.
    this.LineHeight = (this.AutoNewLine ? XGameValue.CurFontSize : XGameValue.font.GetHeight("|"));
    this.LineSpace = ((int)(this.LineHeight * 1.5D));
    this.NameWin = new XSprite(OBitmap.LoadBitamp("Graphics/UI/" + this.data.Name.backImage));
    this.NameWin.x = (this.TalkWin.x + this.data.Name.backX);
    this.NameWin.y = (this.TalkWin.y + this.data.Name.backY);
    this.NameWin.visible = false;
    // The name window's size is clamped to at least 1, because NameMsg's bitmap is created at that
    // size just below.
    if (this.NameWin.width <= 0) {
      this.NameWin.width = 1;
    }
    if (this.NameWin.height <= 0) {
      this.NameWin.height = 1;
    }
    this.NameMsg = new XSprite(XBitmap.CBitmap(this.NameWin.width, this.NameWin.height));
    this.NameMsg.x = (this.NameWin.x + this.data.Name.textX);
    this.NameMsg.y = (this.NameWin.y + this.data.Name.textY);
    this.NameMsg.visible = false;
    if (this.data.FaceInMessageBox())
    {
      this.FaceBorder = new XSprite(OBitmap.LoadBitamp("Graphics/UI/" + this.data.Talk.FaceBorderImage));
      this.FaceBorder.visible = false;
    }
    this.Face = new XSprite(XBitmap.CBitmap(32, 32));
    this.Face.visible = false;
    this.ShowingText = "";
    this.MessageText = "";
    this.NowLine = 0;
    this.color = XGameValue.data.System.FontTalkColor;
    if (!XVal.IsUserBitmapFont) {
      XGameValue.hotPath.ScaleHotPath(XGameValue.hotPath.OneWidth, XGameValue.hotPath.OneHeight * XGameValue.FontZoom, this.NameWin.width, this.NameWin.height);
    }
    // arrow_text lives in the same viewport as TalkMsg, so it scrolls with the text; UpdateMessage
    // draws the upcoming character into it.
    this.arrow_text = new XSprite(XBitmap.CBitmap(32, 32), this.MsgViewport);
    this.arrow_text.opacity = 0.0F;
  }
  
  public int GetHeight()
  {
    return TalkWin.height;
  }
  
  private static String CharToAScII(int code)
  {
    String str = String.valueOf((char)code);
    return str;
  }
  

  public String MessageText = "";
  private boolean MessageShowing;
  public String[] Args;
  /**
   * SHOWTEXTTYPE sets the drawing pace. 1 to 10 draws that many characters per frame, 11 to 100
   * draws one, 101 draws a wrapped line at a time, and 102 draws the whole text at once. LoopTime
   * counts down the characters left this frame for the 1 to 10 range.
   */
  public int SHOWTEXTTYPE = 0; private int LoopTime = 0;
  private int DrawSpeed;
  private int perWidth;
  /**
   * upLines records NowLine the first time the box fills (upStart guards this); nowUpLines counts
   * scrolls already done and suppresses the 101-mode wait once any have happened.
   */
  private int upLines = 0;
  private int nowUpLines = 0;
  private boolean upStart = false;
  private String preFont;
  private boolean FirstFont;
  private boolean JustSpeedRead;
  private boolean AutoNewLine;
  public String talkingName = "";
  public int MessageType = 0;
  private DMessageBox data;
  private float FontZoom;
  private int LineHeight;
  private int LineSpace;
  public XSprite TalkWin;
  public XViewport MsgViewport;
  public XSprite TalkMsg;
  public XSprite NameWin;
  public XSprite NameMsg;
  public XSprite FaceBorder;
  public XSprite Face;
  XSprite arrow_text;
  private XColor color;
  private String ShowingText;
  /**
   * FaceOfsX shifts text right by the face width when the face sits at the left inside the box
   * (FaceStyle 0). It stays 0 in every other layout.
   */
  private int FaceOfsX; public int index;
  public XColor teShadowColor;
  public int textYype;
  public DTextAdvance dTextAdvance;
  /**
   * Visibility saved by MsgboxFadeOut and put back by MsgboxFadeIn. Until a fade-out has run they
   * are all false.
   */
  private boolean TempBackV;
  private boolean TempDrawV;
  private boolean TempNamewV;
  private boolean TempNamedV;
  private boolean TempFaceV;
  private boolean TempFacebV;
  /**
   * Number of \l scrolls so far; MsgCanvasUp moves the viewport up by updateLine times LineSpace.
   */
  private int updateLine;
  /**
   * Sets the window, text, name and face sprites together. arrow_text is not touched.
   */
  public void visible(boolean isVisible)
  {
    TalkWin.visible = isVisible;
    TalkMsg.visible = isVisible;
    NameWin.visible = isVisible;
    NameMsg.visible = isVisible;
    Face.visible = isVisible;
    
    if (FaceBorder != null) {
      FaceBorder.visible = isVisible;
    }
  }
  
  /**
   * Estimates a subtitle's width as its widest \n-separated line. Codes are stripped by
   * TextAnalysisNull, and each remaining character counts as the width of one fixed glyph: lines
   * of 5 and 8 characters with a 24-pixel glyph give 192.
   */
  private int getSubTitleWidth(String text) {
  	int nMax = 0;
  	String[] nData = null;
  	int w = XGameValue.font.GetWidth("\u5c1a");
  	int width = 0;
  	nData = text.split("\\\\[Nn]");
  	for(String tmp : nData){
  		width = TextAnalysisNull(tmp).length() * w;
  		nMax = width > nMax ? width : nMax ;			
  	}
  	width = nMax;
  	return width;
  }

  /**
   * argv holds 0 name, 1 name colour, 2 text, 3 face file, 4 face side ("0" is left), 5 position,
   * 7 window flag ("1" shows it), optional 16 advance data and 17 subtitle data. A null argv with
   * closeMsg just hides the box. The text is not drawn here: UpdateMessage only stores it for
   * Refresh on the next update.
   */
  public void Talk(String[] argv, boolean fastShowText, boolean closeMsg)
  {
    if ((closeMsg) && (argv == null))
    {
      Args = null;
      MsgboxFadeOut();
      return;
    }
    Args = argv.clone();
    if (Args.length>=17){ 
      dTextAdvance = new DTextAdvance(Args[16]);
    }else dTextAdvance = null;
    // Life-line mode (MessageType 2) hides the normal box and hands the text to the life-line list
    // instead of drawing a name or face.
    if (MessageType == 2)
    {
      MsgboxFadeOut();
      
      MessageText = argv[2];
      if (TextUtils.isEmpty(MessageText)) {
        return;
      }

      TalkMsg.visible = true;
      addLifeLineItem(MessageText,dTextAdvance);
      MessageShowing = true;
      UpdateMessage(FastShowText, closeMsg); return;
    }
    // Any mode other than life-line drops a leftover life-line view.
    if (XGameValue.canvas.cLifeLine != null){
      XGameValue.canvas.cLifeLine.dispose();
      XGameValue.canvas.cLifeLine = null;
    }

    // TalkMsg's bitmap is rebuilt at the size the constructor uses if it is gone or recycled,
    // since every later draw writes into it.
    if ((TalkMsg.getBitmap() == null) || (TalkMsg.getBitmap().isRecycled()))
    {
      boolean tall = (AutoNewLine) && (TalkWin.height > XVal.GHeight - 150);
      TalkMsg.setBitmap(XBitmap.CBitmap(XVal.GWidth, (int)(tall ? XVal.GHeight * 1.5D : XVal.GHeight)));
    }


   
    TalkMsg.x = 0;
    TalkMsg.y = 0;
    stressTalking();
    // Field 17 is "|"-separated. A first field of "1" switches to subtitle mode, and fields 1 to 5
    // are read by ShowSubtitle.
    if (Args.length>=18){
	    String[] tmp = Args[17].split("\\|");
	    if (tmp[0].equals("1")){
	    	MsgboxFadeOut();
	    	MessageType = 1;
	    	ShowSubtitle(tmp ,Args[2]);
	    	return;
	    }
    }
    MessageType = 0;
    if ((TextUtils.isEmpty(Args[0])) && (NameMsg != null)) {
      NameMsg.visible = false;
    }
    // Text that is empty, or is only the end code \>, shows nothing. If no name is visible the
    // whole box is faded out; otherwise only the text sprite is hidden, so the name plate stays.
    if ((Args[2].equals("")) || (Args[2].equals("\\>")))
    {
      if (TalkMsg != null)
      {
        if (!NameMsg.visible) {
          MsgboxFadeOut();
        } else
          TalkMsg.visible = false;
      }
      MessageShowing = false; return;
    }
    FastShowText = fastShowText;
   
    SetMessagePosition(Integer.valueOf(argv[5]));
    
  
    DrawSpeed = TempSpeed;
    
    TalkWin.visible = argv[7].equals("1");
    NameWin.visible = ((argv[7].equals("1")) && (argv[0].length() > 0));
    // Any height from the previous message is dropped before drawing starts again.
    TalkMsg.visible = (argv[2].length() > 0);if (DrawHeight > 0) { DrawHeight = 0;
    }
    NameMsg.visible = (argv[0].length() > 0);
    
    if (NameMsg.visible)
    {				
      NameMsg.clearBitmap();
      XGameValue.system.replay.Add(argv[0]);
      // Kind 215 keeps backslashes, so codes that MadeString cannot expand survive for the loop
      // below. This includes codes whose brackets hold another code.
      String str = MadeString(argv[0], 0, 215); 
      if ((str.contains("\\t[")) || (str.contains("\\v["))) {
      	int f = 0;
      	// Scans str for \t[, \v[ or \x[. Each match is cut out to its balanced closing bracket by
      	// getAnalysis, replaced with its value from TextToName, and the scan restarts at 0 because
      	// the replacement changes str's length.
      	while (str.substring(f, str.length()).length() >= 3){
      		String ts = str.substring(f,str.length());
      		if (ts.substring(0, 3).equals("\\t[") || ts.substring(0, 3).equals("\\v[") || ts.substring(0, 3).equals("\\x[")){
      			ts = getAnalysis(ts);
      			if (TextUtils.isEmpty(ts)) break;
      			str = str.substring(0,str.indexOf(ts)) + TextToName(ts,"\\t[","\\v[","\\x[") + str.substring(str.indexOf(ts)+ts.length(),str.length());
      			f=0;
      		}else{
      			f++;
      		}
      	}
      }
      XColor nameColor = new XColor(0, 0, 0);
      if (TextUtils.isEmpty(argv[1])) {
        nameColor = XGameValue.data.System.FontTalkColor;
      } else {
        nameColor = new XColor(argv[1]);
      }
      // A centred name is placed at (width - text width) / 2. The system-font y of -(FontSize / 3)
      // + 6 * FontZoom gives -2 for a 24-pixel font at zoom 1.
      if (data.Name.isCenter){
      	NameMsg.paint.setTextSize(XGameValue.data.System.FontSize);
        int i = XFont.GetWidth(str, NameMsg.paint);
        int j = XFont.GetHeight(argv[0], NameMsg.paint);
        if (XGameValue.IsUserBitmapFont)
          XGameValue.font.DrawBitmapFontS(NameMsg, str, (NameMsg.width - XGameValue.font.GetWidth(str)) / 2, (NameMsg.height - j) / 2 - LineHeight, nameColor, textYype, teShadowColor);
        else {
          NameMsg.drawText(str, (NameMsg.width - i) / 2, -(XGameValue.data.System.FontSize / 3) + (int)(6.0F * XGameValue.FontZoom), nameColor, XGameValue.data.System.FontSize, textYype, teShadowColor);
        }
      } else {
      	NameMsg.paint.setTextSize(XGameValue.data.System.FontSize);
        if (XGameValue.IsUserBitmapFont)
          XGameValue.font.DrawBitmapFontS(NameMsg, str, 0, 0 - LineHeight, nameColor, textYype, teShadowColor);
        else {
          NameMsg.drawText(str, 0, -(XGameValue.data.System.FontSize / 3) + (int)(6.0F * XGameValue.FontZoom), nameColor, XGameValue.data.System.FontSize, textYype, teShadowColor);
        }
      }
      // The resolved name is kept as talkingName only when the advance data says this box (index)
      // is the speaker.
      if (dTextAdvance !=null && dTextAdvance.position == index) talkingName = str;
      NameMsg.updateBitmap();
    }
  
    FaceOfsX = 0;
    Face.visible = ((TalkMsg.visible) && (argv[3].length() > 0));
    if (FaceBorder != null) {
      FaceBorder.visible = Face.visible;
    }
    // Face layout depends on FaceStyle: 0 puts it in the box's bottom corner, 1 puts it inside
    // FaceBorder, 2 puts it above the box. With a left face in style 0, FaceOfsX pushes the text
    // right by the face width. A right face never offsets the text.
    if (Face.visible)
    {
      Face.disposeBitmap();
      Face.setBitmap(OBitmap.LoadBitamp("Graphics/Face/" + argv[3]));
      if (argv[4].equals("0")) {
        switch (data.FaceStyle)
        {
        case 0: 
          FaceOfsX = Face.width;
          Face.x = TalkWin.x;
          Face.y = (TalkWin.y + TalkWin.height - Face.height);
          break;
        case 1: 
          FaceBorder.x = (TalkWin.x + data.Talk.FaceBorderX);
          Face.x = FaceBorder.x;
          Face.y = (FaceBorder.y + FaceBorder.height - Face.height);
          FaceOfsX = 0;
          break;
        case 2: 
          FaceOfsX = 0;
          Face.x = TalkWin.x;
          Face.y = (TalkWin.y - Face.height);
        }
      } else {
        FaceOfsX = 0;
        switch (data.FaceStyle)
        {
        case 0: 
          Face.x = (TalkWin.x + TalkWin.width - Face.width);
          Face.y = (TalkWin.y + TalkWin.height - Face.height);
          break;
        case 1: 
          FaceBorder.x = (TalkWin.x + TalkWin.width - (FaceBorder.width + data.Talk.FaceBorderX));
          Face.x = FaceBorder.x;
          Face.y = (FaceBorder.y + FaceBorder.height - Face.height);
          break;
        case 2: 
          Face.x = (TalkWin.x + TalkWin.width - Face.width);
          Face.y = (TalkWin.y - Face.height);
        }
      }
    }
    MessageText = argv[2];
    MessageShowing = true;
    // Stores the text and runs one update. That call moves MessageText into ShowingText through
    // Refresh, so drawing starts on the next update.
    UpdateMessage(FastShowText, closeMsg);
  }
  
  public boolean IsNextMessage()
  {
    return XInput.OnTouchClick();
  }
  
  public boolean IsAutoNext() {
    return XGameValue.system.autoRun;
  }
  
  public boolean IsTalking() {
    return ShowingText.length() > 0;
  }
  
  /**
   * True while a message is active or characters are still queued, including the wait for a tap
   * after the last character.
   */
  public boolean IsShowing() {
    return (MessageShowing) || (ShowingText.length() > 0);
  }
  
  public boolean IsShow() {
    return (TalkWin.visible) || (MessageText.length() > 0);
  }
  
  /**
   * Speed reading is on while the screen is long-pressed or the system quick-run flag is set;
   * UpdateMessage then skips waits and draws the whole text each frame.
   */
  public boolean IsSpeedread() {
    return (XInput.OnTouchLong) || (XGameValue.system.quickRun);
  }
  
  public void MegboxClear() {
    NameMsg.clearBitmap();
    TalkMsg.clearBitmap();
  }
  
  public boolean MessageTextIsNull() {
    return (!TalkMsg.visible) && (!NameMsg.visible);
  }
  
  /**
   * Layers the parts relative to z: the window at z, text viewport z+1, face and arrow z+10, face
   * border z+11, name plate z+20 and name text z+21.
   */
  public void SetLevel(int z) {
    TalkWin.setZ(z);
    MsgViewport.setZ(z + 1);
    arrow_text.setZ(z + 10);
    NameWin.setZ(z + 20);
    NameMsg.setZ(z + 21);
    Face.setZ(z + 10);
    if (FaceBorder != null)
      FaceBorder.setZ(z + 11);
  }
  
  /**
   * Position 0 puts the window backY from the top, 1 centres it (720 - 200 gives y 260), and 2
   * puts it backY above the bottom. Any other value keeps the earlier y. advanceCust can then
   * override this before the attached parts are placed relative to the window.
   */
  public void SetMessagePosition(int position) {
    MsgViewport.stopTrans();
  
    TalkWin.x = data.Talk.backX;
    switch (position) {
    case 0: 
      TalkWin.y = data.Talk.backY;
      break;
    
    case 1: TalkWin.y = ((int)((XVal.GHeight - TalkWin.height) * 0.5D));
      break;
    case 2: 
      TalkWin.y = (XVal.GHeight - (data.Talk.backY + TalkWin.height));
      break;
    }
    
    advanceCust(position);
    MsgViewport.x = (TalkWin.x + data.Talk.textX);
    MsgViewport.y = (TalkWin.y + data.Talk.textY);
    NameWin.x = (TalkWin.x + data.Name.backX);
    NameWin.y = (TalkWin.y + data.Name.backY);
    // A centred name on a system font is centred vertically by FontSize: a 60-pixel plate with a
    // 24-pixel font puts the text 18 pixels down.
    if (data.Name.isCenter)
    {
      if (!XGameValue.IsUserBitmapFont) {
        NameMsg.x = NameWin.x;
        NameMsg.y = (NameWin.y + (NameWin.height - XGameValue.data.System.FontSize) / 2);

      }
      else
      {
        NameMsg.x = NameWin.x;
        NameMsg.y = NameWin.y;
      }
    } else {
      NameMsg.x = (NameWin.x + data.Name.textX);
      NameMsg.y = (NameWin.y + data.Name.textY);
    }
    if (FaceBorder != null) {
      FaceBorder.y = (TalkWin.y + data.Talk.FaceBorderY);
    }
  }
  
  /**
   * Restores what the last MsgboxFadeOut saved, so it has to follow a fade-out to bring anything
   * back.
   */
  public void MsgboxFadeIn()
  {
    
    TalkWin.visible = TempBackV;
    TalkMsg.visible = TempDrawV;
    NameWin.visible = TempNamewV;
    NameMsg.visible = TempNamedV;
    Face.visible = TempFaceV;
    if (FaceBorder != null)
      FaceBorder.visible = TempFacebV;
  }
  
  /**
   * Puts the pictures moved by stressTalking back before hiding. The current visibility is saved
   * first, so MsgboxFadeIn can restore the exact set of parts that were showing.
   */
  public void MsgboxFadeOut() {
	if (dTextAdvance !=null && dTextAdvance.talkingMan){
		XGameValue.canvas.picControl.regainOrginPos();
	}
    TempBackV = TalkWin.visible;
    TempDrawV = TalkMsg.visible;
    TempNamewV = NameWin.visible;
    TempNamedV = NameMsg.visible;
    TempFaceV = Face.visible;
    if (FaceBorder != null) { TempFacebV = FaceBorder.visible;
    }
    TalkWin.visible = false;
    TalkMsg.visible = false;
    NameWin.visible = false;
    NameMsg.visible = false;
    Face.visible = false;
    if (FaceBorder != null)
      FaceBorder.visible = false;
  }
  
  /**
   * Resets every drawing counter and clears the bitmap, logs the text and a blank to the replay,
   * then prepares ShowingText. MessageText is emptied at the end so UpdateMessage does not call
   * Refresh again for the same text.
   */
  private void Refresh() {
    MsgViewport.oy = 0;
    DrawX = 0;
    DrawY = 0;
    TDrawY = 0;
    DrawWait = 0;
    NowLine = 0;
    TalkMsg.y = 0;
    WaitPress = false;
    ShowingText = "";
    updateLine = 0;
    nowUpLines=0;
    upLines=0;
    upStart = false;
    TalkMsg.clearBitmap();
    color = XGameValue.data.System.FontTalkColor;
    XGameValue.system.replay.Add(MessageText);
    XGameValue.system.replay.Add(" ");
    ShowingText = new String(MessageText);
    
    if (AutoNewLine) {
      ShowingText = ReMakerNn(ShowingText);
    }
    ShowingText = TextAnalysis(ShowingText);
    MessageText = "";
  }
  
  private int MaxLine;
  /**
   * Maps ReadSpeed 0 to 102 (whole text), 1 to 101 (line at a time), 2 to 2 (two characters per
   * frame) and anything else to 0 (one character). TempSpeed is 0 in every branch. UpdateMessage
   * calls this per character, so a change in ReadSpeed applies mid-message.
   */
  private void LoadFontReadSpeedSetting()
  {
    if (XGameValue.ReadSpeed == 0) {
      SHOWTEXTTYPE = 102;
      TempSpeed = 0;
    } else if (XGameValue.ReadSpeed == 1) {
      SHOWTEXTTYPE = 101;
      TempSpeed = 0;
    } else if (XGameValue.ReadSpeed == 2) {
      SHOWTEXTTYPE = 2;
      TempSpeed = 0;
    } else {
      SHOWTEXTTYPE = 0;
      TempSpeed = 0;
    }
  }
  
  /**
   * With the window shown, a doubled \n becomes \m (blank-line marker) and single \n breaks are
   * removed, leaving line breaks to auto-wrap. MaxLine is pieces - 1, or 2 when there are at most
   * two pieces: "a\nb\nc\nd" becomes "abcd" with MaxLine 3.
   */
  private String ReMakerNn(String text) {
    if (!TalkWin.visible) {
      TalkMsg.paint.setTextSize(XGameValue.data.System.FontSize);
    } else {
      TalkMsg.paint.setTextSize(XGameValue.data.System.FontSize * FontZoom);
      String joined = "";
      text = text.replaceAll("\\\\[Nn]\\\\[Nn]", "\\\\m");
      String[] tmps = text.split("\\\\[Nn]");
      
      if (tmps.length > 0) {
        MaxLine = (tmps.length > 2 ? tmps.length - 1 : 2);
        for (int i = 0; i < tmps.length - 1; i++) {
          joined = joined + tmps[i];
        }
        text = joined + tmps[(tmps.length - 1)];
      }
    }
    return text;
  }
  /**
   * Returns 0 when s is not an integer, after printing the stack trace. Subtitle fields therefore
   * fall back to anchor or value 0.
   */
  public static int getNum(String s){
  	int r = 0;
  	try{
  		
  		r = Integer.valueOf(s);
  	}catch(Exception e){
  		e.printStackTrace();
  	}
  	return r;
  }
  /**
   * Expands variable, extended-variable and string markers into their values and rebuilds newlines
   * as "|n". A string reference recurses with depth i; at 19 levels it gives "" instead, which
   * stops self-referring strings. Other markers pass through unchanged. Every kind but 215 turns
   * backslashes into '/'.
   */
  public static String MadeString(String src, int i, int kind) {
    if (i + 1 >= 20) {
      return "";
    }
    String result = "";
    src = TextAnalysis(src);
    i++;

    while (src.length() > 0) {
      String temp = src.substring(0, 1);
      src = src.substring(1, src.length());
      char ch = temp.toCharArray()[0];
      if (ch == '\u00c8') {
        result = result + "|n";
      }
      else if (ch == '\u00ca') {
        String cur[] = TextToTemp(src, "[", "]", "\\[([0-9| ]+[，,][0-9| ]+[，,][0-9| ]+)]");
        src = cur[1];
        // the marker and its [r,g,b] stay, so the text that shows this one still sees the colour
        if (kind != 0)
        	result = result + ch + "[" + cur[0] + "]";
      }
      else if (ch == '\u00d0') {
        String [] cur = TextToTemp(src, "[", "]", "\\[([0-9| ]+)]");
        src = cur[1];
        int iValue = Integer.valueOf(cur[0]);
        result = result + XGameValue.system.vars.GetVar(iValue - 1);
      }
      else if (ch == '\u00d1') {
        String [] cur = TextToTemp(src, "[", "]", "\\[([0-9| ]+)]");
        src = cur[1];
        int iValue = Integer.valueOf(cur[0]);
        result = result + XGameValue.system.varsEx.GetVar(iValue - 1);
      }
      else if (ch == '\u00d2') {
        String [] cur = TextToTemp(src, "[", "]", "\\[([0-9| ]+)]");
        src = cur[1];
        int iValue = Integer.valueOf(cur[0]);
        result = result + MadeString(XGameValue.system.string.GetString(iValue - 1), i, kind);
      }
      else
        result = result + temp;
    }
    if (kind != 215) {
      result = result.replace('\\', '/');
    }
    return result;
  }

  // Replaces escape codes with single marker characters (200-212) used while drawing
  public static String TextAnalysis(String text)
  {
    // Order matters: \n and |n both become marker 200, and \m becomes 212. A colour code keeps its
    // bracket after the marker, so "\c[255,0,0]Hi\n" becomes marker 202, "[255,0,0]Hi", then
    // marker 200.
    String result = new String(text);
    result = result.replaceAll("\\\\[Nn]", CharToAScII(200));
    result = result.replaceAll("\\|[Nn]", CharToAScII(200));
    result = result.replaceAll("\\\\[Mm]", CharToAScII(212));
    
    result = result.replaceAll("\\\\[Ww]\\[([0-9| ]+)]", CharToAScII(201) + "[$1]");
    result = result.replaceAll("\\\\[Cc]\\[([0-9| ]+[，,][0-9| ]+[，,][0-9| ]+)]", CharToAScII(202) + "[$1]");
    result = result.replaceAll("\\\\[Ss]\\[([0-9| ]+)]", CharToAScII(203) + "[$1]");
    result = result.replaceAll("\\\\\\|", CharToAScII(204));
    result = result.replaceAll("\\\\\\.", CharToAScII(205));
    result = result.replaceAll("\\\\\\>", CharToAScII(206));
    result = result.replaceAll("\\\\\\=", CharToAScII(207));
    result = result.replaceAll("\\\\[Vv]\\[([0-9| ]+)]", CharToAScII(208) + "[$1]");
    result = result.replaceAll("\\\\[Xx]\\[([0-9| ]+)]", CharToAScII(209) + "[$1]");
    result = result.replaceAll("\\\\[Tt]\\[([0-9| ]+)]", CharToAScII(210) + "[$1]");
    result = result.replaceAll("\\\\[Ll]", CharToAScII(211));
    
    return result;
  }

  /**
   * Removes the same codes that TextAnalysis converts, except \m, \l and |n, leaving only the
   * characters getSubTitleWidth counts.
   */
  public static String TextAnalysisNull(String text)
  {
    String result = new String(text);
    result = result.replaceAll("\\\\[Nn]", "");    
    result = result.replaceAll("\\\\[Ww]\\[([0-9| ]+)]", "");
    result = result.replaceAll("\\\\[Cc]\\[([0-9| ]+[，,][0-9| ]+[，,][0-9| ]+)]", "");
    result = result.replaceAll("\\\\[Ss]\\[([0-9| ]+)]", "");
    result = result.replaceAll("\\\\\\|", "");
    result = result.replaceAll("\\\\\\.", "");
    result = result.replaceAll("\\\\\\>", "");
    result = result.replaceAll("\\\\\\=", "");
    result = result.replaceAll("\\\\[Vv]\\[([0-9| ]+)]", "");
    result = result.replaceAll("\\\\[Xx]\\[([0-9| ]+)]", "");
    result = result.replaceAll("\\\\[Tt]\\[([0-9| ]+)]", "");
    return result;
  }
  
  /**
   * Reads the bracket group that starts ShowingText and removes it. The group is assumed to begin
   * at index 0, because the removal length counts from there. Spaces are dropped and a full-width
   * comma becomes ",": "[255, 0，0]abc" returns "255,0,0" and leaves "abc".
   */
  public String TextToTemp(String beginChar, String endChar, String cut) {
    int i = ShowingText.indexOf(beginChar);
    int j = ShowingText.indexOf(endChar);
    String ret = ShowingText.substring(i + 1, j);
    ShowingText = ShowingText.substring(beginChar.length() + endChar.length() + ret.length(), ShowingText.length());
    ret = ret.replaceAll(cut, "$1");
    ret = ret.replaceAll(" ", "");
    ret = ret.replaceAll("，", ",");
    return ret;
  }

  
  
  
  /**
   * Static form for a given string: returns the bracket contents and the text after the group as a
   * pair, with no space or comma clean-up.
   */
  public static String[] TextToTemp(String str, String beginChar,String endChar,String cut) {
  	int i = str.indexOf(beginChar);
  	int j = str.indexOf(endChar);
  	String ret = str.substring(i + 1, j);
  	String next = str.substring(beginChar.length() + endChar.length() + ret.length(), str.length());
  	ret = ret.replaceAll(cut, "$1");
  	return new String[]{ret,next};
}

  /**
   * While str holds tag1 or tag2, drops the leading bracket group (the cut length assumes it
   * starts at index 0) and recurses on the rest. Returns what is left when neither tag remains.
   */
  public static String TextToName(String beginChar, String endChar, String cut, String str, String tag1, String tag2) {
  	if (str.contains(tag1)) {
  		String ret = str.substring(str.indexOf(beginChar) + 1, str.indexOf(endChar));
  		String next = str.substring(ret.length() + beginChar.length() + endChar.length(), str.length());
  		ret.replaceAll(cut, "$1").replaceAll(" ", "").replaceAll("，", ",");
  		str = TextToName(beginChar, endChar, cut, next, tag1, tag2);
  	} else if (str.contains(tag2)) {
  		String ret = str.substring(str.indexOf(beginChar) + 1, str.indexOf(endChar));
  		String next = str.substring(ret.length() + beginChar.length() + endChar.length(), str.length());
  		ret.replaceAll(cut, "$1").replaceAll(" ", "").replaceAll("，", ",");
  		str = TextToName(beginChar, endChar, cut, next, tag1, tag2);
  	}
  	return str;
  }

/**
 * Peels nested prefixes from the outside in, dropping the last character with each one, then
 * resolves from the innermost number outwards. "\t[\v[3]]" peels to "3": var 3 gives an index, and
 * that index picks the string. All indices are 1-based. A bare number with no prefix returns "",
 * and a parse or lookup failure returns a fixed error text.
 */
public String TextToName(String str,String t,String v,String x) {
    List<Integer>  s = new ArrayList<Integer>();
    String m;
    int vint;
    try
    {
      while ((str.contains(t)) || (str.contains(v))) {
        m = str.substring(0, 3);
        if (m.equals(t)) {
          str = str.substring(str.indexOf(t) + t.length(), str.length() - 1);
          s.add(1);
        } else if (m.equals(v)) {
          str = str.substring(str.indexOf(v) + v.length(), str.length() - 1);
          s.add(0);
        } else if (m.equals(x)) {
          str = str.substring(str.indexOf(x) + x.length(), str.length() - 1);
          s.add(2);
        } else {
          break;
        }
      }
      vint = Integer.valueOf(str);
      while (s.size() > 0) {
        if (s.get(s.size() - 1) == 0) {
          if (s.size() == 1) {
            return String.valueOf(XGameValue.system.vars.GetVar(vint - 1));
          }
          vint = XGameValue.system.vars.GetVar(vint - 1);
        } else if (s.get(s.size() - 1) == 1) {
          if (s.size() == 1) {
            return XGameValue.system.string.GetString(vint - 1);
          }
          vint = Integer.valueOf(XGameValue.system.string.GetString(vint - 1));
        } else if (s.get(s.size() - 1) == 2) {
          if (s.size() == 1) {
            return String.valueOf(XGameValue.system.varsEx.GetVar(vint - 1));
          }
          vint = XGameValue.system.varsEx.GetVar(vint - 1);
        }
        
        s.remove(s.size() - 1);
      }
    } catch (Exception e) {
      e.printStackTrace();
      Log.d("WEB", e.toString());
      return "索引值错误";
    }
    return "";
  }
  
  private int AutoWaitCount;
  private int DrawX;

  /**
   * Scrolls the text viewport so updateLine lines have moved off the top: with 2 scrolls and a
   * LineSpace of 36, the target y is -72.
   */
  private void MsgCanvasUp()
  {
    MsgViewport.ShiftingTo(TalkMsg.x, -(updateLine * LineSpace), 5);
  }
  /**
   * Saves the previous life-line item, if any, before adding the new one bound to TalkMsg.
   */
  private void addLifeLineItem(String text,DTextAdvance dText){
		if (XGameValue.canvas.cLifeLine == null) return;
		if (XGameValue.canvas.cLifeLine.index - 1 >= 0){
			XGameValue.canvas.cLifeLine.talkItems.get(XGameValue.canvas.cLifeLine.index - 1).sevaItem();
		}
		XGameValue.canvas.cLifeLine.addItem(TalkMsg,text,dText);
  }
  
  private void stressTalking() {
  	if (dTextAdvance != null && dTextAdvance.talkingMan) {
  		XGameValue.canvas.picControl.stressTalking(dTextAdvance);
  	}
  }
  
  /**
   * True only for a non-zero index with advance data that uses two windows and talkingType 1.
   */
  public boolean isClickFinish(){
  	return index!=0 && dTextAdvance !=null && dTextAdvance.douTalkingWin && dTextAdvance.talkingType == 1;
  }
  /**
   * Lets the advance data swap the window background. In two-window mode, window 1 and window 2
   * take opposite edges, mirrored between positions 0 and 2. Custom coordinates override any
   * position set so far.
   */
  private void advanceCust(int position){
  	if (dTextAdvance == null) return;
  	if (dTextAdvance.bGShow) TalkWin.setBitmap(OBitmap.LoadBitamp("Graphics/UI/" + dTextAdvance.bGPath));
  	else TalkWin.setBitmap(OBitmap.LoadBitamp("Graphics/UI/" + data.Talk.backImage));
  	if(dTextAdvance.douTalkingWin)switch (position)
  	{
		case 0://上
			if (index == 1)	TalkWin.y = (XVal.GHeight - (data.Talk.backY + TalkWin.height));
			else if (index == 2) TalkWin.y = data.Talk.backY;
			break;
      
		case 2://下
			if (index == 1) TalkWin.y = data.Talk.backY;
			else if (index == 2) TalkWin.y = (XVal.GHeight - (data.Talk.backY + TalkWin.height));
	    break;
  	}
  	if (dTextAdvance.coordinateCust) {
  		TalkWin.x=dTextAdvance.x;
  		TalkWin.y=dTextAdvance.y;
  		}
  	
  }
  
 /**
  * Returns true (wrap here) when nextW is past GWidth - TalkWin.x - 100. Below that limit it
  * samples the hot-path mask at (nextW, TDrawY): a non-white pixel means no wrap. A listed
  * punctuation mark, or an empty string, is not allowed to start a new line. Any exception, such
  * as sampling outside the bitmap, also means no wrap.
  */
 private boolean IsNewLineAuto(String s2, int nextW)
  {
    boolean b = false;
    if (nextW <= XVal.GWidth - TalkWin.x - 100)
      try {
        if (XGameValue.hotPath.ofontBitmap.getPixel(nextW, TDrawY) != new OColor(255, 255, 255, 255).GetColor()) return b;
        if (Pattern.matches("，|。|！|、|…|（|）|《|》|？|“|”|\"|", s2)) return b;
      } catch (Exception e) {
        return b;
      }
    return true;
  }
 
  /**
   * DrawX and DrawY are the pen position in TalkMsg, DrawWait is frames left before the next
   * character, and WaitPress is set once all characters are out. TDrawY is the y used for mask
   * sampling, and it returns to 0 when the box fills.
   */
  private int DrawY; private int DrawHeight; private int DrawWait; private int NowLine; private boolean WaitPress;
  private int TDrawY; private int TempSpeed; private boolean FastShowText;
  /**
   * Returns text up to the ']' that balances the '[' brackets before it: "\t[\v[3]]abc" gives
   * "\t[\v[3]]". If no bracket balances, i stays 0 and only the first character is returned.
   */
  private String getAnalysis(String text)
  {
    String str = "";
    try
    {
      int i = 0;
      int j = 0;
      int k = 0;
      for (int m = 0; m < text.length(); m++) {
        String cur = text.substring(m, m + 1);
        if (cur.equals("["))
        {
          j++;
        }
        else if (cur.equals("]"))
        {
          k++;
          if (j == k)
          {
            i = m;
            break;
          }
        }
      }
      if (i + 1 > text.length()) {
        str = text.substring(0, text.length());
      } else
        str = text.substring(0, i + 1);
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    return str;
  }
  /**
   * One frame of text drawing, in priority order. First a \= pause waits for a tap, then a sliding
   * TalkMsg blocks everything, then a \l scroll waits for a tap or auto mode, then the end-of-text
   * wait is handled. After that the next characters are drawn, and last any new MessageText is
   * loaded through Refresh.
   */
  public void UpdateMessage(boolean bFastShowText, boolean bCloseMsg)
  {
    if ((pause) && (!bFastShowText) && (!IsSpeedread())) {
      if (IsNextMessage())
        pause = false;
    } else { if (TalkMsg.isSliding()) {
        return;
      }
      if ((autoLinepause) && (!IsSpeedread())) {
        if ((IsNextMessage()) || (IsAutoNext())) {
          MsgCanvasUp();
          nowUpLines += 1;
          autoLinepause = false;
        }
      } else { if ((WaitPress) && (!bCloseMsg)) {
          if (AutoWaitCount > 0) {
            AutoWaitCount -= 1;
          }

          if ((IsAutoNext()) && (AutoWaitCount == 0) && (ShowingText.length() <= 0))
          {
            TerminateMessage();
            DrawX = (DrawY = 0);
            
            WaitPress = false;
          }

          if ((IsSpeedread() || IsNextMessage())) {
            if (ShowingText.length() <= 0) {
              TerminateMessage();
            }
            DrawX = (DrawY = 0);
            WaitPress = false;
          }
        }
        
        boolean notSpeedread = true;
        if (IsSpeedread()) {
          notSpeedread = false;
          DrawSpeed = TempSpeed;
          DrawWait = 0;
        }

        if (ShowingText.length() > 0) {
          // Both halves of the OR cover speed reading on and off, so holdLine is cleared here only
          // by a tap. A cleared holdLine draws the rest of the text in this frame.
          boolean holdLine = (notSpeedread) || (IsSpeedread());
          if (IsNextMessage()) {
            holdLine = false;
            DrawSpeed = TempSpeed;
            DrawWait = 0;
          }

          // A pending wait costs one frame per call; speed reading ignores it.
          if ((DrawWait > 0) && (!IsSpeedread()))
          {
            DrawWait -= 1;
            return;
          }
          if ((SHOWTEXTTYPE > 0) && 
            
            (SHOWTEXTTYPE <= 10)) {
            LoopTime = SHOWTEXTTYPE;
          }

          boolean lineBr = false;
            
          while (true) {
            // Speed reading and the subtitle and life-line modes force 102, so the whole text is
            // drawn in one frame. Otherwise the user setting is reloaded per character.
            if ((!IsSpeedread()) && (MessageType != 1) && (MessageType != 2)) {
              LoadFontReadSpeedSetting();
            } else {
              SHOWTEXTTYPE = 102;
            }
            if (ShowingText.length() <= 0) break;
            String next = "";
            String cur = ShowingText.substring(0, 1);
            ShowingText = ShowingText.substring(1, ShowingText.length());
            if (ShowingText.length() > 0) {
              next = ShowingText.substring(0, 1);
            }
            char ch = cur.toCharArray()[0];
            // In 101 mode the character held back at the last auto-wrap is drawn first on the next
            // frame, then a 4-frame wait follows.
            if (SHOWTEXTTYPE == 101)
              if (FirstFont) {
                if (!XGameValue.IsUserBitmapFont)
                {
                  TalkMsg.drawText(preFont, FaceOfsX + DrawX, DrawY, color, XGameValue.CurFontSize, textYype, teShadowColor);
                }
                else
                {
                  TalkMsg.drawBitmapText(preFont, FaceOfsX + DrawX, DrawY, color, XGameValue.data.System.FontSize, XGameValue.font.GetFont(preFont), textYype, teShadowColor);
                }
                TalkMsg.updateBitmap();
                DrawX += perWidth;
                DrawWait = 4;
                FirstFont = false;
              }
            
            // Marker 200 (\n) starts a new line: a hidden window steps by FontSize * 1.5 (36 for
            // 24), otherwise by LineSpace. Once auto-wrap reaches MaxLine lines, a \l marker is
            // pushed in front so the box scrolls before going on.
            if (ch == '\u00c8')
            {
              DrawX = 0;
              if (!TalkWin.visible) {
                DrawY = (int)(DrawY + XGameValue.data.System.FontSize * 1.5D);
              } else
                DrawY += LineSpace;
              NowLine += 1;

              if ((AutoNewLine) && (TalkWin.visible) && (NowLine >= MaxLine)) {
                ShowingText = CharToAScII(211) + ShowingText;
              }
              if (SHOWTEXTTYPE == 101) {
                DrawWait = 4;
                break;
              }
            }
            else if (ch == '\u00c9')
            {
              // Marker 201 (\w[n]) adds n frames of wait; 204 (\|) adds 10; 205 (\.) shows what is
              // drawn so far and adds 5.
              DrawWait += Integer.valueOf(TextToTemp("[", "]", "\\[([0-9| ]+)]"));
            }
            else if (ch == '\u00ca')  {
              // Marker 202 (\c[r,g,b]) replaces the pen colour for the rest of the message;
              // Refresh sets the default back for the next one.
              color = new XColor(TextToTemp("[", "]", "\\[([0-9| ]+[，,][0-9| ]+[，,][0-9| ]+)]"));
            }
            else if (ch == '\u00cb') {
              if (TempSpeed != 5)
                DrawSpeed = Integer.valueOf(TextToTemp("[", "]", "\\[([0-9| ]+)]"));
              else {
                DrawSpeed = TempSpeed;
              }
            }
            else if (ch == '\u00cc')
            {
              DrawWait += 10;
            }
            else if (ch == '\u00cd') {
              TalkMsg.updateBitmap();
              DrawWait += 5;
            }
            else if (ch == '\u00ce') {
              TerminateMessage();
              break;
            }
            else if (ch == '\u00cf') {
              // The text waits here for the player; a tap that is showing the rest of the text at
              // once (holdLine cleared) goes past it.
              if (!holdLine)
                continue;
              pause = true;
              break;
            }
            else if (ch == '\u00d0') {
              // Variable and string markers push their value in front of the remaining text, so it
              // is drawn character by character like typed text. An inserted string is first
              // expanded by MadeString kind 210, and any markers it yields are handled in later
              // passes.
              int iValue = Integer.valueOf(TextToTemp("[", "]", "\\[([0-9| ]+)]"));
              ShowingText = (XGameValue.system.vars.GetVar(iValue - 1) + ShowingText);
            }
            else if (ch == '\u00d1') {
              int iValue = Integer.valueOf(TextToTemp("[", "]", "\\[([0-9| ]+)]"));
              ShowingText = (XGameValue.system.varsEx.GetVar(iValue - 1) + ShowingText);
            }else if (ch == '\u00d2') {
              int iValue = Integer.valueOf(TextToTemp("[", "]", "\\[([0-9| ]+)]"));
              String str = XGameValue.system.string.GetString(iValue - 1);
              ShowingText = (MadeString(str, 0, 210) + ShowingText);
            }else if (ch == '\u00d3') {
          	// Marker 211 (\l) works only with the window shown. It counts a scroll and sets
          	// autoLinepause, so a later frame waits for a tap or auto mode and then calls
          	// MsgCanvasUp.
          	if (!TalkWin.visible) continue;
            	updateLine++;              	
            	autoLinepause = true; 					
            	DrawWait = 1;
            	arrow_text.updateBitmap();
            	break;
            }else {
            	// Marker 212 (\m) is a blank line. With auto-wrap it also queues a scroll once
            	// DrawY reaches the window height.
            	if (ch == '\u00d4') {
            		DrawX = 0; DrawY += LineSpace;NowLine += 1;
            		if ((AutoNewLine) && (TalkWin.visible) && (DrawY >= TalkWin.height)) {              			
            			ShowingText = CharToAScII(211) + ShowingText;
            		}
            		continue;
            	}
              int charWidth;
              if (!XGameValue.IsUserBitmapFont) {
                charWidth = XGameValue.font.GetWidth(cur);
                // Spaces are drawn twice as wide, and four times as wide when the window starts
                // left of the screen.
                if ((cur.equals(" ")) && (TalkWin.x < 0))
                {
                  charWidth *= 2;
                }
                if (cur.equals(" ")) {
                  charWidth *= 2;
                }
              }else {
                charWidth = XGameValue.font.GetWidth(cur);
              }	
              // The wrap test looks two characters ahead. After a wrap, if another line still
              // fits, drawing goes on, and in 101 mode the frame stops with this character held
              // back. Otherwise the box is full: \l and this character are pushed back, so the
              // character is redrawn on the first line after the scroll. With a 200-pixel window,
              // textY 20 and LineSpace 36, a line fits while DrawY + 36 <= 170.
              if ((AutoNewLine) && (TalkWin.visible)) {
             	  int nextW =FaceOfsX + DrawX + charWidth * 2;
                if ((nextW <= XGameValue.hotPath.GetWidth(TalkWin.x + TalkWin.width)) && (TDrawY <= XGameValue.hotPath.GetHeight(TalkWin.height - 12)) && 
                  (IsNewLineAuto(cur, nextW)))
                {                 	
                  DrawX = 0; DrawY += LineSpace;NowLine += 1; TDrawY = DrawY;
                  if ((DrawY + LineSpace <= TalkWin.height - data.Talk.textY - 10) || (JustSpeedRead)) {
                    if (JustSpeedRead) { JustSpeedRead = false;

                    }
                    else if (SHOWTEXTTYPE == 101) {
                      if (nowUpLines <= 0)
                        DrawWait = 4;
                      FirstFont = true;
                      perWidth = charWidth;
                      preFont = cur;
                      break;
                    }
                  }                
                  else {
                    if (IsAutoNext()) DrawWait = 60;			                    	
                    ShowingText = CharToAScII(211) + cur + ShowingText;
                    if (!upStart) {
                      upLines = NowLine;
                      upStart = true;
                    }
                    TDrawY = 0;
                    break;
                  }              
                  lineBr = true;
                }
              }

              // While speed reading, characters past (height - textY - 10) / LineSpace lines are
              // not drawn (170 / 36 gives 4 lines). They still move DrawX, and JustSpeedRead lets
              // the next wrap go through without a pause.
              if ((NowLine < (TalkWin.height - data.Talk.textY - 10) / LineSpace) || (!IsSpeedread())) {
                if (!XGameValue.IsUserBitmapFont) {
                  if (TalkWin.visible) {
                  	
                    int fontHeight = XGameValue.CurFontSize;
                    TalkMsg.drawText(cur, FaceOfsX + DrawX, DrawY, color, fontHeight, textYype, teShadowColor);
                    charWidth = XTOFont.GetStringWidth(cur, fontHeight);
                  } else {
                  	
                    
                    TalkMsg.drawText(cur, DrawX, DrawY, color, XGameValue.data.System.FontSize, textYype, teShadowColor);
                    charWidth = XTOFont.GetStringWidth(cur, XGameValue.data.System.FontSize);
                  }
                }
                
                else {
                  TalkMsg.drawBitmapText(cur, FaceOfsX + DrawX, DrawY - LineHeight, color, XGameValue.data.System.FontSize, XGameValue.font.GetFont(cur), textYype, teShadowColor);
                }
                
                TalkMsg.updateBitmap();
                DrawWait = 1;
              } else {
                JustSpeedRead = true;
              }
              
              DrawX += charWidth;
              DrawHeight = (DrawY + LineHeight);

              arrow_text.y = ((int)(DrawY + TalkMsg.y));
              arrow_text.x = (FaceOfsX + DrawX);
              
              // arrow_text follows the pen. When the next character would wrap, it moves to the
              // start of the next line, and lineBr is set if that line does not fit.
              if ((IsNewLineAuto(next, FaceOfsX + DrawX + charWidth * 2)))
              {
                arrow_text.x = 0;
                arrow_text.y += LineSpace;
                if ((arrow_text.y + LineSpace > TalkWin.height - data.Talk.textY - 10)) lineBr = true;
              }
              // For a plain next character, it is drawn into arrow_text at alpha 175. The shared
              // colour object's alpha is set back to 255 straight after, because the same XColor
              // draws the following text.
              if ((next.length() > 0) && (SHOWTEXTTYPE >= 0) && (SHOWTEXTTYPE < 10))
              {
                char nextCh = next.toCharArray()[0];
                if ((nextCh >= '\u00c8') && (nextCh <= '\u00d4')) {
                  arrow_text.updateBitmap();
                } else {

                  arrow_text.updateBitmap();
                  arrow_text.paint.setTextSize(TalkMsg.paint.getTextSize());
                  arrow_text.opacity = 0.0F;
                  color.A = 175;
                  if(!lineBr) arrow_text.drawText(next, 0, 0, color, 18.0F, 0, null);
                  color.A = 255;
                  
                }
              }
              else if (next.length() == 0) {
                arrow_text.clearBitmap();
              }             
              
              // Without holdLine the loop keeps drawing. Types 1 to 10 stop after LoopTime
              // characters, types up to 100 stop after one character, and 101 and 102 go on until
              // a marker or a full box breaks out.
              if (!holdLine) continue;
                if ((SHOWTEXTTYPE > 0) && (SHOWTEXTTYPE <= 10)) {
	                LoopTime -= 1;
	                if (LoopTime <= 0) 
	                break;
	                }else if (SHOWTEXTTYPE <= 100) 
	                break;
	                              
            }
          }              	
              
          // DrawSpeed is added on top of any wait set while drawing. Once nothing is queued, the
          // end-of-text wait begins, and auto mode gets 60 frames before moving on.
          DrawWait += DrawSpeed;
          if (ShowingText.length() <= 0) {
            
            ShowingText = "";
            WaitPress = true;
            if (IsAutoNext()) {
              AutoWaitCount = 60;
            }
          }
        }
        
        if (MessageText.length() > 0) {
          MessageShowing = true;
          Refresh();
        }
      }
    }
  }
  
  public void update(){
  	UpdateMessage(FastShowText,false);
  }
  
  private boolean pause = false;
  private boolean autoLinepause = false;

  /**
   * Clears the text and all wait state so the next Talk starts fresh. The box is not hidden.
   */
  public void TerminateMessage() {
    MessageText = "";
    MessageShowing = false;
    ShowingText = "";
    DrawWait = 0;
    WaitPress = false;
  }
  
  public void Dispose() {
    Face.dispose();
    if (FaceBorder != null)
      FaceBorder.dispose();
    MsgViewport.dispose();
    TalkWin.dispose();
    TalkMsg.dispose();
    NameMsg.dispose();
    NameWin.dispose();
  }
  /**
   * tmp[1] is the slide time, tmp[2] and tmp[3] the start and end anchors as "h,v", and tmp[4] and
   * tmp[5] the custom start and end points. Horizontal anchors are 0 left, 1 centred, 2 right and
   * 3 custom; vertical anchors are 0 top, 1 middle, 2 GHeight and 3 custom. With GWidth 1280 and a
   * width of 192, centred gives x 544. The viewport starts at the first point and slides to the
   * second.
   */
  private void ShowSubtitle(String[] tmp ,String args){
  	MessageText = args;
  	
    TalkMsg.visible = true;
    int x = 0, y = 0, x2 = 0, y2 = 0;
    int Slidetime = getNum(tmp[1]);
    int width = getSubTitleWidth(args);
    String[] elax = tmp[2].split(",");
    String[] elay = tmp[3].split(",");
    String[] cx = tmp[4].split(",");
    String[] cy = tmp[5].split(",");
    switch (getNum(elax[0]))
   	{
       case 0:
        x = 0;
        break;
            
       case 1:
        x = (XVal.GWidth - width) / 2;
        break;
            
       case 2:
        x = XVal.GWidth - width;
        break;
        	        
       case 3:
        x = getNum(cx[0]);
        break;
   	}
   	
    switch (getNum(elay[0]))
    {
    	case 0: 
        x2 = 0;
        break;
           
	   case 1:
        x2 = (XVal.GWidth - width) / 2;
        break;
            
	   case 2:
        x2 = XVal.GWidth - width;
        break;

	   case 3:
        x2 = getNum(cy[0]);
        break;
    }
   	
    switch (getNum(elax[1]))
    {
    	case 0: 
        y = 0;
        break;
      
	   case 1:
        y = (XVal.GHeight / 2);
        break;
              
	   case 2:
        y = XVal.GHeight;
        break;
       
	    case 3:
        y = getNum(cx[1]);
        break;
    }
    switch (getNum(elay[1]))
    {
    	case 0:
        y2 = 0;
        break;
            
	   case 1:
        y2 = (XVal.GHeight / 2);
        break;
            
	   case 2:
        y2 = XVal.GHeight;
        break;

	   case 3:
        y2 = getNum(cy[1]);
        break;
    }
    MessageText = args;
    MessageShowing = true;
    MsgViewport.x = x;
    MsgViewport.y = y;
    // This update loads the text through Refresh before the slide starts; MessageType 1 then makes
    // the following update draw the whole subtitle at once.
    UpdateMessage(FastShowText, false);
    MsgViewport.slideTo(x2,y2,Slidetime);
	}
}
