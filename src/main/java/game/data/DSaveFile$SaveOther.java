/*
 * Keeps the unlocked CG and BGM numbers. The constructor reads them from other.oge, AddCG and
 * AddBGM add a number only if it is absent, and SaveData rewrites the whole file. The file holds a
 * count followed by that many int32 values, first for the CGs and then for the BGMs, so reading
 * and writing must keep this order.
 */
package game.data;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

/**
 * 画廊记录：打开过的 CG 与 BGM 序号，存在游戏目录的 other.oge 里，所有存档共用。
 */
public class DSaveFile$SaveOther {
    public List<Integer> cg_index = new ArrayList<Integer>();
    public List<Integer> bgm_index = new ArrayList<Integer>();

    public DSaveFile$SaveOther() {
        OWRFile f = new OWRFile(XGameValue.GamePath + "other.oge", false);
        // With no file yet, both lists start empty.
        if (f.readData != null) {
            for (int n = f.read_int32(); n > 0; n--) {
                cg_index.add(f.read_int32());
            }
            for (int n = f.read_int32(); n > 0; n--) {
                bgm_index.add(f.read_int32());
            }
        }
    }

    public void AddCG(int index) {
        if (!cg_index.contains(index)) {
            cg_index.add(index);
        }
    }

    public void AddBGM(int index) {
        if (!bgm_index.contains(index)) {
            bgm_index.add(index);
        }
    }

    public void SaveData() {
        List d = new ArrayList();
        OWRFile.writeInt(cg_index.size(), d);
        for (int i : cg_index) {
            OWRFile.writeInt(i, d);
        }
        OWRFile.writeInt(bgm_index.size(), d);
        for (int i : bgm_index) {
            OWRFile.writeInt(i, d);
        }
        OWRFile.writeFile(XGameValue.GamePath + "other.oge", d);
    }
}
