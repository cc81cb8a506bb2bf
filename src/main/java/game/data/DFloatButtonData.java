/*
 * Reads a floating button: its events, position and name, then a counted list of graphic elements
 * appended to elementList.
 */
package game.data;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OWRFile;

public class DFloatButtonData {
    public List<DFloatButtonElementData> elementList=new ArrayList<>();
    /**
     * Only the reader constructor allocates this array. A button made with the no-argument
     * constructor keeps it null while elementList is empty.
     */
    public DEvent[] eventList;
    public int x=0;
    public  int y=0;
    public String name="";
    //默认构造函数，用于创建空的按钮
    public DFloatButtonData(){}
    public DFloatButtonData(OWRFile r){
        int num = r.read_int32();//事件个数
        eventList = new DEvent[num];
        // 遍历读取每一个事件
        for (int i = 0; i < num; i++) {
            //读取事件
            r.read_int32();//事件长度
            DEvent event = new DEvent(r);
            eventList[i] = event;
        }
        // Position and name follow the events directly, so the loop above must consume exactly num
        // records.
        x=r.read_int32();
        y=r.read_int32();
        name=r.read_string();

        //图形列表创建
        int num2= r.read_int32();
        // 遍历图形列表
        for (int i = 0; i < num2; i++) {
            //创建图形列表
            DFloatButtonElementData buttonElement=new DFloatButtonElementData(r);
            //将图形添加到列表中
            elementList.add(buttonElement);
        }
    }
}
