/*
 * Fills a flat record of flags, integer coordinates and sizes, one file name, a viewport and two
 * button indexes by reading them in one fixed order from an OWRFile cursor. All the work happens
 * in the constructor. Each nested type reads its own bytes from the same stream, so the order of
 * reads is the data layout and swapping two lines would shift every later field.
 */
package game.data;

import main.rbrs.OWRFile;

public class DSaveData
{
    public boolean showMapName;
    public boolean showDate;
    public DFileName backImage;
    public int max;
    public int column;
    public int spanRow;
    public int spanCol;
    public boolean showMinPic;
    public int nameX;
    public int nameY;
    public int dateX;
    public int dateY;
    public int picX;
    public int picY;
    public int zoom;
    public DViewport viewport;
    public DButtonIndex backButton;
    public DButtonIndex closeButton;
    
    public DSaveData(final OWRFile owrFile) {
        // The leading int32 is read and dropped so that the cursor moves past it before the first
        // flag.
        owrFile.read_int32();
        this.showMapName = owrFile.read_bool();
        this.showDate = owrFile.read_bool();
        this.backImage = new DFileName(owrFile);
        this.max = owrFile.read_int32();
        this.column = owrFile.read_int32();
        this.spanRow = owrFile.read_int32();
        this.spanCol = owrFile.read_int32();
        this.showMinPic = owrFile.read_bool();
        this.nameX = owrFile.read_int32();
        this.nameY = owrFile.read_int32();
        this.dateX = owrFile.read_int32();
        this.dateY = owrFile.read_int32();
        this.picX = owrFile.read_int32();
        this.picY = owrFile.read_int32();
        this.zoom = owrFile.read_int32();
        this.viewport = new DViewport(owrFile);
        this.backButton = new DButtonIndex(owrFile);
        this.closeButton = new DButtonIndex(owrFile);
    }
}
