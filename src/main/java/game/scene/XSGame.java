/*
 * Runs the in-game scene: each frame, update handles menu, TV and back-key input through
 * updateKey, then advances the game logic, the canvas and audio. Init resets shared state in
 * XGameValue and XInput whenever play resumes. CmdTitle leaves play for the title or start scene,
 * and PostURL sends an operation log request in the background.
 */
package game.scene;

import android.graphics.Bitmap;
import android.os.Build;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import es7xa.rt.XInput;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.scene.newAlone.MenuDS;

import main.box.data.DRemberValue;
import main.rbrs.OAudio;
import main.rbrs.OWeb;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;

public class XSGame extends SBase {

	/**
	 * post an operation log to the web server on a background thread.
	 * 上报操作日志
	 * @param op operation type
	 * 
	 */
	public static void PostURL(final int op){
		
		try{
			// The request is sent only while DRemberValue.HaveWeb is set, on its own thread so the
			// caller is not stalled; its query carries op, Build.ID, the UTF-8 URL-encoded project
			// name, the project GUID and the version.
			if(DRemberValue.HaveWeb){
			    new Thread(new Runnable(){
			        public void run() {
			            try {
			                String strUrl="http://log.example/api/oweb_log.php?token=&op="
			                              +op+"&mac="+Build.ID+"&name="+URLEncoder.encode(XGameValue.data.ProjectName,"UTF-8")
			                              +"&guid="+XGameValue.data.Headr.ProjectGuid
			                              +"&version="+XGameValue.data.Headr.ProjectVersion;
			                OWeb.GetUrl(strUrl);
			            } catch (UnsupportedEncodingException e) {
		                    e.printStackTrace();
		                }
			        }
			    }).start();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		

	}
	
	public void CmdTitle() {
		// Clears the canvas and stops the BGM, BGS, voice and SE channels first, so nothing from
		// play carries into the next scene.
		dispose();
		XGameValue.canvas.Clear();
		OAudio.StopBGM();
		OAudio.StopBGS();
		OAudio.StopVoice();
		OAudio.StopSE();
		if(XGameValue.data.System.SkipTitle){
			XVal.scene = new XOStart();
		}else{
			XVal.scene = new XSTitle(true);
		}
	}
	
	@Override
	public void Init(){
		
		// -1 means there is no custom UI to return to; XSReplay.dispose checks this value to
		// choose between XSCUI and XSGame.
		XGameValue.CUIFromIndex = -1;
		
		XGameValue.canvas.menu.setVisible(XGameValue.data.System.ShowSystemMenu);
		
		if(XGameValue.canvas.xMenuOrg != null){
			XGameValue.canvas.xMenuOrg.setVisible(XGameValue.data.System.ShowSystemMenu);
		}
		// The null check keeps a single float button across resumes; it exists only for data
		// version 104 and above, which update checks again.
		if (XGameValue.canvas.xFloatButton == null && XGameValue.DataVersion >= 104){
			XGameValue.canvas.xFloatButton = new XFloatButton();
		}
		
		XInput.OnTouchLong = false;//重置长按状态
	}
	
	public Bitmap MakerScene(float x) {
		return null;
	}
	
	@Override
	public void dispose() {
	}
	
	@Override
	public void update() {
		// Input is handled first, but the rest of this frame still updates logic, canvas and audio
		// even if updateKey has assigned a new scene.
		updateKey();
		
		// 更新游戏逻辑
		//update game logic if it exists
		if (XGameValue.logic != null) {
			XGameValue.logic.Update();
		}

		// 更新画布
		//update the canvas
		if (XGameValue.canvas != null) {
			XGameValue.canvas.Update();
		}
		
		// 按下返回键且不在自定义界面时，处理退出游戏
		//on back button outside a custom UI, handle game exit
		if (XInput.BackButton) {
			if(!XGameValue.inSCui){
				OrgPlayerActivity.ExitGameHandel();
			}
		}
		
		OAudio.Update();
		
		if(XVal.DEBUG){
			//show memory usage
			
			OrgPlayerActivity.displayBriefMemory(XVal.context);
		
		}
		if (XGameValue.canvas.xFloatButton != null&& XGameValue.DataVersion >= 104){
			XGameValue.canvas.xFloatButton.update();
		}

	}
	
	/**
	 * 游戏菜单按键处理
	 * */
	public void updateKey() {
		// A pending WIFIAutoUp request is consumed once: the flag is reset, the scene is disposed,
		// and no other input is read that frame.
		if (DRemberValue.isWIFIAutoUp == true) {
			DRemberValue.isWIFIAutoUp = false;
			XVal.scene.dispose();
		}else{
			if (XGameValue.canvas.menu != null) {
				XGameValue.canvas.menu.update();
			}

			if (XInput.MenuButton || XGameValue.canvas.menu.isClick() || XInput.OnTouchKey_0) {
				if (XGameValue.data.System.ShowSystemMenu) {
					// Keys are cleared so the scene opened next does not see the same press again,
					// and the cached saveBitmap is recycled to free its memory.
					XInput.clearAllKey();
					XGameValue.data.System.SEClick.Play();
					if(XGameValue.saveBitmap != null){
						XGameValue.saveBitmap.recycle();
						XGameValue.saveBitmap = null;
					}
					// MenuIndex 0 with no custom UIs, or 10001, opens the built-in XSMenu; any
					// other value, including 0 while Cuis has entries, opens XSCUI at that index,
					// e.g. 3 gives new XSCUI(3).
					if(XGameValue.data.System.MenuIndex == 0 && 
							(XGameValue.data.System.Cuis == null || XGameValue.data.System.Cuis.length <= 0)){
						XVal.scene = new XSMenu();
					}else if(XGameValue.data.System.MenuIndex == 10001){
						XVal.scene = new XSMenu();
					}else{
						XVal.scene = new XSCUI(XGameValue.data.System.MenuIndex);
					}
				}
			}
			if (XVal.isTV && XInput.OnTouchKey_3) {
				XInput.clearAllKey();
				XVal.scene = new XSTVAutoPlaySpeed();
			}
			if (XVal.isTV && XInput.OnTouchKey_4) {
				XInput.clearAllKey();
				XVal.scene = new XSTVGuide();
			}
			
			if(XGameValue.canvas.xMenuOrg != null){
				XGameValue.canvas.xMenuOrg.update();
				if(XGameValue.canvas.xMenuOrg.isClick()){
					// A click on xMenuOrg opens MenuDS only while its back element is visible.
					if(XGameValue.canvas.xMenuOrg.back.visible){
						XVal.scene = new MenuDS();
					}
				}
					
			}
			// The flag is cleared so the exit handler runs only once per press, and not at all
			// while a custom UI is shown.
			if (XInput.BackButton) {
				XInput.BackButton = false;
				if (!XGameValue.inSCui)
					OrgPlayerActivity.ExitGameHandel();
			}
			
		}
	}
}
