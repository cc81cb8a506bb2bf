/*
 * Stores up to 9999 indexed strings, loaded from and saved to a binary stream that starts with a
 * marker value.
 */
package game.data;

import java.util.List;

import main.rbrs.OWRFile;

public class DGameString 
{
    private String[] data = new String[9999];   //9999个字符串
    
    /// <summary>
    /// 取字符串索引内容,注意,如果该索引越界,返回错误提示文本;未设置时返回空串
    /// </summary>
    public String GetString(int idx) 
    {
        // An out-of-range index returns an error text with the index appended, so GetString(-1)
        // ends in "-1".
        if (idx < 0 || idx >= data.length) return "\u5b57\u7b26\u4e32\u975e\u6cd5\u7d22\u5f15  " + idx;
        return (data[idx] != null)?data[idx]:"";
    }

    /// <summary>
    ///  初始化数据内容,从br加载. 
    /// </summary>
    public void LoadData(OWRFile br)
    {
        int MagicNumber = br.read_int32();
        // With the marker, all 9999 strings are read. Without it, only 999 are read and the
        // remaining entries keep their current values.
        int count = (MagicNumber == 2013122016) ? data.length : 999;
        // Rewinding 4 bytes lets the int just read be parsed again as the start of the first
        // string.
        if (MagicNumber != 2013122016) br.m_rpos -= 4;
        for (int idx = 0; idx < count; idx++) 
        {
            data[idx] = br.read_string();
        }
    }

    public void SaveData(List bw)
    {
        OWRFile.writeInt(2013122016, bw);
        for (int i = 0; i < data.length; ++i)
        {
            // Unset entries are written as empty strings, because GetString maps null to an empty
            // string.
            OWRFile.writeString(GetString(i), bw);
        }
    }

    public void SetString(int idx, String str) 
    {
        // An idx outside 0..9998 throws ArrayIndexOutOfBoundsException.
        data[idx] = str;
    }
}
