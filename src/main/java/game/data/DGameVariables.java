/*
 * Holds 9999 integer variables, using the same marker-based load and save format as DGameString.
 */
package game.data;

import java.util.List;

import main.rbrs.OWRFile;

public class DGameVariables 
{
    private int[] data = new int[9999];   //9999个整形变量

    /// <summary>
    /// 取变量索引内容,注意,如果该索引不存在,返回1
    /// </summary>
    public int GetVar(int idx) 
    {
        if (idx < 0 || idx >= data.length) return 1;
        return data[idx];
    }

    /// <summary>
    ///  初始化数据内容,从br加载. 
    /// </summary>
    public void LoadData(OWRFile  br)
    {
        int MagicNumber = br.read_int32();
        // For example, a stream whose first int is not the marker yields 999 variables, the first
        // being that same int after the rewind below.
        int count =((MagicNumber == 2013122016) ? data.length : 999);
        if (MagicNumber != 2013122016) br.m_rpos -= 4;
        for (int idx = 0; idx < count; idx++) {
            data[idx] = br.read_int32();
        }
    }

    public void SaveData(List bw)
    {
        OWRFile.writeInt(2013122016, bw);
        for (int i = 0; i < data.length; ++i)
        {
            // Every save writes the marker and all 9999 values, so a saved table always loads back
            // in the full format.
            OWRFile.writeInt(data[i], bw);
        }
    }

    public void SetVar(int idx, int v) {
        // Unlike GetVar, this does no range check: an idx outside 0..9998 throws
        // ArrayIndexOutOfBoundsException.
        data[idx] = v;
    }
}
