/*
 * Runs one download task on its own thread. It first builds the index and data files and queues
 * the workers. It then polls the executor every second, re-queueing failed files and switching
 * between downloading and waiting for Wi-Fi. Once the task finishes, it passes the task to
 * downOver.
 */
package main.box.DownGame;

import java.util.concurrent.ThreadPoolExecutor;

import main.box.data.DRemberValue;

/*
 * 下载管理线程，下载结束后将下载缓存写入
 */
class DownMainTask implements Runnable
{
	final DownPool pool;
	DownMainTask(DownPool pool) {
		this.pool = pool;
	}
	
	@Override
	public void run() 
	{
		pool.downMapFile();
		try {
			pool.addRun();
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return;
		}
		while (true)
		{
			// downService is nulled by disposeDownPool, which stops this loop; it is read once, as
			// another thread may null it at any time.
			ThreadPoolExecutor service = (ThreadPoolExecutor) pool.downService;
			if(service == null)
				return;
			long complatedTask = service.getCompletedTaskCount();
			long all = service.getTaskCount();
			long ac = service.getActiveCount();
			System.out.println("comp:" + complatedTask + ";ac:" + ac +";tolal:" +all);
			if (pool.data.IsFinish(true))
				break;
			// Either test means no job is waiting in the queue; e.g. total 10, completed 8, active
			// 2 passes, so files whose type is -1 are queued again.
			if (((complatedTask == all) || (complatedTask + ac == all)) && (!pool.data.IsFinish(true)) )
			{
				if(pool.data.type == 1)//若任务执行完毕后尚未下载完成，将没有下载失败的任务重新添加
				{
					System.out.println("任务执行完毕后尚未下载完成，将没有下载失败的任务重新添加");
					pool.addRun();
				}
			}
			System.out.println("data.type" + pool.data.type);
			// Type 3 is the Wi-Fi wait: it is entered when the Wi-Fi-only setting is on but Wi-Fi
			// is down, and reverts to 1 once that setting is off.
			if(!DRemberValue.inWifi && pool.data.type == 3)
			{
				pool.data.type = 1;
			}
			else if(!pool.isWifi() && DRemberValue.inWifi)
			{
				pool.data.type = 3;
				pool.UpdateNotification(pool.data,4);
			}
			else if(pool.data.type == 2)
			{
				pool.UpdateNotification(pool.data,2);
			}
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
		
		pool.downOver(pool.data);
	}
}
