/*
 * Calls the main interpreter's AuxFetchBranchinfo during Init and returns false, doing nothing
 * else.
 */
package game.interpreter;

public class IEventMaker$ITextEnd extends IEventBase {
    final IEventMaker maker;

    @Override
    public boolean Init() {
        maker.main.AuxFetchBranchinfo();
        return false;
    }

    public IEventMaker$ITextEnd(IEventMaker maker) {
        super();
        this.maker = maker;
    }
}
