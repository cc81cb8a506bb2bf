/*
 * Reads a rectangle from an OWRFile as x, y, width and height int32 values, after one leading
 * int32 that is discarded.
 */
package game.data;

import main.rbrs.OWRFile;

public class DViewport
{
    public int x;
    public int y;
    public int width;
    public int height;
    
    public DViewport(final OWRFile owrFile) {
        owrFile.read_int32();
        this.x = owrFile.read_int32();
        this.y = owrFile.read_int32();
        this.width = owrFile.read_int32();
        this.height = owrFile.read_int32();
    }
}
