/*
 * Holds the game's process-wide state as static fields: resource folder prefixes, playback and
 * rendering switches, and references to the active canvas, interpreter, data, font and cache that
 * other classes read and replace directly. MakeScene uses the canvas and data references to render
 * the current screen into a scaled snapshot, drawing each sprite through drawBitmap. addScui
 * rebuilds the XSCUI scene when a reopen was requested while one is already showing.
 */
package main.rbrs;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

import es7xa.rt.XButton;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import game.canvas.CMain;
import game.data.DGameSystem;
import game.data.DMain;
import game.interpreter.IMain;
import game.scene.XSCUI;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import main.box.data.DRemberValue;
import main.hot.HotPath;

public class XGameValue {
	public static final String XUIPath="Graphics/UI/";
	public static final String XButtonPath="Graphics/Button/";
	public static final String XOtherPath="Graphics/Other/";
	
	public static int DataVersion;//存档兼容
	public static int AutoWaitCount=60;//自动播放时间---每帧
	public static int ReadSpeed=2;
	public static boolean IsButtonTwice=true;
	public static boolean isHD=true;//是否是高清游戏
	public static CMain canvas;//显示的界面
	public static IMain logic;//解释器
	public static DGameSystem system;//系统环境
	public static DMain data;//游戏数据
	public static XTOFont font;//字体
	/**
	 * XTOFont.FontData registers every distinct glyph width here and raises its OneHeight to the
	 * tallest glyph it reads.
	 */
	public static HotPath hotPath;//高速缓冲管理
	public static OStreamToRes stos;
	public static Bitmap saveBitmap;//存盘的界面用的
	public static boolean MessageTalkWin[];//对话窗口显示
	public static boolean MessageFaceShow[];//显示立绘
	public static boolean MessageTalkMsgWin[];//显示对话文本
	public static boolean MessageNameShow[];//显示名字
	/*****************图片等资源是否放大开关************************************************************/
	public static boolean IsZoom=true;
	public static boolean IsAntiAlias=true;
	public static boolean IsHeightAntiAnias=true;
	public static boolean IsUserBitmapFont=true;//采用位图字体
	/**
	 * XTOFont prepends this to the .xfi0 index path, and to the single-image font path unless
	 * isNew is set.
	 */
	public static String GamePath="";//游戏主路径
	public static int CurFontSize=18;
	public static float fpsZoom=1.0F;
	/**
	 * Copied into an XTOFont built from a single image name when that font is constructed, so
	 * later changes do not affect fonts that already exist.
	 */
	public static float FontZoom=1.0F;//字体缩放
	public static long gameTime=0;
	public static List<android.app.Activity> allActivities=new ArrayList<android.app.Activity>();
	public static HashMap resMap=new HashMap();//存res文件的
	public static HashMap<String, game.data.DMovePic> oafs=new HashMap<String, game.data.DMovePic>();
	public static boolean isNew=false;
	public static int CUIFromIndex=-1;
	public static boolean isGameFlowersCons=false;//花和约定判定开关
	public static boolean iJump=false;
	public static int intent=999;
	
	public static boolean isGaming=false;
	public static String GameName="青柚乐园";
	public static int GameGindex=0;
	public static boolean inSCui=false;
	public static String fileurl;
	public static String mer_order_id;
	public static int UrlIsGet=1;
	
