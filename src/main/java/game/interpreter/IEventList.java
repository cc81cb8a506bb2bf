/*
 * Turns script commands (DEvent) into runnable event objects by dispatching on each command's
 * numeric code to an event class built on the shared IEventMaker. Code 107 comment rows are parsed
 * by GenerateCommentArgs into a new command that is dispatched again, or dropped. MakeEvent also
 * keeps a skip mode in XGameValue.iJump and XGameValue.intent. An unknown code turns skip mode on
 * at its indent. While it is on, deeper rows and code 211 rows at that same indent give null until
 * another row at that indent ends it.
 */
package game.interpreter;

import android.util.Log;

import es7xa.rt.XVal;

import game.data.DEvent;
import game.scene.XSCUI;
import game.scene.newAlone.ChongZhi;

import main.rbrs.XGameValue;

public class IEventList {
	/**
	 * 指令类
	 */
	private IEventMaker im  =new IEventMaker();
    public IEventList(){

    }
    /**
     * 判断注释行是否执行，如果是执行返回生转换后的指令
     */
    public DEvent GenerateCommentArgs(DEvent data, IMain main){
    	//获得注释英文
    	String text=data.Argv[0];
		// The pay command acts only when the current scene is an XSCUI: it disposes that scene,
		// swaps in ChongZhi, sets main.IsEnd and returns null so no event runs.
		if (text.equals("call_pay")&& XVal.scene instanceof XSCUI) {
			XVal.scene.dispose();
			XVal.scene = new ChongZhi();
			main.IsEnd=true;
			return null;
		}
		if (text.equals("call_award")) {
		}
		if(text.indexOf("\u8ba1\u7b97\u8d2d\u4e70\u4fe1\u606f")>=0){
		}
		// Only text that starts exactly with @i~ is parsed further.
		if (!(text.indexOf("@i~")==0)) {
			return null;
		}
		try {
			text=text.substring(3);
			Log.d("\u6ce8\u91ca\u8f6c\u8bd1-\u8be6\u7ec6\u5185\u5bb9", text+"");
			String info[]=text.split("\\|");
			Log.d("\u6ce8\u91ca\u8f6c\u8bd1-\u8be6\u7ec6\u5185\u5bb9", info.length+"");
			if(info.length<2){
				return null;
			}
			int targ=Integer.valueOf(info[1]);
			// This check keeps the arraycopy below within bounds.
			if(targ!=(info.length-2)){
				return null;
			}
			int code=Integer.valueOf(info[0]);
			Log.d("\u6ce8\u91ca\u8f6c\u8bd1-\u4e8b\u4ef6\u7f16\u53f7", code+"");
			if(code==107){
				return null;
			}
			String[] temp=new String[info.length-2];
			Log.d("\u6ce8\u91ca\u8f6c\u8bd1-\u65f6\u95f4\u5185\u5bb9", temp+"");
			System.arraycopy(info, 2, temp, 0, temp.length);
			return new DEvent(code, data.Indent, targ, temp);
		} catch (Exception e) {
			// Non-numeric code or count fields throw NumberFormatException and end here as null.
			return null;
		}
		
    }
    public IEventBase MakeEvent( DEvent event, IMain main ){
    	if (event == null) {
    		return null;
		}
    	// SetEM runs even for commands that the skip check below then drops.
    	im.SetEM(event, main);
    	if (XGameValue.iJump) {
			//如果缩进大于要跳转的缩进值，或者同级且事件编号为选择的时候，不处理 
			/*
			 * 逻辑解析
			 * 跳转时候是从拣的最小的值，也就是从最外围开始的
			 * 如果第一个取消了，说明后面的都不符合要求
			 */
			if (XGameValue.intent<event.Indent || (XGameValue.intent==event.Indent && event.Code==211)) {
				return null;
			}
			//相等的时候 就说明在同一个层级里面 但是不应该继续跳转了，直接执行后面的就可以了，同时停止删除阶段
			if (XGameValue.intent==event.Indent) {
				XGameValue.intent = 999;
				XGameValue.iJump=false;
			}
		}
		switch ( event.Code ){
		case 100:
			return new IEventMaker$IText(im);
		case 101:
			return new IEventMaker$ITextDif(im);
		case 102:
			return new IEventMaker$ITextEnd(im);
		case 103:
			return im.new IAutoPlay();
		case 104:
			return new IEventMaker$IQuickPlay(im);
		case 107:
			// The converted command goes through the same dispatch; a null conversion hits the
			// null check at the top and yields null.
			return this.MakeEvent(this.GenerateCommentArgs(event, main), main); 
		case 108:
			return new IEventMaker$ITextChoice(im);
		case 109:
			return im.new IDieposeText();
		case 112:
			return im.new IFloatControl();
		case 150:
			return new IEventMaker$IUpdateUI(im);
		case 151:
			return im.new IBackGame();
		case 200:
			return new IEventMaker$IIF(im);
		case 201:
			return new IEventMaker$IIfEnd(im);
		case 202:
			return new IEventMaker$ILoop(im);
		case 203:
			return new IEventMaker$ILoopAboveStart(im);
		case 204:
			return im.new IButtonDif();
		case 205:
			return im.new IButtonDifEnd();
		case 206:
			return new IEventMaker$IJumStory(im);
		case 207:
			return new IEventMaker$IVar(im);
		case 208:
			return im.new IBackTitle();
		case 209:
			return new IEventMaker$ILoopBreaK(im);
		case 210:
			return new IEventMaker$IWait(im);
		case 211:
			return new IEventMaker$IIfChoice(im);
		case 212:
			return im.new IButtonDifChoose();
		case 213:
			return new IEventMaker$IVarsEx(im);
		case 214:
			return im.new ICallMenu();
		case 215:
			return new IEventMaker$IString(im);//字符串
		
		case 216:
			return new IEventMaker$IVarAdvancedControl(im);   //变量增减帮助
		case 217:
			return new IEventMaker$IIFAdvanced(im);
		case 218:
			return im.new IAutoSaveLoad();		//自动存档
		case 219:
			return new IEventMaker$LifeLineMode(im);		//生命线模式
		case 251:
			return im.new ICallSubStory();
		case 301:
			return new IEventMaker$IWeather(im);
		case 302:
			return new IEventMaker$IShake(im);
		case 303:
			return im.new IFlash();
		case 307:
			return im.new IBGMAdd();
		case 308:
			return im.new ICGAdd();
		case 400:
			return new IEventMaker$IShowPic(im);
		case 401:
			return im.new IDisposePic();
		case 402:
			return new IEventMaker$IMovePic(im);
		case 406:
			return new IEventMaker$IShowMovePic(im);
		case 501:
			return new IEventMaker$IStartBGM(im);
		case 502:
			return new IEventMaker$IStartSE(im);
		case 503:
			return new IEventMaker$IStartVoice(im);
		case 504:
			return new IEventMaker$IStartBGS(im);
		case 505:
			return im.new IFadeBGM();
		case 506:
			return new IEventMaker$IStopSE(im);
		case 507:
			return new IEventMaker$IStopVoice(im);
		case 508:
			return im.new IFadeBGS();
		case 1010:
			return new IEventMaker$ITextDifEX(im);
		case 1011:
			return new IEventMaker$ITextDifEX2(im);
		case 3001:
			return new IEventMaker$IStringEX(im);		//字符串
		default:
			//未知指令：从当前缩进开始跳过其子事件
			XGameValue.iJump = true;
			// E.g. an unknown code at indent 2 sets intent to 2; later rows at indent 3 return
			// null, and the next non-211 row at indent 2 clears skip mode.
			XGameValue.intent = event.Indent;
	        break;
		}
		// Only the default branch reaches here, so an unknown code gives no event.
		return null;
    }

}
