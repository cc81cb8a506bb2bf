package game.interpreter;

/**
 * Closes a choice block by letting the main interpreter handle the branch info at its end.
 */
public class IEventMaker$ITextEnd extends IEventBase {
    final IEventMaker owner;

    @Override
    public boolean Init() {
        owner.main.AuxFetchBranchinfo();
        return false;
    }

    public IEventMaker$ITextEnd(IEventMaker outer) {
        super();
        owner = outer;
    }
}
