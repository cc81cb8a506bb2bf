/*
 * Shows a dialogue message in one of the canvas message windows and holds the command until that
 * window stops showing. Init picks the window, clears every window's talking name, starts the
 * talk, and opens the moving picture for each name. Update, each frame, opens the chosen window's
 * picture while it talks and closes it after a delay once it stops. Finish reports completion and
 * fades the window out when it was finished by a click.
 */
package game.interpreter;

import es7xa.rt.XInput;

import game.canvas.CMessage;
import game.data.DTextAdvance;

import main.rbrs.XGameValue;

//---------------------------------------
//会話框
public class IEventMaker$IText extends IEventBase {
    /**
     * Interpreter context; its event arguments feed Init and Update.
     */
    final IEventMaker maker;
    public IEventMaker$IText(IEventMaker maker)
    {
        this.maker=maker;
    }
    
    /**
     * Index into XGameValue.canvas.message of the window this command drives. Init sets it; Finish
     * and Update read it.
     */
    int messageIndex = 0;

    @Override
    public boolean Finish() {
        boolean ret = false;
        // When this slot is null, Finish keeps returning false.
        CMessage message = XGameValue.canvas.message[messageIndex];
        if (message != null)
        {
            if (message.MessageTextIsNull() && XInput.OnTouchDown)
            {
            }
            {
                if(!message.IsShowing())
                    ret = true;
            }
            if(ret)
            {
                // The fade-out runs only when completion came from a click.
                if(message.isClickFinish())
                    message.MsgboxFadeOut();
            }
        }
        return ret;
    }

    @Override
    public boolean Init() {
        // Resetting here makes a reused instance fall back to window 0 unless argument 17 picks
        // another.
        messageIndex = 0;
        //17番目の引数で会話窓の位置が指定されていれば、その会話窓を使う
        if (maker.event.Argv.length >= 17)
        {
           DTextAdvance adv= new DTextAdvance(maker.event.Argv[16]);
           if(adv.douTalkingWin)
           {
             messageIndex = adv.position;
           }
        }
        
        // Clearing every name first means the opening loop below sees only names filled by this
        // Talk call, not ones left from earlier messages.
        for (CMessage message : XGameValue.canvas.message)
        {
            message.talkingName = "";
        }
        XGameValue.canvas.message[messageIndex].Talk(maker.event.Argv, false, false);

        //（MoveText用）初回は会話人物のみ表示
        for (CMessage cmsg : XGameValue.canvas.message)
        {
            //文字列から角色名を取得
            XGameValue.canvas.movePic.openWithMoveText(cmsg.talkingName);
        }

        return false;

    }

    @Override
    public void Update() {
        //（MoveText用） -- 自動間隔終了処理
        for (int i = 0; i < XGameValue.canvas.message.length; i++)
        {
            CMessage cmsg = XGameValue.canvas.message[i];

            // Only the chosen window is handled; other iterations do nothing.
            if (messageIndex == i)
            {
                // Once talking stops, the picture closes after a delay computed from the text in
                // Argv[2].
                if (!cmsg.IsTalking())
                {
                    //文字列から角色名を取得
                    XGameValue.canvas.movePic.closeWithMoveText(cmsg.talkingName, getGifPlayDelay(CMessage.TextAnalysis(maker.event.Argv[2])));
                }
                else
                {
                    XGameValue.canvas.movePic.openWithMoveText(cmsg.talkingName);
                }
            }
        }

    }
    //テキストに応じて、Gifプレイ時間を決める
    public int getGifPlayDelay(String text)
    {
        // The delay is 20 plus 3 per character, capped at 60. For example, 10 characters gives 50,
        // 15 characters gives 65 and is capped to 60, and a null text gives 20.
        int maxDely = 60;
        int defDely = 20;
        int perCharactor = 3;

        int delay = defDely;
        if (text != null)
        {
            delay = defDely + text.length() * perCharactor;
        }
        
        if (delay <= maxDely)
            return delay;
        
        return maxDely;
    }

}
