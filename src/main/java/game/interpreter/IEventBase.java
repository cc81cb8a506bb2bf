/*
 * Base for interpreter events: subclasses implement Init, may override per-frame Update, and
 * IsFinish reports Finish.
 */
package game.interpreter;

public abstract class IEventBase {

	/*
	 * ::: 每次屏幕绘制事件时候调用
	 */
	public void Update(){
		
	}

	public abstract boolean Init();

	public boolean Finish(){
		return true;		// 如果状态需要改变 返回 false
	}

	public boolean IsFinish(){
		return Finish();	
	}
}
