/*
 * Runs a timed text-choice command: Init works out where each branch of the choice starts in the
 * story, pushes that jump table onto the interpreter's IndentStack, filters the options through
 * ChoiceIf and hands the remaining ones to a choice view. The view is the lifeline choice when
 * XGameValue.canvas.cLifeLine is set, otherwise the canvas TextChoice, and Update and Finish make
 * the same check so they address the same view. Update counts the choice timer down one frame per
 * call and refreshes the time bar. Finish is polled until the timer reaches zero or the view
 * reports a pick, then jumps through the BranchInfo on top of IndentStack. Init must run first,
 * because it sets TimeIndex, the timer and that BranchInfo.
 */
package game.interpreter;

import android.graphics.Rect;

import es7xa.rt.XInput;
import es7xa.rt.XVal;

import game.canvas.CTextChoice;

import java.util.ArrayList;
import java.util.List;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;

public class IEventMaker$ITextDifEX2 extends IEventBase {
    Rect rect;
    boolean cmpRet = false;
    boolean IsRect = false;
    boolean haveElse = false;
    int idOrValue = -1;
    /**
     * Chooses the right-hand operand for a comparison: 0 uses idOrValue as a literal, 1 reads
     * vars[idOrValue], 2 reads varsEx[idOrValue].
     */
    int otherVar = -1;
    int op = -1;
    /**
     * Condition kind set by DataToVar and read by ChoiceIf: 0 plain variable, 1 "EX" extra
     * variable, 2 "MO" touch test, 3 "FL" comparison against DRemberValue.Folwers, 4 "PT".
     */
    int type = 0;
    int id = -1;
    int picId = -1;
    int endType = -1;

    /**
     * Timer values are in frames, and choiceTime counts down toward zero while choiceTimeMax keeps
     * the starting length for the time bar.
     */
    private int choiceTimeMax;
    private int choiceTime;
    private int bottomX;
    private int bottomY;
    private String bottomImgText;
    private String bottomImgPath;
    private boolean customPos;

    /**
     * Parses one comma-separated condition into the fields ChoiceIf reads, and resets type to 0
     * first so a plain condition never inherits the kind from an earlier call.
     */
    private void DataToVar(String s) {
        type = 0;
        String[] argv = s.split(",");
        // The tests use indexOf and run in this order, so a first field containing both "EX" and
        // "MO" is read as an extra-variable condition.
        if (argv[0].indexOf("EX") > -1) {
            type = 1;
            String[] ss = argv[0].split("\\|");
            id = Integer.valueOf(ss[1]);
            op = Integer.valueOf(argv[1]);
            otherVar = Integer.valueOf(argv[2]);
            idOrValue = Integer.valueOf(argv[3]);
            haveElse = Integer.valueOf(argv[4]) != 0;
        } else if (argv[0].indexOf("MO") > -1) {
            type = 2;
            // A second field of "0" selects a fixed screen rectangle; any other value makes
            // argv[2] a picture index whose own bounds are tested.
            IsRect = argv[1].equals("0");
            // The rect "x,y,w,h" was split with the rest of the condition, so it takes argv[2] to
            // argv[5], and the end type and else flag follow it.
            int next = IsRect ? 6 : 3;
            if (IsRect) {
                String[] rs = java.util.Arrays.copyOfRange(argv, 2, 6);
                // Coordinates are scaled by XVal.SZoom, so with a zoom of 2 the fields
                // "10,20,30,40" give the Rect (20, 40, 80, 120).
                int x = (int) (Integer.valueOf(rs[0]) * XVal.SZoom);
                int y = (int) (Integer.valueOf(rs[1]) * XVal.SZoom);
                int x2 = x + (int) (Integer.valueOf(rs[2]) * XVal.SZoom);
                int y2 = y + (int) (Integer.valueOf(rs[3]) * XVal.SZoom);
                rect = new Rect(x, y, x2, y2);
            } else {
                picId = Integer.valueOf(argv[2]);
            }
            endType = Integer.valueOf(argv[next]);
            haveElse = Integer.valueOf(argv[next + 1]) != 0;
        } else if (argv[0].indexOf("FL") > -1) {
            type = 3;
            op = Integer.valueOf(argv[1]);
            otherVar = Integer.valueOf(argv[2]);
            idOrValue = Integer.valueOf(argv[3]);
            haveElse = Integer.valueOf(argv[4]) != 0;
        } else if (argv[0].indexOf("PT") > -1) {
            type = 4;
            idOrValue = Integer.valueOf(argv[3]);
            haveElse = Integer.valueOf(argv[4]) != 0;
        } else {
            // Plain form "id,op,source,operand,else": for example "3,1,0,5,0" tests vars[3] >= 5.
            id = Integer.valueOf(argv[0]);
            op = Integer.valueOf(argv[1]);
            otherVar = Integer.valueOf(argv[2]);
            idOrValue = Integer.valueOf(argv[3]);
            haveElse = Integer.valueOf(argv[4]) != 0;
        }

    }

