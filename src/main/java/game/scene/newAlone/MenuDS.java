package game.scene.newAlone;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.scene.XSGame;

import main.rbrs.XGameValue;

/**
 * 平台菜单：由打赏、下载、制作三项进入 Ddasahng、DownBox、Make_view，关闭回到游戏。
 */
public class MenuDS extends SBase
{
    private XSprite sprite;
    private XButton back;
    private XButton[] items;
    private static final String[] NAMES = { "打赏", "下载", "制作" };

    @Override
    public void Init()
    {
        sprite = new XSprite((int) (XVal.GWidth * 0.6), (int) (XVal.GHeight * 0.8), new XColor(233, 236, 243));
        sprite.x = (int) (XVal.GWidth * 0.2);
        sprite.y = (int) (XVal.GHeight * 0.1);
        sprite.setZ(10000);
        back = new XButton(XBitmap.ABitmap("system/close.png"), null, "", null, false, false,
                XGameValue.data.System.textYype, XGameValue.data.System.teShadowColor);
        back.setX(sprite.x + sprite.width - back.width());
        back.setY(sprite.y);
        back.setZ(10010);
        items = new XButton[NAMES.length];
        for (int i = 0; i < items.length; i++)
        {
            items[i] = new XButton(XBitmap.ABitmap("system/Text.png"), null, NAMES[i], null, false, false,
                    XGameValue.data.System.textYype, XGameValue.data.System.teShadowColor);
            items[i].setX(sprite.x + (sprite.width - items[i].width()) / 2);
            items[i].setY(sprite.y + back.height() + i * (items[i].height() + 20));
            items[i].setZ(10010);
            int size = XGameValue.CurFontSize;
            items[i].draw1.drawText(NAMES[i], (items[i].width() - size * NAMES[i].length()) / 2,
                    (items[i].height() - size) / 2, new XColor(67, 67, 67), size, 0, null);
        }
    }

    @Override
    public void dispose()
    {
        for (XButton b : items)
        {
            b.dispose();
        }
        back.dispose();
        sprite.dispose();
    }

    @Override
    public void update()
    {
        if (back.isClick() || XInput.BackButton)
        {
            XInput.BackButton = false;
            dispose();
            XVal.scene = new XSGame();
            return;
        }
        for (int i = 0; i < items.length; i++)
        {
            if (items[i].isClick())
            {
                dispose();
                XVal.scene = i == 0 ? new Ddasahng() : i == 1 ? new DownBox() : new Make_view();
                return;
            }
        }
    }
}
