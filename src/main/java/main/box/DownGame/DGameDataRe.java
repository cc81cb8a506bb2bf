/*
 * Holds one game's catalogue details and its cover image, filled from a server JSON object, from
 * explicit values, or from a per-game binary cache file. Callers do not get the bitmap field
 * directly: GetBitmap, UseBitmap, ClearBitmap and DisposeBitmap fall back to the shared
 * placeholder DRemberValue.LoadBitmap whenever the image is null, recycled or released.
 * writeGameCache stores a version int followed by the fields in WriteCache's order. readGameCache
 * accepts that file only while it is at most twelve hours old and its version equals
 * GameRache.CacheVer.
 */
package main.box.DownGame;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Random;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;

import org.json.JSONObject;

public class DGameDataRe {

	public String userName = "";
	public String gameName;
	public String msg;
	public String guid;
	public int ver;
	public String picPath;
	public String picPathBig;
	/**
	 * Private so that reads go through the getters, which substitute the shared placeholder for a
	 * null or recycled image.
	 */
	private Bitmap bitmap;
	public int gindex;
	public int price;
	public int entergame;
	public int wordNum=0;
	public int size;
	public int updateTimeLine=0;
	/**
	 * The full constructors and ReadCache set this to a random value from 2 to 6; it stays 1 for
	 * the no-arg and short JSON constructors.
	 */
	public int maxLines=1;
	public boolean imageShowed=false;
	public boolean isEdit=false;

	public DGameDataRe()
	{
		
	}
	
