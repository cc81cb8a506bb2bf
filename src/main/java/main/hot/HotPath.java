/*
 * Builds a heat map of how far each line of a set of texts reaches and caches it as an image file.
 * addHot strips control codes, splits a text into lines and, for each line, increments one counter
 * per column that line fills; makeHotPath paints those counters as 20-pixel squares and saves the
 * image under name plus "0". The constructor looks for that file and, when it is found, loads it
 * and sets isBitmapExist, which turns addHot and makeHotPath into no-ops. A separate FontWidth
 * tally lets GetMaxWidth pick the most frequent width.
 */
package main.hot;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.rbrs.OBitmap;
import main.rbrs.OColor;
import main.rbrs.XGameValue;

public class HotPath {
	public String name = "hotPath.png";
	public Bitmap bitmap;
	public Bitmap ofontBitmap;
	public int OneWidth = 1;
	public int OneHeight = 1;
	public List<FontWidth> fh = new ArrayList<FontWidth>();
	/**
	 * One DataA per line index, shared by all texts added.
	 */
	public List hha = new ArrayList();

	public boolean isBitmapExist;

	public HotPath() {
		File f = new File((XGameValue.GamePath + name) + "0");
		if (!f.exists()) {
			isBitmapExist = false;

		} else {
			isBitmapExist = true;
			bitmap = OBitmap.LoadBitamp(name);
		}

	}

	/**
	 * Two adjacent ASCII letters, digits, spaces or listed punctuation marks count as one column,
	 * a leftover single one as none, and any other character as one. Example: "abc中" becomes
	 * "□c中", then "□中", so the result is 2.
	 */
	private int getLength(String chinese) {
		if (chinese.equals(""))
			return 0;
		String temp = chinese.replaceAll(
				"[\\s|*!@#$%^&*()_\\-+=~`·,.?/:;\"'<>\\[\\]\\|\\{\\}a-z|A-Z|0-9]{2}",
				"□");
		temp = temp
				.replaceAll(
						"[\\s|*!@#$%^&*()_\\-+=~`·,.?/:;\"'<>\\[\\]\\|\\{\\}a-z|A-Z|0-9]",
						"");

		return temp.length();
	}

	public void AddFontWidth(int width, int height) {

		fh.add(new FontWidth(width, height));
	}

	public void Dispose() {
		if (bitmap != null && !bitmap.isRecycled()) {
			bitmap.recycle();
		}
		bitmap = null;
		if (ofontBitmap != null && !ofontBitmap.isRecycled()) {
			ofontBitmap.recycle();
		}
		ofontBitmap = null;
	}

	public int GetHeight(int oldWidth) {
		if (ofontBitmap != null)
			return ofontBitmap.getHeight();
		return oldWidth;
	}

	/**
	 * The strict comparison lets the earlier entry win a tie; an empty list leaves OneWidth at its
	 * current value.
	 */
	public void GetMaxWidth() {
		int w = 0;
		for (int i = 0; i < fh.size(); i++) {
			if (i == 0) {
				w = fh.get(i).Count;
				OneWidth = fh.get(i).Width;
			} else {
				if (fh.get(i).Count > w) {
					w = fh.get(i).Count;
					OneWidth = fh.get(i).Width;
				}
			}
		}
	}

	public int GetWidth(int oldWidth) {

		if (ofontBitmap != null)
			return ofontBitmap.getWidth();
		return oldWidth;
	}

	public void ScaleHotPath(float ww, float wh, int OneWidth, int OneHeight) {
	}

	/**
	 * Removes control codes so none of them adds columns: a backslash plus W, S, V, X or T with a
	 * bracketed number, C with three numbers split by ASCII or full-width commas, or a backslash
	 * before | . > or =.
	 */
	public String TextAnalysisNull(String oldText) {
		String nText = new String(oldText);
		nText = nText.replaceAll("\\\\[Ww]\\[([0-9| ]+)]", "");
		nText = nText.replaceAll("\\\\[Cc]\\[([0-9| ]+[，,][0-9| ]+[，,][0-9| ]+)]",
				"");
		nText = nText.replaceAll("\\\\[Ss]\\[([0-9| ]+)]", "");
		nText = nText.replaceAll("\\\\\\|", "");
		nText = nText.replaceAll("\\\\\\.", "");
		nText = nText.replaceAll("\\\\\\>", "");
		nText = nText.replaceAll("\\\\\\=", "");

		nText = nText.replaceAll("\\\\[Vv]\\[([0-9| ]+)]", "");
		nText = nText.replaceAll("\\\\[Xx]\\[([0-9| ]+)]", "");
		nText = nText.replaceAll("\\\\[Tt]\\[([0-9| ]+)]", "");

		return nText;
	}

