/*
 * An overlay that sets XGameValue.AutoWaitCount with a single scrollbar. Init fades in a
 * full-screen asset backdrop at z 10000 and places the bar above it at 10001, starting from the
 * current AutoWaitCount. Each frame, update refreshes the bar. Key 3 closes the overlay, and
 * left/up or right/down nudge the value and store it at once. dispose always switches the scene to
 * XSGame.
 */
package game.scene;

import android.graphics.Bitmap;

import es7xa.rt.XColor;
import es7xa.rt.XInput;
import es7xa.rt.XScrollbar;
import es7xa.rt.XSprite;
import es7xa.rt.XVal;

import ex7xa.game.scene.SBase;

import game.data.DSetting;

import main.rbrs.OBitmap;
import main.rbrs.XGameValue;

public class XSTVAutoPlaySpeed extends SBase {
    private DSetting data;
    private XSprite mianzeBack;
    private XScrollbar scrollbar;
    private int x;
    private int y;

    private void CmdAutoSpeed() {
        XGameValue.AutoWaitCount = this.scrollbar.value;
    }

    public XScrollbar SetBar(String noneImage, String moveImage, String tag, int value, int x, int y) {
        // The x and y arguments are not used for placement here.
        XScrollbar xScrollbar = new XScrollbar(OBitmap.LoadBitamp("Graphics/UI/" + noneImage), OBitmap.LoadBitamp("Graphics/UI/" + moveImage), value, 100);
        // The bar is centred horizontally at two thirds of the screen height
        int third = XVal.GHeight / 3;
        // For example, a 1280×720 screen with a 400-wide bar gives x = 440 and y = 480.
        xScrollbar.setX((XVal.GWidth - xScrollbar.width()) / 2);
        xScrollbar.setY(third * 2);
        xScrollbar.SetVisible(true);
        xScrollbar.setZ(10001);
        xScrollbar.tag = tag;
        return xScrollbar;
    }

    public void Init() {
        this.data = XGameValue.data.System.Setting;
        this.mianzeBack = new XSprite(1, 1, new XColor(255, 255, 255));
        // Bitmap.copy with ARGB_8888 and true returns a new mutable bitmap for the sprite.
        this.mianzeBack.setBitmap(OBitmap.LoadBitmapAssets(XVal.context.getResources(), "system/mianzeback.png").copy(Bitmap.Config.ARGB_8888, true));
        this.mianzeBack.setZ(10000);
        this.mianzeBack.x = 0;
        this.mianzeBack.y = 0;
        this.mianzeBack.opacity = 0.0F;
        this.mianzeBack.fadeTo(1.0F, 30);
        this.scrollbar = SetBar(String.valueOf(this.data.BarNone), String.valueOf(this.data.BarMove), "cmdAutoPlaySpeed", XGameValue.AutoWaitCount, this.x, this.y);
    }

    public void dispose() {
        if (this.mianzeBack != null) {
            this.mianzeBack.dispose();
            this.mianzeBack = null;
        }
        if (this.scrollbar != null) {
            this.scrollbar.dispose();
            this.scrollbar = null;
        }
        // Because of this line, disposing always leaves this overlay for XSGame.
        XVal.scene = new XSGame();
    }

    public void update() {
        this.scrollbar.update();
        if (XInput.OnTouchKey_3) {
            XInput.clearAllKey();
            dispose();
        } else if (XInput.OnTouchLeftKey || XInput.OnTouchUpKey) {
            // Each directional key press moves the value by 3 in addition to any position update.
            // Left or up raises it, right or down lowers it, not below 0.
            this.scrollbar.updateValue();
            this.scrollbar.value += 3;
            XInput.clearAllKey();
            CmdAutoSpeed();
        } else if (XInput.OnTouchRightKey || XInput.OnTouchDownKey) {
            this.scrollbar.updateValue();
            this.scrollbar.value = Math.max(0, this.scrollbar.value - 3);
            XInput.clearAllKey();
            CmdAutoSpeed();
        }
    }
}
