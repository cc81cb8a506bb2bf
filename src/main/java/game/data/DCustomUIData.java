/*
 * Reads a custom UI screen: events run before and after loading, a list of controls, a display
 * effect and two exit permissions.
 */
package game.data;

import main.rbrs.OWRFile;

public class DCustomUIData {
    public DEvent[] loadEvent;//载入前事件
    public DEvent[] afterEvent;//载入后事件
    public DCustomUiItem[] controls;    //控件
    public int showEffect;//显示效果
    public boolean isMouseExit;//允许鼠标退出
    public boolean isKeyExit;//允许键盘退出

    public DCustomUIData(OWRFile r){
        int elCount;
        int ctrCount;

        r.read_int32();
        //读取载入前事件
        elCount=r.read_int32();
        loadEvent=new DEvent[elCount];
        for(int i=0;i<loadEvent.length;i++){
            // An int sits before each event record and is read and discarded before DEvent parses
            // it. Dropping this read would misalign every following field.
            r.read_int32();
            loadEvent[i]=new DEvent(r);
        }
        //读取载入后事件
        elCount=r.read_int32();
        afterEvent=new DEvent[elCount];
        for(int i=0;i<afterEvent.length;i++){
            r.read_int32();
            afterEvent[i]=new DEvent(r);
        }
        //读取控件
        ctrCount=r.read_int32();
        controls=new DCustomUiItem[ctrCount];
        for(int i=0;i<controls.length;i++){
            // Each DCustomUiItem reads its own nested event list and properties from the same
            // reader.
            controls[i]=new DCustomUiItem(r);
        }
        //读取显示效果
        showEffect=r.read_int32();
        //读取允许鼠标退出
        isMouseExit=r.read_bool();
        //读取允许键盘退出
        isKeyExit=r.read_bool();
    }
}
