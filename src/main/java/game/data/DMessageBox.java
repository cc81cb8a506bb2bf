/*
 * Reads the message box settings: face style, choice button index, then the talk window followed
 * by the name window, both from the same reader.
 */
package game.data;

import main.rbrs.OWRFile;

public class DMessageBox
{
    public int FaceStyle;

    public int ChoiceButtonIndex;       //申请的选择枝按钮的索引

    public DMessageBox$TalkWin Talk;     //对话框

    /// <summary>
    /// 名字框.
    /// </summary>
    public DMessageBox$NameWin Name;

    public DMessageBox(OWRFile r)
    {
        r.read_int32();
        FaceStyle = r.read_int32();
        ChoiceButtonIndex = r.read_int32();

        Talk = new DMessageBox$TalkWin(this, r);
        Name = new DMessageBox$NameWin(this, r);
    }

    //取是否在对话框中显示立绘
    public boolean FaceInMessageBox()
    {
        // Any FaceStyle other than 1 means the face is not shown in the box.
        return FaceStyle == 1;
    }
}
