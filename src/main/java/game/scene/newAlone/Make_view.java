/*
 * Shows a full-screen image scaled to 75%, with an invisible 226x75 hot spot at (366, 421).
 * Clicking the hot spot posts an InWeb to the UI thread, which opens the web overlay and records
 * its views in the package-private fields here. The back key always disposes the scene and
 * switches to XSGame. When bt shows the overlay is open, it also messages handler_setCon and
 * clears the overlay fields.
 */
package game.scene.newAlone;

import android.annotation.SuppressLint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.scene.XSGame;

import main.test.opalyer.OrgPlayerActivity;

/**
 * @description app的制作界面
 */
@SuppressLint("NewApi")
public class Make_view extends SBase
{
    private XSprite sprite;

    /**
     * Written by InWeb on the UI thread and read by update; a non-null bt marks the overlay as
     * open.
     */
    LayoutInflater inflater;
    View mainView;
    Button bt;
    ViewGroup.LayoutParams layoutParams;

    private XButton joinButton;

    @Override
    public void Init()
    {
        sprite = new XSprite(XBitmap.ABitmap("system/newalone/APP_make.jpg"));
        sprite.x = 0;
        sprite.y = 0;
        sprite.scaleTo(0.75f, 0.75f, 1);
        sprite.setZ(10000);

        // A blank bitmap with a fully transparent label colour, so the button is only a clickable
        // region over the drawn image.
        joinButton = new XButton(
                XBitmap.CBitmap(226, 75),
                null,
                "",
                null,
                false,
                false,
                0,
                new XColor(255, 255, 255, 0));
        joinButton.setX(366);
        joinButton.setY(421);
        joinButton.setZ(sprite.z + 2);
        joinButton.setFade(1.0f, 1);
    }

    @Override
    public void dispose()
    {
        if (sprite != null)
        {
            sprite.dispose();
            sprite = null;
        }
        if (joinButton != null)
        {
            joinButton.dispose();
            joinButton = null;
        }
    }

    @Override
    public void update()
    {
        if (XInput.BackButton && bt == null)
        {
            XInput.BackButton = false;
            dispose();
            XVal.scene = new XSGame();
        }
        else if (XInput.BackButton && bt != null)
        {
            XInput.BackButton = false;
            dispose();
            ((OrgPlayerActivity) XVal.context).handler_setCon
                    .sendEmptyMessage(0);
            bt = null;
            mainView = null;
            inflater = null;
            XVal.scene = new XSGame();
        }
        if (joinButton != null && joinButton.isClick())
        {
            ((OrgPlayerActivity) XVal.context).runOnUiThread(new InWeb(this));
        }
    }
}
