/*
 * Reads the data file header and publishes its version and game size to global state.
 */
package game.data;

import es7xa.rt.XVal;

import main.rbrs.OWRFile;
import main.rbrs.XGameValue;

/// <summary>
/// 文件头.
/// </summary>
public class DHeader 
{
    public String MagicNumber;
    public int Version;
    public int GameWidth;
    public int GameHeight;
    public int MaxPicWidth;
    public int MaxPicHeight;
    public String ProjectGuid;
    public String ProjectTitle;
    public int ProjectVersion;
    public int Crc32;

    public DHeader(OWRFile  r)
    {
        MagicNumber = r.readMs();
        Version = r.read_int32();
        GameWidth = r.read_int32(); 
        GameHeight = r.read_int32();
        MaxPicWidth = r.read_int32();
        MaxPicHeight = r.read_int32();
        ProjectGuid = r.read_string();
        ProjectTitle = r.read_string();
        ProjectVersion = r.read_int32(); 
        Crc32 = r.read_int32();
        // A trailing int is read and discarded.
        r.read_int32();

        // DMain checks DataVersion after parsing the stories, so this constructor must run before
        // that check. XVal receives the game width and height here.
        XGameValue.DataVersion = Version;
        XVal.GWidth=GameWidth;
        XVal.GHeight=GameHeight;
    }
}
