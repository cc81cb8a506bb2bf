package main.rbrs;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.util.HashMap;

import es7xa.rt.XVal;
import game.data.DMovePic;
import main.box.data.DRemberValue;

/**
 * The resources of a downloaded game, packed in its game.oge: made when the game starts, it
 * points GamePath at the game's folder.
 */
public class OStreamToRes {
	private final HashMap<String, byte[]> oafData = new HashMap<String, byte[]>();
	private final HashMap<String, FileInputStream> audio = new HashMap<String, FileInputStream>();

	public OStreamToRes() {
		XGameValue.GamePath = DRemberValue.upPathBase + XGameValue.GameGindex + "/";
	}

	/** loads the animated picture that event 406 shows ("Graphics/" + argv[1]) */
	public void readOafs(String[] argv) {
		String path = "Graphics/" + argv[1];
		XGameValue.oafs.put(path, new DMovePic(new OWRFile(getOaf(path))));
	}

	public byte[] getOaf(String path) {
		byte[] b = oafData.get(path);
		if (b == null) {
			b = new OWRFile(XGameValue.GamePath + path + "0").readData;
			oafData.put(path, b);
		}
		return b;
	}

	/** an audio file of the game as a descriptor for MediaPlayer; null when it is missing */
	public FileDescriptor getfd(String name) {
		try {
			FileInputStream in = audio.get(name);
			if (in == null) {
				byte[] b = new OWRFile(XGameValue.GamePath + name + "0").readData;
				if (b == null) {
					return null;
				}
				File f = File.createTempFile("audio", null, XVal.context.getCacheDir());
				f.deleteOnExit();
				OWRFile.writeFile(f.getPath(), b);
				in = new FileInputStream(f);
				audio.put(name, in);
			}
			return in.getFD();
		} catch (Exception e) {
			return null;
		}
	}
}
