/*
 * Leaves Argv[0] levels of nested loops and jumps to the break index of the last LoopInfo fetched.
 */
package game.interpreter;

public class IEventMaker$ILoopBreaK extends IEventBase
{
	public IEventMaker$ILoopBreaK(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		IMain.LoopInfo stackTopInfo = null;
		// AuxFetchLoopinfo is called Argv[0] times, for example twice for "2", and only the last
		// result is kept.
		for(int i = 0; i < Integer.valueOf(maker.event.Argv[0]); i++)
			stackTopInfo = maker.main.AuxFetchLoopinfo();
		maker.main.JumpToIndex(stackTopInfo.BreakIndex);
		return false;
	}
}
