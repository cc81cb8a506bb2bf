/*
 * Builds the CG gallery settings from the reader in a fixed order: background, grid layout,
 * description flag and position, thumbnail zoom, CG position, a placeholder image, then a counted
 * list of entries, a viewport, and back and close button indexes. Entries come from DCG$DCGItem
 * reading the same stream.
 */
package game.data;

import main.rbrs.OWRFile;

public class DCG {
    public DFileName backimage;   //封面图象

    public int column;  //列数

    public int spanRow;  //行间距

    public int spanCol;  //列间距

    public boolean showMessage;  //显示说明文本

    public int megX;  //面板说明显示位置x

    public int megY; //面板说明显示位置y

    public int zoom;   //CG缩小显示尺寸

    public int cgX;   //CG图象显示位置x

    public int cgY;   //CG图象显示位置y

    public DFileName noPic;   //无CG图象

    public  DCG$DCGItem[] cgList;   //CG列表

    public DViewport viewport;

    public  DButtonIndex backButton; //返回按钮

    public  DButtonIndex closeButton;  //关闭按钮

    public DCG(OWRFile r)
    {
        int itemCount;

        r.read_int32();
        backimage =new DFileName(r);
        column = r.read_int32();
        spanRow = r.read_int32();
        spanCol = r.read_int32();
        showMessage = r.read_bool();
        megX = r.read_int32();
        megY = r.read_int32();
        zoom = r.read_int32();
        cgX = r.read_int32();
        cgY = r.read_int32();
        noPic = new DFileName(r);
        itemCount = r.read_int32();
        // The count read above sets how many DCG$DCGItem records are consumed before the viewport.
        // Zero leaves the list empty.
        cgList = new DCG$DCGItem[itemCount];

        for (int i = 0; i < cgList.length; i++) {
            cgList[i] = new DCG$DCGItem(this, r);
        }
        viewport = new DViewport(r);
        backButton = new DButtonIndex(r);
        closeButton = new DButtonIndex(r);
    }
}
