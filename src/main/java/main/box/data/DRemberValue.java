package main.box.data;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.List;

import game.good.DGoods;
import game.update.MyDownLoadTextTip;
import game.update.UpdateForAlone;
import main.box.DownGame.DDownFileList;
import main.box.DownGame.DDownOverData;
import main.box.DownGame.DGameDataAll;
import main.box.DownGame.DownGameControl;
import main.box.DownGame.LDownTaskList;
import main.rbrs.OWeb;
import main.rbrs.XGameValue;

import org.json.JSONObject;

/**
 * The state the launcher, the downloads and the game share.
 */
public class DRemberValue {
	public static Context BoxContext;
	/** the app's own files: the resume save fantasy.oge, share_data.xml, flower/ */
	public static String PathBase = Environment.getExternalStorageDirectory().getAbsolutePath() + "/fantasy/";
	/** the downloaded games, one folder each, and the download caches */
	public static String upPathBase = PathBase + "game/";
	public static String upServerAction = "com.fantasy.fantasy.up";
	public static String apkname = "fantasy";
	/** placeholder icon, told apart by identity */
	public static Bitmap LoadBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

	public static boolean HaveWeb = false;
	public static boolean inWifi = false;
	/** pack type: 1 the whole game, 3 the middle pack, 2 other */
	public static int type = 1;
	public static int ver;
	/** 1 an update is there, 2 none */
	public static int needUp;
	/** 2 the player is made, 3 playing, 4 left */
	public static int gameSuatus;
	public static boolean isWIFIAutoUp, ishaveUp;
	public static List listInfo;
	/** "0" on a TV */
	public static String isTV;
	/** 0 waiting for the answer to the resume dialog, 1 resume, 2 start again, 3 go on */
	public static int RecSaveState = 0;
	/** false once the resume save has been used, so that the next resume deletes it */
	public static boolean isRecSave = true;
	public static boolean issave;
	public static int Folwers;
	public static boolean isClear;
	public static List<DGoods> goods_old = new ArrayList<DGoods>();
	public static String gameName = "";
	public static boolean gameDataLack = false;
	public static boolean sourceFromAssets = false;
	public static String laString = "";
	public static MyDownLoadTextTip.onTextChangeListener listener;
	public static UpdateForAlone alone;
	/** the old-format game, if one is kept */
	public static DDownOverData source;
	/** the finished downloads */
	public static List<DDownOverData> DownGameList = new ArrayList<DDownOverData>();
	public static DService dService = new DService();

	/** the downloads under way and their control */
	public static class DService {
		public List<DDownFileList> DownFileList = new ArrayList<DDownFileList>();
		public DownGameControl dwonMulControl = new DownGameControl();
	}

	/** the game's info from the server, or null */
	public static DGameDataAll FindGameForGuid(String gindex, int type) {
		String info = OWeb.GetUrl("http://api.gamebox.example/interapi/indiePack/v1/serial/get_game_info?gindex="
				+ gindex + "&client_type=2&pack_type=" + type);
		try {
			JSONObject obj = new JSONObject(info);
			return obj.optInt("status") == 1 ? new DGameDataAll(obj, true) : null;
		} catch (Exception e) {
			return null;
		}
	}

	/** an old-format game folder; it becomes the game's path */
	public static boolean gameFileExist(String dir) {
		boolean exist = new File(dir + "Data/Game.bin0").exists();
		if (exist) {
			XGameValue.GamePath = dir;
		}
		return exist;
	}

	/** bytes a pack of the given size adds to the game already downloaded */
	public static long getZengliang(int size) {
		for (DDownOverData d : DownGameList) {
			if (d.gindex == XGameValue.GameGindex) {
				return Math.max(0, size - d.gameSize);
			}
		}
		return size;
	}

	/** the download folders, and the downloads waiting in the queue */
	public static void MakerGameList() {
		new File(upPathBase).mkdirs();
		new File(LDownTaskList.getInstance().path).mkdirs();
		LDownTaskList.getInstance().readDownList();
	}

	/** the finished downloads: each game folder with a game.in */
	public static void ReadNewDownOverList() {
		for (File dir : gameDirs()) {
			if (new File(dir, "game.in").exists()) {
				DownGameList.add(new DDownOverData(dir.getPath() + "/game.in"));
			}
		}
	}

	/** the downloads not finished: each game folder with a down.status */
	public static void ReadNewDownList() {
		for (File dir : gameDirs()) {
			if (new File(dir, "down.status").exists()) {
				DDownFileList d = new DDownFileList(dir.getPath() + "/down.status");
				if (d.isDownLogExist) {
					dService.DownFileList.add(d);
				}
			}
		}
	}

	static File[] gameDirs() {
		File[] dirs = new File(upPathBase).listFiles(new FileFilter() {
			@Override
			public boolean accept(File f) {
				return f.isDirectory();
			}
		});
		return dirs == null ? new File[0] : dirs;
	}
}
