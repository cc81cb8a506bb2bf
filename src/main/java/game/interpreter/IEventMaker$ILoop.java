/*
 * Opens a loop. Init scans forward for the matching command and pushes a LoopInfo onto
 * IndentStack, which the loop-restart and break handlers later read.
 */
package game.interpreter;

public class IEventMaker$ILoop extends IEventBase
{
	public IEventMaker$ILoop(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		// The scan starts at Pos and takes the first Story entry whose Code is 203 and whose
		// Indent equals the current command's. If there is none, nothing is pushed.
		for(int i = maker.main.Pos; i<maker.main.Story.length; i++)
		{
			if(maker.main.Story[i].Code == 203)
			{
				if(maker.main.Story[i].Indent != maker.main.Story[maker.main.Pos].Indent)
				{
					continue;
				}
				else{
					// For example, with Pos 10 and a match at 25, the entry gets the indices 11
					// and 26, one past each command.
					maker.main.IndentStack.add(new IMain.LoopInfo(maker.main, maker.main.Pos + 1,i + 1));
					break;
				}
			}
		}
		return false;
	}
}
