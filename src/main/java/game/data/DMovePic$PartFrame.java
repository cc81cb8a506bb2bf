/*
 * One animation frame. Note that the constructor takes the frame time before the index.
 */
package game.data;

public class DMovePic$PartFrame {
    final DMovePic pic;
    public int index;
    public int frameTimes;

    public DMovePic$PartFrame(DMovePic data, int fTime, int ind)
    {
        pic = data;
        index = ind;
        frameTimes = fTime;
    }
}
