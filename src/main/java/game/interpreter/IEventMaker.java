/*
 * Runs single script events against global game state: audio, pictures, message boxes, menus, save
 * slots and the current scene. Each inner command reads its arguments from the event and
 * interpreter bound by SetEM, so SetEM must run before any Init. Init does the work once and hands
 * a boolean back to the interpreter. For button choices, IButtonDif pushes a BranchInfo onto
 * main.IndentStack and polls Finish until a button is picked. IButtonDifChoose and IButtonDifEnd
 * later fetch that entry through AuxFetchBranchinfo.
 */
package game.interpreter;

import android.content.Intent;
import android.util.Log;

import com.orange.fantasy.ShopActivity;
import com.orange.fantasy.VarsActivity;

import es7xa.rt.XColor;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import game.canvas.CMessage;
import game.data.DButtonIndex;
import game.data.DEvent;
import game.scene.XSBGM;
import game.scene.XSCG;
import game.scene.XSCUI;
import game.scene.XSFile;
import game.scene.XSGame;
import game.scene.XSMenu;
import game.scene.XSReplay;
import game.scene.XSSystem;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import main.rbrs.OAudio;
import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;

public class IEventMaker {

    /**
     * Shared by every inner command built from this maker, so rebinding it through SetEM changes
     * what each of them reads.
     */
    DEvent event;
    IMain main;
    public void SetEM(DEvent e,IMain main){
        event=e;
        this.main=main;
    }

    //函数事件

    public class IAutoPlay extends IEventBase {

        @Override
        public boolean Init() {
            // Only the exact string "1" turns auto-run on; any other value, such as "true", turns
            // it off.
            XGameValue.system.autoRun = event.Argv[0].equals("1");
            Log.d("文本自动播放", event.Argv[0].equals("1")+"");
            return false;
        }
    }

    public class IDisposePic extends  IEventBase{
        @Override
        public boolean Init() {
            // Argv[0] is the picture slot; text that is not a number throws NumberFormatException,
            // and an index outside GamePictrue throws.
            XSprite pic=XGameValue.canvas.GamePictrue[Integer.valueOf(event.Argv[0])];

            // Skips bitmaps that are missing or already recycled, so a second dispose of the same
            // slot does no harm.
            if (pic.getBitmap()!=null&&!pic.getBitmap().isRecycled()){
                pic.disposeBitmap();
            }
            // A failure while removing the slot's movement is only printed, so the rest of the
            // cleanup still runs.
            try{
                XGameValue.canvas.movePic.disposeOne( Integer.valueOf(event.Argv[0]));
            }catch (Exception t){
                t.printStackTrace();
            }

            pic.visible=false;
            // Assumes any tag is a Hashtable; the stored path is dropped so the slot no longer
            // names an image.
            if (pic.tag!=null&&((Hashtable)pic.tag).get("path")!=null){
                ((Hashtable)pic.tag).remove("path");
            }
            XGameValue.canvas.picControl.seveOnePos(Integer.valueOf(event.Argv[0]), -999, -999, 1f, 1f, 1.0f, false ,false);
            return false;
        }
    }

    public class  ICallSubStory extends IEventBase{
        @Override
        public boolean Init() {
            // Replaces any running sub-story with a fresh IMain started at the story number in
            // Argv[0].
            main.SubStory=new IMain();
            main.SubStory.JumpStory(Integer.valueOf(event.Argv[0]));
            return true;
        }
    }

    public class IFadeBGM extends  IEventBase{
        @Override
        public boolean Init() {
            int frame= 1;
            try{
                    // Duration is converted to frames and truncated; with fpsZoom 2, "60" gives
                    // 30, while "1" gives 0, which is raised to 1. Text that can't be parsed keeps
                    // the default of 1.
                    frame=(int)(Integer.valueOf(event.Argv[0])/XGameValue.fpsZoom);
                    if (frame==0){
                        frame=1;
                    }

            }catch (Exception e){
                e.printStackTrace();
            }


            OAudio.BgmFade(frame);



            // Clears the stored BGM path after the fade starts.
            XGameValue.system.BgmP="";

            return false;
        }
    }

    public class IDieposeText extends IEventBase{
        @Override
        public boolean Init() {
            // Fades out every message box and returns true, unlike most commands here.
            for (CMessage a:XGameValue.canvas.message){
                a.MsgboxFadeOut();
            }

            return true;
        }
    }

    public  class IFadeBGS extends IEventBase{
        @Override
        public boolean Init() {
            int  frame=1;
            try{
                    // Same frame rule as IFadeBGM: a result of 0 is raised to 1, and a parse
                    // failure keeps 1.
                    frame=(int)(Integer.valueOf(event.Argv[0])/XGameValue.fpsZoom);
                if (frame==0){
                    frame=1;
                }

            }catch (Exception e){
                e.printStackTrace();

            }

            OAudio.BgsFade(frame);

            // Clears the stored BGS path.
            XGameValue.system.BgsP="";
            return false;
        }
    }

