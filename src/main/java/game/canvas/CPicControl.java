package game.canvas;

import es7xa.rt.XSprite;

import game.data.DTextAdvance;

import main.rbrs.XGameValue;

/**
 * 记录剧本给每张图片的状态，说话人强调时改变图片，之后再放回原处。
 */
public class CPicControl {
	/**
	 * One slot for each GamePictrue sprite; picture ids outside 0..21 are ignored.
	 */
	private final float[][] pos = new float[22][];
	private static final int FRAMES = 5;

	/** x = -999 marks a slot with no picture */
	public void seveOnePos(int picId, int x, int y, float opacity, float zoomX, float zoomY, boolean visible,
			boolean mirror) {
		if (picId >= 0 && picId < pos.length) {
			// Order: x, y, opacity, zoomX, zoomY, visible, mirror.
			pos[picId] = new float[] {x, y, opacity, zoomX, zoomY, visible ? 1 : 0, mirror ? 1 : 0};
		}
	}

	/** talkType 1 draws the speaker a little larger; any other type dims the other pictures */
	public void stressTalking(DTextAdvance adv) {
		for (int i = 0; i < pos.length; i++) {
			float[] p = pos[i];
			if (p == null || p[0] == -999) {
				continue;
			}
			XSprite sp = XGameValue.canvas.GamePictrue[i];
			if (adv.talkType == 1) {
				// The speaker grows to 1.1 times its saved zoom, so 0.8 becomes 0.88.
				float z = i == adv.talkIndex ? 1.1f : 1f;
				sp.scaleTo(p[3] * z, p[4] * z, FRAMES);
			} else {
				// The others fade to half their saved opacity, while the speaker goes back to its
				// own.
				sp.fadeTo(i == adv.talkIndex ? p[2] : p[2] * 0.5f, FRAMES);
			}
		}
	}

	/** every picture back as the script left it */
	public void regainOrginPos() {
		for (int i = 0; i < pos.length; i++) {
			float[] p = pos[i];
			if (p == null || p[0] == -999) {
				continue;
			}
			XSprite sp = XGameValue.canvas.GamePictrue[i];
			sp.slideTo((int) p[0], (int) p[1], FRAMES);
			sp.fadeTo(p[2], FRAMES);
			sp.scaleTo(p[3], p[4], FRAMES);
			// Visibility and mirroring change at once, not over the frames.
			sp.visible = p[5] == 1;
			sp.mirror = p[6] == 1;
		}
	}
}
