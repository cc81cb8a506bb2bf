/*
 * Reads a logo flag, logo and title image names, a draw flag, a music item and a count-prefixed
 * DButtonIndex array from an OWRFile, after discarding one leading int32. A count of 0 gives an
 * empty button array.
 */
package game.data;

import main.rbrs.OWRFile;

public class DTitle
{
    public boolean showLogo;
    public DFileName logoImage;
    public DFileName titleImage;
    public boolean drawTite;
    public DMusicItem bgm;
    public DButtonIndex[] buttons;
    
    public DTitle(final OWRFile owrFile) {
        owrFile.read_int32();
        this.showLogo = owrFile.read_bool();
        this.logoImage = new DFileName(owrFile);
        this.titleImage = new DFileName(owrFile);
        this.drawTite = owrFile.read_bool();
        this.bgm = new DMusicItem(owrFile);
        final int count = owrFile.read_int32();
        this.buttons = new DButtonIndex[count];
        for (int i = 0; i < count; ++i) {
            this.buttons[i] = new DButtonIndex(owrFile);
        }
    }
}
