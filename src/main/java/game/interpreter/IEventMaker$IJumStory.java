/*
 * Hides every message box on the canvas, jumps the interpreter to the story whose number is in
 * Argv[0], and fades the canvas out when Argv[1] is "1". Init returns true, unlike the other
 * handlers here.
 */
package game.interpreter;

import game.canvas.CMessage;

import main.rbrs.XGameValue;

public class IEventMaker$IJumStory extends IEventBase
{
	public IEventMaker$IJumStory(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		try
		{
			for(CMessage msg: XGameValue.canvas.message)
				msg.MsgboxFadeOut();
		}
		catch(Exception err)
		{
			System.out.println("跳转剧情时，消失对话框异常:"+err.toString());
		}
		maker.main.JumpStory(Integer.valueOf(maker.event.Argv[0]));
		if(maker.event.Argv[1].equals("1"))
		{
			XGameValue.canvas.FadeOut();
		}
		return true;
	}
}
