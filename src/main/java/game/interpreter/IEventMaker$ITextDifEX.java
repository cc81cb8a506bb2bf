/*
 * Runs an extended choice whose items may carry conditions and which may count down a timer. Init
 * collects item starts the same way as the plain choice and pushes a BranchInfo. The last item is
 * kept as the timeout branch. With an "ORGTEXT|" header, only items whose ChoiceIf condition holds
 * are shown, and an optional time bar is set up. Update counts the timer down each frame. Finish
 * jumps to the timeout branch when the timer hits 0, or otherwise to the picked item. ChoiceIf
 * parses each condition into shared fields through DataToVar and evaluates them.
 */
package game.interpreter;

import android.graphics.Rect;

import es7xa.rt.XInput;
import es7xa.rt.XVal;

import game.data.DEvent;

import java.util.ArrayList;
import java.util.List;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;

/// <summary>
/// 選択肢 EX
/// </summary>
public class IEventMaker$ITextDifEX extends IEventBase
{
    final IEventMaker maker;
    public IEventMaker$ITextDifEX(IEventMaker maker)
    {
        this.maker=maker;
    }
	//選択肢アクション EX
    private int TimeIndex = -1;
    /**
     * Result of the most recent ChoiceIf evaluation.
     */
    boolean cmpRet = false;

    /**
     * The fields below are written by DataToVar from one condition and read by ChoiceIf. Only type
     * is reset on each parse; the rest keep earlier values until a branch overwrites them.
     */
    boolean IsRect = false;
    boolean haveElse = false;
    int idOrValue = -1;
    int otherVar = -1;
    int op = -1;
    int type = 0;
    int id = -1;
    int picId = -1;
    int endType = -1;
    Rect rect;

    private void DataToVar(String argv)
    {
        String[] str = argv.split(",");
        type = 0;
        // Markers are matched anywhere in the first field, in the order EX, MO, FL, PT, with plain
        // variables last. EX takes its variable id from after the '|'.
        if (str[0].indexOf("EX") > -1)
        {
            type = 1;
            id = Integer.valueOf(str[0].split("\\|")[1]);
            op = Integer.valueOf(str[1]);
            otherVar = Integer.valueOf(str[2]);
            idOrValue = Integer.valueOf(str[3]);

            haveElse = Integer.valueOf(str[4]) != 0;

        }
        else if (str[0].indexOf("MO") > -1)
        {
            type = 2;
            // "0" in the second field selects a rectangle; anything else selects a picture number
            // in str[2].
            IsRect = str[1].equals("0");
            // The rect "x,y,w,h" was split with the rest of the condition, so it takes str[2] to
            // str[5], and the end type and else flag follow it.
            int next = IsRect ? 6 : 3;
            if (IsRect)
            {
                String[] rectStr = java.util.Arrays.copyOfRange(str, 2, 6);
                int l = (int) (Integer.valueOf(rectStr[0]) * XVal.SZoom);
                int t = (int) (Integer.valueOf(rectStr[1]) * XVal.SZoom);
                // The fields are x, y, width and height, scaled by SZoom, with right and bottom
                // built as offsets. For example, "MO,0,10,20,100,50,1,0" at zoom 1.5 gives left
                // 15, top 30, right 165, bottom 105, and endType 1.
                int r = (int) (Integer.valueOf(rectStr[2]) * XVal.SZoom) + l;
                int b = (int) (Integer.valueOf(rectStr[3]) * XVal.SZoom) + t;
                rect = new Rect(l, t, r, b);
            }
            else
                //ピクチャ番号で判定する
                picId = Integer.valueOf(str[2]);

                
            endType = Integer.valueOf(str[next]);
            haveElse = Integer.valueOf(str[next + 1]) != 0;

        }
        else if (str[0].indexOf("FL") > -1)
        {
            type = 3;
            op = Integer.valueOf(str[1]);
            otherVar = Integer.valueOf(str[2]);
            idOrValue = Integer.valueOf(str[3]);
            haveElse = Integer.valueOf(str[4]) != 0;
        }
        else if (str[0].indexOf("PT") > -1)
        {
            // PT reads only the value in str[3] and the else flag.
            type = 4;
            idOrValue = Integer.valueOf(str[3]);
            haveElse = Integer.valueOf(str[4]) != 0;
        }
        else
        {
            id = Integer.valueOf(str[0]);
            op = Integer.valueOf(str[1]);
            otherVar = Integer.valueOf(str[2]);
            idOrValue = Integer.valueOf(str[3]);
            haveElse = Integer.valueOf(str[4]) != 0;
        }
    }

