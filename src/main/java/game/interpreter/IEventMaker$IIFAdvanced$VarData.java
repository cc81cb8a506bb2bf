/*
 * Parses one "tag|number" token and resolves it to an int at construction. n keeps the number, v
 * and x read vars or varsEx at that index, and any other tag gives 0. A token with no '|' throws
 * ArrayIndexOutOfBoundsException at d[1].
 */
package game.interpreter;

import main.rbrs.XGameValue;

public class IEventMaker$IIFAdvanced$VarData {
    final IEventMaker$IIFAdvanced advanced;
    public String type;
    public int valueIndex;
    public int value;
    public IEventMaker$IIFAdvanced$VarData(IEventMaker$IIFAdvanced advanced,String tx)
    {
        this.advanced = advanced;
        String[] d=tx.split("\\|");
        type=d[0];
        valueIndex=Integer.valueOf(d[1]);
        // v:vars数组  x:varsEx数组  n:number  s:string-vars
        if(type.equals("n")){
            value=valueIndex;
        }else if(type.equals("v")){
            value=XGameValue.system.vars.GetVar(valueIndex);
        }else if(type.equals("x")){
            value=XGameValue.system.varsEx.GetVar(valueIndex);
        }else if(type.equals("s")){
            // Double lookup: for "s|3" with vars[3]=5, this reads vars at 5-1, which is vars[4].
            value=XGameValue.system.vars.GetVar(  XGameValue.system.vars.GetVar(valueIndex) -1 );
        }else{
            value=0;
        }
    }
}
