/*
 * Reads the replay screen layout: a skipped int, the background image, the close button index,
 * then the viewport.
 */
package game.data;

import main.rbrs.OWRFile;

public class DReplay 
{
    public DFileName backImage;          //底图片

    public DButtonIndex closeButton;        //关闭按钮

    public DViewport viewport;

    public DReplay(OWRFile r)
    {
        r.read_int32();
        backImage = new DFileName(r);
        closeButton = new DButtonIndex(r);
        viewport = new DViewport(r);
    }
}