    /// <summary>
    /// IFチェック
    /// </summary>
    public boolean ChoiceIf(String argv)
    {
        boolean ret = true;

        // An empty or missing condition always shows the item.
        if (argv == null || argv.length() <= 0)
            //引数がない場合、trueを返す
            return ret;

        DataToVar(argv);

        //基本的にはfalse
        cmpRet = false;

        //通常変数とEX変数
        if (type <= 1)
        {
            int val = -1;
            int valEx = -1;
            if (type == 0)     //通常変数
                val = XGameValue.system.vars.GetVar(id);
            else        //EXの場合
                val = XGameValue.system.varsEx.GetVar(id);
            // Right operand: 0 uses the literal, 1 uses a normal variable, 2 uses an EX variable;
            // any other value leaves it at -1.
            if (otherVar == 0)
                valEx = idOrValue;
            else if (otherVar == 1)
                valEx = XGameValue.system.vars.GetVar(idOrValue);
            else if (otherVar == 2)
                valEx = XGameValue.system.varsEx.GetVar(idOrValue);

            // Ops 0 to 5 mean ==, >=, <=, >, <, !=. Example: variable 3 holding 5 with "3,1,0,4,0"
            // tests 5 >= 4, which is true.
            switch (op)
            {
                case 0: cmpRet = val == valEx; break;
                case 1: cmpRet = val >= valEx; break;
                case 2: cmpRet = val <= valEx; break;
                case 3: cmpRet = val > valEx; break;
                case 4: cmpRet = val < valEx; break;
                case 5: cmpRet = val != valEx; break;
                default: cmpRet = false; break;
            }
        }
        //モウスの選択肢ここ確認
        else if (type == 2)
        {
            if (IsRect)
            {
                // Bounds are strict. endType 0 needs a touch move inside the rectangle, and any
                // other value needs a click.
                cmpRet = XInput.TouchX > rect.left && XInput.TouchX < rect.right
                    && XInput.TouchY > rect.top && XInput.TouchY < rect.bottom
                    && (endType == 0 ? XInput.OnTouchMove : XInput.OnTouchClick());
            }
            else
            {
				// 表示中のピクチャの範囲で判定する
                if (XGameValue.canvas.GamePictrue[picId].getBitmap() != null)
                {
                    // Without a bitmap the picture cannot match, so the result stays false.
                    Rect drawingRect = XGameValue.canvas.GamePictrue[picId].GetRect();
                    cmpRet = XInput.TouchX > drawingRect.left && XInput.TouchX < drawingRect.right
                        && XInput.TouchY > drawingRect.top && XInput.TouchY < drawingRect.bottom
                        && (endType == 0 ? XInput.OnTouchMove : XInput.OnTouchClick());
                }
            }
        }
        //FL選択肢
        else if (type == 3)
        {
            // Both paths compare DRemberValue.Folwers in the same way. Unlike the variable case,
            // an unknown otherVar falls back to the literal.
            if (!DRemberValue.isClear)
            {
                int left = DRemberValue.Folwers;
                int right = -1;
                if (otherVar == 0)
                    right = idOrValue;
                else if (otherVar == 1)
                    right = XGameValue.system.vars.GetVar(idOrValue);
                else if (otherVar == 2)
                    right = XGameValue.system.varsEx.GetVar(idOrValue);
                else
                    right = idOrValue;
                switch (op)
                {
                    case 0: cmpRet = (left == right); break;
                    case 1: cmpRet = (left >= right); break;
                    case 2: cmpRet = (left <= right); break;
                    case 3: cmpRet = (left > right); break;
                    case 4: cmpRet = (left < right); break;
                    case 5: cmpRet = (left != right); break;
                    default: cmpRet = false; break;
                }
            }
            else 
            {

                //花で回想をしている時、FLをチェック
                int left;
                int right = 0;
				try
				{
					left = DRemberValue.Folwers;
				}
				catch (Exception e)
				{
					e.printStackTrace();
					left = -1;
				}
                if (otherVar == 0)
                {
                    right = idOrValue;
                }else if (otherVar == 1)
                    right = XGameValue.system.vars.GetVar(idOrValue);
                else if (otherVar == 2)
                    right = XGameValue.system.varsEx.GetVar(idOrValue);
                else
                {
                    right = idOrValue;
                }

                switch (op)
                {
                    case 0: cmpRet = (left == right); break;
                    case 1: cmpRet = (left >= right); break;
                    case 2: cmpRet = (left <= right); break;
                    case 3: cmpRet = (left > right); break;
                    case 4: cmpRet = (left < right); break;
                    case 5: cmpRet = (left != right); break;
                    default: cmpRet = false; break;
                }
            }
        }
        else if(type == 4)
        {
            // PT is true only when its value is 3.
            cmpRet = idOrValue == 3;
        }
        ret = cmpRet;

        return ret;
    }

