/*
 * Lets a caller register an UpdateEvent listener; on show, it reports code 0 to that listener at
 * once on the calling thread, whatever mode is passed.
 */
package main.box.DownGame;

import android.content.Context;

public class AUpdateGameFlowersTips {
	private Context mContext;
	private UpdateEvent updateEvent;
	private int gameFlowersConu=-1;//更新游戏花的个数
	public AUpdateGameFlowersTips(Context mContext,UpdateEvent listener){
		this.mContext=mContext;
		// A null listener leaves the current one in place, so a listener cannot be cleared this
		// way.
		if(listener!=null){
			this.updateEvent=listener;
		}
	}
	public void SetOnUpdateEvent(UpdateEvent listener){
		if(listener!=null){
			this.updateEvent=listener;
		}
	}
	public void show(int mode){
		daitiHan(mode);
	}
	public interface UpdateEvent{		
		public void onUpdateEvent(int func_code);
	}
	private void daitiHan(final int mode){
		if(updateEvent!=null)
			updateEvent.onUpdateEvent(0);
	}
}
