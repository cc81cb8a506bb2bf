/*
 * Coordinates game downloads across three shared lists: the service's DownFileList of active
 * DDownFileList entries, this object's dwonList of DownPool workers that wrap them, and
 * DRemberValue.DownGameList of finished DDownOverData games. Each new download is added to the
 * service list and gets its own started DownPool. MakeDownPool rebuilds pools, in a paused state,
 * for entries already in the service list. It then starts an endless background thread that, once
 * a second, moves the next waiting item from LDownTaskList into an active download when there is
 * room. The other methods look up finished or active games by gindex or guid, switch their type
 * between 1 (run) and 2 (pause), and remove entries.
 */
package main.box.DownGame;

import java.util.ArrayList;
import java.util.List;

import main.box.data.DRemberValue;

public class DownGameControl {

	/**
	 * With a limit of 1, a queued task starts only when no download is active.
	 */
	public static final int MAXTASK =1;
	public static final int MAX=4;
	public List<DownPool> dwonList=new ArrayList<DownPool>();
	
	final boolean isCanAddTask() {

		if (DRemberValue.dService.DownFileList.size() < MAXTASK)
			return true;
		else
			return false;
	}

	/**
	 * Manual adds (isautodown false) skip every limit. Automatic adds need dwonList to be empty
	 * and the gindex not already downloading; otherwise the method returns false.
	 */
	public boolean AddDownTask(DDownFileList data,boolean isautodown) {
		boolean IsAddtask=true;
		if(!isautodown)
		{
			DRemberValue.dService.DownFileList.add(data);
			DownPool downPool=new DownPool(MAX);
			downPool.addDownTask(data);
			downPool.startTask();
			dwonList.add(downPool);
			
		}
		else {
			if(MAXTASK>dwonList.size()&&!FindGameForGameList(data.gindex))
			{
				DRemberValue.dService.DownFileList.add(data);
				DownPool downPool=new DownPool(MAX);
				downPool.addDownTask(data);
				downPool.startTask();
				dwonList.add(downPool);
				
			}
			else {
				IsAddtask=false;
			}
			
		}
		return IsAddtask;
	}
	/**
	 * Returns 0 when no finished entry matches and 3 when the matching isNew entry is current and
	 * needs no update. It returns 1 when that entry needs an update or is older, and 2 when only
	 * entries without isNew carry the gindex. Example: a stored ver of 5 with game.ver 6 gives 1.
	 */
	public int FindGameDownOverList(DGameDataRe game,int Type)
	{
		int ret=0;
		if(DRemberValue.DownGameList==null)
			return ret;
		for(int reli=0;reli<DRemberValue.DownGameList.size();reli++)
		{
			// This runs for every entry visited, including entries with other gindex values, until
			// the loop breaks on a matching isNew entry.
			if((Type==3&&DRemberValue.type==2)||(Type==1&&(DRemberValue.type==2||DRemberValue.type==3)))
			{
				((DDownOverData)DRemberValue.DownGameList.get(reli)).isNeedUpdate=true;
			}
			((DDownOverData)DRemberValue.DownGameList.get(reli)).GetGameUpDateSign();
			if(((DDownOverData)DRemberValue.DownGameList.get(reli)).gindex==game.gindex)
			{
				if(((DDownOverData)DRemberValue.DownGameList.get(reli)).isNew)
				{
					if(!((DDownOverData)DRemberValue.DownGameList.get(reli)).isNeedUpdate&&((DDownOverData)DRemberValue.DownGameList.get(reli)).ver>=game.ver)
					{
						ret=3;//可以玩
					}
					else {
						ret=1;
					}
					break;
				}
			}
		}
		if(ret==0)
		{
			// Any entry with this gindex counts here, whether or not isNew is set.
			if(FindOldGameDownOverListGindex(game.gindex))
			{
				ret=2;
			}
		}
		
		
		
		return ret;
	}
	/**
	 * Returns the first isNew entry for gindex, or null if there is none.
	 */
	public DDownOverData getDownOverGame(int gindex)
	{
		DDownOverData game=null;
		for(int i=0;i<DRemberValue.DownGameList.size();i++)
		{
			
			if(((DDownOverData)DRemberValue.DownGameList.get(i)).gindex==gindex)
			{
				if((((DDownOverData)DRemberValue.DownGameList.get(i)).isNew))
				{
					game=(DDownOverData)DRemberValue.DownGameList.get(i);
					break;
				}
			}
		}
		return game;
	}
	/**
	 * Returns the list index of that same isNew entry, or -1 when there is none.
	 */
	public int UpdateGame(int gindex)
	{
		int ret=-1;
		for(int i=0;i<DRemberValue.DownGameList.size();i++)
		{
			if(((DDownOverData)DRemberValue.DownGameList.get(i)).gindex==gindex)
			{
				if((((DDownOverData)DRemberValue.DownGameList.get(i)).isNew))
				{
					ret=i;
					break;
				}
			}
		}
		
		
		
		return ret;
	}
	/**
	 * Needs an exact guid and version match and ignores isNew.
	 */
	public boolean FindOldGameDownOverList(String guid,int ver)
	{
		
		boolean isNew=false;
		for(int reli=0;reli<DRemberValue.DownGameList.size();reli++)
		{
			if((((DDownOverData)DRemberValue.DownGameList.get(reli)).guid.equals(guid)&&((DDownOverData)DRemberValue.DownGameList.get(reli)).ver==ver))
			{
				isNew=true;
				break;
			}
		}
		
		return isNew;
	}
	public DDownOverData FindOldGameDownOver(String guid,int ver)
	{
		DDownOverData game = null;
		for(int reli=0;reli<DRemberValue.DownGameList.size();reli++)
		{
			if((((DDownOverData)DRemberValue.DownGameList.get(reli)).guid.equals(guid)&&((DDownOverData)DRemberValue.DownGameList.get(reli)).ver==ver))
			{
				game= (DDownOverData)DRemberValue.DownGameList.get(reli);
				break;
			}
		}
		return game;
	}
	public boolean FindOldGameDownOverListGindex(int Gindex)
	{
		
		boolean isNew=false;
		for(int reli=0;reli<DRemberValue.DownGameList.size();reli++)
		{
			if((((DDownOverData)DRemberValue.DownGameList.get(reli)).gindex==Gindex))
			{
				isNew=true;
				break;
			}
		}
		
		
		
		
		return isNew;
	}
	public boolean FindGameForGameList(int gindex)
	{
		boolean isNew=false;
		for(int reli=0;reli<DRemberValue.dService.DownFileList.size();reli++)
		{
			if((((DDownFileList)DRemberValue.dService.DownFileList.get(reli)).gindex==gindex))
			{
				isNew=true;
				break;
			}
			
		}
		return isNew;
	}

