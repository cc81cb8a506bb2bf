/*
 * Reads the dialogue window layout after a skipped int: background position and image, face border
 * image and offset, text area, and a counted list of button indexes. DMessageBox reads it from the
 * same stream before the name window.
 */
package game.data;

import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

/// <summary>
/// 对话显示TalkWin结构.
/// </summary>
public class DMessageBox$TalkWin
{
    final DMessageBox box;

    public int backX;                       //对话框底板x

    public int backY;                       //对话框底板y

    public DFileName backImage;            //背景图象

    public DFileName FaceBorderImage;     //面板框图象

    public int FaceBorderX;                 //面板框localx

    public int FaceBorderY;                 //面板框localy

    public int textX;                       //文字内容x

    public int textWidth;                   //文字内容width

    public int textY;                       //文字内容y

    public int textHeight;                  //文字内容height

    /// <summary>
    /// 按钮列表.
    /// </summary>
    public DButtonIndex[] buttons;

    public DMessageBox$TalkWin(DMessageBox data, OWRFile r)
    {
        box = data;
        r.read_int32();
        backX = r.read_int32();
        backY = r.read_int32();
        backImage = new DFileName(r);
        FaceBorderImage = new DFileName(r);
        FaceBorderX = r.read_int32();
        FaceBorderY = r.read_int32(); 
        textX = r.read_int32();
        // A negative text X is raised to 0 unless bitmap fonts are in use. For example, -8 becomes
        // 0 with normal fonts but stays -8 with bitmap fonts.
        if (textX < 0 && !XGameValue.IsUserBitmapFont) textX = 0;
        textWidth = r.read_int32();
        textY = r.read_int32();
        textHeight = r.read_int32();
        buttons = new DButtonIndex[r.read_int32()];
        for (int i = 0; i < buttons.length; i++)
        {
            buttons[i] = new DButtonIndex(r);
        }
    }
}
