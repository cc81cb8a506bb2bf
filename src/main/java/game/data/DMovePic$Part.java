/*
 * Holds one animation part: a name, a frame count and its list of frames.
 */
package game.data;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OWRFile;

public class DMovePic$Part {

    final DMovePic pic;
    public int count;
    public String pName;


    public List<DMovePic$PartFrame> gif;

    public DMovePic$Part(DMovePic data)
    {
        pic = data;
        gif = new ArrayList();
    }

    /**
     * count must be set before this call, because it decides how many int pairs are read. In each
     * pair the first int becomes the frame time and the second the index, since Java evaluates
     * arguments left to right.
     */
    public void setData(OWRFile r)
    {
        for (int i = 0; i < count; i++)
        {
            DMovePic$PartFrame f = new DMovePic$PartFrame(this.pic, r.read_int32(), r.read_int32());
            gif.add(f);
        }
    }
}