	public void addHot(String oldText) {
		if (isBitmapExist == false) {

			String nText = TextAnalysisNull(oldText);
			String[] group = new String[10];
			int maxCount = 10;
			for (int i = 0; i < maxCount; i++) {
				group[i] = "";
			}

			// one row of counters per text line, one counter per character column
			String[] getList = nText.split("\\\\[Nn]");
			for (int t = 0; t < getList.length; t++) {
				int tVal = getLength(getList[t]);

				if (hha.size() <= t) {
					DataA da = new DataA();
					hha.add(da);
				}
				// Every text bumps columns 0 to tVal-1, so the counts in a row never rise from
				// left to right; line lengths 3 then 1 give [2,1,1].
				for (int r = 0; r < tVal; r++) {
					if (((DataA) hha.get(t)).ha.size() <= r) {
						((DataA) hha.get(t)).ha.add(1);
					} else {
						int c = (Integer) ((DataA) hha.get(t)).ha
								.get(r);
						((DataA) hha.get(t)).ha.set(r, c + 1);
					}
				}

			}
		}
	}

	/**
	 * Only the first matching entry is bumped, and no entry is added on a miss.
	 */
	public boolean existFontWidth(int width) {
		for (FontWidth f : fh) {
			if (f.Width == width) {
				f.Count++;

				return true;
			}
		}
		return false;
	}

	/**
	 * 0-254 give green i, 255-509 blue i-255, 510-765 red i-510, and higher values full red; for
	 * example, 300 gives blue 45.
	 */
	public int getcolor(int i) {
		OColor c = new OColor(255, 255, 255);

		if (i >= 0 && i < 255) {
			c = new OColor(0, i, 0);
		} else if (i >= 255 && i < 510) {
			c = new OColor(0, 0, i - 255);
		} else if ((i - 510) <= 255) {
			c = new OColor(i - 510, 0, 0);
		} else {
			c = new OColor(255, 0, 0);
		}
		return c.GetColor();
	}

	public void makeHotPath() {
		if(isBitmapExist == false){
		// The image is the longest row and the row count plus five spare cells, at 20 pixels each,
		// so 30 columns and 4 rows give 700x180.
		int maxCount = 0;
		for (int i = 0; i < hha.size(); i++) {
			if (((DataA) hha.get(i)).ha.size() > maxCount) {
				maxCount = ((DataA) hha.get(i)).ha.size();
			}
		}
		int HieghtCount = hha.size();
		bitmap = Bitmap.createBitmap((maxCount + 5) * 20,
				(HieghtCount + 5) * 20, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Paint paintText = new Paint();
		paintText.setTextSize(10);
		paintText.setColor(Color.RED);
		paintText.setAntiAlias(true);

		Paint p = new Paint();
		p.setColor(new OColor(255, 255, 255, 255).GetColor());
		canvas.drawRect(new Rect(0, 0, (maxCount + 5) * 20,
				(HieghtCount + 5) * 20), p);

		int drawh = 0;
		int draww = 0;
		for (int i = 0; i < hha.size(); i++) {
			for (int c = 0; c < ((DataA) hha.get(i)).ha.size(); c++) {
				p.setColor(new OColor(255, 255, 255, 255).GetColor());
				if (i == 0) {
					if ((Integer) ((DataA) hha.get(i)).ha.get(c) > 5) {
						p.setColor(getcolor((Integer) ((DataA) hha.get(i)).ha
								.get(c)));
						draww = c;
						drawh = i;
						canvas.drawRect(new Rect(draww * 20, drawh * 20,
								draww * 20 + 20, drawh * 20 + 20), p);

					}
				} else {
					// A row longer than the one above draws only columns up to the previous row's
					// count of cells above five, and only where the count is above five; for
					// example, a previous row of [9,7,3] allows columns 0 to 2. Other rows draw
					// every column, since each counter is at least 1.
					if (((DataA) hha.get(i)).ha.size() > ((DataA) hha
							.get(i - 1)).ha.size()) {
						if (c <= GetQueLen(((DataA) hha.get(i - 1)).ha)) {
							if ((Integer) ((DataA) hha.get(i)).ha.get(c) > 5) {
								p.setColor(getcolor((Integer) ((DataA) hha
										.get(i)).ha.get(c)));
								draww = c;
								drawh = i;
								canvas.drawRect(new Rect(draww * 20, drawh * 20,
										draww * 20 + 20, drawh * 20 + 20), p);
							}
						}
					} else {
						if ((Integer) ((DataA) hha.get(i)).ha.get(c) > 0) {
							p.setColor(getcolor((Integer) ((DataA) hha.get(i)).ha
									.get(c)));
							draww = c;
							drawh = i;
							canvas.drawRect(new Rect(draww * 20, drawh * 20,
									draww * 20 + 20, drawh * 20 + 20), p);
						}
					}
				}
			}
		}
		
		OBitmap.saveBmp(name+"0",bitmap,Bitmap.CompressFormat.PNG);
		}
	}

	public void printA() {
		makeHotPath();
	}

	/**
	 * Because row counts never rise from left to right, this is the length of the row's leading
	 * run of counts above five.
	 */
	private int GetQueLen(List list) {
		int len = 0;
		for (Integer i : (List<Integer>) list) {
			if (i > 5) {
				len++;
			}
		}
		return len;

	}

	public class DataA {
		public List ha;

		public DataA() {
			ha = new ArrayList();
		}
	}

	/**
	 * Count starts at the constructor's second argument and grows through existFontWidth.
	 */
	public class FontWidth {
		public int Width = 0;
		public int Count = 0;

		public FontWidth(int w, int c) {
			Width = w;
			Count = c;
		}
	}
}
