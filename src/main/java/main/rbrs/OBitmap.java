package main.rbrs;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads and saves the game's pictures. A game picture is named without its trailing "0" and
 * relative to GamePath, or by a whole path; every bitmap loaded here is mutable.
 */
public class OBitmap {

	public static Bitmap LoadBitamp(String name) {
		String path = name.startsWith("/") ? name : XGameValue.GamePath + name;
		return LoadBitmap(new OWRFile(path + "0").readData);
	}

	public static Bitmap LoadBitampAllPath(String path, BitmapFactory.Options opt) {
		return LoadBitmap(OWRFile.ReadFile(path + "0"));
	}

	public static Bitmap LoadBitmap(byte[] data) {
		if (data == null) {
			return null;
		}
		BitmapFactory.Options o = new BitmapFactory.Options();
		o.inMutable = true;
		return BitmapFactory.decodeByteArray(data, 0, data.length, o);
	}

	public static Bitmap LoadBitmapAssets(Resources res, String path) {
		InputStream in = null;
		try {
			in = res.getAssets().open(path);
			return LoadBitmap(OWRFile.ReadStream(in));
		} catch (Exception e) {
			return null;
		} finally {
			OWRFile.close(in);
		}
	}

	/** saves under GamePath, or at name when it is a whole path */
	public static void saveBmp(String name, Bitmap bm, Bitmap.CompressFormat f) {
		saveALLPathBmp(name.startsWith("/") ? name : XGameValue.GamePath + name, bm, f);
	}

	public static void saveALLPathBmp(String path, Bitmap bm, Bitmap.CompressFormat f) {
		if (bm == null || bm.isRecycled()) {
			return;
		}
		java.io.File file = new java.io.File(path);
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(file);
			bm.compress(f, 90, out);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			OWRFile.close(out);
		}
	}

	public static Bitmap zomm(Bitmap src, int w, int h) {
		if (src == null || src.isRecycled()) {
			return null;
		}
		return Bitmap.createScaledBitmap(src, Math.max(1, w), Math.max(1, h), true);
	}

	/**
	 * Cuts src into rows x cols pictures, row by row; with three of them the outer bands are
	 * the paddings, as for a nine-patch.
	 */
	public static List split(Bitmap src, int rows, int cols, int padL, int padT, int padR, int padB) {
		int[] xs = bounds(src.getWidth(), cols, padL, padR), ys = bounds(src.getHeight(), rows, padT, padB);
		List list = new ArrayList();
		for (int r = 0; r < rows; r++) {
			for (int c = 0; c < cols; c++) {
				list.add(Bitmap.createBitmap(src, xs[c], ys[r], Math.max(1, xs[c + 1] - xs[c]),
						Math.max(1, ys[r + 1] - ys[r])));
			}
		}
		return list;
	}

	static int[] bounds(int size, int n, int first, int last) {
		int[] b = new int[n + 1];
		for (int i = 0; i <= n; i++) {
			b[i] = size * i / n;
		}
		if (n == 3) {
			b[1] = Math.min(first, size - 1);
			b[2] = Math.max(b[1], size - last);
		}
		for (int i = 0; i < n; i++) {
			b[i] = Math.min(b[i], size - 1);
		}
		return b;
	}

	public static byte[] BitmapToBytes(Bitmap bm) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		return out.toByteArray();
	}
}
