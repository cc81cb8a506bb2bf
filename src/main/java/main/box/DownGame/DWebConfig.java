package main.box.DownGame;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The platform's config (cfg.php): {"status":1,"res_url":…,"app_info":[version, apk url]}.
 */
public class DWebConfig {
	/** where game files are fetched from, without a trailing "/" */
	public static String urlBaseres;
	/** [0] the app's version, [1] where its apk is */
	public static String[] appInfo;

	/** "out" when there is no config to use */
	public static String Init(String config) {
		try {
			JSONObject obj = new JSONObject(config);
			if (obj.optInt("status") != 1) {
				return "out";
			}
			urlBaseres = obj.getString("res_url");
			JSONArray app = obj.getJSONArray("app_info");
			String[] info = new String[app.length()];
			for (int i = 0; i < info.length; i++) {
				info[i] = app.getString(i);
			}
			appInfo = info;
			return "ok";
		} catch (Exception e) {
			return "out";
		}
	}
}
