/*
 * A lazily created singleton over the SharedPreferences store "org_user_info" that keeps string
 * values by key, with a missing key read as "0". The first access in each process adds one to the
 * saved "time" count and commits it.
 */
package game.good;

import android.content.SharedPreferences;

import main.box.data.DRemberValue;

public class GameLocalInfor {
	private SharedPreferences share;
	private static GameLocalInfor gInfor = null;
	private final String TIME_KEY = "time";
	public int time = 0;

	private GameLocalInfor() {
		try {
			share = DRemberValue.BoxContext.getSharedPreferences("org_user_info",
					0);
			time = Integer.valueOf(GetGameInfor(TIME_KEY));
			time++;
			SetGameInfor(TIME_KEY, time+"");
		} catch (Exception e) {
			// If the store lookup or the number parse throws, time becomes 1 and nothing is saved.
			time = 0;
			time++;
		}
	}

	public static GameLocalInfor getInstance() {
		if (gInfor == null) {
			gInfor = new GameLocalInfor();
		}
		return gInfor;
	}

	public String GetGameInfor(String key) {
		return share.getString(key, "0");

	}

	public void SetGameInfor(String key, String value) {
		SharedPreferences.Editor editor = share.edit();
		editor.putString(key, value);
		editor.commit();
	}

}
