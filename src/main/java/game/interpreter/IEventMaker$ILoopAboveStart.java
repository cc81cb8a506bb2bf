/*
 * Sends control back to the start of the innermost loop. With an empty IndentStack it does
 * nothing.
 */
package game.interpreter;

public class IEventMaker$ILoopAboveStart extends IEventBase
{
	public IEventMaker$ILoopAboveStart(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		if(maker.main.IndentStack.size() != 0)
			maker.main.JumpToIndex(((IMain.LoopInfo) maker.main.IndentStack.get(maker.main.IndentStack.size() - 1)).LoopIndex);
		return false;
	}
}
