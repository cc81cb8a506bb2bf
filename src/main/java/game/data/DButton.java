/*
 * Reads one button's name, two image file names and X/Y position from the reader, after skipping a
 * leading int.
 */
package game.data;

import main.rbrs.OWRFile;

public class DButton {

    public String name;  //按钮名称

    public DFileName  image01;  //图象1

    public DFileName image02 ;  //图象2

    public int x;   //按钮X坐标

    public int y;   //按钮Y坐标

    public DButton(OWRFile r)
    {
        r.read_int32();
        name = r.read_string();
        image01 = new DFileName(r);
        image02 = new DFileName(r);
        x = r.read_int32();
        y = r.read_int32();
    }
}
