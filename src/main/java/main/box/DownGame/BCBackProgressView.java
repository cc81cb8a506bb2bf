/*
 * Draws a button as a flat download progress bar instead of an image. setValue turns a 0 to 100
 * percentage into a fraction and redraws. draw fills the whole view orange, then paints an inner
 * rounded area, inset by one dp, according to status.
 */
package main.box.DownGame;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.orange.fantasy.MainActive;

import main.rbrs.OColor;

public class BCBackProgressView extends ImageButton {
    
	
	private Paint paint;
	private Paint paintBorder;
	
	//位置
	private float present=0;
	//边框
	private float border=0;
	public int status;//0未下载，1，正在下载，2下载完成，3暂停
	
	public BCBackProgressView(Context context,AttributeSet attrs,int defStyle){
		super(context,attrs,defStyle);
		init();
	}
	
	public BCBackProgressView(Context context,AttributeSet attrs){
		super(context,attrs);
		init();
	}
	
	public BCBackProgressView(Context context){
		super(context);		
		init();
	}
	
	public void init(){
		border=MainActive.dipTopx(1);
		paint=new Paint();
		paintBorder=new Paint();
	}
	
	public void setValue(int value){
		if(value<0||value>100){
			// Out-of-range values show a full bar rather than being rejected.
			present=1;
		}else {
			// For example, 40 gives 0.4, so on a 200-pixel-wide view the orange fill ends at x =
			// 80.
			present=(float) ((value*1.0/100)*1);
		}
		invalidate();
	}
    /**
     * 0是未下载，1是下载中，2,完成，3暂停
     */
	@Override
	public void draw(Canvas canvas) {
		// super.draw is never called, so only the shapes below appear, not the button's image or
		// background.
		paintBorder.setAntiAlias(true);
		paintBorder.setColor(new OColor(142,142,142).GetColor());
		
		paint.setColor(new OColor(255,97,3).GetColor());
		canvas.drawRoundRect(new RectF(0,0,getWidth(),getHeight()), 0, 0, paint);
		if (status==0) {
			paint.setColor(new OColor(255,97,3).GetColor());
			canvas.drawRoundRect(new RectF(border, border, getWidth()-border, getHeight()-border), 5, 5, paint);			
		}else if (status==1) {
			// Downloading draws a grey track and then orange up to width times present; status 3
			// matches no branch and shows only the outer orange fill.
			paint.setColor(new OColor(201,201,201).GetColor());
			canvas.drawRoundRect(new RectF(border, border, getWidth()-border, getHeight()-border), 5, 5, paint);
			paint.setColor(new OColor(255,97,3).GetColor());
			canvas.drawRoundRect(new RectF(border, border, getWidth()*present, getHeight()-border), 5, 5, paint);
		}else if (status==2) {
			paint.setColor(new OColor(255,97,3).GetColor());
			canvas.drawRoundRect(new RectF(border, border, getWidth()-border, getHeight()-border), 5, 5, paint);			
		}
		
	}
}
