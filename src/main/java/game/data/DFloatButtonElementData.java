/*
 * Describes one graphic element of a floating button, read in fixed order: type, position, image
 * name, string and variable settings, then a color string.
 */
package game.data;

import es7xa.rt.XColor;

import main.rbrs.OWRFile;

public class DFloatButtonElementData {
    public int type=0;
    public int x=0;
    public  int y=0;
    public String image = "";
    public boolean isUserString = false;
    public int indexOfStr = 0;
    public int stringIndex = 0;
    public int varIndex = 0;
    /**
     * White applies only to elements made with the empty constructor. The reader form replaces it.
     */
    public XColor fontColor = new XColor(255,255,255);
    public DFloatButtonElementData() {}// 创建一个空的图形
    public DFloatButtonElementData(OWRFile r){
        type=r.read_int32();
        x=r.read_int32();
        y=r.read_int32();
        image=r.read_string();
        isUserString=r.read_bool();
        indexOfStr=r.read_int32();
        stringIndex=r.read_int32();
        varIndex=r.read_int32();
        fontColor = new XColor(r.read_string());
    }
}
