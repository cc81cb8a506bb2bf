/*
 * Builds the music-room screen settings by reading fields in declaration order: background, grid
 * layout, display flags and positions, placeholders, then a counted list of entries, a viewport
 * and two button indexes. Each entry is read by DBGM$DBGMItem from the same reader, so the count
 * read just before the list decides how far the reader advances before the viewport.
 */
package game.data;

import main.rbrs.OWRFile;

public class DBGM {

    public DFileName backImage;   //背景图象

    public int column;  //列数

    public int spanRow;  //行间距

    public int spanCol;  //列间距

    public boolean showPic;  //显示CG 封面

    public boolean showMsg;  //显示说明文本

    public int px;   //Px 图像显示位置x

    public int py;   //Py 图像显示位置y

    public int mx;   //Mx 说明显示位置x

    public int my;   //My 说明显示位置y

    public int nx;   //Nx 曲名显示位置x

    public int ny;   //Ny曲名显示位置y

    public String noName;  //无音乐时显示的文本

    public DFileName noPic;  //无音乐时显示的图象

    public DBGM$DBGMItem[] bgmList;   //BGM列表

    public DViewport viewport;

    public DButtonIndex selectButton; //选择按钮

    public DButtonIndex closeButton;  //关闭按钮

    public DBGM(OWRFile r) {
        int itemCount;

        r.read_int32();
        backImage = new DFileName(r);
        column = r.read_int32();
        spanRow = r.read_int32();
        spanCol = r.read_int32();
        showPic = r.read_bool();
        showMsg = r.read_bool();
        px = r.read_int32();
        py = r.read_int32();
        mx = r.read_int32();
        my = r.read_int32();
        nx = r.read_int32();
        ny = r.read_int32();
        noName = r.read_string();
        noPic = new DFileName(r);
        itemCount = r.read_int32();
        // A count of zero gives an empty list and the viewport is read next. A negative count
        // throws NegativeArraySizeException.
        bgmList = new DBGM$DBGMItem[itemCount];

        for (int i = 0; i < bgmList.length; i++) {
            bgmList[i] = new DBGM$DBGMItem(this, r);
        }
        viewport = new DViewport(r);
        selectButton = new DButtonIndex(r);
        closeButton = new DButtonIndex(r);
    }
}
