/*
 * Reached inside a choice branch. Init jumps to the finish index of the current branch info,
 * skipping the remaining items; a failure only prints its stack trace.
 */
package game.interpreter;

/// <summary>
/// 選択肢各項目のアクション
/// </summary>
public class IEventMaker$ITextChoice extends IEventBase
{
    final IEventMaker maker;
    public IEventMaker$ITextChoice(IEventMaker maker)
    {
        this.maker=maker;
    }
    //---------------------------------------
    //分岐の終了位置へジャンプする
    @Override
    public boolean Init()
    {
        try
        {
            maker.main.JumpToIndex(maker.main.AuxFetchBranchinfo().FinishJumpIndex);
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return false;
    }
}
