/*
 * Reads one custom UI control: after a skipped leading int come a counted list of events, then the
 * type, image names, string and variable indexes, position, and a color given as a string.
 */
package game.data;

import es7xa.rt.XColor;

import main.rbrs.OWRFile;

public class DCustomUiItem {
    public DEvent[] events;    //事件
    public int type;    //控件类型
    public boolean isUserString;    //使用文字变量
    public String image1;    //控件图1
    public String image2;    //控件图2
    public int stringIndex;    //字符串索引
    public boolean isUserVar;    //使用全局变量
    public int x;    //x坐标
    public int y;    //y坐标
    public boolean isUserIndex;    //使用变量索引
    public int index;    //索引
    public int maxIndex;    //最大索引
    public XColor color;//颜色

    public DCustomUiItem(OWRFile r){
        r.read_int32();
        int eventCount=r.read_int32();
        events=new DEvent[eventCount];
        for(int i=0;i<events.length;i++){
            // As in DCustomUIData, an int precedes each event and is discarded.
            r.read_int32();
            events[i]=new DEvent(r);
        }
        type=r.read_int32();
        isUserString=r.read_bool();
        image1=r.read_string();
        image2=r.read_string();
        stringIndex=r.read_int32();
        isUserVar=r.read_bool();
        x=r.read_int32();
        y=r.read_int32();
        isUserIndex=r.read_bool();
        index=r.read_int32();
        maxIndex=r.read_int32();
        // The color is stored as text and converted by the XColor string constructor.
        color=new XColor(r.read_string());//颜色
    }
}
