package game.data;

import main.rbrs.OWRFile;

/**
 * A button placed on a screen: the index of its images in System.Buttons and its position.
 */
public class DButtonIndex {
    public int index;
    public int x;
    public int y;

    /**
     * Reads four int32 values and leaves r just after y.
     */
    public DButtonIndex(OWRFile r) {
        // Leading int32 is discarded, as in the other records.
        r.read_int32();
        index = r.read_int32();
        x = r.read_int32();
        y = r.read_int32();
    }

    public DButtonIndex(int index, int x, int y) {
        this.index = index;
        this.x = x;
        this.y = y;
    }
}
