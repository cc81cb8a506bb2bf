/*
 * Builds a panel covering the middle 60% by 80% of the screen, with a close button in its
 * top-right corner and six buttons using system/Text.png in two rows of three, all fading in.
 * update only polls the close button. A click on it disposes everything and switches XVal.scene to
 * a new XSGame.
 */
package game.scene.newAlone;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.scene.XSGame;

import main.rbrs.XGameValue;

public class Ddasahng extends SBase
{
    private XSprite sprite;
    private XButton back;
    private String[] tag;
    private XButton[] yuebis;

    private void cmdClose()
    {
        this.dispose();
        XVal.scene = new XSGame();
    }

    private void updateBotton()
    {
        // isClick is only consulted when the close button has a back sprite.
        if ((back.back != null) && back.isClick())
        {
            cmdClose();
        }
    }

    @Override
    public void Init()
    {
        sprite = new XSprite((int) (XVal.GWidth * 0.6),
                (int) (XVal.GHeight * 0.8), new XColor(233, 236, 243));
        // Offsetting by half of the remaining 40% and 20% centres the panel; on a 1000x600 screen
        // it is 600x480 at (200, 60).
        sprite.x = (int) (XVal.GWidth * 0.4 / 2);
        sprite.y = (int) (XVal.GHeight * 0.2 / 2);

        sprite.setZ(10000);
        sprite.opacity = 0;
        sprite.fadeTo(1.0f, 30);

        back = new XButton(XBitmap.ABitmap("system/close.png"), null, "", null,
                false, false, XGameValue.data.System.textYype,
                XGameValue.data.System.teShadowColor);

        back.setX(sprite.x + sprite.width - back.width());
        back.setY(sprite.y);
        back.setZ(10010);
        back.setFade(1.0f, 60);
        back.isMoved = false;
        back.setVisible(true);

        tag = new String[]
        { "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
                "", "" };

        // The first row starts directly below the close button, at its top plus its height.
        int y = back.getY();
        int tsize = back.height();

        // Same value as the panel's x, used as the left origin of both rows.
        int with = (int) (XVal.GWidth * 0.4 / 2);

        int jx = XVal.GWidth / 42;
        yuebis = new XButton[6];

        for (int i = 0; i < yuebis.length; i++)
        {
            yuebis[i] = new XButton(XBitmap.ABitmap("system/Text.png"), null,
                    "", null, false, false, XGameValue.data.System.textYype,
                    XGameValue.data.System.teShadowColor);

            if (i < 3)
            {
                // The panel width left over after three buttons is split into six gaps. The first
                // button starts two gaps in, and each next one is a button width plus one gap
                // further. E.g. with a 600 panel at x 200 and 150-wide buttons, jx = (600 - 450) /
                // 6 = 25, giving x 250, 425 and 600.
                jx = (sprite.width - (yuebis[0].width() * 3)) / 6;
                yuebis[i].setX((i * jx) + with + (jx * 2)
                        + (yuebis[0].width() * i));
                yuebis[i].setY(y + tsize);
            }
            else
            {
                // i is shifted to 0..2 so the row formula can be reused for the second row at half
                // the screen height, then restored for the shared styling and the loop increment.
                // jx still holds the first row's gap, because indices 0..2 run first.
                i -= 3;
                yuebis[i + 3].setX((i * yuebis[0].width()) + (i * jx) + with
                        + (jx * 2));
                yuebis[i + 3].setY((int) (XVal.GHeight * 0.5));
                i += 3;
            }

            yuebis[i].setZ(10010);
            yuebis[i].setOpactiy(0f);
            yuebis[i].setFade(1.0f, 60);
            yuebis[i].setCale(1.0f, 1.0f, 60);
            yuebis[i].setVisible(true);
        }
    }

    @Override
    public void dispose()
    {

        // Each row button is disposed, and null entries are skipped.
        for (XButton button : yuebis)
        {
            if (button != null)
            {
                button.dispose();
            }
        }

        if (back != null)
        {
            back.dispose();
            back = null;
        }
        if (sprite != null)
        {
            sprite.dispose();
            sprite = null;
        }

    }

    @Override
    public void update()
    {
        updateBotton();
    }

}
