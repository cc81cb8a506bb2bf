/*
 * Reads the name window layout after a skipped int: background position and image, a centering
 * flag and the text position. It keeps a link to the owning DMessageBox, which reads it after the
 * talk window.
 */
package game.data;

import main.rbrs.OWRFile;

/// <summary>
/// 名字显示窗.
/// </summary>
public class DMessageBox$NameWin
{
    final DMessageBox box;

    public int backX;                   //度量x

    public int backY;                   //度量y

    /// <summary>
    /// 背景图像.
    /// </summary>
    public DFileName backImage;

    public boolean isCenter ;           //居中显示

    public int textX;                   //文字度量x

    public int textY;                   //文字度量y


    public DMessageBox$NameWin(DMessageBox data, OWRFile r)
    {
        box = data;
        r.read_int32();
        backX = r.read_int32();
        backY = r.read_int32();
        backImage = new DFileName(r);
        isCenter = r.read_bool ();
        textX = r.read_int32();
        textY = r.read_int32();
    }
}