    public class  IFlash extends IEventBase{
        @Override
        public boolean Init() {
            int frame=1;
            try{
                    // The duration here is Argv[1], because Argv[0] holds the colour string; parse
                    // errors are swallowed silently and keep 1 frame.
                    frame=(int)(Integer.valueOf(event.Argv[1])/XGameValue.fpsZoom);
                if (frame==0){
                    frame=1;
                }

            }catch (Exception e){


            }


            XGameValue.canvas.StatFlash(new XColor(event.Argv[0]),frame);
            return false;
        }
    }

    public class  IBGMAdd extends IEventBase{
        @Override
        public boolean Init() {
            XGameValue.system.other.AddBGM(Integer.valueOf(event.Argv[0]));
            // Saved right after the add, so the unlock persists even if the game stops later.
            XGameValue.system.other.SaveData();
            return false;
        }
    }


    public class  ICGAdd extends IEventBase{
        @Override
        public boolean Init() {
            XGameValue.system.other.AddCG(Integer.valueOf(event.Argv[0]));
            XGameValue.system.other.SaveData();
            return false;
        }
    }

    public class  IAutoSaveLoad extends IEventBase{
        public int type;
        public int saveNum;
        public boolean deleteS;

        /**
         * Argv[1] is a 1-based slot turned 0-based, so "3" gives slot 2. deleteS changes only when
         * a third argument exists; otherwise it keeps its current value, which is false on a new
         * instance.
         */
        public void dataToVer(){
            type= Integer.valueOf(event.Argv[0]);
            saveNum= Integer.valueOf(event.Argv[1])-1;
            if (event.Argv.length>2){
                deleteS=event.Argv[2].equals("1");
            }
        }
        @Override
        public boolean Init() {
            dataToVer();
            // Type 0 saves; any other type loads.
            if (type==0){
                XSFile.Save(saveNum);
            } else {
                XSFile.Load(saveNum,deleteS);
            }

            return false;
        }
    }

    public class  IBackGame extends IEventBase{
        @Override
        public boolean Init() {
            // The old scene is disposed before message boxes fade back in and a new XSGame takes
            // its place.
            XVal.scene.dispose();
            for (CMessage a:XGameValue.canvas.message){
                a.MsgboxFadeIn();
            }
            XVal.scene=new XSGame();
            return false;
        }
    }

    public class  IBackTitle extends IEventBase{
        @Override
        public boolean Init() {
            XSGame.PostURL(4003);
            // Dispose errors, such as a null scene, are printed only, so EndInterpreter still
            // runs.
            try{
                XVal.scene.dispose();
                XVal.scene=null;
            }catch (Exception e){
                e.printStackTrace();
            }

            main.EndInterpreter();
            return true;
        }
    }

    public class  IFloatControl extends IEventBase{
        @Override
        public boolean Init() {
             try{
                 // Type 0 hides the float button and 1 shows it; other types, or a missing button,
                 // change nothing.
                 int type=Integer.valueOf(event.Argv[0]);
                 if (type==0){
                     if (XGameValue.canvas.xFloatButton!=null){
                         XGameValue.canvas.xFloatButton.isvisible=false;
                     }
                 }else if (type==1){
                     if (XGameValue.canvas.xFloatButton!=null){
                         XGameValue.canvas.xFloatButton.isvisible=true;
                     }
                 }
             }catch (Exception e){
                 e.printStackTrace();
             }
            return false;
        }
    }

