/*
 * Keeps the on-disk record of one downloaded game: title, description, icon, folder path, guid,
 * version, gindex, size and open/finish times. Instances come from direct values, from the
 * folder's "g.in" gindex file, or from a "game.in" record followed by the folder's "map.oge"
 * resource list and "ot.in" open-time file. WriteDownOverFile writes the record in the same field
 * order that the file-reading constructor and ReadDownOverFile read it back. UpdateGame hands this
 * object to a daemon UpdateCheck thread, which reports back through startDownData or faliUpDate.
 */
package main.box.DownGame;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import main.box.data.DFileData;
import main.box.data.DRemberValue;
import main.flower.SendFlower;
import main.rbrs.OBitmap;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

//class write _file(register file) and read this file,and make it do work
public class DDownOverData {

	/**
	 * Called by UpdateCheck when an update finds no new bytes to download.
	 */
	public interface onFailUpdate {
		void OnDo();
	}

	/**
	 * Called by UpdateCheck after an update download has been queued.
	 */
	public interface onStartDownData {
		public void OnDown();
	}

	public String title;// game name
	public String msg;// game info
	public Bitmap image;
	/**
	 * Every side file is found by plain concatenation, as path + "g.in", so path must end with a
	 * separator.
	 */
	public String path;// game path
	public String guid;// game guid
	public int ver;// game version
	public int gindex;// game id
	public DGameDataRe gameData;
	public int gameSize = 0;
	public boolean isNew = false;
	public boolean isNeedUpdate = false;
	/**
	 * Number of entries in the game folder whose names end in ".jpg0", recomputed by
	 * GetLoadingCount.
	 */
	public int lcount = 0;

	/**
	 * Loaded from "ot.in" by readOpenTime, which sets "0" when that file is absent or unreadable.
	 */
	public String LGameTime="0";
	public String finishDownTime="";
	public int gameFlowerCon=0;

	/**
	 * DFileData entries from map.oge, filled by GetAllFiles; UpdateCheck matches new files against
	 * this list by MD5.
	 */
	public List files;//game res file
	/**
	 * Same entries as files, keyed by lower-cased file name; a later name that differs only in
	 * case replaces the earlier one.
	 */
	public HashMap resFiles;
	public onStartDownData startDownData;
	public onFailUpdate faliUpDate;

	public DDownOverData(String title, String msg, Bitmap image, String path,
			String guid, int ver, String gTime, int gindex, int gSize) {
		this.title = title;
		this.msg = msg;
		this.image = image;
		this.path = path;
		this.guid = guid;
		this.ver = ver;
		this.gindex = gindex;
		this.gameSize = gSize;
		isNew = true;
		this.LGameTime = gTime;
		this.finishDownTime=gTime;
		this.isNeedUpdate=false;
	}
	
	/**
	 * gameData is still null when ReadGindex runs here, so only the gindex field is set; without a
	 * "g.in" file gindex becomes -1.
	 */
	public DDownOverData(String title, String msg, Bitmap image, String path,
			String guid, int ver) {
		this.title = title;
		this.msg = msg;
		this.image = image;
		this.path = path;
		this.guid = guid;
		this.ver = ver;
		// Read gindex from file
		ReadGindex();
		GetLoadingCount();
		isNew = false;
		this.isNeedUpdate=false;
	}

	/**
	 * Logs name, md5, type and start offset of each DFileData in the list.
	 */
	private void DisPlay(List list) {
		for (int i=0;i<list.size();i++) {
			Log.d("UPDATE", "文件名:" + ((DFileData) list.get(i)).fileName
					+ "_md5:" + ((DFileData) list.get(i)).md5 + "_type"
					+ ((DFileData) list.get(i)).type + "_start:"
					+ ((DFileData) list.get(i)).startPos);
		}
	}

