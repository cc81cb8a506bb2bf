/*
 * Evaluates a compound condition made of several sub-conditions joined by OR or AND, then branches
 * the same way as the single if event. Init scans maker.main.Story for else markers and the
 * closing event, and DataToVar reads the combine mode, else flag and item strings from Argv.
 * ChoiceIf then decodes and tests each '&'-separated item through DataToVarI, reusing one set of
 * fields for every item. Max/min operands are built from IEventMaker$IIFAdvanced$VarData tokens
 * and reduced by GetValue. The combined result pushes an IMain.IFInfo, jumps to the else entry, or
 * jumps past the block.
 */
package game.interpreter;

import android.graphics.Rect;

import es7xa.rt.XInput;
import es7xa.rt.XVal;

import game.data.DEvent;

import java.util.ArrayList;
import java.util.List;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;

public class IEventMaker$IIFAdvanced extends IEventBase {

    final IEventMaker maker;
    public boolean results[];
    public int iType;// 0: || 1: &&   ( 或 与运算)
    public boolean haveElseO;
    public int iffLen;
    public String[] items;
    /**
     * Combined result. An iType other than 0 or 1 leaves it unchanged.
     */
    public boolean cmpRetO=false;
    public String msg;
    public IEventMaker$IIFAdvanced(IEventMaker maker)
    {
        this.haveElseO=false;
        this.iffLen=0;
        cmpRetO=false;

        cmpRet=false;
        IsRect = false;
        haveElse = false;
        idOrValue = "";
        otherVar = -1;
        op = -1;
        type = 0;
        id = -1;
        picId = -1;
        endType = -1;
        this.maker = maker;
    }

    /**
     * Each DataToVarI call overwrites these per-item fields but resets only type, so any field a
     * branch does not assign keeps the previous item's value.
     */
    boolean cmpRet;
    boolean IsRect ;
    boolean haveElse ;
    Rect rect ;

