/*
 * Loads the game record for the owning page's Gindex on a background thread, then hands control
 * back to the page. It reads the owner's Gindex and context and writes owner.data, so it must run
 * after Gindex is set. When a record is found it calls reLoad to draw the button; otherwise it
 * calls noDate.
 */
package game.update;

import main.box.DownGame.AppInforRead;
import main.box.DownGame.DGameDataAll;
import main.box.data.DRemberValue;

class ADetailGindex$gameLoadData implements Runnable {
    final ADetailGindex owner;
    int type;
    int typeForDown;

    public ADetailGindex$gameLoadData(ADetailGindex owner, int type, int typeForDown)
    {
        this.owner = owner;
        this.type = type;
        this.typeForDown = typeForDown;
    }

    @Override
    public void run()
    {
        // Stays false unless a record is found, so every failing path, including an exception,
        // ends in noDate.
        boolean isInit = false;
        try
        {
            if(owner.Gindex != -1)
            {
                owner.data = new DGameDataAll();
                if(type == 1)
                {
                    // Init always builds this runnable with type 1, so this cached lookup is the
                    // branch it takes there. A miss leaves an empty record in place and reports
                    // failure.
                    owner.data = DRemberValue.FindGameForGuid(String.valueOf(owner.Gindex), typeForDown);
                    if(owner.data == null)
                    {
                        isInit = false;
                        owner.data = new DGameDataAll();
                    } else
                    {
                        isInit = true;
                    }
                } else
                {
                    owner.data = DRemberValue.FindGameForGuid(String.valueOf(owner.Gindex), typeForDown);
                    if(owner.data == null) {
                        // A miss in this branch loads the config from the network but still counts
                        // as no data.
                        AppInforRead.LoadOrgConfigFromNet(owner.context);
                        isInit = false;
                    } else {
                        owner.data.WriteCache();
                        isInit = true;
                    }
                }
            } else
            {
                isInit = false;
            }
        }
        catch(Exception e)
        {
            e.printStackTrace();
            isInit = false;
        }
        if (isInit == true) {
            System.out.println("SUCCESS");
            owner.reLoad();
        } else {
            owner.noDate(typeForDown);
        }
    }
}
