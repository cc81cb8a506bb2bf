/*
 * Handles its event without acting; Init only returns false.
 */
package game.interpreter;

public class IEventMaker$IOpenWeb extends IEventBase
{
	public IEventMaker$IOpenWeb(IEventMaker maker){
		this.maker = maker;
	}
	final IEventMaker maker;

	@Override
	public boolean Init() {
		return false;
	}
}
