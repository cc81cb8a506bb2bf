package main.disanfang;

import android.content.Context;

public class SPUtils {

	public static final String FILE_NAME = "shareMenu";

	/**
	 * 根据key获取值
	 * 
	 * @param key
	 *            键
	 * @param defaultInt
	 *            默认值
	 */
	public static int get(Context context, String key, int defaultInt) {
		// The context is not used; values go to a JSON file under the base path despite the ".xml"
		// name.
		return MFileMapShape.readInt("share_data.xml", key, defaultInt);
	}

	/**
	 * 存入key和对应的value值
	 * 
	 * @param key
	 *            键
	 * @param value
	 *            值
	 */
	public static void put(Context context, String key, int value) {
		// Overwrites any earlier value for the key; other keys are kept only while the file
		// parses.
		MFileMapShape.writeInt("share_data.xml", key, value);
	}

}
