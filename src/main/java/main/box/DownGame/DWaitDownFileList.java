/*
 * Describes one game waiting in the download queue and saves it to its own file under
 * DRemberValue.upPathBase + "downtaskqueue/", named by guid with an ".oge" extension. write stores
 * a "dotask" header followed by the fields. read accepts a file only when that header matches, and
 * it restores the fields in the same order. Bitmap handling follows the same pattern as the game
 * listing class, with the shared placeholder standing in whenever no image is loaded.
 */
package main.box.DownGame;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;

public class DWaitDownFileList {

	public static final String childFile = "downloadapk";
	public String guid;
	public String ver;
	public String title;
	public String msg;
	/**
	 * Stays -1 until the full constructor sets it to 1 or read restores the stored value.
	 */
	public int status = -1;
	public String path;
	public String picPath;
	public int gindex;
	public Bitmap bitmap;
	public String addTime;
	public boolean isDelete = false;
	public static final String MS = "doInBackground";

	public DWaitDownFileList() {

	}
	public DWaitDownFileList(String guid,String ver,String title,String msg,Bitmap bitmap,String picPath,int gindex)
	{
		this.guid=guid;
		this.ver=ver;
		this.title=title;
		this.msg=msg;
		this.bitmap = bitmap;
		this.picPath = picPath;
		this.gindex = gindex;
		Date nowtime = new Date();
		// The format is a two-digit year, month and day, then 24-hour time, and the text is stored
		// unchanged by write.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yy-MM-dd HH:mm:ss",
				Locale.CHINA);
		addTime = dateFormat.format(nowtime);
		status = 1;
		// The file name depends only on guid, so two versions of one game share a queue file.
		path = DRemberValue.upPathBase + "downtaskqueue/" + guid + ".oge";
	}


	public void LoadBitmap() {
		// Falls back to the placeholder when the cache has no image for picPath.
		bitmap = RCache.LoadBitmap(picPath);
		if (null == bitmap) {
			bitmap = DRemberValue.LoadBitmap;
		}
	}

	public Bitmap UseBitmap() {
		if (null == bitmap || bitmap.isRecycled()) {
			bitmap = DRemberValue.LoadBitmap;
		}
		return bitmap;
	}
	public Bitmap GetBitmap()
	{
		if(!DRemberValue.HaveWeb)
		{
			return UseBitmap();
		}
		else {
			if(bitmap==DRemberValue.LoadBitmap||bitmap==null||bitmap.isRecycled()) {
				LoadBitmap();
			}
			return UseBitmap();
		}
	}
	public void ClearBitmap() {
		DisposeBitmap();
		bitmap =  DRemberValue.LoadBitmap;
	}
	public void DisposeBitmap() {
		if (bitmap != DRemberValue.LoadBitmap) {

			if (bitmap != null) {
				if (!bitmap.isRecycled()) {
						bitmap = DRemberValue.LoadBitmap;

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
	public void delete()
	{
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
	}

	/**
	 * Returns false when the header differs or reading throws. this.path changes only on success,
	 * so later delete and write calls use the file the entry came from.
	 */
	public boolean read(String path) {
		boolean back = false;
		OWRFile rfile = null;
		try {
			rfile = new OWRFile(path, false);
			String head = rfile.readMs();
			if (head.equals("dotask")) {
				this.path = path;
				guid = rfile.read_string();
				ver = rfile.read_string();
				title = rfile.read_string();
				msg = rfile.read_string();
				picPath = rfile.read_string();
				gindex = rfile.read_int32();
				addTime = rfile.read_string();
				status = rfile.read_int32();
				back = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return back;
	}

	/**
	 * The field order here must stay in step with read.
	 */
	public void write() {
		List<byte[]> bytes = new ArrayList<byte[]>();
		OWRFile.writeMs("dotask", bytes);
		OWRFile.writeString(guid, bytes);
		OWRFile.writeString(ver, bytes);
		OWRFile.writeString(title, bytes);
		OWRFile.writeString(msg, bytes);
		OWRFile.writeString(picPath, bytes);
		OWRFile.writeInt(gindex, bytes);
		OWRFile.writeString(addTime, bytes);
		OWRFile.writeInt(status, bytes);
		Log.d("WEB","path"+path);
		OWRFile.writeFile(path, bytes);
	}

}
