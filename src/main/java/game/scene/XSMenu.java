/*
 * Shows the game menu over play. Init builds a background and up to six tag-named buttons from the
 * GameMenu data and fades them in. update ignores input until the fade count ends, and then a
 * button click picks the next scene. When FadeScene is called with isExit set, update calls
 * dispose once the count reaches zero, and dispose frees the sprites and installs a fresh XSGame.
 */
package game.scene;

import es7xa.rt.XButton;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.data.DButton;
import game.data.DGameMenu;

import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

/**
 * 游戏菜单界面，包括读档、存档等
 * */
public class XSMenu extends SBase {
	private DGameMenu data;
	private XButton[] buttons;
	private XSprite backImage;
	int wait;
	boolean isExit;
	
	/**
	 * 按钮被点击
	 * */
	private void buttonClick(XButton button){
		//保存读取
		if(button.tag.equals("Save")){
			// Every tag except Back starts the fade-out and assigns its target scene at once; Auto
			// also flips autoRun. Back goes through cmdClose, whose fade ends in dispose, which
			// installs XSGame.
			FadeScene(1F, 0F, true);
			XVal.scene = new XSFile(false, true);
		}else if(button.tag.equals("Load")){
			FadeScene(1F, 0F, true);
			XVal.scene = new XSFile(false, false);
		}else if(button.tag.equals("Replay")){
			FadeScene(1F, 0F, true);
			XVal.scene = new XSReplay();
		}else if(button.tag.equals("Auto")){
			FadeScene(1F, 0F, true);
			XGameValue.system.autoRun = !XGameValue.system.autoRun;
			XVal.scene = new XSGame();
		}else if(button.tag.equals("System")){
			FadeScene(1F, 0F, true);
			XVal.scene = new XSSystem(false);
		}else if(button.tag.equals("Back")){
			cmdClose();
		}
	}
	
	/**
	 * 返回游戏界面
	 * */
	private void cmdClose(){
		XGameValue.data.System.SEClick.Play();
		FadeScene(1F, 0F, true);
	}
	
	/**
	 * 查看是否有按钮被点击
	 * */
	private void updateButton(){
		try{
			for(XButton btn : buttons){
				if (btn == null) continue;
				
				btn.update();
				
				if(btn.isClick()){
					// With IsButtonTwice on, the first click only arms a button through isMoved
					// and disarms every other button; a second click on the same armed button
					// acts.
					if(!XGameValue.IsButtonTwice){
						buttonClick(btn);
					}else{
						if(btn.isMoved){
							buttonClick(btn);
						}else{
							btn.isMoved = true;
							for(XButton b : buttons){
								if (b != null && b != btn) {
									b.isMoved = false;
								}
							}
						}
					}
				}
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 按键检测
	 * */
	private void updateKey(){
		if(XInput.BackButton){
			XInput.BackButton = false;	
			cmdClose();
		}
	}
	
	/**
	 * 渐变场景
	 * */
	public void FadeScene(float value, float dest, boolean isExit){
		// wait counts frames: update decrements it once per call and reads input only when it is
		// zero, so 5 here blocks clicks for five frames.
		this.wait = 5;
		for(int i=0;i<buttons.length;i++){
			if(buttons[i] != null){
				buttons[i].setOpactiy(value);
				buttons[i].setFade(dest, wait);
			}
		}
		backImage.opacity = value;
		backImage.fadeTo(dest, wait);
		this.isExit = isExit;
	}
	
	@Override
	public void Init() {
		XGameValue.data.System.SEClick.Play();
		
		data = XGameValue.data.System.GameMenu;
		
		backImage = new XSprite(OBitmap.LoadBitamp("Graphics/UI/" + data.backImage));
		backImage.setZ(9998);
		
		final String[] names = {"Save","Load","Replay", "Auto","System","Back"};
		buttons = new XButton[names.length];
		for(int i=0;i<this.buttons.length;i++){
			// data.buttons[i] gives both the index into System.Buttons and the position of the
			// button tagged names[i]; a button with either image nil stays null, and every loop
			// over buttons skips it.
			DButton btn = XGameValue.data.System.Buttons[data.buttons[i].index];
			if(btn.image01.IsNil() || btn.image02.IsNil()){
				continue;
			}
			
			buttons[i] = new XButton(
					OBitmap.LoadBitamp("Graphics/Button/" + btn.image01.name),
					OBitmap.LoadBitamp("Graphics/Button/" + btn.image02.name),
					"", null, false, false, XGameValue.data.System.textYype, XGameValue.data.System.teShadowColor);
			buttons[i].setX(data.buttons[i].x);
			buttons[i].setY(data.buttons[i].y);
			buttons[i].setZ(9999);
			buttons[i].setVisible(true);
			buttons[i].tag = names[i];
		}
		FadeScene(0F, 1F, false);
	}

	@Override
	public void dispose() {
		backImage.dispose();
		
		for(XButton button : buttons){
			if(button!=null){
				button.dispose();
			}
		}
		
		XVal.scene = new XSGame();
	}

	@Override
	public void update() {
		if(wait>0){
			wait--;
			if(isExit && wait==0){
				dispose();
			}
		}else{
			updateKey();
			updateButton();
		}
	}
}
