/*
 * Takes the IMain.IFInfo from maker.main.AuxFetchIfinfo() and jumps the interpreter to its
 * FinishJumpIndex, then returns false.
 */
package game.interpreter;

public class IEventMaker$IIfChoice extends IEventBase {

    final IEventMaker maker;

    public IEventMaker$IIfChoice(IEventMaker maker)
    {
        this.maker = maker;
    }
    @Override
    public boolean Init(){
        IMain.IFInfo ii =   maker.main.AuxFetchIfinfo();
        maker.main.JumpToIndex( ii.FinishJumpIndex  );
        return false;

    }

}
