/*
 * Runs on the daemon thread started by DDownOverData.UpdateGame to turn an installed game into an
 * update download. It fetches the new file map, matches new files against the owner's installed
 * files by MD5, keeps old start offsets for matches and appends unmatched files after the end of
 * the existing "game.oge". When bytes are added it writes a new map.oge, queues a download
 * covering only those bytes and drops the game from DRemberValue.DownGameList; otherwise it calls
 * the owner's failure callback.
 */
package main.box.DownGame;

import android.util.Log;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.box.data.DFileData;
import main.box.data.DRemberValue;
import main.rbrs.OWRFile;

class UpdateCheck implements Runnable {
	private DDownFileList dupdate;

	/**
	 * Returns 0 when "game.oge" is missing or its length cannot be read.
	 */
	private int GetOldGameResLen(DDownFileList update) {
		int tLen = 0;
		try {
			String tPath = update.BasePath + "game.oge";
			File tDFile = new File(tPath);
			if (tDFile.exists()) {
				tLen = OWRFile.GetFileLen(tPath);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tLen;
	}

	/**
	 * Compares MD5 strings ignoring case and returns the index of the last match, or -1.
	 */
	private int FilesContain(List filesMap, DFileData dFileData) {
		int result = -1;
		for (int t = 0; t < filesMap.size(); t++) {
			String tMapMD5 = ((DFileData) filesMap.get(t)).md5;
			String tGetMDS = dFileData.md5;
			if (tMapMD5.toLowerCase().equals(tGetMDS.toLowerCase())) {
				result = t;
			}
		}
		return result;
	}

	/**
	 * With len 0 nothing is changed and 0 is returned. Example: old length 1000 with new files A
	 * (matched), B of 200 and C of 50 gives B start 1000, C start 1200, and returns 250.
	 */
	private int ChangeMapFile(DDownFileList update, int len) {
		int addLen = 0;
		if (len != 0) {
			for (int i=0;i<update.files.size();i++) {
				// owner.files must already be loaded by GetAllFiles.
				int wIndex = FilesContain(((DDownOverData)owner).files,
						(DFileData) update.files.get(i));
				if (wIndex != -1) {
					((DFileData) update.files.get(i)).type = 1;
					((DFileData) update.files.get(i)).startPos = ((DFileData) ((DDownOverData)owner).files.get(wIndex)).startPos;
				} else {
					((DFileData) update.files.get(i)).type = -1;
					((DFileData) update.files.get(i)).startPos = len;
					int nowLen = ((DFileData) update.files.get(i)).fileSize;
					len = len + nowLen;
					addLen = addLen + nowLen;
				}
			}
		}
		return addLen;
	}

	private void RmoveOverDataList(DDownFileList dUpdate) {
		for (int i = 0; i < DRemberValue.DownGameList.size(); i++) {
			if (((DDownOverData) DRemberValue.DownGameList.get(i)).gindex == dUpdate.gindex) {
				DRemberValue.DownGameList.remove(i);
			}
		}
	}

	/**
	 * Writes an "ORGRES" header, the new version, the count and each file's name, md5, size and
	 * start offset, the layout DDownOverData.GetAllFiles reads back.
	 */
	private void MakeNewMap(DDownFileList update) {
		File mapFile = new File(((DDownOverData)owner).path + "map.oge");
		if (mapFile.exists()) {
			mapFile.delete();
		}
		List data = new ArrayList();
		OWRFile.writeMs("ORGRES", data);
		OWRFile.writeInt(update.ver, data);
		int fLength = update.files.size();
		OWRFile.writeInt(fLength, data);
		for (int i = 0; i < fLength; i++) {
			OWRFile.writeString(((DFileData) update.files.get(i)).fileName,
					data);
			OWRFile.writeString(((DFileData) update.files.get(i)).md5, data);
			OWRFile.writeInt(((DFileData) update.files.get(i)).fileSize, data);
			OWRFile.writeInt(((DFileData) update.files.get(i)).startPos, data);
		}
		// check the path exist
		File upBasePath=new File(update.BasePath);
		if (!upBasePath.exists()) {
			upBasePath.mkdirs();
		}
		OWRFile.writeFile(update.BasePath + "map.oge", data);
	}
	
	private DDownOverData owner;
	public UpdateCheck(DDownOverData owner,DDownFileList update){
		this.owner=owner;
		this.dupdate=update;
	}

	@Override
	public void run() {
		if (dupdate.DownFileMap()) {
			dupdate.GetGameData();
			owner.gameData.LoadBitmap();
			Log.d("UPDATE", "更新后");
			// old file length
			int len = GetOldGameResLen(dupdate);
			// length of the new files that are not in the old game
			int addLen = ChangeMapFile(dupdate, len);
			// Zero added bytes means every new file already exists locally or there was no old
			// "game.oge".
			if (addLen != 0) {
				Log.d("UPDATE", "合成版");
				// make the new map.oge
				MakeNewMap(dupdate);
				Log.d("UPDATE", "len:" + len);
				Log.d("UPDATE", "addLen:" + addLen);
				// Download resumes at the old end, so only the appended bytes are fetched; for
				// example 1000 old plus 250 added gives maxLength 1250 starting at 1000.
				dupdate.maxLength = len + addLen;
				dupdate.nowLength = len;
				dupdate.afterlength = len;
				dupdate.type = 1;
				dupdate.isDownLogExist = true;
				// The "game.in" record written by WriteDownOverFile is removed before the download
				// is queued.
				File gDinfile = new File(((DDownOverData)owner).path + "game.in");
				if (gDinfile.exists()) {
					gDinfile.delete();
				}
				// start downloading the update
				DRemberValue.dService.dwonMulControl.AddDownTask(dupdate, false);
				// Removes list entries whose gindex equals the update's gindex.
				RmoveOverDataList(dupdate);
				if (((DDownOverData)owner).startDownData != null) {
					((DDownOverData)owner).startDownData.OnDown();
				}
			} else if (((DDownOverData)owner).faliUpDate != null) {
				((DDownOverData)owner).faliUpDate.OnDo();
			}

		} else {
			System.out.println("down map faile");
		}

	}

}
