/*
 * Calls maker.main.AuxFetchIfinfo(), discards the returned IFInfo, and returns false without
 * jumping.
 */
package game.interpreter;

public class IEventMaker$IIfEnd extends IEventBase {

    final IEventMaker maker;

    public IEventMaker$IIfEnd(IEventMaker maker)
    {
        this.maker = maker;
    }
    @Override
    public boolean Init(){
        maker.main.AuxFetchIfinfo();
        return false;

    }

}