    @Override
    public boolean Finish()
    {
        boolean ret = false;

        if (XGameValue.canvas.cLifeLine == null)
        {
            // A timer only reaches 0 by counting down from a positive start, which counts as a
            // timeout. The view is closed and the timeout item taken.
            if (choiceTime == 0)
            {
                XGameValue.canvas.TextChoice.CloseChoice();
                XGameValue.canvas.TextChoice.CloseTimeBar();
                maker.main.JumpToIndex(((IMain.BranchInfo) maker.main.IndentStack.get(maker.main.IndentStack.size() - 1)).GetJumpIndex(TimeIndex));
                ret = true;
            }
            else
            {
                //画面選択肢
                if (XGameValue.canvas.TextChoice.IsFinish())
                {
                    XGameValue.canvas.TextChoice.CloseTimeBar();
                    // A negative choiceIndex ends the command without jumping.
                    if (XGameValue.canvas.TextChoice.choiceIndex >= 0)
                        maker.main.JumpToIndex(((IMain.BranchInfo) maker.main.IndentStack.get(maker.main.IndentStack.size() - 1)).GetJumpIndex(XGameValue.canvas.TextChoice.choiceIndex));

                    ret = true;
                }
            }
        }
        else
        {
            if (choiceTime == 0)
            {
                XGameValue.canvas.cLifeLine.getCTextChoise().CloseChoice();
                XGameValue.canvas.cLifeLine.getCTextChoise().CloseTimeBar();
                maker.main.JumpToIndex(((IMain.BranchInfo) maker.main.IndentStack.get(maker.main.IndentStack.size() - 1)).GetJumpIndex(TimeIndex));
                ret = true;
            }
            else
            {
                //ライフライン選択肢
                if (XGameValue.canvas.cLifeLine.getCTextChoise().IsFinish())
                {
                    XGameValue.canvas.cLifeLine.getCTextChoise().CloseTimeBar();
                    if (XGameValue.canvas.cLifeLine.getCTextChoise().choiceIndex >= 0)
                        maker.main.JumpToIndex(((IMain.BranchInfo) maker.main.IndentStack.get(maker.main.IndentStack.size() - 1)).GetJumpIndex(XGameValue.canvas.cLifeLine.getCTextChoise().choiceIndex));
                    ret = true;
                }
            }
        }

        return ret;
    }
    /**
     * Frames left on the timer; -200 means no timer. Update only decrements positive values, so
     * the sentinel never reaches 0.
     */
    private int choiceTime;
    /**
     * Full timer length, passed with choiceTime to the time bar.
     */
    private int choiceTimeMax;