    public class  ICallMenu extends IEventBase{
        @Override
        public boolean Init() {
            int id=Integer.valueOf(event.Argv[0]);
            // Every built-in id except 10080 and 10010 disposes the current scene first, but only
            // when it is an XSCUI, before replacing or leaving it. 10005 and 10006 both open
            // XSFile and differ only in the second flag.
            if (id==10005){
                if (XVal.scene instanceof XSCUI){
                    XVal.scene.dispose();
                }
                XVal.scene=new XSFile(false,true);
            }else if (id==10006){
                if (XVal.scene instanceof XSCUI){
                    XVal.scene.dispose();
                }
                XVal.scene=new XSFile(false,false);
            }else if (id==10004){
                if (XVal.scene instanceof XSCUI){
                    XVal.scene.dispose();
                }
                XVal.scene=new XSBGM(false);
            }else if (id==10003){
                if (XVal.scene instanceof XSCUI){
                    XVal.scene.dispose();
                }
                XVal.scene=new XSCG(false);
            }else if (id==10007){
                if (XVal.scene instanceof XSCUI){
                    XVal.scene.dispose();
                }
                XVal.scene=new XSSystem(false);
            }else if (id==10009){
                if (XVal.scene instanceof XSCUI){
                    XVal.scene.dispose();
                }
                // Flips auto-run, then returns to the game scene.
                XGameValue.system.autoRun=!XGameValue.system.autoRun;

                XVal.scene=new XSGame();
            }else if (id==10002){
                if (XVal.scene instanceof XSCUI){
                    XVal.scene.dispose();
                }
                XVal.scene=new XSReplay();
            }else if (id==10001){
                if (XVal.scene instanceof XSCUI){
                    XVal.scene.dispose();
                }
                XVal.scene=new XSMenu();
            }else if(id==10080){
                // Starts a separate activity and leaves XVal.scene untouched.
                Intent intent=new Intent();
                intent.setClass(XVal.context, VarsActivity.class);
                XVal.context.startActivity(intent);
            }
           else if(id==10010){
                Intent intent=new Intent();
                intent.setClass(XVal.context, ShopActivity.class);
                XVal.context.startActivity(intent);
            }
            else if(id==10008){
                if (XVal.scene instanceof XSCUI){
                    XVal.scene.dispose();
                }

                OrgPlayerActivity.ExitGame();

            }else {
                boolean hasCui;
                try{
                    // Any other id is treated as an index into Cuis, and it counts only if one of
                    // its three arrays is non-empty. An out-of-range index or null entry is caught
                    // and treated as absent, so nothing opens.
                    hasCui=XGameValue.data.System.Cuis[id].afterEvent.length!=0||
                            XGameValue.data.System.Cuis[id].loadEvent.length!=0||
                            XGameValue.data.System.Cuis[id].controls.length!=0;
                }catch (Throwable e){
                    hasCui=false;
                }
                if (hasCui){
                    // An open custom UI scene is reused by rebuilding it in place with the new id.
                    // Outside such a scene a new XSCUI is made, and while inSCui is set the id is
                    // only queued in CUIFromIndex.
                    if ((XVal.scene instanceof XSCUI)){
                        XVal.scene.dispose();
                        XVal.scene.Bulid(id);
                        XVal.scene.Init();
                    }
                    else  if (!XGameValue.inSCui){
                        XVal.scene=new XSCUI(id);
                    }else {
                        XGameValue.CUIFromIndex=id;
                        XGameValue.inSCuiOpenScui=true;
                    }

                }
            }
            return false;
        }
    }

    //系统事件
    public class IButtonDif extends  IEventBase{
        @Override
        public boolean Init() {
            // Holds the index just after each option marker, which is where that option's events
            // begin.
            List<Integer> FistIndex=new ArrayList<>();
            //结束选项宏之后的位置，找不到时为0
            int end=0;
            //向下探索 记录各选项宏与结束选项宏
            for (int i=main.Pos;i<main.Story.length;i++){
                DEvent temp=main.Story[i];
                // The scan starts at Pos itself. Example: at Pos 10 with indent 0, markers 212 at
                // 11 and 15 with indent 1 and a 205 at 20 with indent 0 give index {12,16} and end
                // 21.
                if (temp.Code==212&&temp.Indent==main.Story[main.Pos].Indent+1){
                    FistIndex.add(i+1);
                }

                if (temp.Code==205&&temp.Indent==main.Story[main.Pos].Indent){
                    end=i+1;
                    break;
                }
            }
            //打包到堆栈
                int []index=new int[FistIndex.size()];
            for (int r=0;r<FistIndex.size();r++){
                index[r]=FistIndex.get(r);
            }
            // Pushed here so Finish, IButtonDifChoose and IButtonDifEnd can find this branch on
            // top of the stack.
            main.IndentStack.add(new IMain.BranchInfo(main,index,end));
            //制造btn index


            DButtonIndex [] btn=new DButtonIndex[event.Argv.length];
            for (int r=0;r<btn.length;r++){
                // Each argument must hold at least three comma-separated integers, or this throws.
                String [] btnIndex=event.Argv[r].split(",");
                btn[r]=new DButtonIndex(Integer.valueOf(btnIndex[0]),Integer.valueOf(btnIndex[1]),Integer.valueOf(btnIndex[2]));
            }
            XGameValue.canvas.ButtonChoice.SetuptChoice(btn);
            return false;
        }

        @Override
        public boolean Finish() {

            // Polled each time until the choice completes; returning false keeps this event
            // active.
            if(XGameValue.canvas.ButtonChoice.IsFinish()){
                // The top of the stack is the BranchInfo that Init pushed, as long as nothing was
                // pushed in between.
                IMain.BranchInfo info=(IMain.BranchInfo) main.IndentStack.get(main.IndentStack.size()-1);
                int JumpIndex=info.GetJumpIndex(  XGameValue.canvas.ButtonChoice.choiceIndex);
                main.JumpToIndex(JumpIndex);
                return  true;
            }
            return  false;
        }
    }



    public class  IButtonDifEnd extends IEventBase{

        @Override
        public boolean Init() {
            // The fetched branch info is not used here.
            main.AuxFetchBranchinfo();
            return false;
        }
    }

    public class  IButtonDifChoose extends  IEventBase{
        @Override
        public boolean Init() {
            IMain.BranchInfo info= main.AuxFetchBranchinfo();
            // Jumps to the branch's finish index.
            main.JumpToIndex( info.FinishJumpIndex);
            return false;
        }
    }


}
