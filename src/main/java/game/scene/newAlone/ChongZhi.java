/*
 * A scene drawn as a panel at 60% by 80% of the screen, with a close button and one button per
 * item in DRemberValue.goods_old, each labelled with its name and price. update closes the scene
 * on the close button or the back key, frees its sprites and switches XVal.scene to a new XSGame;
 * a tapped item is passed to Buy. Buy asks Billing.pay. Only a true result marks the item bought
 * and adds its flowers to DRemberValue.Folwers; otherwise a toast is shown.
 */
package game.scene.newAlone;

import es7xa.rt.XBitmap;
import es7xa.rt.XButton;
import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.good.DGoods;
import game.scene.XSGame;

import billing.Billing;
import main.box.data.DRemberValue;
import main.disanfang.mTast;
import main.rbrs.XGameValue;

/**
 * 充值：列出可买的商品（DRemberValue.goods_old），付款由支付服务决定；未付款时什么也不加。
 */
public class ChongZhi extends SBase
{
    private XSprite sprite;
    private XButton back;
    private XButton[] goods;

    @Override
    public void Init()
    {
        // The panel is centred, with 20% left and right and 10% above and below, so a 1280 by 720
        // screen gives 768 by 576 at (256, 72).
        sprite = new XSprite((int) (XVal.GWidth * 0.6), (int) (XVal.GHeight * 0.8), new XColor(233, 236, 243));
        sprite.x = (int) (XVal.GWidth * 0.2);
        sprite.y = (int) (XVal.GHeight * 0.1);
        sprite.setZ(10000);
        int size = XGameValue.CurFontSize;
        sprite.drawText("充值", (sprite.width - size * 2) / 2, size / 2, new XColor(67, 67, 67), size, 0, null);
        back = new XButton(XBitmap.ABitmap("system/close.png"), null, "", null, false, false,
                XGameValue.data.System.textYype, XGameValue.data.System.teShadowColor);
        back.setX(sprite.x + sprite.width - back.width());
        back.setY(sprite.y);
        back.setZ(10010);
        goods = new XButton[DRemberValue.goods_old.size()];
        for (int i = 0; i < goods.length; i++)
        {
            DGoods g = DRemberValue.goods_old.get(i);
            goods[i] = new XButton(XBitmap.ABitmap("system/Text.png"), null, g.goodTps, null, false, false,
                    XGameValue.data.System.textYype, XGameValue.data.System.teShadowColor);
            goods[i].setX(sprite.x + (sprite.width - goods[i].width()) / 2);
            // Rows start below the close button, spaced one button height plus 10 px apart.
            goods[i].setY(sprite.y + back.height() + i * (goods[i].height() + 10));
            goods[i].setZ(10010);
            goods[i].draw1.drawText(g.goodTps + " " + g.payPrice, 8, (goods[i].height() - size) / 2,
                    new XColor(67, 67, 67), size * 0.8f, 0, null);
        }
    }

    @Override
    public void dispose()
    {
        for (XButton b : goods)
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
            // The back-key flag is cleared so that the game scene does not also act on the same
            // press.
            XInput.BackButton = false;
            dispose();
            XVal.scene = new XSGame();
            return;
        }
        for (int i = 0; i < goods.length; i++)
        {
            if (goods[i].isClick())
            {
                Buy(DRemberValue.goods_old.get(i));
            }
        }
    }

    /** a paid item is unlocked and its flowers added */
    public static void Buy(DGoods g)
    {
        if (Billing.pay(g.paycode, g.payPrice))
        {
            g.setGoods();
            g.isOpen = true;
            DRemberValue.Folwers += g.flowers;
        }
        else
        {
            mTast.showToast(XVal.context, "支付未完成");
        }
    }
}
