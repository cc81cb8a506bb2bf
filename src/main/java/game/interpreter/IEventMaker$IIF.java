/*
 * Evaluates one conditional story event and steers the interpreter into the matching branch. Init
 * first scans maker.main.Story from Pos for else markers and the closing event at the same indent.
 * DataToVar then decodes maker.event.Argv into the comparison fields, and one type branch sets
 * cmpRet from game variables, touch input or DRemberValue.Folwers. The result either pushes an
 * IMain.IFInfo onto maker.main.IndentStack, jumps to the first else entry, or jumps past the
 * block. The decoded fields are state shared between DataToVar and Init, so DataToVar must run
 * before the evaluation.
 */
package game.interpreter;

import android.graphics.Rect;
import android.util.Log;

import es7xa.rt.XInput;
import es7xa.rt.XVal;

import game.data.DEvent;

import java.util.ArrayList;
import java.util.List;

import main.box.data.DRemberValue;
import main.rbrs.XGameValue;

public class IEventMaker$IIF extends IEventBase {

    final IEventMaker maker;
    /**
     * Result of the last evaluation. Init never resets it, so a branch that does not assign it (a
     * picture with no bitmap) leaves the previous value, which is false from the constructor.
     */
    public boolean cmpRet;

    public IEventMaker$IIF(IEventMaker maker)
    {
        this.maker = maker;
        cmpRet = false;
        IsRect = false;
        haveElse = false;

        idOrValue = -1;
        otherVar = -1;
        op = -1;
        // The default branch of DataToVar never assigns type, so this 0 is what selects the plain
        // vars comparison for a numeric Argv[0].
        type = 0;
        id = -1;
        picId = -1;
        endType = -1;
    }
    public boolean IsRect;
    public boolean haveElse;
    Rect rect;

