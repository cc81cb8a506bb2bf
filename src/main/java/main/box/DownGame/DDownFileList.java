/*
 * Tracks one game's download: the files still to fetch, byte counters, and an icon bitmap. An
 * instance is built from a game id and version (pointing at a remote Map.bin list), from a saved
 * record file, or from a shared binary stream. DownFileMap fills files and maxLength from the
 * remote list. A caller then opens connections with DownNextFile or MulDownNextFile, removes each
 * finished entry with FinishDown, and checks IsFinish. WriteDownFile and REReadDownFile use
 * BasePath/down.status, while Write pairs with the OWRFile constructor; each reader takes fields
 * in the same order its writer emits them.
 */
package main.box.DownGame;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;

import main.box.data.DFileData;
import main.box.data.DRemberValue;
import main.rbrs.OBitmap;
import main.rbrs.OWRFile;
import main.rbrs.OWeb;

public class DDownFileList {

	/**
	 * Set by the id/version constructor to urlBaseres + "/web/" + GUID + "/" + ver + "/Map.bin";
	 * DownFileMap downloads from it.
	 */
	private String url;// 下载信息来源地址
	/**
	 * Both writers store 2 in this slot whatever its value, and REReadDownFile forces it to 2
	 * after reading.
	 */
	public int type = -1;// 下载模式
	public String title;// 标题
	public String msg;// 描述
	public String speed = "0B/s";
	public String downDes = " ";
	public String bitmapPath;// Bitmap地址
	public String GUID;// 游戏id
	public int gindex;// 游戏索引
	public int ver;// 版本
	public int status = -1;// 下载状态
	private Bitmap bitmap;
	/**
	 * maxLength is the sum of all file sizes in the map; nowLength counts bytes already done;
	 * afterlength is a copy of nowLength taken when a record is loaded.
	 */
	public int maxLength = 0;
	public int nowLength = 0;
	public int afterlength = 0;
	public String BasePath;
	public String gameDataName;
	public List<DFileData> files;// 文件列表
	public DGameDataRe gameData;// 游戏数据记录文件
	/**
	 * Entry count from the last DownFileMap, persisted after the 446289 marker.
	 */
	public int maxFils = 0;
	public boolean isDownLogExist;// 下载文件是否存在
	/**
	 * For GUID "abc" and ver "3", url becomes urlBaseres + "/web/abc/3/Map.bin".
	 */
	public DDownFileList(String GUID, String ver, String title, String msg,
			Bitmap bitmap, String bitmapPath,int gindex) {
		url = DWebConfig.urlBaseres+"/web/" + GUID+ "/" + ver + "/Map.bin";
		this.GUID = GUID;
		this.gindex = gindex;
		gameData = new DGameDataRe();
		gameData.gindex = gindex;
		gameData.readGameCache();
		// Integer.valueOf throws NumberFormatException when ver is not numeric, so the
		// construction fails.
		this.ver = Integer.valueOf(ver);
		this.files = new ArrayList();
		this.title = title;
		this.msg = msg;
		this.bitmapPath = bitmapPath;
		if (bitmap != null) {
			this.bitmap = bitmap;
		} else {
			this.bitmap = DRemberValue.LoadBitmap;
		}
		// For gindex 7, BasePath is upPathBase + "7/", and game data lives at upPathBase +
		// "7/game.oge".
		BasePath = DRemberValue.upPathBase+gindex+"/";
		gameDataName = BasePath + "game.oge";
		GetNowFile(gameDataName);
	}

	/**
	 * Sets nowLength to the size of the given file, or to 0 when it is absent or any exception
	 * occurs.
	 */
	private void GetNowFile(String FileName) {
		try {
			File f = new File(FileName);
			if (f.exists()) {
				// 得到正在下载的文件大小
				nowLength = OWRFile.GetFileLen(FileName);
			} else {
				nowLength = 0;
			}
		} catch (Exception e) {
			e.printStackTrace();
			nowLength = 0;
		}
	}