    /**
     * Returns whether an option should be shown; a null or empty condition always shows it, and
     * otherwise the result is cmpRet as computed for the parsed kind.
     */
    public boolean ChoiceIf(String s) {
        boolean ret = true;
        if ((s != null) && (s.length() > 0)) {
            DataToVar(s);
            cmpRet = false;
            {
                if (type <= 1) {
                    int tmp = -1;
                    if (type == 0) {
                        tmp = XGameValue.system.vars.GetVar(id);
                    } else {
                        tmp = XGameValue.system.varsEx.GetVar(id);
                    }

                    // Stays -1 when otherVar is outside 0 to 2, so the comparison runs against -1.
                    int tmp2 = -1;
                    if (otherVar == 0) {
                        tmp2 = idOrValue;
                    } else if (otherVar == 1) {
                        tmp2 = XGameValue.system.vars.GetVar(idOrValue);
                    } else if (otherVar == 2) {
                        tmp2 = XGameValue.system.varsEx.GetVar(idOrValue);
                    }

                    // Operators 0 to 5 are ==, >=, <=, >, <, !=; any other code leaves cmpRet
                    // false, which hides the option.
                    switch (op) {
                        case 0:
                            cmpRet = tmp == tmp2;
                            break;
                        case 1:
                            cmpRet = tmp >= tmp2;
                            break;
                        case 2:
                            cmpRet = tmp <= tmp2;
                            break;
                        case 3:
                            cmpRet = tmp > tmp2;
                            break;
                        case 4:
                            cmpRet = tmp < tmp2;
                            break;
                        case 5:
                            cmpRet = tmp != tmp2;
                            break;
                    }
                } else if (type == 2) {
                    if (IsRect) {
                        // The bounds are strict, so a touch exactly on an edge fails; endType 0
                        // needs an ongoing move, any other value needs a click.
                        cmpRet = (XInput.TouchX > rect.left)
                                && (XInput.TouchX < rect.right)
                                && (XInput.TouchY > rect.top)
                                && (XInput.TouchY < rect.bottom)
                                && ((endType == 0) ? XInput.OnTouchMove
                                        : XInput.OnTouchClick());
                    } else {
                        // With no bitmap loaded on that picture slot the test is skipped and
                        // cmpRet stays false.
                        if (XGameValue.canvas.GamePictrue[picId].getBitmap() != null) {
                            Rect srect = XGameValue.canvas.GamePictrue[picId]
                                    .GetRect();
                            cmpRet = (XInput.TouchX > srect.left)
                                    && (XInput.TouchX < srect.right)
                                    && (XInput.TouchY > srect.top)
                                    && (XInput.TouchY < srect.bottom)
                                    && ((endType == 0) ? XInput.OnTouchMove
                                            : XInput.OnTouchClick());
                        }
                    }
                } else if (type == 3) {
                    if (DRemberValue.isClear) {
                        int tmp2 = -1;
                        int amount = -1;
                        try {
                            amount = DRemberValue.Folwers;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        // Unlike the variable comparison, any source other than 1 or 2 here falls
                        // back to using idOrValue as a literal.
                        if (otherVar == 0) {
                            tmp2 = idOrValue;
                        } else if (otherVar == 1) {
                            tmp2 = XGameValue.system.vars.GetVar(idOrValue);
                        } else if (otherVar == 2) {
                            tmp2 = XGameValue.system.varsEx.GetVar(idOrValue);
                        } else {
                            tmp2 = idOrValue;
                        }

                        switch (op) {
                            case 0:
                                cmpRet = amount == tmp2;
                                break;
                            case 1:
                                cmpRet = amount >= tmp2;
                                break;
                            case 2:
                                cmpRet = amount <= tmp2;
                                break;
                            case 3:
                                cmpRet = amount > tmp2;
                                break;
                            case 4:
                                cmpRet = amount < tmp2;
                                break;
                            case 5:
                                cmpRet = amount != tmp2;
                                break;
                        }
                    } else {
                        int amount = DRemberValue.Folwers;

                        int tmp2 = 0;
                        if (otherVar == 0) {
                            tmp2 = idOrValue;
                        } else if (otherVar == 1) {
                            tmp2 = XGameValue.system.vars.GetVar(idOrValue);
                        } else if (otherVar == 2) {
                            tmp2 = XGameValue.system.varsEx.GetVar(idOrValue);
                        } else {
                            tmp2 = idOrValue;
                        }

                        switch (op) {
                            case 0:
                                cmpRet = amount == tmp2;
                                break;
                            case 1:
                                cmpRet = amount >= tmp2;
                                break;
                            case 2:
                                cmpRet = amount <= tmp2;
                                break;
                            case 3:
                                cmpRet = amount > tmp2;
                                break;
                            case 4:
                                cmpRet = amount < tmp2;
                                break;
                            case 5:
                                cmpRet = amount != tmp2;
                                break;
                        }
                    }
                } else if (type == 4) {
                    // Only the operand value 3 passes; the other fields parsed for this kind do
                    // not affect the result.
                    cmpRet = idOrValue == 3;
                }
            }
            ret = cmpRet;
        }
        return ret;
    }

    public IEventMaker$ITextDifEX2(IEventMaker maker) {
        super();
        this.maker = maker;
    }

    final IEventMaker maker;
    private int TimeIndex = -1;
    private boolean isOpenBottomImg = false;

    @Override
    public boolean Init() {
        boolean ret = false;
        // Argv[0] holds how many option slots the command carries.
        int Num = Integer.valueOf(maker.event.Argv[0]);

        int j = 0;
        {
            List<Integer> jump = new ArrayList<Integer>();
            // Walks forward from the current position: each Code 108 entry one indent deeper
            // records the index after it as a branch start, in order, and the first Code 102 at
            // the same indent ends the scan.
            for (int k = maker.main.Pos; k < maker.main.Story.length; k++) {
                if (maker.main.Story[k].Code == 108
                        && maker.main.Story[k].Indent == maker.main.Story[maker.main.Pos].Indent + 1) {
                    jump.add(k + 1);
                } else
                    // 如果遇到结尾
                    if (maker.main.Story[k].Code == 102
                            && maker.main.Story[k].Indent == maker.main.Story[maker.main.Pos].Indent) {
                        // The index after the closing entry becomes the BranchInfo's end target;
                        // if none is found j stays 0.
                        j = k + 1;
                        break;
                    }
            }

            int b[] = new int[jump.size()];
            for (int k = 0; k < jump.size(); k++)
                b[k] = jump.get(k);

            // The timeout uses the last branch found; with no branches this is -1.
            TimeIndex = b.length - 1;
            // Finish reads this entry back from the top of IndentStack, so it must still be on top
            // when the choice ends.
            maker.main.IndentStack.add(new IMain.BranchInfo(maker.main, b, j));
        }
        List<String> text = new ArrayList<String>();
        List<Integer> jump = new ArrayList<Integer>();
        List<String> texts = new ArrayList<String>();
        // Each option takes three arguments starting at Argv[15]: its text, its condition for
        // ChoiceIf, and a second text passed along with it.
        for (int i = 0; i < Num; i++) {
            if (maker.event.Argv[i * 3 + 15].length() > 0) {
                // An option text containing "ORGTIMEOVER|" ends the list, so no later slots are
                // offered.
                if (maker.event.Argv[i * 3 + 15].indexOf("ORGTIMEOVER|") > -1) {
                    break;
                } else {
                    if (ChoiceIf(maker.event.Argv[i * 3 + 15 + 1])) {
                        // Each "/" in the text becomes a single backslash, because the replacement
                        // string is a regex replacement with the backslash escaped.
                        text.add(maker.event.Argv[i * 3 + 15].replaceAll("/", "\\\\"));
                        // Records the slot's own position i rather than its place in the shown
                        // list, so hidden options do not shift which position goes to the view.
                        jump.add(i);
                        texts.add(maker.event.Argv[i * 3 + 15 + 2]);
                    }
                }
            }
        }
        // When Argv[1] is "1" both coordinates are passed as -2001 instead of the values in
        // Argv[2] and Argv[3].
        boolean isRight = maker.event.Argv[1].equals("1");

        isOpenBottomImg = maker.event.Argv[9].equals("1");
        bottomImgPath = maker.event.Argv[10];

        bottomX = Integer.valueOf(maker.event.Argv[11]);
        bottomY = Integer.valueOf(maker.event.Argv[12]);
        bottomImgText = maker.event.Argv[13];

        customPos = maker.event.Argv[14].equals("1");

        // Argv[4] is multiplied by XVal.FPS to give frames, so "5" at 30 FPS gives 150.
        choiceTimeMax = choiceTime = Integer.valueOf(maker.event.Argv[4]) * XVal.FPS;
        if (choiceTimeMax == 0) {
            // A limit of 0 is replaced with a negative value because Finish treats a choiceTime of
            // exactly 0 as a timeout; Update never decrements a negative value, and the time bar
            // setup below needs a positive limit, so the choice then has no timer.
            choiceTimeMax = choiceTime = -200;
        }

        if (XGameValue.canvas.cLifeLine != null) {
            XGameValue.canvas.cLifeLine.addTextChoiseEX2(
                    text,
                    jump, texts,
                    isRight ? -2001 : Integer.valueOf(maker.event.Argv[2]),
                    isRight ? -2001 : Integer.valueOf(maker.event.Argv[3]),
                    isOpenBottomImg, bottomImgPath, bottomX, bottomY, bottomImgText,
                    customPos
            );
            // The time bar is only set up when at least one of its two image arguments is
            // non-empty and the timer is active.
            if ((maker.event.Argv[5].length() > 0 || maker.event.Argv[6].length() > 0)
                    && (choiceTimeMax > 0)) {
                XGameValue.canvas.cLifeLine.getCTextChoise().SetupTimeBar(maker.event.Argv[5], maker.event.Argv[6], choiceTime,
                        choiceTimeMax, Integer.valueOf(maker.event.Argv[7]), Integer.valueOf(maker.event.Argv[8]));
            }
        } else {
            XGameValue.canvas.TextChoice.SetuptChoiceEX2(text, jump, texts,
                    isRight ? -2001 : Integer.valueOf(maker.event.Argv[2]),
                    isRight ? -2001 : Integer.valueOf(maker.event.Argv[3]),
                    isOpenBottomImg, bottomImgPath, bottomX, bottomY, bottomImgText,
                    customPos,
                    -1, -1, null);
            if ((maker.event.Argv[5].length() > 0 || maker.event.Argv[6].length() > 0)
                    && (choiceTimeMax > 0)) {
                XGameValue.canvas.TextChoice.SetupTimeBar(maker.event.Argv[5], maker.event.Argv[6], choiceTime,
                        choiceTimeMax, Integer.valueOf(maker.event.Argv[7]), Integer.valueOf(maker.event.Argv[8]));
            }
        }
        return ret;
    }

    @Override
    public void Update() {
        try {
            // Pauses for about 65% of one frame, using integer division first: at 60 FPS, 1000 /
            // 60 = 16 and 16 * 0.65 truncates to 10 ms.
            Thread.sleep((int) ((1000 / XVal.FPS) * 0.65));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // Stops at 0, so the timeout condition in Finish stays true once reached.
        if (choiceTime > 0) {
            choiceTime--;
        }
        if (XGameValue.canvas.cLifeLine != null) {
            XGameValue.canvas.cLifeLine.getCTextChoise().UpdateTimeBar(choiceTimeMax, choiceTime);
        } else {
            XGameValue.canvas.TextChoice.UpdateTimeBar(choiceTimeMax, choiceTime);
        }
    }

    @Override
    public boolean Finish() {
        boolean ret = false;

        if (XGameValue.canvas.cLifeLine != null) {
            CTextChoice textChoice = XGameValue.canvas.cLifeLine.getCTextChoise();
            // Timeout is checked before the player's pick, so if both happen on the same frame the
            // last branch is taken.
            if (choiceTime == 0) {
                textChoice.CloseChoice();
                textChoice.CloseTimeBar();
                // Jumps to the last recorded branch start in the BranchInfo that Init pushed.
                maker.main.JumpToIndex(((IMain.BranchInfo) maker.main.IndentStack.get(maker.main.IndentStack.size() - 1))
                        .GetJumpIndex(TimeIndex));
                ret = true;
            } else if (textChoice.IsFinish()) {
                textChoice.CloseTimeBar();
                // A negative choiceIndex still finishes the command, but without a jump.
                if (textChoice.choiceIndex >= 0)
                    maker.main.JumpToIndex(((IMain.BranchInfo) maker.main.IndentStack.get(maker.main.IndentStack.size() - 1))
                            .GetJumpIndex(textChoice.choiceIndex));
                ret = true;
            }
        } else {
            if (choiceTime == 0) {
                XGameValue.canvas.TextChoice.CloseChoice();
                XGameValue.canvas.TextChoice.CloseTimeBar();
                maker.main.JumpToIndex(((IMain.BranchInfo) maker.main.IndentStack.get(maker.main.IndentStack.size() - 1))
                        .GetJumpIndex(TimeIndex));
                ret = true;
            } else if (XGameValue.canvas.TextChoice.IsFinish()) {
                XGameValue.canvas.TextChoice.CloseTimeBar();
                if (XGameValue.canvas.TextChoice.choiceIndex >= 0)
                    maker.main.JumpToIndex(((IMain.BranchInfo) maker.main.IndentStack.get(maker.main.IndentStack.size() - 1))
                            .GetJumpIndex(XGameValue.canvas.TextChoice.choiceIndex));
                ret = true;
            }
        }
        return ret;
    }

}
