/*
 * Runs an on-screen or lifeline choice. Init scans the story for each item's start and the index
 * after the closing marker, then pushes a BranchInfo onto IndentStack and sets up the matching
 * choice view. Finish then waits for that view to finish and jumps to the chosen item's start,
 * using the BranchInfo on top of the stack.
 */
package game.interpreter;

import game.canvas.CTextChoice;
import game.data.DEvent;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.XGameValue;

/// <summary>
/// 画面選択肢
/// </summary>
public class IEventMaker$ITextDif extends IEventBase
{
    final IEventMaker maker;
    public IEventMaker$ITextDif(IEventMaker maker)
    {
        this.maker=maker;
    }
    //---------------------------------------
    //選択肢アクション        
    //---------------------------------------
    /*
     * ライフライン中はライフラインの選択肢、それ以外は画面選択肢の終了を待ち、
     * 選ばれた項目の分岐先へジャンプする。
     */
    @Override
    public boolean Finish()
    {
        // ライフライン用 ----選択肢更新

        //ライフライン選択肢
        if (XGameValue.canvas.cLifeLine != null)
        {
            // When the lifeline has no choice view, Finish returns true without jumping.
            CTextChoice choiceView = XGameValue.canvas.cLifeLine.getCTextChoise();
            if(choiceView!=null)
            {
                if (!choiceView.IsFinish())
                {
                    return false;
                }
                // The top of IndentStack is the BranchInfo pushed by Init; GetJumpIndex maps the
                // chosen index to that item's first command.
                maker.main.JumpToIndex(((IMain.BranchInfo) maker.main.IndentStack.get(maker.main.IndentStack.size() - 1)).GetJumpIndex(choiceView.choiceIndex));
            }
        }
        else
        //画面選択肢
        {
            if (!XGameValue.canvas.TextChoice.IsFinish())
            {
                return false;
            }
            maker.main.JumpToIndex(((IMain.BranchInfo) maker.main.IndentStack.get(maker.main.IndentStack.size() - 1)).GetJumpIndex(XGameValue.canvas.TextChoice.choiceIndex));
        }
        return true;
    }

    @Override
    public boolean Init()
    {
        // Declared outside the loop because its value after the loop marks the closing command.
        int i;

        List<Integer> vec = new ArrayList<Integer>();

        //各分岐（コード108）の開始位置を集め、終了（コード102）の次の位置を求める
        for (i = maker.main.Pos; i < maker.main.Story.length; i++)
        {
            DEvent evt = maker.main.Story[i];

            // Example: Pos at indent 1, items (code 108, indent 2) at 5 and 9, and the closing 102
            // at indent 1 on 12 give vec [6, 10] and i = 13.
            if (evt.Code == 108 && evt.Indent == maker.main.Story[maker.main.Pos].Indent + 1)
            {
                vec.add(i + 1);
            }
            else if (evt.Code == 102 && evt.Indent == maker.main.Story[maker.main.Pos].Indent)
            {
                break;
            }
        }

        // With no closing marker found, 0 becomes the finish index.
        if (i >= maker.main.Story.length)
            i = 0;
        else
            i++;

        int[] vecArray = new int[vec.size()];
        for (int j = 0; j < vec.size(); j++)
        {
            vecArray[j] = vec.get(j);
        }

        //分岐情報を記録し、枝分かれの判断に使う
        maker.main.IndentStack.add(new IMain.BranchInfo(maker.main, vecArray, i));
        
        //画面選択肢
        if(XGameValue.canvas.cLifeLine!=null)
            XGameValue.canvas.cLifeLine.addTextChoise(maker.event.Argv);
        else
        {
            XGameValue.canvas.TextChoice.SetuptChoice(maker.event.Argv, -1, -1, null);
        }
        return false;
    }
}