	/**
	 * Does nothing while gindex is -1, the value ReadGindex sets when "g.in" is missing or
	 * unreadable; any exception from LoadBitmap is printed and swallowed.
	 */
	public void GetGameData() {
		if (gindex != -1) {
			try {
				gameData.LoadBitmap();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Acts only while image is still the shared placeholder DRemberValue.LoadBitmap; the old
	 * "gameIcon.png0" is deleted first so the freshly loaded bitmap is saved in its place.
	 */
	public void GetGameIcon(){
		if (gameData != null && image == DRemberValue.LoadBitmap) {
			gameData.LoadBitmap();
			image = gameData.UseBitmap();
			String iconPath = path + "gameIcon.png";
			
			File lPFile = new File(iconPath+""+0);
			if (lPFile.exists()) {
				lPFile.delete();
			}
			OBitmap.saveBmp(iconPath+""+0, image,Bitmap.CompressFormat.PNG);
		}
	}
	
	
	/**
	 * Only ever sets the flag; for example ver 3 and gameData.ver 5 gives true, while equal or
	 * newer local versions leave it unchanged.
	 */
	public void GetGameUpDateSign() {
		if (gameData != null && ver<gameData.ver) {
			isNeedUpdate=true;
		}
	}
	
	
	/**
	 * Rebuilds the map from scratch, so it is empty when files is null.
	 */
	public void GetHashRes(){
		resFiles=new HashMap();
		if (files!=null) {
			for (int i = 0; i < files.size(); i++) {
				resFiles.put(((DFileData)files.get(i)).fileName.toLowerCase(), ((DFileData)files.get(i)));
			}
		}
	}

	public void GetLoadingCount() {
		lcount = 0;
		// An empty path leaves lcount at 0 without touching the file system.
		if (path.equals("")) {
			return;
		}
		File gLPath = new File(path);
		if (gLPath.exists()) {
			String[] gLFileList = gLPath.list();
			for (int i = 0; i < gLFileList.length; i++) {
				File gFileRe = new File(path + gLFileList[i]);
				if (gFileRe.exists()) {
					String tempNames = gFileRe.getAbsolutePath();
					if (tempNames.endsWith(".jpg0")) {
						lcount = lcount + 1;
					}
				}
			}
		} else {
			return;
		}
	}

	/**
	 * Sets up a record for a download being started: placeholder icon, name from
	 * DRemberValue.gameName, gindex from XGameValue.GameGindex and finishDownTime "1".
	 */
	public DDownOverData(String guid, int ver, int gameSize, String path) {
		this.image = DRemberValue.LoadBitmap;
		this.title = DRemberValue.gameName;
		this.msg = "";
		this.path = path;
		this.guid = guid;
		this.ver = ver;
		this.gindex = XGameValue.GameGindex;
		this.gameSize = gameSize;
		isNew = true;
		this.LGameTime="0";
		this.finishDownTime="1";
		this.isNeedUpdate=false;
	}

	/**
	 * Reads fields strictly in the order WriteDownOverFile writes them: header, title, msg, path,
	 * guid, ver, gindex, open time, size, finish time.
	 */
	public DDownOverData(String filePath) {
		OWRFile dDowmRead = new OWRFile(filePath, false);
		dDowmRead.readMs();
		title = dDowmRead.read_string();
		msg = dDowmRead.read_string();
		this.path = dDowmRead.read_string();
		this.guid = dDowmRead.read_string();
		this.ver = dDowmRead.read_int32();
		this.gindex = dDowmRead.read_int32();
		// The game-data cache is read right after gindex because readGameCache needs gindex set
		// first.
		gameData = new DGameDataRe();
		gameData.gindex = gindex;
		gameData.readGameCache();
		this.LGameTime = dDowmRead.read_string();
		this.gameSize = dDowmRead.read_int32();
		this.finishDownTime=dDowmRead.read_string();
		
		dDowmRead.close_read();
		String tIPath = path + "gameIcon.png";
		File lPFile = new File(tIPath + "" + 0);
		if (lPFile.exists()) {
			image = OBitmap.LoadBitampAllPath(tIPath, null);
		} else {
			image = DRemberValue.LoadBitmap;
		}
		// The count, map.oge list and "ot.in" all depend on path, which was read from the record
		// above.
		GetLoadingCount();
		this.GetAllFiles();
		// Replaces the open time just read from the record with the one in "ot.in".
		this.readOpenTime();
		isNew = true;
		this.isNeedUpdate=false;
	}

	/**
	 * Refreshes the fields of an existing object; the stored path is used only to locate the icon,
	 * while GetAllFiles and readOpenTime still use the current path field.
	 */
	public void ReadDownOverFile(String filePath) {
		OWRFile dDowmRead = new OWRFile(filePath, false);
		dDowmRead.readMs();
		title = dDowmRead.read_string();
		msg = dDowmRead.read_string();
		String tPath = dDowmRead.read_string();
		this.guid = dDowmRead.read_string();
		this.ver = dDowmRead.read_int32();
		this.gindex = dDowmRead.read_int32();
		this.LGameTime = dDowmRead.read_string();
		this.gameSize = dDowmRead.read_int32();
		this.finishDownTime = dDowmRead.read_string();
		dDowmRead.close_read();
		String tIPath = tPath + "gameIcon.png";
		File lPFile = new File(tIPath + "" + 0);
		if (lPFile.exists()) {
			image = OBitmap.LoadBitampAllPath(tIPath, null);
		} else {
			image = DRemberValue.LoadBitmap;
		}
		this.GetAllFiles();
		this.readOpenTime();
	}

	/**
	 * Reads map.oge as a header, a version, a count and then one entry per file; the map's version
	 * overwrites ver.
	 */
	public void GetAllFiles() {
		files=new ArrayList();
		OWRFile dReSReader = new OWRFile(path+"map.oge", false);
		dReSReader.readMs();
		ver = dReSReader.read_int32();
		int tCount = dReSReader.read_int32();
		for (int i=0;i<tCount;i++) {
			// Reads name, md5, size and start offset, the four fields UpdateCheck.MakeNewMap
			// writes per entry, passing 1 as the fourth constructor argument.
			DFileData fData = new DFileData(dReSReader.read_string(),
					dReSReader.read_string(), dReSReader.read_int32(), 1,
					dReSReader.read_int32());
			files.add(fData);
		}
		this.GetHashRes();
	}

	// write this own,for the guy to read
	public void WriteDownOverFile() {
		List tOverFiles = new ArrayList();
		String tTag = "";
		// The header tag is chosen by SendFlower.GetIsOldGame, so the record's header differs for
		// older games.
		if (SendFlower.GetIsOldGame(path)) {
			tTag = "ORGDAT";
		} else {
			tTag = "ORGFAT";
		}
		OWRFile.writeMs(tTag, tOverFiles);
		OWRFile.writeString(title, tOverFiles);
		OWRFile.writeString(msg, tOverFiles);
		OWRFile.writeString(path, tOverFiles);
		OWRFile.writeString(guid, tOverFiles);
		OWRFile.writeInt(this.ver, tOverFiles);
		OWRFile.writeInt(gindex, tOverFiles);
		OWRFile.writeString(LGameTime, tOverFiles);
		OWRFile.writeInt(this.gameSize, tOverFiles);
		OWRFile.writeString(finishDownTime, tOverFiles);
		OWRFile.writeFile(path + "game.in", tOverFiles);
		String tIPath = path + "gameIcon.png" + "0";
		this.writeOpenTime();
		// The placeholder icon is never written, which lets the readers fall back to the
		// placeholder when "gameIcon.png0" is absent.
		if (image != DRemberValue.LoadBitmap) {
			OBitmap.saveALLPathBmp(tIPath, image,Bitmap.CompressFormat.PNG);
		}
	}

	public void SetDownData(onStartDownData data) {
		startDownData = data;
	}

	public void SetFailUpdate(onFailUpdate upDate) {
		faliUpDate = upDate;
	}

	/**
	 * Returns at once; map download, merge and callbacks happen on the daemon thread, which ends
	 * with the process.
	 */
	public void UpdateGame(DGameDataAll gameDataAll) {
		DDownFileList tDUpdate=new DDownFileList(gameDataAll.guid,gameDataAll.ver+"", gameDataAll.gameName, gameDataAll.msg, image, gameDataAll.picPath, gameDataAll.gindex);
		Thread tDTh = new Thread(
				new UpdateCheck(DDownOverData.this, tDUpdate));
		tDTh.setDaemon(true);
		tDTh.start();

	}

	/**
	 * "g.in" holds only the gindex int, with no header, matching ReadGindex which reads it without
	 * readMs.
	 */
	public void WriteGindex() {
		List tOverFiles = new ArrayList();
		OWRFile.writeInt(gindex, tOverFiles);
		OWRFile.writeFile(path + "g.in", tOverFiles);
	}

	/**
	 * Any missing file or read error leaves gindex at -1; gameData is kept in step when it exists.
	 */
	public void ReadGindex() {
		try {
			File gindexReg = new File(path + "g.in");
			if (gindexReg.exists()) {
				OWRFile dReSReader = new OWRFile(path + "g.in", false);
				this.gindex = dReSReader.read_int32();
				dReSReader.close_read();
				if (gameData != null) {
					gameData.gindex = gindex;
				}
			} else {
				this.gindex = -1;
			}
		} catch (Exception e) {
			gindex = -1;
			e.printStackTrace();
		}
	}
	
	/**
	 * Returns -1 when "fc.in" is missing, its header is not "orgflw", or reading throws; otherwise
	 * the stored flower count.
	 */
	public int readFlowersCon(){
		int tFlowerCon=-1;
		String tRegPath=path+"fc.in";
		File tFlowRe=new File(tRegPath);
		if (tFlowRe.exists()) {
			try {
				OWRFile tOFile=new OWRFile(tRegPath, true);
				String tFlag=tOFile.readMs();
				if (tFlag.equals("orgflw")) {
					tFlowerCon=tOFile.read_int32();
					tOFile.close_read();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return tFlowerCon;
	}
	
	
	
	final void writeOpenTime(){
		List tdata=new ArrayList();
		OWRFile.writeString(this.LGameTime, tdata);
		OWRFile.writeFile(path+"ot.in", tdata);
	}
	
	/**
	 * Falls back to "0" both when "ot.in" is absent and when reading it fails.
	 */
	public void readOpenTime(){
		try {
			File gindexReg = new File(path + "ot.in");
			if (!gindexReg.exists() ) {
				this.LGameTime="0";
			} else {
				OWRFile tOFile=new OWRFile(path + "ot.in", false);
				LGameTime=tOFile.read_string();
				tOFile.close_read();
			}
		} catch (Exception e) {
			this.LGameTime="0";
			e.printStackTrace();
		}
	}
	
	/**
	 * The field is set synchronously with the current time in "yyyy-MM-dd_HH:mm:ss" form; only the
	 * file write runs on a separate thread.
	 */
	public void getGameOpenTime() {
		Date date = new Date();
		this.LGameTime=new SimpleDateFormat("yyyy-MM-dd_HH:mm:ss", Locale.CHINA).format(date);
		Thread tOTm=new Thread(new Runnable() {
			@Override
			public void run() {
				writeOpenTime();
			}
		});
		tOTm.start();
	}
	
}