	/***
	 * 读取下载记录文件
	 * */
	public DDownFileList(String xmlname) {
		try {
			File f = new File(xmlname);
			
			if (!f.exists()) {
				isDownLogExist = false;
			}else
				isDownLogExist = true;
			OWRFile file = new OWRFile(xmlname, false);
			url = file.read_string();
			title = file.read_string();
			msg = file.read_string();
			bitmapPath = file.read_string();
			GUID = file.read_string();
			gindex = file.read_int32();
			ver = file.read_int32();
			BasePath = file.read_string();
			gameDataName = file.read_string();
			maxLength = file.read_int32();
			// Overwritten below by the sum of completed entries.
			nowLength = file.read_int32();
			type = file.read_int32();
			int filesnum = file.read_int32();
			files = new ArrayList();
			int nowsize = 0;
			for (int i = 0; i < filesnum; i++) {
				DFileData fi = new DFileData(file, true);
				files.add(fi);
				// Only entries with type 1 count as done; for sizes 100, 200 and 300 with types 1,
				// -1 and 1, nowLength ends at 400.
				if (fi.type == 1) {
					nowsize += fi.fileSize;
				}
			}

			// The marker check lets records without it load: if the next int is not 446289, m_rpos
			// steps back 4 bytes so that int stays unread.
			int temp = file.read_int32();
			if (temp == 446289) {
				maxFils = file.read_int32();
			} else {
				file.m_rpos -= 4;
			}
			nowLength = nowsize;
			afterlength = nowLength;
			GetGameIcon();
		} catch (Exception es) {
			es.printStackTrace();
			isDownLogExist = false;
		}
		// Runs even after a failed read, formatting "1" + size of nowLength + "//" + size of
		// maxLength + "//" + speed.
		downDes = "1"+  OWRFile.FileSize(nowLength)+
				"//"+  OWRFile.FileSize(maxLength)+"//"+speed;
	}

	/** 读取文件信息 */
	public DDownFileList(OWRFile file) {
		url = file.read_string();
		title = file.read_string();
		msg = file.read_string();
		bitmapPath = file.read_string();
		GUID = file.read_string();
		gindex = file.read_int32();
		ver = file.read_int32();
		maxLength = file.read_int32();
		nowLength = file.read_int32();
		type = file.read_int32();
		int filesnum = file.read_int32();
		files = new ArrayList();
		int nowsize = 0;
		for (int i = 0; i < filesnum; i++) {
			DFileData fi = new DFileData(file, false);
			files.add(fi);
			// Every entry left in the list counts as not yet downloaded, so nowLength = maxLength
			// minus their sum; maxLength 1000 with 300 remaining gives 700.
			nowsize += fi.fileSize;
		}
		int temp = file.read_int32();
		if (temp == 446289) {
			maxFils = file.read_int32();
		} else {
			file.m_rpos -= 4;
		}
		nowLength = maxLength - nowsize;
		afterlength = nowLength;

		bitmap = DRemberValue.LoadBitmap;
	}

	/**
	 * Leaves bitmap unchanged when no cached bytes exist for bitmapPath.
	 */
	public void LoadBitmap() {
		byte[] filedata = RCache.ReadCache(bitmapPath);
		if (filedata != null) {
			bitmap = OBitmap.LoadBitmap(filedata);
		}
	}

	/**
	 * Clearing files and maxLength first means a failed download leaves an empty list and returns
	 * false; the map is an int count followed by that many entries.
	 */
	public boolean DownFileMap() {
		files.clear();
		maxLength = 0;
		byte[] data = OWeb.DownFile(url);
		System.out.println("url:"+url);
		if (data != null) {
			
			OWRFile file = new OWRFile(data);
			int filenum = file.read_int32();
			maxFils = filenum;
			for (int i = 0; i < filenum; i++) {
				DFileData fd = new DFileData(file, false);
				maxLength += fd.fileSize;
				files.add(fd);
			}
			Log.d("DOWN","start:");
			for (int i = 0; i < filenum; i++) {
				DFileData fd = (DFileData)files.get(i);
				fd.disPlay(i);
			}
			Log.d("DOWN","end:");
		}
		return files.size() > 0;
	}

