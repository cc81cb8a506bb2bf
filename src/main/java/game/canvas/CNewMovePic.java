/*
 * Holds a fixed bank of 22 animated picture sprites and applies per-slot commands (move, fade,
 * scale, mirror, draw, dispose) chosen by slot index. Slot state persists in a binary file.
 * savaMovePic writes every slot in order, and loadMovePic reads the same field sequence back. On
 * load it rebuilds each slot's background bitmap and part animations from the shared oaf data in
 * XGameValue. A slot is saved as empty while its movePicData.path is "", which is how the
 * constructor leaves every slot.
 */
package game.canvas;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import es7xa.rt.XBitmap;
import es7xa.rt.XMovePicSprite;
import es7xa.rt.XViewport;

import ex7xa.game.data.DCell;
import ex7xa.game.data.Dparts;

import game.data.DMAction;
import game.data.DMovePic;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

public class CNewMovePic {
	private XMovePicSprite[] movePicSprites;

	/**
	 * Each slot starts as a hidden, fully transparent 1x1 sprite whose z equals its slot number.
	 * The empty path and name mark it as unused for savaMovePic.
	 */
	public CNewMovePic(XViewport viewport) {
		movePicSprites = new XMovePicSprite[22];
		for (int i = 0; i < movePicSprites.length; i++) {
			movePicSprites[i] = new XMovePicSprite(XBitmap.CBitmap(1, 1),
					viewport);
			movePicSprites[i].opacity = 0;
			movePicSprites[i].setZ(i);
			movePicSprites[i].visible = false;
			movePicSprites[i].movePicData.path = "";
			movePicSprites[i].movePicData.moveName = "";
		}
	}

	/**
	 * Grows the sprite's bitmap so it can hold every frame size passed in, taking the larger width
	 * and the larger height separately. The bitmap is replaced with XBitmap.CBitmap(maxX, maxY)
	 * only when a dimension grows. For a 100x50 bitmap and a 120x40 frame the result is 120x50.
	 * Unfilled zero entries never exceed the current size, so partly filled arrays are fine.
	 */
	private void bitmapAdd(int[] x, int[] y, XMovePicSprite sp) {
		int maxX = sp.getBitmap().getWidth(), maxY = sp.getBitmap().getHeight();
		for (int i = 0; i < x.length; i++) {
			if (x[i] > maxX)
				maxX = x[i];
			if (y[i] > maxY)
				maxY = y[i];
		}
		if (maxX > sp.getBitmap().getWidth()
				|| maxY > sp.getBitmap().getHeight()) {
			sp.setBitMapOnly(XBitmap.CBitmap(maxX, maxY));
		}
	}

	/**
	 * For each visible slot that has movie data, calls stopPlay with the text and type once per
	 * part in that slot. A slot with no parts gets no call.
	 */
	public void closeWithMoveText(String text, int type) {
		for (int i = 0; i < movePicSprites.length; i++) {
			if (movePicSprites[i].movePicData != null
					&& movePicSprites[i].visible) {
				for (int j = 0; j < movePicSprites[i].movePicData.parts.size(); j++) {
					movePicSprites[i].movePicData.stopPlay(text, type);
				}
			}
		}
	}

	public void dispose() {
		for (int i = 0; i < movePicSprites.length; i++) {
			movePicSprites[i].dispose();
		}
	}

	/**
	 * An index outside the bank matches no slot and does nothing. The sprite object stays in the
	 * bank so the slot can be loaded again.
	 */
	public void disposeOne(int index) {
		for (int i = 0; i < movePicSprites.length; i++) {
			if (index == i) {
				movePicSprites[i].disposeBitmap();
				movePicSprites[i].visible = false;
				break;
			}
		}
	}

