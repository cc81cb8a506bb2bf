/*
 * Reads a file reference: a skipped int, a source number and a name. toString returns the name, so
 * the object can be joined straight into paths.
 */
package game.data;

import main.rbrs.OWRFile;

/// <summary>
/// 文件名.
/// </summary>
public class DFileName {
    /// <summary>
    /// 源.
    /// </summary>
    public int From;
    public String name;

    public DFileName(OWRFile r) {
        r.read_int32();
        From = r.read_int32();
        name = r.read_string();
    }
    /**
     * An empty name counts as no file.
     */
    public boolean IsNil() {
        return name.length() <= 0;
    }

    @Override
    public String toString() {
        return name;
    }
}
