/*
 * Writes and reads the play state as one flat sequence of values through OWRFile, so Load must
 * read back exactly what Save wrote, in the same order; a new field has to be added to both. Slots
 * and named saves share Save and Load and differ only in path. Moving pictures go to a sibling
 * file through CNewMovePic. LoadVarsEx and SaveIVarsEx handle the global variable file separately.
 */
package game.data;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;

import es7xa.rt.XSprite;

import game.canvas.CLifeLine;
import game.canvas.CMain;

import main.box.data.DRemberValue;
import main.rbrs.OAudio;
import main.rbrs.OBitmap;
import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

/**
 * 存档：槽位 n 在 GamePath+"save"+n+".oge"，异常退出的恢复存档在 PathBase+name+".oge"。
 * 一个存档依次是：日期、剧情名、解释器、变量、字符串、运行与音量设置、当前音乐、图片、生命线、
 * 悬浮按钮；动态图片另存在同名的 "_move.oge" 里。全局变量与画廊记录另有文件，不随存档。
 */
public class DSaveFile {

    /** 0 loaded, -1 the save's story is not in this game, 1 no such save */
    public static int LoadData(int slot) {
        return Load(SlotPath(slot));
    }

    public static int LoadData(String name) {
        return Load(DRemberValue.PathBase + name + ".oge");
    }

    public static void SaveData(int slot) {
        Save(SlotPath(slot));
    }

    public static void SaveData(String name) {
        Save(DRemberValue.PathBase + name + ".oge");
    }

    /** the slot's date and story name, or null for an empty slot */
    public static String[] ReadHead(int slot) {
        OWRFile f = new OWRFile(SlotPath(slot), false);
        if (f.readData == null) {
            return null;
        }
        // Only the first two strings are read, which is why Save writes the date and the story
        // name first.
        return new String[] { f.read_string(), f.read_string() };
    }

    public static void LoadVarsEx() {
        OWRFile f = new OWRFile(XGameValue.GamePath + "varsEx.oge", false);
        if (f.readData != null) {
            XGameValue.system.varsEx.LoadData(f);
        }
    }

    public static void SaveIVarsEx() {
        List d = new ArrayList();
        XGameValue.system.varsEx.SaveData(d);
        OWRFile.writeFile(XGameValue.GamePath + "varsEx.oge", d);
    }

    static String SlotPath(int slot) {
        return XGameValue.GamePath + "save" + slot + ".oge";
    }

    static String MovePath(String path) {
        // Drops the four-character ".oge" ending, so "save3.oge" becomes "save3_move.oge".
        return path.substring(0, path.length() - 4) + "_move.oge";
    }