    String idOrValue;// vars index/ value / value list
    int otherVar;
    int op ;
    int type ;// 0: vars eq value ;    1: varsEx eq value ;     2:touch control;  3:Folwers control;
    int id ;
    int picId ;
    int endType ;
    /**
     * Argv[0] is the combine mode, Argv[1] "1" enables the else branch, Argv[3] is the item count
     * and items start at Argv[4]; Argv[2] is not read. Argv must hold at least 4+iffLen entries.
     */
    private void DataToVar(){
        iType =Integer.valueOf( maker.event.Argv[0]);//0:OR 1:And

        if( maker.event.Argv[1].equals("1")){
            haveElseO = true;
        }else{
            haveElseO = false;
        }
        iffLen=Integer.valueOf( maker.event.Argv[3]);

        items =new String[iffLen];
        for (int i = 0; i <iffLen; i++) {
            items[i] =maker.event.Argv[4+i];
        }


    }
    private void DataToVarI( String Argx ){

        // Items use '&' between fields, in the same layout as the single if's Argv. For example
        // "3&1&0&10&0" compares vars[3] >= 10. argx[4] is read before any branch, so an item with
        // fewer than five fields throws.
        String[] argx=Argx.split("\\&");

        type=0;

        String elseFlag= argx[4];

        if( argx[0].indexOf("EX")>-1){
            type =1;
            String[] list=argx[0].split("\\|");
            id=Integer.valueOf(list[1]);//vars index
            op= Integer.valueOf(argx[1]);//0:eq    1:GE    2:LE     3:GT  4:LT  5:NE
            otherVar =Integer.valueOf(argx[2]);//0:value     1:vars        2:varsex
            idOrValue = argx[3];//index or value
            // The per-item flag is true when the fifth field is "0"; Init branches on haveElseO
            // instead.
            haveElse= elseFlag.equals("0");

        }else if( argx[0].indexOf("MO")>-1){
            type =2;
            IsRect = argx[1].equals("0");

            if(IsRect){
                String[] rct = argx[2].split(",");
                // Same left,top,width,height decoding and scaling as the single if.
                int l=(int) (Integer.valueOf(rct[0]) * XVal.SZoom);
                int t=(int) (Integer.valueOf(rct[1]) * XVal.SZoom);
                int r=(int) (Integer.valueOf(rct[2]) * XVal.SZoom) + l;
                int b=(int) (Integer.valueOf(rct[3]) * XVal.SZoom) + t;
                rect =new Rect( l , t, r ,b);
            }else{
                picId = Integer.valueOf(argx[2]);
            }
            endType= Integer.valueOf(argx[3]);
            haveElse= elseFlag.equals("0");

        }else if( argx[0].indexOf("FL")>-1){
            type =3;
            op= Integer.valueOf(argx[1]);
            otherVar =Integer.valueOf(argx[2]);//0:value     1:vars        2:varsex
            idOrValue = argx[3];//index or value
            haveElse= elseFlag.equals("0");

        }else if( argx[0].indexOf("PT")>-1){
            type =4;
            idOrValue = argx[3];//index or value
            haveElse= elseFlag.equals("0");

        }else{
            type=0;
            id=Integer.valueOf(argx[0]);//vars index
            op= Integer.valueOf(argx[1]);//0:eq    1:GE    2:LE     3:GT  4:LT  5:NE
            otherVar =Integer.valueOf(argx[2]);//0:value     1:vars        2:varsex   3:max of list   4:min of list
            idOrValue = argx[3];//index or value
            haveElse= elseFlag.equals("0");

            try{
                // argx[6] is read only when present. "TA|n" switches to type 6 with op n, which
                // ChoiceIf always reports as false.
                if(argx.length >=7 ){
                    if(argx[6].indexOf("TA") > -1){
                        type =6;
                        String[] ta=argx[6].split("\\|");
                        if(ta.length >=2 ){
                            op = Integer.valueOf(ta[1]);
                        }
                    }
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    // mOp 0: max, otherwise: min
    private int GetValue(int mOp,List<IEventMaker$IIFAdvanced$VarData> vars){
        // Starts from the first value, or 0 for an empty list, and keeps the largest (mOp 0) or
        // the smallest. For example, values 30, 50 and 70 give 70 or 30.
        int ret=0;
        if( vars.size() !=0 )
            ret=vars.get(0).value;
        for (IEventMaker$IIFAdvanced$VarData v:vars){
            if(mOp==0){
                if(v.value>ret)
                    ret=v.value;
            }else{
                if(v.value< ret)
                    ret=v.value;
            }
        }
        return ret;
    }
    /*
    VarArr类型：
    v:vars数组  x:varsEx数组  n:number  s:string-vars

    格式/v|index
    Max:
    格式/v|index,x|index
    */



    public boolean ChoiceIf( String Argx ){
        // A null or empty item counts as satisfied: it makes an OR true and leaves an AND
        // unaffected.
        if(Argx==null || Argx.length()<=0 ) return true;

        DataToVarI(Argx);
        // The reset comes after decoding, so an op outside 0..5 or a picture with no bitmap yields
        // false.
        cmpRet = false;//初始化为false

        if(type <=1){
            int var1=0;
            if(type == 0){
                var1=XGameValue.system.vars.GetVar(this.id);
            }else{
                var1=XGameValue.system.varsEx.GetVar(this.id);
            }

            // For otherVar 0..2, idOrValue must parse as a single number; for any otherVar other
            // than 0..4, var2 stays -1.
            int var2=-1;
            if(otherVar == 0){
                var2=Integer.valueOf(idOrValue);
            }else if(otherVar == 1){
                var2=XGameValue.system.vars.GetVar(Integer.valueOf(idOrValue));
            }else if(otherVar == 2){
                var2=XGameValue.system.varsEx.GetVar(Integer.valueOf(idOrValue));
            }else if(otherVar == 3){
                // v:vars数组  x:varsEx数组  n:number  s:string-vars
                String[] tx=idOrValue.split(",");
                // idOrValue is a comma list of VarData tokens, e.g. "v|2,n|50,x|1". With
                // vars[2]=30 and varsEx[1]=70, the maximum is 70.
                List<IEventMaker$IIFAdvanced$VarData> Items = new ArrayList<IEventMaker$IIFAdvanced$VarData>();
                for(String i:tx){
                    Items.add(new IEventMaker$IIFAdvanced$VarData(this, i));
                }
                var2=GetValue(0, Items);
            }else if(otherVar == 4){
                // v:vars数组  x:varsEx数组  n:number  s:string-vars
                String[] tx=idOrValue.split(",");
                // The same list reduced to its minimum, which is 30 in that example.
                List<IEventMaker$IIFAdvanced$VarData> Items = new ArrayList<IEventMaker$IIFAdvanced$VarData>();
                for(String i:tx){
                    Items.add(new IEventMaker$IIFAdvanced$VarData(this, i));
                }
                var2=GetValue(1, Items);
            }


            if(op==0){
                cmpRet=var1==var2;
            }else if(op==1){
                cmpRet=var1>=var2;
            }else if(op==2){
                cmpRet=var1<=var2;
            }else if(op==3){
                cmpRet=var1>var2;
            }else if(op==4){
                cmpRet=var1<var2;
            }else if(op==5){
                cmpRet=var1!=var2;
            }
        }else if(type == 2){

            if(IsRect){
                // endType 0 needs OnTouchMove; any other value needs OnTouchClick() rather than
                // OnTouchDown.
                cmpRet =( XInput.TouchX >rect.left && XInput.TouchX <rect.right  &&  XInput.TouchY >rect.top && XInput.TouchY <rect.bottom) ;
                if( endType ==0){
                    cmpRet=cmpRet ? XInput.OnTouchMove  : false;
                }else{
                    cmpRet=cmpRet ? XInput.OnTouchClick()  : false;
                }
            }else{
                if(XGameValue.canvas.GamePictrue[picId].getBitmap() !=null){
                    Rect rc=XGameValue.canvas.GamePictrue[picId].GetRect();
                    // Unlike the single if, the picture rect is compared unscaled and without the
                    // scene offset.
                    cmpRet =( XInput.TouchX >rc.left && XInput.TouchX <rc.right  &&  XInput.TouchY >rc.top && XInput.TouchY <rc.bottom) ;
                    if( endType ==0){
                        cmpRet=cmpRet? XInput.OnTouchMove  : false;
                    }else{
                        cmpRet=cmpRet ? XInput.OnTouchClick()  : false;
                    }
                }
            }

        }else if(type == 3){

            if(DRemberValue.isClear==false){
                int var1 = DRemberValue.Folwers;

                int var2=0;
                if(otherVar == 0){
                    var2=Integer.valueOf(idOrValue);
                }else if(otherVar == 1){
                    var2=XGameValue.system.vars.GetVar(Integer.valueOf(idOrValue));
                }else if(otherVar == 2){
                    var2=XGameValue.system.varsEx.GetVar(Integer.valueOf(idOrValue));
                }else{
                    // An unknown otherVar falls back to reading idOrValue as a literal number.
                    var2=Integer.valueOf(idOrValue);
                }

                if(op==0){
                    cmpRet = var1==var2;
                }else if(op==1){
                    cmpRet = var1>=var2;
                }else if(op==2){
                    cmpRet = var1<=var2;
                }else if(op==3){
                    cmpRet = var1>var2;
                }else if(op==4){
                    cmpRet = var1<var2;
                }else if(op==5){
                    cmpRet = var1!=var2;
                }
            }else{
                int var1=-1;

                try {
                    var1 = DRemberValue.Folwers;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                int var2=0;
                if(otherVar == 0){
                    var2=Integer.valueOf(idOrValue);
                }else if(otherVar == 1){
                    var2=XGameValue.system.vars.GetVar(Integer.valueOf(idOrValue));
                }else if(otherVar == 2){
                    var2=XGameValue.system.varsEx.GetVar(Integer.valueOf(idOrValue));
                }else{
                    var2=Integer.valueOf(idOrValue);
                }

                if(op==0){
                    cmpRet = var1==var2;
                }else if(op==1){
                    cmpRet = var1>=var2;
                }else if(op==2){
                    cmpRet = var1<=var2;
                }else if(op==3){
                    cmpRet = var1>var2;
                }else if(op==4){
                    cmpRet = var1<var2;
                }else if(op==5){
                    cmpRet = var1!=var2;
                }

            }

            // Folwers
        }else if(type == 4){
            // True only when the stored field text is exactly "3".
            cmpRet=idOrValue.equals("3");
        }else if(type == 5){
            cmpRet=false;
        }else if(type == 6){
            cmpRet=false;
        }

        return cmpRet;
    }
    @Override
    public boolean Init(){
        List<Integer> elseIndex = new ArrayList<Integer>();
        int fir_index = 0;
        // Search relative index
        for (int i = maker.main.Pos; i < maker.main.Story.length; ++i) {
            DEvent ei = maker.main.Story[i];
            if (ei.Code == 211 && ei.Indent == maker.main.Story[maker.main.Pos].Indent ) {//else point
                elseIndex.add(i+1);
            } else if (ei.Code == 201 && ei.Indent == maker.main.Story[maker.main.Pos].Indent) {
                fir_index = i+1;
                break;
            }
        }

        DataToVar();

        if(items.length < 0 ) return false;

        // Every item is evaluated with no short-circuit, and results keeps each outcome. For
        // example, [true,false] gives true for iType 0 and false for iType 1. With no items, OR
        // gives false and AND gives true.
        results=new boolean[items.length];
        for(int i=0;i<items.length;i++)
        {
            results[i]=ChoiceIf(items[i]);
        }
        //处理||&&
        if(iType==0){
            //||
            cmpRetO=false;
            for(boolean ret:results){
                if(ret) cmpRetO=true;
            }
        }else if(iType==1){
            //&&
            cmpRetO=true;
            for(boolean ret:results){
                if(!ret) cmpRetO=false;
            }
        }

        // Same branching as the single if, driven by haveElseO. The else jump needs at least one
        // Code 211 entry, or elseIndex.get(0) throws.
        if( cmpRetO){//true 直接进入缩进区域
            maker.main.IndentStack.add( new IMain.IFInfo(maker.main, fir_index));//加入堆栈
        }else{
            // 假如有else/elseif，直接进入缩进区域
            if( haveElseO ){
                maker.main.IndentStack.add(new IMain.IFInfo(maker.main, fir_index));
                maker.main.JumpToIndex(elseIndex.get(0));
            }else{
                maker.main.JumpToIndex(fir_index);
            }
        }

        return false;
    }

}
