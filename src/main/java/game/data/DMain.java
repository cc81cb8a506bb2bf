/*
 * Loads the game data file, either from a path under XGameValue.GamePath or from an asset with a
 * hashed name, and parses it in order: header, system, project name, stories and, for data version
 * 104 or later, floating buttons. Load progress is added to GameLoadView.Loadproess as each part
 * finishes. A shared hot path is created before the stories are parsed so their events can
 * register into it, and it is printed afterwards.
 */
package game.data;

import es7xa.rt.XVal;

import java.io.IOException;
import java.io.InputStream;

import main.box.data.DRemberValue;
import main.hot.HotPath;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;
import main.test.opalyer.GameLoadView;

public class DMain 
{
    public DHeader Headr;
    public DSystem System;
    public String ProjectName;
    public DStory[] Stories;
    public DFloatButtonData[] flaotButtonData;


    public DMain() 
    {
        OWRFile bs = null;
        InputStream inputStream = null;
        if(DRemberValue.sourceFromAssets==false)
            bs = new OWRFile(XGameValue.GamePath + "Data/Game.bin0");
        else
        {
            String str = "Data/Game.bin";
            try {
                // If opening the asset fails, the exception is printed and the reader is built
                // with a null stream.
                inputStream = XVal.context.getResources().getAssets().open("game/"+OWRFile.HashToFile(str));
            } catch (IOException e) {
                e.printStackTrace();
            }
            bs = new OWRFile(inputStream);
        }


        Headr = new DHeader(bs);
        GameLoadView.Loadproess += 0.3f;
        System = new DSystem(bs);
        GameLoadView.Loadproess += 0.8f;
        // Four bytes between the system block and the project name are skipped.
        bs.m_rpos += 4;         //未知

        ProjectName = bs.read_string();
        int sc = bs.read_int32();
        Stories = new DStory[sc];
        // The stories share 98.8 progress units: with 4 stories, each adds 24.7. With zero stories
        // the division gives infinity, but the loop never adds it.
        float per = (98.8f/(float)sc);
        XGameValue.hotPath = new HotPath ();
        for (int i = 0; i < sc; i++)
        {
            // An int precedes each story and is read but not used.
            int len = bs.read_int32(); //未知长度

            Stories[i] = new DStory(bs);
            GameLoadView.Loadproess += 1 * per;

        }
        if (XGameValue.hotPath!=null)
            XGameValue.hotPath.printA ();
        // The DHeader constructor above set DataVersion. Files below version 104 end before the
        // button block, so flaotButtonData stays null for them.
        if(XGameValue.DataVersion>=104) {
            //读取按钮粗略数据数量
            int buttonNumber = bs.read_int32();
            flaotButtonData = new DFloatButtonData[buttonNumber];
            for (int i = 0; i < buttonNumber; i++) {
                //读取按钮信息
                DFloatButtonData buttonData = new DFloatButtonData(bs);
                flaotButtonData[i] = buttonData;
            }
        }

        bs.close_read();
    }

    /**
     * Clears every event's arguments, then the story array itself. Afterwards GetStory throws
     * NullPointerException, because Stories is null.
     */
    public void Dispose() 
    {
        //清理掉所有事件参数
        for (int i = 0; i < Stories.length; i++)
        {
            for (int j = 0; j < Stories[i].Events.length; j++)
            {
                try
                {
                    if (Stories[i].Events != null && Stories[i].Events[j].Argv != null)
                    {
                        for (int k = 0; k < Stories[i].Events[j].Argv.length; k++)
                        {
                            Stories[i].Events[j].Argv[k] = null;
                        }
                    }
                }
                catch (Exception e)
                { 
                    
                }
                Stories[i].Events[j] = null;
            }
            Stories[i] = null; 
        }
        Stories = null;
    }

    /**
     * Scans the stories linearly and returns the first whose Id matches, or null if none does.
     */
    public DStory GetStory(int id)
    {
        DStory mr=null;
        for (DStory s:Stories)
        {
            if(s.Id==id)
            {
                mr = s;
                break;
            }
        }
        return mr;
    }

}
