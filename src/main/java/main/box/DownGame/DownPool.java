/*
 * Downloads one game's file list into a single data file, using a fixed pool of MaxNum worker
 * threads. startTask runs DownMainTask, which calls downMapFile to write the map.oge index and the
 * ORGMUL data file, then addRun to queue one DownRun per file whose type is -1. Each DownRun
 * fetches its file, checks the MD5 and, holding lock, writes the bytes at the file's startPos
 * while updating progress in the shared data. downOver shuts the pool down, records the finished
 * game and notifies listeners.
 */
package main.box.DownGame;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

import com.orange.fantasy.MainActive;

import java.io.File;
import java.io.InputStream;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;

public class DownPool
{
	public int MaxNum;
	
	public ExecutorService downService;
	
	public OnDownProgress downProgress;
	
	public onFinishDown finishDown;
	
	public DDownFileList data;
	/**
	 * One-byte array used only as a monitor, for ReplaceData and for nowLength updates; fileLock
	 * marks a block write in progress under it.
	 */
	public byte[] lock;
	public boolean fileLock;
	
	public DownPool(int maxNum)
	{
		MaxNum = maxNum;
		downService = Executors.newFixedThreadPool(MaxNum);
		lock = new byte[1];
		lock[0] = 0;
	}
	
	/**
	 * Returns the digest as 32 lowercase hex digits, or null for null input or a failed digest;
	 * each byte is made unsigned (-1 becomes 255) and padded, so 0x0a gives "0a", not "a".
	 */
	public static String getFileMD5(byte[] data) 
    { 
		if(data == null)
			return null; 
		//解密码成HEX
        StringBuffer sb = new StringBuffer("");
        try 
        { 
			MessageDigest mdTemp = MessageDigest.getInstance("MD5"); 
			mdTemp.update(data, 0, data.length); 
			byte[] md = mdTemp.digest();
			
			int j = md.length;
			for (int i = 0; i < j; i++) 
			{ 
				int b = md[i];
				if (b < 0) 
				{ 
					b += 256; 
				} 
				
				if (b < 16) 
				{ 
					sb.append("0"); 
				} 
				sb.append(Integer.toHexString(b)); 
			} 
		} 
		catch (Exception e)
		{
			e.printStackTrace(); 
			return null;
		} 
        return sb.toString();
    } 
	
	/**
	 * Writes map.oge: the tag ORGRES, the version, the file count, then per file its name, MD5,
	 * size and offset in the data file; each offset is also stored in the entry's startPos, where
	 * DownRun later writes.
	 */
	private boolean makeGameDataFile(DDownFileList data)
	{
		try 
		{
			ArrayList<Byte> b = new ArrayList<Byte>();
			OWRFile.writeMs("ORGRES", b);
			OWRFile.writeInt(data.ver, b);
			int len = data.files.size();
			OWRFile.writeInt(len, b);
			// Offsets start after the 6-byte ORGMUL tag of the data file; e.g. sizes 100 and 50
			// give start positions 6 and 106.
			int startsize = 4 + 2;
			for (int i = 0; i < len; i++)
			{
				OWRFile.writeString(data.files.get(i).fileName, b);
				OWRFile.writeString(data.files.get(i).md5, b);
				OWRFile.writeInt(data.files.get(i).fileSize, b);
				OWRFile.writeInt(startsize, b);
				data.files.get(i).startPos = startsize;
				startsize += data.files.get(i).fileSize;
			}
			File dir = new File(data.BasePath);
			if(!dir.exists())
				dir.mkdirs();
			OWRFile.writeFile(data.BasePath + "map.oge", b);
			return true;
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			return false;
		}
	}
	
	public boolean IsMobileNet()
	{
		ConnectivityManager  conMgr=(ConnectivityManager)DRemberValue.BoxContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobInfo = conMgr.getActiveNetworkInfo();
		boolean ismob = false;
		try 
		{
			// getActiveNetworkInfo returns null with no active network; the resulting exception is
			// caught and reported as not mobile.
			if(mobInfo.getType() == ConnectivityManager.TYPE_MOBILE)
			{
				ismob = true;
			}
		}
		catch(Exception e)
		{return false;}
		return ismob;
	}
	
	/**
	 * 设置下载进度回调接口
	 * @param downProgress 游戏下载回调监听，需要实现 OnDownProgress 接口
	 */
	public void SetDownProgress(OnDownProgress downProgress)
	{
		this.downProgress = downProgress;
	}
	
	/**
	 * 设置下载结束回调接口
	 * @param finishDown 游戏下载完成回调监听，需要实现 onFinishDown 接口
	 */
	public void SetFinishProgress(onFinishDown finishDown)
	{
		this.finishDown = finishDown;
	}
	
	/**
	 * 设置当前的下载任务
	 */
	public void addDownTask(DDownFileList data)
	{
		this.data = data;
	}
	