	/**
	 * Writes the layout read by the string constructor and REReadDownFile, creating BasePath first
	 * so the write has a directory.
	 */
	public void WriteDownFile() {

		List list = new ArrayList();
		OWRFile.writeString(url, list);
		OWRFile.writeString(title, list);
		OWRFile.writeString(msg, list);
		OWRFile.writeString(bitmapPath, list);
		OWRFile.writeString(GUID, list);
		OWRFile.writeInt(gindex, list);
		OWRFile.writeInt(ver, list);
		OWRFile.writeString(BasePath, list);
		OWRFile.writeString(gameDataName, list);
		OWRFile.writeInt(maxLength, list);
		OWRFile.writeInt(nowLength, list);
		OWRFile.writeInt(2, list);
		OWRFile.writeInt(files.size(), list);
		for (int i = 0; i < files.size(); i++) {
			DFileData fi = (DFileData) files.get(i);
			fi.Write(list, true);
		}
		OWRFile.writeInt(446289, list);
		OWRFile.writeInt(maxFils, list);
		for (int i = 0; i < files.size(); i++) {
			DFileData fi = (DFileData) files.get(i);
			fi.Write(list, true);
		}
		OWRFile.writeInt(446289, list);
		OWRFile.writeInt(maxFils, list);
		File f = new File(BasePath);
		if (!f.exists()) {
			f.mkdirs();
		}
		OWRFile.writeFile(BasePath + "down.status", list);
	}

	/**
	 * Appends into the caller's list the layout the OWRFile constructor reads back; entries are
	 * written with the false flag, matching that reader.
	 */
	public void Write(List list) {
		OWRFile.writeString(url, list);
		OWRFile.writeString(title, list);
		OWRFile.writeString(msg, list);
		OWRFile.writeString(bitmapPath, list);
		OWRFile.writeString(GUID, list);
		OWRFile.writeInt(gindex, list);
		OWRFile.writeInt(ver, list);
		OWRFile.writeInt(maxLength, list);
		OWRFile.writeInt(nowLength, list);
		OWRFile.writeInt(2, list);
		OWRFile.writeInt(files.size(), list);
		for (int i = 0; i < files.size(); i++) {
			DFileData fi = (DFileData) files.get(i);
			fi.Write(list, false);
		}
		OWRFile.writeInt(446289, list);
		OWRFile.writeInt(maxFils, list);
	}

	/** 取得下一个要下载的文件 */
	public Object[] DownNextFile() {
		int index = GetdownFileIndex();
		if (index != -1) {
			DFileData dft = (DFileData) files.get(index);
			String strUrl = DWebConfig.urlBaseres +"/shareres/" + dft.md5.subSequence(0, 2)
					+ "/" + dft.md5;
			Log.d("DOWN", "下载文件url:" + strUrl + " 文件名:" + dft.fileName );
			URL myurl;
			URLConnection myUrlCon;
			try {
				Object[] o = null;
				myurl = new URL(strUrl);
				myUrlCon = myurl.openConnection();
				if (myUrlCon == null) {
					Log.d("DOWN", "null");
					dft.type = -1;
				} else {
					myUrlCon.connect();
					o = new Object[2];
					o[0] = myUrlCon;
					o[1] = dft;
					return o;
				}
			} catch (Exception e) {
				Log.d("DOWN", "null");
				dft.type = -1;
				return null;
			}
		}
		return null;
	}

	/**
	 * Same request and result as DownNextFile but for an entry the caller chose; a null entry
	 * yields null.
	 */
	public Object[] MulDownNextFile(DFileData dft) {
		if (dft != null) {
			Log.d("DOWN", "md5:" + dft.md5);
			String strUrl = DWebConfig.urlBaseres +"/shareres/" + dft.md5.subSequence(0, 2)
					+ "/" + dft.md5;
			Log.d("DOWN", "下载文件url:" + strUrl + " 文件名:" + dft.fileName );
			URL myurl;
			URLConnection myUrlCon;
			try {
				Object[] o = null;
				myurl = new URL(strUrl);
				myUrlCon = myurl.openConnection();
				if (myUrlCon == null) {
					Log.d("DOWN", "null");
					dft.type = -1;
				} else {
					myUrlCon.connect();
					o = new Object[2];
					o[0] = myUrlCon;
					o[1] = dft;
					return o;
				}
			} catch (Exception e) {
				Log.d("DOWN", "null");
				dft.type = -1;
				return null;
			}
		}
		return null;
	}

