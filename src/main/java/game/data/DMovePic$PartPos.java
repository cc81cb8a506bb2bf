/*
 * Records the start and end byte offsets of one part image within the data.
 */
package game.data;

public class DMovePic$PartPos {
    final DMovePic pic;
    public int start;
    public int end;

    public DMovePic$PartPos(DMovePic data, int s, int e)
    {
        this.pic = data;
        start = s;
        end = e;
    }
}