    @Override
    public boolean Init()
    {
        int i;

        List<Integer> vec = new ArrayList<Integer>();

        // "ORGTEXT|n" puts the item count n in the header; otherwise the argument count is used.
        boolean isTextSetup = maker.event.Argv[0].indexOf("ORGTEXT|") > -1;
        int MaxViewCount = 0;

        if (isTextSetup)
        {
            MaxViewCount = Integer.valueOf(maker.event.Argv[0].split("\\|")[1]);
        }
        else 
        {
            MaxViewCount = maker.event.Argv.length;
        }

        //各分岐（コード108）の開始位置を集め、終了（コード102）の次の位置を求める
        for (i = maker.main.Pos; i < maker.main.Story.length; i++)
        {
            DEvent evt = maker.main.Story[i];

            if (evt.Code == 108 && evt.Indent == maker.main.Story[maker.main.Pos].Indent + 1)
            {
                vec.add(i + 1);
            }
            else if (evt.Code == 102 && evt.Indent == maker.main.Story[maker.main.Pos].Indent)
            {
                break;
            }
        }

        if (i >= maker.main.Story.length)
            i = 0;
        else
            i++;

        int[] vecArray = new int[vec.size()];
        for (int j = 0; j < vec.size(); j++)
        {
            vecArray[j] = vec.get(j);
        }
        // The last item is the one taken on timeout.
        TimeIndex = vecArray.length - 1;

        //分岐情報を記録し、枝分かれの判断に使う
        maker.main.IndentStack.add(new IMain.BranchInfo(maker.main, vecArray, i));

        //画面選択肢
        if (isTextSetup)
        {
            ArrayList<String> tmpArgv = new ArrayList<String>();
            ArrayList<Integer> indexs = new ArrayList<Integer>();
            // i is reused here because its value was already passed to BranchInfo. Items sit in
            // pairs from Argv[9]: text, then condition. Empty texts are skipped, "ORGTIMEOVER|"
            // ends the list, and indexs keeps each item's original position.
            for (i = 0; i < MaxViewCount; i++)
            {
                if (maker.event.Argv[i * 2 + 9].length() > 0)
                {
                    if (maker.event.Argv[i * 2 + 9].indexOf("ORGTIMEOVER|") > -1)
                        break;
                    if (ChoiceIf(maker.event.Argv[i * 2 + 9 + 1]))
                    {
                        tmpArgv.add(maker.event.Argv[i * 2 + 9]);
                        indexs.add(i);
                    }
                }
            }
            // "1" in Argv[1] passes -2001 for both coordinates instead of Argv[2] and Argv[3].
            boolean isRight = maker.event.Argv[1].equals("1");
            // Seconds times FPS, so 10 at 60 FPS gives 600 frames. Zero becomes the -200 no-timer
            // sentinel.
            choiceTimeMax = choiceTime = Integer.valueOf(maker.event.Argv[4]) * XVal.FPS;
            if (choiceTimeMax == 0)
                choiceTime = choiceTimeMax = -200;
            if (XGameValue.canvas.cLifeLine != null)
            {
                XGameValue.canvas.cLifeLine.addTextChoiseEX(tmpArgv, indexs, isRight ? -2001 : Integer.valueOf(maker.event.Argv[2]), isRight ? -2001 : Integer.valueOf(maker.event.Argv[3]));
                // The time bar is set up only when Argv[5] or Argv[6] is non-empty and a positive
                // timer exists.
                if (!(maker.event.Argv[5].length() > 0 || maker.event.Argv[6].length() > 0) || choiceTimeMax <= 0)
                    return false;

                XGameValue.canvas.cLifeLine.getCTextChoise().SetupTimeBar(maker.event.Argv[5], maker.event.Argv[6], choiceTime, choiceTimeMax, 
                    Integer.valueOf(maker.event.Argv[7]), Integer.valueOf(maker.event.Argv[8]));
                return false;
            }
            XGameValue.canvas.TextChoice.SetuptChoiceEX(tmpArgv, indexs, isRight ? -2001 : Integer.valueOf(maker.event.Argv[2]), isRight ? -2001 : Integer.valueOf(maker.event.Argv[3]), -1, -1, null);


            if (!(maker.event.Argv[5].length() > 0 || maker.event.Argv[6].length() > 0) || choiceTimeMax <= 0)
                return false;
            XGameValue.canvas.TextChoice.SetupTimeBar(maker.event.Argv[5], maker.event.Argv[6], choiceTime, choiceTimeMax, Integer.valueOf(maker.event.Argv[7]), Integer.valueOf(maker.event.Argv[8]));
            return false;
        }
        else 
        {
            // with no text-setup header there is no timer
            choiceTime = choiceTimeMax = -200;
            /* ライフライン用--画面選択肢 */
            if (XGameValue.canvas.cLifeLine != null)
                XGameValue.canvas.cLifeLine.addTextChoise(maker.event.Argv);
            else
                XGameValue.canvas.TextChoice.SetuptChoice(maker.event.Argv, -1, -1, null);
        }
        return false;
    }

    @Override
    public void Update()
    {
        try
        {
            // The pause is 65% of one frame, about 10 ms at 60 FPS.
            Thread.sleep((int)(1000 / XVal.FPS * 0.65));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        // Only a running timer counts down, so -200 stays unchanged.
        if (choiceTime > 0)
            choiceTime--;

        
        if (XGameValue.canvas.cLifeLine != null)
            XGameValue.canvas.cLifeLine.getCTextChoise().UpdateTimeBar(choiceTimeMax, choiceTime);
        else
            XGameValue.canvas.TextChoice.UpdateTimeBar(choiceTimeMax, choiceTime);
    }

}