	/**
	 * Draws the slot's current bitmap at its x,y onto the given canvas using only the paint passed
	 * in. It skips invalid indexes, hidden slots, and missing or recycled bitmaps.
	 */
	public void drawScene(Canvas canvas, Paint paint, final int index) {
		if (index < 0 || index >= movePicSprites.length) {
			return;
		}
		if (!movePicSprites[index].visible) {
			return;
		}
		Bitmap sp_bm = null;
		sp_bm = movePicSprites[index].getBitmap();
		if (sp_bm != null && !sp_bm.isRecycled()) {
			canvas.drawBitmap(sp_bm, movePicSprites[index].x,
					movePicSprites[index].y, paint);
		}
	}

	/**
	 * Like the setters below, scans for the matching slot and delegates to it. An index outside
	 * 0..21 matches nothing. Any exception from the sprite is printed and swallowed.
	 */
	public void fadeTo(final float v, final int time, int index) {
		try {
			for (int i = 0; i < movePicSprites.length; i++) {
				if (index == i) {
					movePicSprites[i].fadeTo(v, time);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike the setters, returns null for an index outside the bank, so callers must check the
	 * result.
	 */
	public XMovePicSprite getMovePicSprite(int index) {
		if (index < 0 || index >= movePicSprites.length) {
			return null;
		} else {
			return movePicSprites[index];
		}
	}

	/**
	 * Restores slots from a file written by savaMovePic; a missing file leaves every slot
	 * unchanged. Each record holds: index, a present flag, x, y, opacity times 255, a visible int,
	 * zoom X and Y times 100, and the memory-saving flag. These are followed by the oaf path,
	 * start and end positions, a count of tag pairs, the pairs themselves, and the move name. The
	 * path must be a key of XGameValue.oafs, because the background and frame ranges come from
	 * that entry.
	 */
	public void loadMovePic(String filePath) {
		File f = new File(filePath);
		if (!f.exists()) {
			return;
		}
		OWRFile file = new OWRFile(filePath, true);
		int num = file.read_int32();
		for (int i = 0; i < num; i++) {
			int index = 0;
			XMovePicSprite sp = movePicSprites[i];
			index = file.read_int32();
			// Record i belongs to slot i. A record whose stored index differs is skipped at this
			// point, before its remaining fields are read.
			if (i != index) {
				continue;
			}
			boolean ret = file.read_bool();
			if (!ret) {
				continue;
			}
			int x = file.read_int32();
			int y = file.read_int32();
			// Opacity is stored as 0..255, so a stored 128 gives 128/255 ≈ 0.502.
			sp.opacity = file.read_int32() * 1f / 255f;
			if (file.read_int32() == 0) {
				sp.visible = false;
			} else {
				sp.visible = true;
			}
			// start off-screen at normal size, then move and scale to the saved values
			sp.x = -999;
			sp.y = -999;
			sp.zoomX = 1f;
			sp.zoomY = 1f;
			// Zoom is stored in percent, so 150 becomes 1.5.
			float zoomX = file.read_int32() * 1f / 100f;
			float zoomY = file.read_int32() * 1f / 100f;
			// Position and zoom reach their saved values from the off-screen start through slideTo
			// with time 1 and scaleTo with time 3.
			sp.slideTo(x, y, 1);
			sp.scaleTo(zoomX, zoomY, 3);
			sp.SaveMemoryMode = file.read_bool();
			String path = file.read_string();
			DMovePic mp = XGameValue.oafs.get(path);
			byte[] b = XGameValue.stos.getOaf(path);
			// Decodes the background from the byte range starting at bgStartPos with length
			// bgEndPos minus bgStartPos. For example, start 100 and end 900 reads 800 bytes.
			sp.setBitmap(XBitmap.BBitmap(OWRFile.ReadRes2(XGameValue.stos.getOaf(path),
					mp.bgStartPos, mp.bgEndPos - mp.bgStartPos)));
			sp.BaseSrc = b;
			// These two reads only advance the stream past the saved positions. The lines below
			// overwrite them with the background range from the oaf entry.
			sp.movePicData.startPos = file.read_int32();
			sp.movePicData.endPos = file.read_int32();
			List<DMAction> tagData = new ArrayList<DMAction>();
			int size = file.read_int32();
			for (int j = 0; j < size; j++) {
				// Java evaluates the two reads left to right, so the constructor receives the pair
				// in file order. savaMovePic writes that order as index then type.
				DMAction action = new DMAction(file.read_int32(),
						file.read_int32());
				tagData.add(action);
			}
			int tagCount = tagData.size();
			sp.movePicData.tagData = tagData;
			// ==背景图数据==
			sp.movePicData.path = path;
			sp.movePicData.bitmapSrc = XGameValue.stos.getOaf(path);
			sp.movePicData.startPos = mp.bgStartPos;
			sp.movePicData.endPos = mp.bgEndPos;
			sp.movePicData.tagData = tagData;

			Bitmap sp_bm = null;
			// Builds one Dparts per tag. parts.get(j) refers to the part just added only if parts
			// was empty when loading began. Each part's frames come from mp.parts at the tag's
			// index, where each gif entry names a partPos range and a frame time.
			for (int j = 0; j < tagCount; j++) {
				// In normal mode every frame is decoded now and the sprite bitmap grows to fit the
				// largest frame. In memory-saving mode each DCell keeps only its byte range and a
				// null bitmap.
				if (!sp.SaveMemoryMode) {
					sp.movePicData.parts.add(new Dparts(0,
							tagData.get(j).type, 10));

					int numIndex = tagData.get(j).index;

					int numb = mp.parts.get(numIndex).gif.size();
					int bB[] = new int[numb];
					int bH[] = new int[numb];
					for (int k = 0; k < numb; k++) {
						int id = mp.parts.get(numIndex).gif.get(k).index;
						int aN = mp.parts.get(numIndex).gif.get(k).frameTimes;
						sp_bm = XBitmap.BBitmap(OWRFile.ReadRes2(XGameValue.stos.getOaf(path),
								mp.partPos.get(id).start, mp.partPos.get(id).end
										- mp.partPos.get(id).start));
						sp.movePicData.parts.get(j).actions.add(new DCell(k,
								sp_bm, aN));
						// Parts of type 2 have gifPlay switched off; other types are left as
						// constructed.
						if (sp.movePicData.parts.get(j).type == 2) {
							sp.movePicData.parts.get(j).gifPlay = false;
						}
						bB[k] = sp_bm.getWidth();
						bH[k] = sp_bm.getHeight();
						// Called after each frame, so the bitmap grows as soon as a wider or
						// taller frame appears.
						bitmapAdd(bB, bH, sp);
					}
				} else {
					// memory-saving mode: store only frame positions, decode later
					sp.movePicData.parts.add(new Dparts(0,
							tagData.get(j).type, 10));

					int numIndex = tagData.get(j).index;

					int numb = mp.parts.get(numIndex).gif.size();
					for (int k = 0; k < numb; k++) {
						int id = mp.parts.get(numIndex).gif.get(k).index;
						DCell temp = new DCell(k, null,
								mp.parts.get(numIndex).gif.get(k).frameTimes);
						temp.startPos = mp.partPos.get(id).start;
						temp.endPos = mp.partPos.get(id).end;
						sp.movePicData.parts.get(j).actions.add(temp);
						if (sp.movePicData.parts.get(j).type == 2) {
							sp.movePicData.parts.get(j).gifPlay = false;
						}
					}
				}
			}
			// The move name is the last field of each record, matching the save order.
			sp.movePicData.moveName = file.read_string();
		}
		file.close_read();
	}

	public void openWithMoveText(String text) {
		for (int i = 0; i < movePicSprites.length; i++) {
			if (movePicSprites[i].movePicData != null
					&& movePicSprites[i].visible) {
				for (int j = 0; j < movePicSprites[i].movePicData.parts.size(); j++) {
					movePicSprites[i].movePicData.startNamePlay(text);
				}
			}
		}
	}

	/**
	 * Rewrites the whole file: the old file is deleted, then all 22 slots are written in order,
	 * each starting with its index. A slot with null data or an empty path gets only its index and
	 * a false flag. Other slots write their fields in the order loadMovePic reads them. Bytes are
	 * collected in a list and written in one call at the end.
	 */
	public void savaMovePic(String filePath) {
		List<Byte> dataList = new ArrayList<Byte>();
		File f = new File(filePath);
		if (f.exists()) {
			f.delete();
		}
		int num = movePicSprites.length;
		int index = 0;
		OWRFile.writeInt(num, dataList);
		for (int i = 0; i < num; i++) {
			index = i;
			XMovePicSprite sp = movePicSprites[i];
			OWRFile.writeInt(index, dataList);
			if (sp.movePicData == null || sp.movePicData.path.equals("")) {
				OWRFile.writeBool(false, dataList);
				continue;
			}
			OWRFile.writeBool(true, dataList);
			OWRFile.writeInt(sp.x, dataList);
			OWRFile.writeInt(sp.y, dataList);
			// The scaling truncates, so opacity 0.5 is stored as 127.
			OWRFile.writeInt((int) (sp.opacity * 255f), dataList);
			if (sp.visible == false) {
				OWRFile.writeInt(0, dataList);
			} else {
				OWRFile.writeInt(1, dataList);
			}
			// Zoom 1.25 is stored as 125 and loads back as 1.25.
			OWRFile.writeInt((int) (sp.zoomX * 100f), dataList);
			OWRFile.writeInt((int) (sp.zoomY * 100f), dataList);
			OWRFile.writeBool(sp.SaveMemoryMode, dataList);
			OWRFile.writeString(sp.movePicData.path, dataList);
			// After a load these hold the background range copied from the oaf entry, not the
			// values that were read from the file.
			OWRFile.writeInt(sp.movePicData.startPos, dataList);
			OWRFile.writeInt(sp.movePicData.endPos, dataList);

			List<DMAction> tagData = (List<DMAction>) sp.movePicData.tagData;
			// A null tag list is saved as a zero count, which loads back as an empty list with no
			// parts.
			if (tagData == null) {
				OWRFile.writeInt(0, dataList);
			} else {
				OWRFile.writeInt(tagData.size(), dataList);
				for (int j = 0; j < tagData.size(); j++) {
					OWRFile.writeInt(tagData.get(j).index, dataList);
					OWRFile.writeInt(tagData.get(j).type, dataList);
				}

			}
			OWRFile.writeString(sp.movePicData.moveName, dataList);
		}
		OWRFile.writeFile(filePath, dataList);
	}

	/**
	 * Starts an animated scale on the chosen slot, passing time to the sprite unchanged.
	 */
	public void scaleTo(final float x, final float y, final int time, int index) {
		try {
			for (int i = 0; i < movePicSprites.length; i++) {
				if (index == i) {
					movePicSprites[i].scaleTo(x, y, time);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setMirror(final boolean b, int index) {
		try {
			for (int i = 0; i < movePicSprites.length; i++) {
				if (index == i) {
					movePicSprites[i].mirror = b;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sets opacity at once, unlike fadeTo. The value is the 0..1 fraction that savaMovePic stores
	 * times 255.
	 */
	public void setOpacity(final float v, int index) {
		try {
			for (int i = 0; i < movePicSprites.length; i++) {
				if (index == i) {
					movePicSprites[i].opacity = v;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Moves the slot immediately, without the animation slideTo uses.
	 */
	public void setPos(final int x, final int y, int index) {
		try {
			for (int i = 0; i < movePicSprites.length; i++) {
				if (index == i) {
					movePicSprites[i].x = x;
					movePicSprites[i].y = y;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setZoom(final float x, final float y, int index) {
		try {
			for (int i = 0; i < movePicSprites.length; i++) {
				if (index == i) {
					movePicSprites[i].zoomX = x;
					movePicSprites[i].zoomY = y;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void slideTo(final int x, final int y, final int time, int index) {
		try {
			for (int i = 0; i < movePicSprites.length; i++) {
				if (index == i) {
					movePicSprites[i].slideTo(x, y, time);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
