/*
 * Reads one music list entry from the reader: a discarded leading int, then the name, music and
 * picture file names, and the description text, in that fixed order.
 */
package game.data;

import main.rbrs.OWRFile;

public class DBGM$DBGMItem {
    final DBGM dbgm;

    public String name;  //名称,在menu中显示

    public  DFileName bgmPath;  //音频文件名

    public DFileName picPath;  //图象文件名

    public String  message;  //说明文本

    public DBGM$DBGMItem(DBGM data, OWRFile r)
    {
        dbgm = data;
        r.read_int32();
        name = r.read_string();
        bgmPath = new DFileName(r);
        picPath = new DFileName(r);
        message = r.read_string();
    }
}