    static void Save(String path) {
        DGameSystem sys = XGameValue.system;
        CMain canvas = XGameValue.canvas;
        List d = new ArrayList();
        OWRFile.writeString(new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date()), d);
        OWRFile.writeString(XGameValue.logic.StoryName, d);
        // Load reads the first int32 that SaveLogic writes as the story id, then rewinds so
        // LoadLogic reads it again.
        XGameValue.logic.SaveLogic(d);
        sys.vars.SaveData(d);
        sys.string.SaveData(d);
        OWRFile.writeBool(sys.quickRun, d);
        OWRFile.writeBool(sys.autoRun, d);
        OWRFile.writeInt(sys.BgmV, d);
        OWRFile.writeInt(sys.BgsV, d);
        OWRFile.writeInt(sys.SeV, d);
        OWRFile.writeInt(sys.VoiceV, d);
        OWRFile.writeString(sys.BgmP, d);
        OWRFile.writeString(sys.BgsP, d);
        // The slot count lets Load loop over the slots. Each slot gets a flag, and only a slot
        // whose tag holds a "path" and whose bitmap is loaded also gets its fields.
        OWRFile.writeInt(canvas.GamePictrue.length, d);
        for (XSprite sp : canvas.GamePictrue) {
            String pic = sp.tag instanceof Hashtable ? (String) ((Hashtable) sp.tag).get("path") : null;
            OWRFile.writeBool(pic != null && sp.getBitmap() != null, d);
            if (pic != null && sp.getBitmap() != null) {
                OWRFile.writeString(pic, d);
                OWRFile.writeInt(sp.x, d);
                OWRFile.writeInt(sp.y, d);
                // Floats are written as their raw int bits, so intBitsToFloat gives back exactly
                // the same value.
                OWRFile.writeInt(Float.floatToIntBits(sp.opacity), d);
                OWRFile.writeInt(Float.floatToIntBits(sp.zoomX), d);
                OWRFile.writeInt(Float.floatToIntBits(sp.zoomY), d);
                OWRFile.writeBool(sp.visible, d);
                OWRFile.writeBool(sp.mirror, d);
            }
        }
        if (canvas.cLifeLine != null) {
            canvas.cLifeLine.SaveData(d, 0);
        } else {
            // Without a life line only a false flag is written, which Load reads and then moves
            // past.
            OWRFile.writeBool(false, d);
        }
        OWRFile.writeBool(canvas.xFloatButton != null && canvas.xFloatButton.isvisible, d);
        OWRFile.writeFile(path, d);
        canvas.movePic.savaMovePic(MovePath(path));
    }

    static int Load(String path) {
        OWRFile f = new OWRFile(path, false);
        if (f.readData == null) {
            return 1;
        }
        f.read_string();
        f.read_string();
        // 剧情不在本游戏中时不动当前的游戏
        if (XGameValue.data.GetStory(f.read_int32()) == null) {
            return -1;
        }
        // Steps back over the id just read so that LoadLogic reads it again. Nothing in the
        // current game has changed before this point.
        f.m_rpos -= 4;
        DGameSystem sys = XGameValue.system;
        CMain canvas = XGameValue.canvas;
        // Clear empties the stage first, so pictures, messages and effects from the current play
        // do not remain under the loaded ones.
        canvas.Clear();
        XGameValue.logic.LoadLogic(f);
        sys.vars.LoadData(f);
        sys.string.LoadData(f);
        sys.quickRun = f.read_bool();
        sys.autoRun = f.read_bool();
        sys.BgmV = f.read_int32();
        sys.BgsV = f.read_int32();
        sys.SeV = f.read_int32();
        sys.VoiceV = f.read_int32();
        sys.BgmP = f.read_string();
        sys.BgsP = f.read_string();
        int n = f.read_int32();
        for (int i = 0; i < n; i++) {
            if (!f.read_bool()) {
                continue;
            }
            XSprite sp = canvas.GamePictrue[i];
            String pic = f.read_string();
            sp.setBitmap(OBitmap.LoadBitamp(pic));
            // The new Hashtable holding "path" gives the slot a tag that the next Save will write
            // again.
            sp.tag = new Hashtable<String, String>();
            ((Hashtable<String, String>) sp.tag).put("path", pic);
            sp.x = f.read_int32();
            sp.y = f.read_int32();
            sp.opacity = Float.intBitsToFloat(f.read_int32());
            sp.zoomX = Float.intBitsToFloat(f.read_int32());
            sp.zoomY = Float.intBitsToFloat(f.read_int32());
            sp.visible = f.read_bool();
            sp.mirror = f.read_bool();
            // Each restored picture is also recorded in CPicControl, so speaker emphasis and its
            // undo start from the loaded position.
            canvas.picControl.seveOnePos(i, sp.x, sp.y, sp.opacity, sp.zoomX, sp.zoomY, sp.visible, sp.mirror);
        }
        if (f.read_bool()) {
            canvas.cLifeLine = new CLifeLine(f, 0);
        }
        boolean floatShown = f.read_bool();
        // The flag is read even when there is no float button, which keeps the read position in
        // step.
        if (canvas.xFloatButton != null) {
            canvas.xFloatButton.isvisible = floatShown;
        }
        canvas.movePic.loadMovePic(MovePath(path));
        // Music restarts from the saved paths, and an empty path stops that channel.
        if (sys.BgmP.length() > 0) {
            OAudio.StartBGM(sys.BgmP, 100);
        } else {
            OAudio.StopBGM();
        }
        if (sys.BgsP.length() > 0) {
            OAudio.StartBGS(sys.BgsP, 100);
        } else {
            OAudio.StopBGS();
        }
        return 0;
    }
}