    int idOrValue;// vars index / value
    int otherVar;
    int op;
    int type;// 0: vars eq value ;    1: varsEx eq value ;     2:touch control;
    int id;
    int picId;
    int endType;
    /**
     * Picks a layout by substring tests on Argv[0] in the order EX, MO, FL, ST, PT, so the first
     * matching tag wins; anything else is parsed as a numeric vars index. Each branch reads
     * Argv[4] as the else flag. Integer.valueOf throws NumberFormatException on a non-numeric
     * field, and that exception escapes Init.
     */
    private void DataToVar(){
        if( maker.event.Argv[0].indexOf("EX")>-1){
            type =1;
            String[] list=maker.event.Argv[0].split("\\|");
            // Argv[0] such as "EX|5" gives id 5, which is an index into varsEx.
            id=Integer.valueOf(list[1]);//vars index

            op= Integer.valueOf(maker.event.Argv[1]);//0:eq    1:GE    2:LE     3:GT  4:LT  5:NE

            otherVar =Integer.valueOf(maker.event.Argv[2]);//0:value     1:vars        2:varsex

            idOrValue = Integer.valueOf(maker.event.Argv[3]);//index or value

            haveElse=Integer.valueOf(maker.event.Argv[4])!=0;//



        }else if( maker.event.Argv[0].indexOf("MO")>-1){
            type =2;
            // Argv[1] "0" means Argv[2] holds a fixed rectangle; any other value makes Argv[2] a
            // picture index.
            IsRect = maker.event.Argv[1].equals("0");

            if(IsRect){
                // Argv[2] holds left,top,width,height in unscaled units; right and bottom add the
                // scaled size to the scaled origin. For example "10,20,30,40" at SZoom 2 gives
                // Rect(20,40,80,120).
                int l=(int) (Integer.valueOf(maker.event.Argv[2].split(",")[0]) * XVal.SZoom);
                int t=(int) (Integer.valueOf(maker.event.Argv[2].split(",")[1]) * XVal.SZoom);
                int r=(int) (Integer.valueOf(maker.event.Argv[2].split(",")[2]) * XVal.SZoom) + l;
                int b=(int) (Integer.valueOf(maker.event.Argv[2].split(",")[3]) * XVal.SZoom) + t;
                rect =new Rect(l,t,r,b);
            }else{
                picId = Integer.valueOf(maker.event.Argv[2]);
            }
            // endType 0 later requires OnTouchMove; any other value requires OnTouchDown.
            endType= Integer.valueOf(maker.event.Argv[3]);
            haveElse = Integer.valueOf(maker.event.Argv[4])!=0;
        }else if( maker.event.Argv[0].indexOf("FL")>-1){
            type =3;
            op= Integer.valueOf(maker.event.Argv[1]);
            otherVar =Integer.valueOf(maker.event.Argv[2]);//0:value     1:vars        2:varsex
            idOrValue = Integer.valueOf(maker.event.Argv[3]);//index or value
            haveElse=Integer.valueOf(maker.event.Argv[4])!=0;//

            for (int i = 0; i <maker.event.Argv.length; i++) {
                Log.d(maker.event.Argv[i], i + "");
            }

        }else if( maker.event.Argv[0].indexOf("ST")>-1){
            // Reuses the Folwers comparison with a fixed op GE against the literal 0, so the
            // condition holds whenever Folwers >= 0; Argv[1..3] are ignored.
            type =3;
            op =1;//GE
            otherVar =0;
            idOrValue = 0;
            if(Integer.valueOf(maker.event.Argv[4])!=0){
                haveElse=true;//
            }

        }else if( maker.event.Argv[0].indexOf("PT")>-1){
            // Init only checks whether Argv[3] equals 3.
            type =4;
            idOrValue = Integer.valueOf(maker.event.Argv[3]);//index or value
            haveElse=Integer.valueOf(maker.event.Argv[4])!=0;//
        }else{
            id=Integer.valueOf(maker.event.Argv[0]);//vars index

            op= Integer.valueOf(maker.event.Argv[1]);//0:eq    1:GE    2:LE     3:GT  4:LT  5:NE

            otherVar =Integer.valueOf(maker.event.Argv[2]);//0:value     1:vars        2:varsex

            idOrValue = Integer.valueOf(maker.event.Argv[3]);//index or value

            haveElse=Integer.valueOf(maker.event.Argv[4])!=0;//

            try{
                // Argv[6] is only read when Argc says it exists. A "TA|n" tag switches to type 6
                // and takes op from n, and Init then always yields false. Parse errors here are
                // printed, and the fields set so far are kept.
                if(maker.event.Argc >=7 ){
                    if(maker.event.Argv[6].indexOf("TA") > -1){
                        type =6;
                        String[] ta=maker.event.Argv[6].split("\\|");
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

        if(type<=1){
            int var1=0;
            if(type == 0){
                var1=XGameValue.system.vars.GetVar(this.id);
            }else{
                var1=XGameValue.system.varsEx.GetVar(this.id);
            }

            // var2 stays -1 when otherVar is not 0, 1 or 2.
            int var2=-1;
            if(otherVar == 0){
                var2=this.idOrValue;
            }else if(otherVar == 1){
                var2=XGameValue.system.vars.GetVar(this.idOrValue);
            }else if(otherVar == 2){
                var2=XGameValue.system.varsEx.GetVar(this.idOrValue);
            }


            if(op==0){
                cmpRet=var1==var2;
                if(var2==13){
                    Log.d("WEB", "第13回合");
                }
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
            }else{
                cmpRet=false;
            }
        }else if(type == 2){

            // Compares raw touch coordinates with the pre-scaled rect; the strict inequalities
            // exclude the edges.
            if(IsRect){
                cmpRet =( XInput.TouchX >rect.left && XInput.TouchX <rect.right  &&  XInput.TouchY >rect.top && XInput.TouchY <rect.bottom) ;
                if( endType ==0){
                    cmpRet=cmpRet ? XInput.OnTouchMove  : false;
                }else{
                    cmpRet=cmpRet ? XInput.OnTouchDown  : false;
                }
            }else{
                // This branch removes the scene offset from the touch point and scales the
                // picture's own rect by SZoom. With no bitmap, cmpRet is not assigned.
                if(XGameValue.canvas.GamePictrue[picId].getBitmap() !=null){
                    Rect rc=XGameValue.canvas.GamePictrue[picId].GetRect();
                    cmpRet =( XInput.TouchX-XVal.SceneDX >(rc.left*XVal.SZoom) && XInput.TouchX -XVal.SceneDX <(rc.right*XVal.SZoom)
                            && XInput.TouchY -XVal.SceneDY >(rc.top*XVal.SZoom) && XInput.TouchY -XVal.SceneDY <(rc.bottom*XVal.SZoom)  );
                    if( endType ==0){
                        cmpRet=cmpRet? XInput.OnTouchMove  : false;
                    }else{
                        cmpRet=cmpRet ? XInput.OnTouchDown  : false;
                    }
                }
            }


            // A hit sets isTouchLongComein on the current ButtonChoice. Any exception there is
            // printed, so the branch decision still goes ahead.
            if(cmpRet){
                try {
                    if ( XGameValue.canvas.ButtonChoice != null ) {
                        XGameValue.canvas.ButtonChoice.isTouchLongComein = true;
                    }
                }catch (Exception ex){
                    ex.printStackTrace();
                }
            }

        }else if(type == 3){

            // Both isClear states compare DRemberValue.Folwers with var2 using the same op table.
            // An unknown otherVar falls back to the literal value.
            if(DRemberValue.isClear==false){
                int var1 = DRemberValue.Folwers;

                int var2=0;
                if(otherVar == 0){
                    var2=this.idOrValue;
                }else if(otherVar == 1){
                    var2=XGameValue.system.vars.GetVar(this.idOrValue);
                }else if(otherVar == 2){
                    var2=XGameValue.system.varsEx.GetVar(this.idOrValue);
                }else{
                    var2=this.idOrValue;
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
                }else{
                    cmpRet = false;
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
                    var2=this.idOrValue;
                }else if(otherVar == 1){
                    var2=XGameValue.system.vars.GetVar(this.idOrValue);
                }else if(otherVar == 2){
                    var2=XGameValue.system.varsEx.GetVar(this.idOrValue);
                }else{
                    var2=this.idOrValue;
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
                }else{
                    cmpRet = false;
                }

            }

            // Folwers
        }else if(type == 4){
            cmpRet=this.idOrValue==3;
        }else if(type == 5){
            cmpRet=false;
        }else if(type == 6){
            cmpRet=false;
        }

        // A true result pushes an IFInfo holding fir_index and continues into the block. A false
        // result with an else pushes the same record and jumps to the first else entry; this needs
        // at least one Code 211 from the scan, or get(0) throws IndexOutOfBoundsException. Without
        // an else, it jumps to fir_index, past the block.
        if( cmpRet){//true 直接进入缩进区域
            maker.main.IndentStack.add( new IMain.IFInfo(maker.main, fir_index));//加入堆栈
        }else{
            // 假如有else/elseif，直接进入缩进区域
            if( haveElse ){
                maker.main.IndentStack.add(new IMain.IFInfo(maker.main, fir_index));
                maker.main.JumpToIndex(elseIndex.get(0));
            }else{
                maker.main.JumpToIndex(fir_index);
            }
        }
        return false;

    }

}
