package main.box.data;

import android.util.Log;

import java.util.List;

import main.rbrs.OWRFile;

/**
 * One file of a game: its name, md5 and size as Map.bin gives them, and, once placed, where it
 * starts in game.oge and whether it is there (type 1) or still to fetch (-1).
 */
public class DFileData {
	public String fileName;
	public String md5;
	public int fileSize;
	public int type = -1;
	public int startPos;
	public int downTimes = 0;

	public DFileData(String fileName, String md5, int fileSize, int type, int startPos) {
		this.fileName = fileName;
		this.md5 = md5;
		this.fileSize = fileSize;
		this.type = type;
		this.startPos = startPos;
	}

	/** name, md5 and size; with full, then its type and start too */
	public DFileData(OWRFile r, boolean full) {
		fileName = r.read_string();
		md5 = r.read_string();
		fileSize = r.read_int32();
		if (full) {
			type = r.read_int32();
			startPos = r.read_int32();
		}
	}

	public void Write(List list, boolean full) {
		OWRFile.writeString(fileName, list);
		OWRFile.writeString(md5, list);
		OWRFile.writeInt(fileSize, list);
		if (full) {
			OWRFile.writeInt(type, list);
			OWRFile.writeInt(startPos, list);
		}
	}

	public void disPlay(int i) {
		Log.d("DOWN", i + ":" + fileName + " md5:" + md5 + " size:" + fileSize + " type:" + type + " start:" + startPos);
	}
}
