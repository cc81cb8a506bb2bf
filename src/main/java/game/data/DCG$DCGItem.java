/*
 * Reads one CG list entry: a skipped leading int, the display name, the CG image file name and the
 * description text.
 */
package game.data;

import main.rbrs.OWRFile;

public class DCG$DCGItem {
    final DCG dcg;

    public String name;  //名称,在menu中显示

    public  DFileName cgPath;  //CG图象文件名

    public String message;  //说明文本

    public DCG$DCGItem(DCG dcg, OWRFile r)
    {
        this.dcg = dcg;
        r.read_int32();
        name = r.read_string();
        cgPath = new DFileName(r);
        message = r.read_string();
    }
}