	public void MakeDownPool() {
		// Existing entries are marked paused (type 2) and their progress is reloaded; their pools
		// are not started here.
		for(int i=0;i<DRemberValue.dService.DownFileList.size();i++)
		{
			((DDownFileList)DRemberValue.dService.DownFileList.get(i)).type=2;
			DownPool downPool=new DownPool(MAX);
			downPool.addDownTask((DDownFileList)DRemberValue.dService.DownFileList.get(i));
			downPool.data.REReadDownFile();
			dwonList.add(downPool);
			
		}
		new Thread(new Runnable(){
	
		@Override
		public void run() {
			while(true)
			{
				try
				{
					Thread.sleep(1000);
				}catch (InterruptedException e) {
					e.printStackTrace();
				}
				// The thread polls once a second and has no exit condition.
				if(isCanAddTask())
				{
					if(LDownTaskList.getInstance().downTaskList.size()!=0)
					{
						DWaitDownFileList data= LDownTaskList.getInstance().downNextGame();
						if(data!=null)
						{
							// The add goes through the service's control object with isautodown
							// false, so it is not capacity-checked there; isCanAddTask above is
							// the only limit.
							DDownFileList game=new DDownFileList(data.guid,data.ver+"",data.title,data.msg, data.UseBitmap(),data.picPath,data.gindex);
							if(DRemberValue.dService.dwonMulControl.AddDownTask(game,false))
							{
								// The task leaves the waiting queue only after the add succeeds.
								LDownTaskList.getInstance().deleteTask(data.gindex,data.ver);
								try
								{
									System.out.println("DownGameControl.MakeDownPool()");
								}
								catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					}
				}
			}
			
		}
		}).start();
		
	}

	/**
	 * Type 1 marks every pool's entry as running again; StartDownTask is the separate call that
	 * starts each pool.
	 */
	public void AutoRegainDwon() {
		for(int reli=0;reli<dwonList.size();reli++)
		{
			((DownPool)dwonList.get(reli)).data.type=1;
			
		}
	}

	public void StartDownTask() {
		for(int reli=0;reli<dwonList.size();reli++)
		{
			((DownPool)dwonList.get(reli)).startTask();
		}
	}

	public DDownFileList getDowningGame(int gindex) {
		DDownFileList game = null;
		for(int i=0;i<DRemberValue.dService.DownFileList.size();i++)
		{
			if(((DDownFileList)DRemberValue.dService.DownFileList.get(i)).gindex==gindex)
			{
				game=(DDownFileList)DRemberValue.dService.DownFileList.get(i);
				break;
			}
		}
		
		return game;
	}

	/**
	 * Every entry with the same gindex is paused.
	 */
	public void pauseOneTask(DDownFileList data) {
		for(int i=0;i<DRemberValue.dService.DownFileList.size();i++)
		{
			if(((DDownFileList)DRemberValue.dService.DownFileList.get(i)).gindex==data.gindex)
			{
				((DDownFileList)DRemberValue.dService.DownFileList.get(i)).type=2;//暂停下载
			}
		}
	}

	public void removeOverListGame(int index) {
		for(int i=0;i<DRemberValue.DownGameList.size();i++)
		{
			if(((DDownOverData)DRemberValue.DownGameList.get(i)).gindex==index)
			{
				DRemberValue.DownGameList.remove(i);
				// Steps back so that the element shifted into slot i is also checked.
				i--;
			}
		}
		
	}

	/**
	 * Only the matching entry runs; every other active download is paused.
	 */
	public void reStartOneTask(DDownFileList data) {
		for(int i=0;i<DRemberValue.dService.DownFileList.size();i++)
		{
			if(((DDownFileList)DRemberValue.dService.DownFileList.get(i)).gindex==data.gindex)
			{
				((DDownFileList)DRemberValue.dService.DownFileList.get(i)).type=1;//重新开始下载
			}
			else {
				((DDownFileList)DRemberValue.dService.DownFileList.get(i)).type=2;//其他下载任务暂停
			}
		}
	}

	/**
	 * Out-of-range indexes are ignored. The entry stays in the service's DownFileList.
	 */
	public void removeDownPool(int num) {
		if(dwonList.size()>num)
		{
			((DownPool)dwonList.get(num)).disposeDownPool();
			dwonList.remove(num);
		}
	}

	public void removeOverListGame(String guid) {
		for(int i=0;i<DRemberValue.DownGameList.size();i++)
		{
			if(((DDownOverData)DRemberValue.DownGameList.get(i)).guid.equals(guid))
			{
				DRemberValue.DownGameList.remove(i);
				i--;
			}
		}
	}

}