	/**
	 * 下载完成后将数据条目添加到下载缓存中
	 * @param OverData
	 */
	public void addNewDownOverGame(DDownOverData OverData)
	{
		if(!DRemberValue.DownGameList.contains(OverData))
		{
			DRemberValue.DownGameList.add(OverData);
		}
	}
	
	/**
	 * Only files with type -1 (pending or failed) are queued, so calling this again retries
	 * failures; it needs downService, so it cannot follow disposeDownPool.
	 */
	public void addRun()
	{
		//下载任务
		for(int i = 0;i < data.files.size(); i++)
		{
			if(data.files.get(i).type == -1)
			{
				downService.execute(new DownRun(this,data, i));
			}
		}
	}
	
	public void disposeDownPool()
	{
		downService.shutdownNow();
		downService = null;
	}
	
	/**
	 * 开启线程下载资源
	 */
	public void downMapFile()
	{
		// Without a download log, fetches the file map, showing the connecting notice and retrying
		// every 200 ms until both DownFileMap and the index write succeed; only then is the task
		// marked as downloading (type 1).
		if(!data.isDownLogExist)
		{
			while(true)
			{
	    		try {
					UpdateNotification(data,-1);
					Thread.sleep(200);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				if (data.DownFileMap())
				{
					if (makeGameDataFile(data))
						break;
				}
			}
			data.type = 1;
		}
		// A new data file gets the 6-byte ORGMUL tag, then one zero-filled block of fileSize bytes
		// per file whose type is -1, in list order.
		if(!(new File(data.gameDataName)).exists())
		{
			ArrayList<Byte> resArray = new ArrayList<Byte>();
			OWRFile.writeMs("ORGMUL", resArray);
			OWRFile.writeFile(data.gameDataName, resArray);
			for(int i = 0; i < data.files.size(); i++)
			{
				if(data.files.get(i).type == -1)
				{
					byte[] bytes = new byte[data.files.get(i).fileSize];
					OWRFile.WriteRes(data.gameDataName,bytes);
				}
			}
		}
		else
		{
			// An existing file whose first 6 bytes differ from the tag has the tag written over
			// them and zero blocks appended again for pending files.
			byte[] bytes = OWRFile.ReadRes(data.gameDataName, 0, 6);
			if(!(new String(bytes)).equals("ORGMUL"))
			{
				OWRFile.ReplaceRes(data.gameDataName, 0, "ORGMUL".getBytes());
				for(int i = 0; i < data.files.size(); i++)
				{
					if(data.files.get(i).type == -1)
					{
						byte[] temp_bytes = new byte[data.files.get(i).fileSize];
						OWRFile.WriteRes(data.gameDataName,temp_bytes);
					}
				}
			}
		}
		data.WriteDownFile();
	}
	
	/**
	 * 下载完成时整理业务逻辑
	 * @param dtd
	 */
	public void downOver(DDownFileList dtd)
	{
		// Shutting down first also nulls downService, which ends any DownMainTask poll loop.
		disposeDownPool();
		Date now = new Date();
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss",Locale.CHINA); 
		String lastDate = format.format(now);
		DDownOverData overTask = new DDownOverData(dtd.title,dtd.msg,dtd.UserBitmap(),dtd.BasePath,dtd.GUID,dtd.ver,lastDate,dtd.gindex,dtd.maxLength);
		overTask.WriteDownOverFile();
		overTask.files= dtd.files;
		File logFile = new File(dtd.BasePath + "down.status");
		if(logFile.exists())
			logFile.delete();
		overTask.gameData = dtd.gameData;
		// A missing gameData surfaces as a NullPointerException that is only logged, so the
		// remaining finish steps still run.
		try {
			overTask.gameData.writeGameCache();
		}
		catch (NullPointerException e) {
			System.out.println("写入单个游戏缓存失败：" + e.toString());
		}
		// Moves the task from the service's active list to the finished list; addNewDownOverGame
		// skips an entry the list already contains by equals.
		DRemberValue.dService.DownFileList.remove(dtd);
		addNewDownOverGame(overTask);
		if(finishDown != null)
			finishDown.OnFinish(dtd);
		DRemberValue.dService.dwonMulControl.dwonList.remove(this);
		MainActive.SShowNotification(dtd.gindex, dtd.title, 100, "下载完成。",2);
	}
	
	/**
	 * 开始下载
	 */
	public void startTask()
	{
		new Thread(new DownMainTask(this)).start();
	}
	
	/**
	 * Maps codes to messages (-1 connecting, 2 paused, 3 done, 4 waiting for Wi-Fi, 5 deleted,
	 * others empty); the bar uses the byte counts, e.g. 512 of 2048 gives 25. Nothing is shown
	 * while data.type is 5.
	 */
	final void UpdateNotification(final DDownFileList data,int progress)
	{
		String msg = "";
		if(progress == -1)
			msg = "正在准备连接服务器";
		else if(progress == 2)
			msg = "暂停";
		else if(progress == 3)
			msg = "下载完成";
		else if(progress == 4)
			msg = "等待WIFI网络后自动继续下载";
		else if(progress == 5)
			msg = "任务已经删除";
		if(data.type == 5)
			return;
		else
		{
			// With maxLength 0 the double division gives NaN, cast to 0, or Infinity, cast to
			// Integer.MAX_VALUE.
			int p = (int)(((data.nowLength*1.0)/(data.maxLength *1.0))*100);
			MainActive.SShowNotification(data.gindex,data.title,p,msg,0);
		}
	}
	
	/**
	 * Returns true when the Wi-Fi-only setting is off, so callers treat the network as allowed;
	 * otherwise true only with Wi-Fi connected and available.
	 */
	public boolean isWifi()
	{
		//未设置仅在WIFI下载时，直接跳过判断
		if(!DRemberValue.inWifi)
			return true;
		ConnectivityManager mConnectivity = (ConnectivityManager)DRemberValue.BoxContext.getSystemService(Context.CONNECTIVITY_SERVICE);
		//获取wifi网络状态信息
		NetworkInfo mWiFiNetworkInfo = mConnectivity.getNetworkInfo(ConnectivityManager.TYPE_WIFI);  
		if(mWiFiNetworkInfo.isConnected() && mWiFiNetworkInfo.isAvailable()) 
			return true;
		return false;
	}
	
	/**
	 * 多线程下载访问
	 */
	public static class DownRun implements Runnable
	{
		public int index;
		public DDownFileList data;
		final DownPool pool;
		public DownRun(DownPool pool,DDownFileList data,int index)
		{
			this.pool = pool;
			this.data = data;
			this.index = index;
		}
		/**
		 * Commits one block under pool.lock. If the task is unfinished and the MD5 matches (or
		 * checking is off), it writes the bytes at startPos, marks the file done (type 1), saves
		 * state and reports progress. A mismatch sets type -1, so DownMainTask queues the file
		 * again.
		 */
		public void ReplaceData(byte[] ac,boolean IsMD5)
		{
			synchronized (pool.lock)//加入同步锁，防止同一时间处理多个事务
			{
				while(pool.fileLock)
				{
					try {
						pool.lock.wait();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				pool.fileLock = true;
				if(!data.IsFinish(true))
				{
					// Both sides are lowercased, as getFileMD5 yields lowercase hex while the
					// stored MD5 may differ in case.
					if(!IsMD5 ||(DownPool.getFileMD5(ac).toLowerCase().equals(data.files.get(index).md5.toLowerCase())))
					{
						//替换游戏的某块数据
						while(!OWRFile.ReplaceRes(data.gameDataName, data.files.get(index).startPos, ac))
						{
							try {
								Thread.sleep(30);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
						// Speed is nowLength minus its value at the previous commit, labelled per
						// second.
						data.speed = OWRFile.FileSize(data.nowLength - data.afterlength) + "/s";
						data.afterlength = data.nowLength;
						data.WriteDownFile();
						data.files.get(index).type = 1;
						if(data.nowLength >= data.maxLength)
						{
							data.nowLength = data.maxLength;
							data.speed = "0b/s";
						}
						//调用下载接口返回下载进度
						int p = (int)(((data.nowLength*1.0)/(data.maxLength *1.0))*100);
						String msg = '1' + OWRFile.FileSize(data.nowLength) + "//" + OWRFile.FileSize(data.maxLength) + "//" +data.speed;
						data.downDes = msg;
						MainActive.SShowNotification(data.gindex,data.title,p,msg,1);
						if(pool.downProgress != null)
						{
							// The progress listener runs on this worker thread while pool.lock is
							// held.
							pool.downProgress.OnGet(data);
						}
					}
					else
					{
						data.files.get(index).type = -1;
					}
				}
				pool.lock.notifyAll();
				pool.fileLock = false;
			}
		}
		
		/**
		 * 游戏数据文件
		 * @param data	当前下载内容
		 */
		private void downRes(DDownFileList data)
		{
			// A response of 0 to fileSize bytes is read fully and committed with the MD5 check;
			// any other length, a null connection or an exception counts as a failure.
			try
			{
				Object[] object = data.MulDownNextFile(data.files.get(index));
				if(object != null)
				{
					URLConnection resConn = (URLConnection)object[0];
					// getContentLength is -1 when unknown, so an unknown length takes the failure
					// branch.
					if(resConn.getContentLength() >= 0 && resConn.getContentLength() <= data.files.get(index).fileSize)
					{
						System.out.println("下载正常的游戏文件");
						byte[] buffer = new byte[resConn.getContentLength()];
						InputStream is = resConn.getInputStream();
						try
						{
							int start = 0;
							while(start < buffer.length)
							{
								// Reads at most 1024 bytes per call; if the stream ends early, the
								// unread tail stays zero and the MD5 check in ReplaceData normally
								// rejects it.
								int n = is.read(buffer, start, Math.min(1024, buffer.length - start));
								if(n == -1)
									break;
								start += n;
								//游戏大小文件进度; the workers of one task add to it together
								synchronized (pool.lock)
								{
									data.nowLength += n;
								}
							}
						}
						finally
						{
							is.close();
						}
						this.ReplaceData(buffer,true);
					}
					else
					{
						// Files whose name contains game.bin or font are always retried, never
						// zero-filled; others retry until downTimes reaches 10, so the eleventh
						// failure, seen with downTimes 10, writes zeros instead.
						if(!data.files.get(index).fileName.contains("game.bin") && !data.files.get(index).fileName.contains("font"))
						{
							if(data.files.get(index).downTimes >= 10)
							{
								// Zero-fill here also needs Wi-Fi allowed or a mobile connection;
								// otherwise the file stays pending.
								if(pool.isWifi() || pool.IsMobileNet())
								{
									byte[] buffer = new byte[data.files.get(index).fileSize];
									for(int i = 0; i < data.files.get(index).fileSize; i++)
									{
										buffer[i]=0;
									}
									// zeros never match the MD5, so it is not checked
									this.ReplaceData(buffer,false);
								}
								else
									data.files.get(index).type = -1;
							}
							else
							{
								data.files.get(index).type = -1;
								data.files.get(index).downTimes ++;
							}
						}
						else
						{
							data.files.get(index).type = -1;
							data.speed = "数据异常";
							MainActive.SShowNotification(data.gindex,data.title,0, "很抱歉,游戏数据文件或者字体文件出错。",1);
						}
					}
				}
				else
				{
					if(data.files.get(index).fileName.contains("game.bin") || data.files.get(index).fileName.contains("font"))
						data.files.get(index).type = -1;
					else
					{
						if(data.files.get(index).downTimes >= 10)
						{
							byte[] buffer = new byte[data.files.get(index).fileSize];
							for(int i = 0; i < data.files.get(index).fileSize; i++)
							{
								buffer[i]=0;
							}
							this.ReplaceData(buffer,false);
						}
						else
						{
							data.files.get(index).type = -1;
							data.files.get(index).downTimes ++;
						}
					}
				}
			}
			catch (Exception e) 
			{
				e.printStackTrace();
				// Exceptions follow the same retry and zero-fill rule as a null connection.
				if(data.files.get(index).fileName.contains("game.bin") || data.files.get(index).fileName.contains("font"))
					data.files.get(index).type = -1;
				else
				{
					if(data.files.get(index).downTimes >= 10)
					{
						Log.d("DOWN", "KONG:" + e.toString());
						byte[] buffer = new byte[data.files.get(index).fileSize];
						for(int i = 0; i < data.files.get(index).fileSize; i++)
						{
							buffer[i]=0;
						}
						this.ReplaceData(buffer,false);
					}
					else
					{
						data.files.get(index).type = -1;
						data.files.get(index).downTimes ++;
					}
				}
			}
		}
		
		@Override
		public void run() 
		{
			System.out.println("DownPool.DownRun.run()");
			// Workers run only while the task is downloading (type 1); after a 50 ms pause, the
			// finish state and type are checked again, since pausing or the Wi-Fi wait may have
			// changed them while the job was queued.
			if(index < 0)
				return;
			if(data.type == 1)
			{
				try 
				{
					Thread.sleep(50);
				} catch (InterruptedException e) 
				{
					e.printStackTrace();
				}
				if (!data.IsFinish(true))
				{
					if (data.type == 1)
					{
						downRes(data);
					}
				}
			}
		}
	}
	
	/**
	 * <br>
	 * Description :游戏下载进度接口<br>
	 * 如需要获取下载进度，需要实现该接口并传递游戏下载缓存<br>
	 * 调用SetDownProgress接口<br>
	 * <br>
	 * 
	 */
	public interface OnDownProgress 
	{
		/**
		 * @param result 当前的游戏下载缓存
		 */
		public abstract void OnGet(DDownFileList result);
	}
	
	/**
	 * <br>
	 * Description :游戏下载完成接口<br>
	 * 如需要在下载完成时得到通知，需要实现该接口并传递游戏下载缓存<br>
	 * 调用SetFinishProgress接口<br>
	 * <br>
	 * 
	 */
	public interface onFinishDown
	{
		/**
		 * @param result 下载完成的游戏下载缓存
		 */
		public abstract void OnFinish(DDownFileList result);
	}
}