	/** 取得初始化文件的名字 */
	public String GetFileNameNext() {
		return ((DFileData) files.get(0)).fileName;
	}

	/** 取得初始化文件的大小 */
	public int GetFileSizeNext() {
		return ((DFileData) files.get(0)).fileSize;
	}

	/** 删除需要下载的文件 */
	public boolean FinishDown(InputStream file, DFileData dtf) {
		boolean isd = false;
		files.remove(dtf);
		if (file != null) {
			try {
				file.close();
				isd = true;
			} catch (IOException e) {
			}
		}
		return isd;
	}

	/** 下载是否完成 */
	public boolean IsFinish() {
		return files.size() <= 0;
	}

	/**
	 * A null or empty list gives false; otherwise returns f unless an entry has type -1, so f true
	 * with types 1 and -1 gives false.
	 */
	public boolean IsFinish(boolean f) {
		if (files == null || files.size() <= 0)
			return false;
		for (int i = 0; i < files.size(); i++) {
			DFileData dd = (DFileData) files.get(i);
			if (dd.type == -1)
				f = false;
		}
		Log.d("DOWN","IsFinish:"+f);
		Log.d("DOWN","over:"+files.size());
		return f;
	}

	/** 取得当前下载文件的索引 */
	public int GetdownFileIndex() {
		for (int i = 0; i < files.size(); i++) {
			DFileData dft = (DFileData) files.get(i);
			if (dft.type == -1) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Falls back to the shared placeholder when the bitmap is missing or recycled.
	 */
	public Bitmap UserBitmap() {
		if (bitmap == null || bitmap.isRecycled())
			bitmap = DRemberValue.LoadBitmap;
		return bitmap;
	}

	/** 读取 下载文件 */
	public boolean REReadDownFile() {
		String FileName = BasePath + "down.status";
		try {
			File f = new File(FileName);
			if (f.exists()) {
				isDownLogExist = true;
				OWRFile file = new OWRFile(FileName, false);
				url = file.read_string();
				title = file.read_string();
				msg = file.read_string();
				bitmapPath = file.read_string();
				GUID = file.read_string();
				gindex = file.read_int32();
				ver = file.read_int32();
				BasePath = file.read_string();
				gameDataName = file.read_string();
				maxLength = file.read_int32();
				// The stored nowLength is skipped; it is recomputed from completed entries below.
				file.read_int32();
				type = file.read_int32();
				type = 2;
				int filesnum = file.read_int32();
				files = new ArrayList();
				int nowsize = 0;
				for (int i = 0; i < filesnum; i++) {
					DFileData fi = new DFileData(file, true);
					files.add(fi);
					if (fi.type == 1) {
						nowsize += fi.fileSize;
					}
				}
				int temp = file.read_int32();
				if (temp == 446289) {
					maxFils = file.read_int32();
				} else {
					file.m_rpos -= 4;
				}
				nowLength = nowsize;
				afterlength = nowLength;
				GetGameIcon();
				return true;
			} else {
				isDownLogExist = false;
				return false;
			}

		} catch (Exception es) {
			es.printStackTrace();
			isDownLogExist = false;
			return false;
		}
	}

	/**
	 * Loads a saved icon when gameIcon.png0 exists; if the bitmap is still the placeholder, it
	 * loads the cached image for bitmapPath and saves it as gameIcon.png0 in PNG so later calls
	 * find it.
	 */
	public void GetGameIcon() {
		String FileName = BasePath + "gameIcon.png";
		File fs1 = new File(FileName + "0");
		if (fs1.exists()) {
			bitmap = OBitmap.LoadBitamp(FileName);
		} else {
			bitmap = DRemberValue.LoadBitmap;
		}
		if (bitmap == DRemberValue.LoadBitmap) {
			LoadBitmap();
			OBitmap.saveBmp(FileName + "0", bitmap, Bitmap.CompressFormat.PNG);
		}
	}

	public void GetGameData() {
		if (gindex != -1) {

		}
	}
}
