/*
 * Android canvas helpers. One wipes a bitmap to full transparency. The other creates a new bitmap
 * of the given size holding a filled triangle in the given colour, slanted left or right.
 */
package game.scene.newAlone;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;

import es7xa.rt.XBitmap;
import es7xa.rt.XColor;

public class DrawBitmap
{

    /***
     * @description 清除指定图层
     */
    public void clear(Bitmap bitmap)
    {
        Canvas canvas = new Canvas(bitmap);
        // CLEAR mode zeroes every pixel, alpha included, rather than blending transparent over the
        // existing content.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    /*
     * @param x 起点X坐标
     *
     *
     * @param y 起点Y坐标
     *
     *
     * @param width 箭头的宽
     *
     *
     * @param height 箭头的高
     *
     *
     * @param color 箭头的颜色
     */
    public Bitmap setJaianTou(int x, int y, int width, int height,
            XColor color, boolean isLeft)
    {
        Bitmap bitmap = XBitmap.CBitmap(width, height);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        paint.setColor(color.CColor());
        Path path = new Path();

        // Left variant: the top edge runs from a third of the width to the right edge, closing at
        // the bottom-left corner, so 30x20 gives (10,0), (30,0), (0,20). The right variant mirrors
        // it with (0,0), (20,0), (30,20).
        if (isLeft)
        {
            path.moveTo(width / 3    , 0);
            path.lineTo(width, 0);
            path.lineTo(0, height);
            path.close();
        }
        else
        {
            path.moveTo(0, 0);
            path.lineTo(width * 2 / 3    , 0);
            path.lineTo(width, height);
            path.close();
        }

        canvas.drawPath(path, paint);
        canvas.setBitmap(bitmap);

        return bitmap;

    }

}