	public static String urlForLogin="";
	public static String urlForGenerate="";
	public static String urlForNotify="";
	public static String urlForCheck="";
	public static String urlForBackup="";
	public static String username="";
	public static boolean shouAd=true;
	public static String USERNAME_KEY="username";
	public static boolean inSCuiOpenScui=false;//在场景中打开界面
	public static Bitmap MakeScene(){
		Bitmap bm = null;
		try {
				// The screen is rendered at full game size first and scaled afterwards; ARGB_4444
				// takes two bytes per pixel, half of ARGB_8888, which keeps this intermediate
				// layer smaller.
				bm = Bitmap.createBitmap((int)(1.0F * XVal.GWidth), (int)(1.0F * XVal.GHeight), Bitmap.Config.ARGB_4444);
				if(bm!=null){
					Canvas cans = new Canvas(bm);
					Paint p = new Paint();
					p.setAntiAlias(true);
					// Layers go back to front: picture slot i is followed by the moving pictures
					// drawn for that same slot, so a moving picture sits above its picture but
					// below the next slot.
					for (int i = 0; i < canvas.GamePictrue.length; i++) {
						if(canvas.GamePictrue[i].visible)
							drawBitmap(cans,canvas.GamePictrue[i],p,1.0F,false);
						canvas.movePic.drawScene(cans, p, i);
					}
					int len = canvas.message.length;
					for (int i = 0; i <len ; i++) {
						if(canvas.message[i]!=null){
							if(canvas.message[i].TalkWin.visible)
								drawBitmap(cans,canvas.message[i].TalkWin,p,1.0F,false);
							if(canvas.message[i].TalkMsg.visible)
								drawBitmap(cans,canvas.message[i].TalkMsg,p,1.0F,true);
							if(canvas.message[i].NameWin.visible){
								drawBitmap(cans,canvas.message[i].NameWin,p,1.0F,false);
								drawBitmap(cans,canvas.message[i].NameMsg,p,1.0F,false);
							}
							// The face border is drawn without a visibility check; drawBitmap
							// skips a null sprite or one with zero width or height.
							drawBitmap(cans,canvas.message[i].FaceBorder,p,1.0F,false);
							if(canvas.message[i].Face.visible){
								drawBitmap(cans,canvas.message[i].Face,p,1.0F,false);
							}
						}
					}
					if(canvas.TextChoice!=null){
						if(canvas.TextChoice.usedLits!=null){
							for (XButton xb:canvas.TextChoice.usedLits) {
								drawBitmap(cans,xb.back,p,1.0F,false);
								drawBitmap(cans,xb.draw1,p,1.0F,false);
								drawBitmap(cans,xb.draw2,p,1.0F,false);
							}
						}
						if(canvas.TextChoice.timeBar!=null){
							drawBitmap(cans, canvas.TextChoice.timeBar.back, p, 1.0F, false);
							drawBitmap(cans, canvas.TextChoice.timeBar.top, p, 1.0F, false);
						}
					}
					if(canvas.cLifeLine!=null){
						canvas.cLifeLine.getScreenShot(cans, p, 1.0F);
					}
					cans=null;
					// SaveData.zoom is a percentage: at 25 a 960x540 screen becomes a 240x135
					// snapshot. A zoom that gives a zero dimension makes createBitmap throw, and
					// the method then returns null.
					float size = data.System.SaveData.zoom * 1.0F / 100.0F;
					Bitmap tmp = Bitmap.createBitmap((int) (XVal.GWidth * size),
							(int) (XVal.GHeight * size),
							Bitmap.Config.ARGB_4444);
					Canvas cas = new Canvas(tmp);
					Matrix matrix = new Matrix();
					matrix.setScale(size, size);
					cas.drawBitmap(bm, matrix, p);
					// The full-size layer is freed once it has been copied, so only the scaled
					// bitmap is returned.
					if (bm != null
							&& !bm.isRecycled()) {
						bm.recycle();
					}
					bm = tmp;
				}else{
					// When createBitmap returns null, the shared DRemberValue.LoadBitmap is
					// returned instead, so the result may be that shared bitmap rather than a new
					// one.
					bm=DRemberValue.LoadBitmap;
				}
		}catch(OutOfMemoryError e){
			e.printStackTrace();
			bm=null;
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("WEB", "e:"+e.toString());
			bm=null;
		}
		return bm;
	}
	public static void drawBitmap(Canvas cans,XSprite rs,Paint p,float zoom,boolean isFont){
		try {
			if (rs != null) {
				// Font sprites are drawn from their own bitmap at the viewport position without
				// resizing; the zoom argument scales only the position.
				if (isFont) {
					Bitmap bm=rs.getBitmap();
					if(bm!=null&&!bm.isRecycled()){
						cans.drawBitmap(bm, (int) (rs.viewport.x * zoom),(int) (rs.viewport.y * zoom), p);
						bm=null;
					}
				} else {
					if (rs.width <= 0 || rs.height <= 0) {
						return;
					}
					// Both branches draw the same way: the bitmap returned by OBitmap.zomm for
					// width*zoomX by height*zoomY, placed at x and y times zoom.
					if (rs.viewport == null) {
						Bitmap bitmap = OBitmap.zomm(rs.getBitmap(),(int) (rs.width*rs.zoomX), (int) (rs.height*rs.zoomY));
						if (bitmap != null&&!bitmap.isRecycled()) {
							cans.drawBitmap(bitmap, (int) (rs.x * zoom),(int) (rs.y * zoom), p);
							bitmap=null;
						}
					} else {
						Bitmap bitmap = OBitmap.zomm(rs.getBitmap(),(int) (rs.width*rs.zoomX), (int) (rs.height*rs.zoomY));
						if (bitmap != null&&!bitmap.isRecycled()) {
							cans.drawBitmap(bitmap, (int) (rs.x * zoom),
									(int) (rs.y * zoom), p);
							bitmap=null;
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	public static void addScui() {
		// Acts only when a reopen was requested and the current scene is an XSCUI; clearing the
		// flag makes the rebuild happen once per request, and the old scene is disposed before the
		// new one opens at CUIFromIndex.
		if(inSCuiOpenScui&&XVal.scene instanceof XSCUI){
			XVal.scene.dispose();
			XVal.scene=null;
			XVal.scene=new XSCUI(CUIFromIndex);
			inSCuiOpenScui=false;
		}
	}
}
