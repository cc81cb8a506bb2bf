/*
 * Stores integer settings as one JSON object in a file under DRemberValue.PathBase, read and
 * rewritten whole through OWRFile. readInt falls back to the caller's default when the file is
 * missing or unparsable, or lacks the key. writeInt merges the key into the existing object; if
 * reading or parsing fails, it writes a new object holding only that key. The static paths field
 * is overwritten by every call.
 */
package main.disanfang;

import java.io.File;
import java.util.ArrayList;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;

import org.json.JSONException;
import org.json.JSONObject;

public class MFileMapShape {
	private static String paths;

	private static String read(String path) {
		File file = new File(path);
		if (file.exists()) {
			OWRFile fileread = new OWRFile(path, false);
			return fileread.read_string();
		} else {
			// An empty string makes the JSONObject constructor throw, which both callers treat as
			// no stored data.
			return "";
		}
	}

	public static int readInt(String name, String key, int code) {
		paths = DRemberValue.PathBase + name;
		String result = read(paths);
		try {
			JSONObject jsonObject = new JSONObject(result);
			return jsonObject.optInt(key, code);
		} catch (Exception e) {

		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return code;
	}

	@SuppressWarnings({ "rawtypes" })
	private static void write(String path, String key, int code) {
		System.out.println("name:" + key + "," + code);
		// Starts from an empty object, so any other keys the file held are not carried over.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put(key, code);
			ArrayList list = new ArrayList();
			OWRFile.writeString(jsonObject.toString(), list);
			OWRFile.writeFile(path, list);

		} catch (JSONException e2) {
			e2.printStackTrace();
		}
	}

	@SuppressWarnings({ "rawtypes" })
	public static void writeInt(String name, String key, int code) {
		paths = DRemberValue.PathBase + name;
		String result = read(paths);
		try {
			JSONObject jsonObject = new JSONObject(result);
			jsonObject.put(key, code);
			ArrayList list = new ArrayList();
			OWRFile.writeString(jsonObject.toString(), list);
			OWRFile.writeFile(paths, list);
		} catch (Exception e) {
			// Reached when the file is missing or not valid JSON.
			write(paths, key, code);
		} catch (OutOfMemoryError e) {
			write(paths, key, code);
		}
	}
}