	/**
	 * Short form that reads only "gname" and "gindex"; if "gname" is missing, getString throws and
	 * gindex is left at 0.
	 */
	public DGameDataRe(JSONObject game) {
		try {
			gameName = game.getString("gname");
			gindex = game.getInt("gindex");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public DGameDataRe(JSONObject game, boolean e_Large) {
		try {
			// nextInt(5) yields 0..4, so maxLines ends up in 2..6.
			maxLines= new Random().nextInt(5)+2;
			// Keys are read one after another, so the first missing or mistyped key throws and
			// leaves that field and every later one, bitmap included, at its default.
			userName = game.getString("author_name");
			gameName = game.getString("name");
			msg = game.getString("description");
			guid = game.getString("guid");
			ver = game.getInt("version");
			// The large path always gets the "!640x360" suffix, while picPath gets it only when
			// e_Large is true and "!230x130" otherwise.
			picPathBig = game.getString("title") + "!640x360";
			picPath = game.getString("title") + (e_Large ? "!640x360" : "!230x130");
			gindex = game.getInt("gindex");
			price = game.getInt("price");
			updateTimeLine = game.getInt("update_time");
			entergame = game.getInt("entergame");
			wordNum = game.getInt("word_num");
			size = game.getInt("size");
			bitmap = DRemberValue.LoadBitmap;
		} catch (Exception e) {
			Log.e("WEB", e.toString());
		}

	}

	public DGameDataRe(String userName, String gameName, String msg, String guid, int ver,String picPathBig, String picPath, int gindex,
						int price, int entergame, int wordNum, int size) {
		maxLines=new Random().nextInt(5)+2;
		this.userName = userName;
		this.gameName = gameName;
		this.msg = msg;
		this.guid = guid;
		this.ver = ver;
		this.picPathBig=picPathBig;
		this.picPath = picPath;
		this.gindex = gindex;
		this.price = price;
		this.entergame = entergame;
		this.wordNum = wordNum;
		this.size = size;
		bitmap = DRemberValue.LoadBitmap;
	}
	public Bitmap GetBitmap()
	{
		if(!DRemberValue.HaveWeb)
		{
			return UseBitmap();
		}
		else {
			// A null image, a recycled image and the placeholder all count as not loaded;
			// LoadBitmap then assigns the placeholder again.
			if(bitmap==DRemberValue.LoadBitmap||bitmap==null||bitmap.isRecycled()) {
				LoadBitmap();
			}
			return UseBitmap();
		}
	}
	public void LoadBitmap()
	{
		bitmap=DRemberValue.LoadBitmap;
	}
	public Bitmap UseBitmap()
	{
		if(bitmap==null||bitmap.isRecycled())
		{
			bitmap= DRemberValue.LoadBitmap;
			return bitmap;
		}
		return bitmap;
	}
	public void ClearBitmap() {
		DisposeBitmap();
		bitmap =  DRemberValue.LoadBitmap;
	}
	public void DisposeBitmap() {
		// Every branch ends with the placeholder; imageShowed is cleared only when a live,
		// unrecycled image was held.
		if (bitmap != DRemberValue.LoadBitmap) {
			
			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
						bitmap = DRemberValue.LoadBitmap;
						imageShowed=false;

				} else {
					bitmap = null;
					bitmap = DRemberValue.LoadBitmap;
				}
			} else {
				bitmap = null;
				bitmap = DRemberValue.LoadBitmap;
			}

		}
	}
	public boolean readGameCache()
	{
		boolean isread=false;
		// This is the same path expression as in writeGameCache, so gindex must already be set
		// before either call.
		String CacheName=GameRache.CachePath+gindex+"_GameCache";
		try
		{
			File CacheFileInfo=new File(CacheName);
			if(CacheFileInfo.exists())
			{
				long Lasttime=CacheFileInfo.lastModified();
				Date nowtime=new Date();
				// Despite the name, this is the file's age in seconds: a file modified 5 hours ago
				// gives 18000, which passes the 43200-second (12 hour) limit.
				int day=(int)((nowtime.getTime()-Lasttime)/1000);
				if(day<=60*60*12)
				{
					OWRFile rfile=new OWRFile(CacheName, false);
					int nowver=rfile.read_int32();
					// A version mismatch deletes the file and leaves the fields untouched, so the
					// method returns false.
					if(nowver!=GameRache.CacheVer)
					{
						CacheFileInfo.delete();
					}
					else {
						ReadCache(rfile);
						isread=true;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
		return isread;
	}
	/**
	 * Must read in exactly WriteCache's order: four strings, an int, two strings, then six ints.
	 * The read also overwrites gindex from the file.
	 */
	public void ReadCache(OWRFile rfile)
	{
		maxLines=new Random().nextInt(5)+2;
		userName = rfile.read_string();
		gameName = rfile.read_string();
		msg = rfile.read_string();
		guid = rfile.read_string();
		ver = rfile.read_int32();
		picPathBig=rfile.read_string();
		picPath = rfile.read_string();
		gindex =rfile.read_int32();
		price = rfile.read_int32();
		updateTimeLine =rfile.read_int32();
		entergame = rfile.read_int32();
		wordNum = rfile.read_int32();
		size = rfile.read_int32();
	}
	public void  writeGameCache()
	{
		String CacheName=GameRache.CachePath+gindex+"_GameCache";
		try
		{
			File file =new File(CacheName);
			// Any old file is removed first so that the new one starts empty.
			if (file.exists()) {
				file.delete();
				}
			List<byte[]> bytes = new ArrayList<byte[]>(); 
			// The version header goes first, matching the first read_int32 in readGameCache.
			OWRFile.writeInt(GameRache.CacheVer, bytes);
			WriteCache(bytes);
			OWRFile.writeFile(CacheName, bytes);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	public void WriteCache(List<byte[]> bytes)
	{
		OWRFile.writeString(userName, bytes);
		OWRFile.writeString(gameName, bytes);
		OWRFile.writeString(msg, bytes);
		OWRFile.writeString(guid, bytes);
		OWRFile.writeInt(ver, bytes);
		OWRFile.writeString(picPathBig, bytes);
		OWRFile.writeString(picPath, bytes);
		OWRFile.writeInt(gindex, bytes);
		OWRFile.writeInt(price, bytes);
		OWRFile.writeInt(updateTimeLine, bytes);
		OWRFile.writeInt(entergame, bytes);
		OWRFile.writeInt(wordNum, bytes);
		OWRFile.writeInt(size, bytes);
	}

	@Override
	public String toString() {
		// Building the string calls readGameCache, which can overwrite fields from the cache file,
		// and the bitmap getters, which can replace bitmap with the placeholder.
		return "DGameDataRe [userName=" + userName + ", gameName=" + gameName + ", msg=" + msg + ", guid=" + guid
				+ ", ver=" + ver + ", picPath=" + picPath + ", picPathBig=" + picPathBig + ", bitmap=" + bitmap
				+ ", gindex=" + gindex + ", price=" + price + ", entergame=" + entergame + ", wordNum=" + wordNum
				+ ", size=" + size + ", updateTimeLine=" + updateTimeLine + ", maxLines=" + maxLines + ", imageShowed="
				+ imageShowed + ", isEdit=" + isEdit + ", readGameCache()=" + readGameCache() + ", UseBitmap()="
				+ UseBitmap() + ", GetBitmap()=" + GetBitmap() + ", getClass()=" + getClass() + ", hashCode()="
				+ hashCode() + ", toString()=" + super.toString() + "]";
	}


	
}
