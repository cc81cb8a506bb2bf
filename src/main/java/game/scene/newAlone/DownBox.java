/*
 * Shows a white 550x250 box at a fixed (234, 136) holding a centred line of text, a wide orange
 * download button and a close button that straddles the box's top-right corner. Init draws the
 * text and the button label once, so update only polls input. Close or the back key disposes the
 * widgets and returns to a new XSGame. The download button starts DownloadApp with the activity's
 * han_reload handler and leaves the box open.
 */
package game.scene.newAlone;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.scene.XSGame;
import game.update.DownloadApp;

import main.rbrs.XGameValue;
import main.test.opalyer.OrgPlayerActivity;

public class DownBox extends SBase
{

    private XSprite boxbackSprite;
    private XSprite textSprite;
    private XButton downButton;
    private XButton closeButton;
    private String textString;
    private XColor textColor_b;
    private XColor backColor;
    private XColor toumingColor;
    private XColor butColor;
    private int textwidth;
    private int textheigth;

    @Override
    public void Init()
    {

        textColor_b = new XColor(67, 67, 67);
        backColor = new XColor(255, 255, 255);
        butColor = new XColor(255, 172, 40);
        toumingColor = new XColor(0, 0, 0, 0);
        textString = "更多精彩内容尽在橙光游戏中心";
        // The strip is sized from the configured font size: one FontSize of width per character
        // and 1.2 times FontSize of height. FontSize 20 gives 20 px per character and a 24 px tall
        // strip.
        textheigth = (int) (XGameValue.data.System.FontSize * 1.2);
        textwidth = XGameValue.data.System.FontSize;

        boxbackSprite = new XSprite(550, 250, backColor);
        boxbackSprite.x = 234;
        boxbackSprite.y = 136;
        boxbackSprite.setZ(10000);
        boxbackSprite.fadeTo(1.0f, 0);
        boxbackSprite.opacity = 1.0f;

        // A transparent sprite as wide as the string, centred in the box on x and placed 73 px
        // below its top.
        textSprite = new XSprite((textwidth * textString.length()), textheigth,
                toumingColor);
        textSprite.x = (boxbackSprite.width - textSprite.width)
                / 2 + boxbackSprite.x;
        textSprite.y = boxbackSprite.y + 73;
        textSprite.setZ(boxbackSprite.z + 1);
        textSprite.fadeTo(1.0f, 0);

        // Drawn once here; update never redraws it.
        textSprite.drawText(textString, 0, 0, this.textColor_b,
                XGameValue.CurFontSize, 0, null);

        downButton = new XButton(
                XBitmap.CBitmap(450, 70),
                null,
                "下载"    ,
                null,
                false,
                false,
                XGameValue.data.System.textYype,
                XGameValue.data.System.teShadowColor);
        // Replaces the button's background with a solid orange sprite of the button's own size.
        downButton.back = new XSprite(downButton.width(),
                downButton.height(), butColor);

        downButton.setX(boxbackSprite.x + 49);
        downButton.setY(boxbackSprite.y + 143);
        downButton.setZ(boxbackSprite.z + 1);

        downButton.setFade(1.0f, 0);

        // The label sits at a fixed x of 189 inside the 450 px button and is vertically centred
        // using the text height from Init.
        downButton.draw1.drawText(
                "下载"    ,
                189, (downButton.height() - textheigth) / 2,
                textColor_b, XGameValue.CurFontSize, 0, null);

        closeButton = new XButton(XBitmap.ABitmap("system/newalone/close.png"),
                null, "", null, false, false, XGameValue.data.System.textYype,
                XGameValue.data.System.teShadowColor);

        // Subtracting half the width and half the height centres the close icon on the box's
        // top-right corner.
        closeButton.setX(boxbackSprite.x + boxbackSprite.width
                - closeButton.width() / 2);
        closeButton.setY(boxbackSprite.y - closeButton.height() / 2);
        closeButton.setZ(boxbackSprite.z + 1);

        closeButton.setFade(1.0f, 0);

    }

    @Override
    public void dispose()
    {
        if (boxbackSprite != null)
        {
            boxbackSprite.dispose();
            boxbackSprite = null;
        }
        if (textSprite != null)
        {
            textSprite.dispose();
            textSprite = null;
        }
        if (downButton != null)
        {
            downButton.dispose();
            downButton = null;
        }
        if (closeButton != null)
        {
            closeButton.dispose();
            closeButton = null;
        }
    }

    @Override
    public void update()
    {
        if ((closeButton != null && closeButton.isClick()) || XInput.BackButton)
        {
            // The flag is cleared so the same press is not acted on again on later frames.
            XInput.BackButton = false;
            dispose();
            XVal.scene = new XSGame();
        }

        // If the close branch has just run, downButton is null and this is skipped. The cast
        // reaches the activity's han_reload handler, and the scene is left unchanged.
        if (downButton != null && downButton.isClick())
        {
            OrgPlayerActivity box = (OrgPlayerActivity) XVal.context;
            new DownloadApp(XVal.context, box.han_reload).downloadapk();
        }
    }

}
