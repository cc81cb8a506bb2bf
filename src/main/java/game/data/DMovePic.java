/*
 * Parses an animation file's header and part tables while tracking in pos the byte offset the
 * reader should be at, so the background and part images can be skipped now and located by offset
 * later. Each string adds its byte length plus 4, each int adds 4, and the reader is closed at the
 * end.
 */
package game.data;

import java.util.ArrayList;
import java.util.List;

import main.rbrs.OWRFile;

public class DMovePic {
    public static final String OAF_NAME = "/oaf/";
    public String ms;
    public int decCount;
    public String decName;
    public String decContent;
    public String name;
    public int bgLength;
    public int bgStartPos;
    public int bgEndPos;
    public int patsCount;
    public List<DMovePic$Part> parts;
    public int patsImageCount;
    public List<DMovePic$PartPos> partPos;
    /**
     * pos mirrors the reader offset and is copied into r.m_rpos to jump over data blocks.
     */
    private int pos = 0;

    public DMovePic(OWRFile r) {
        int length;

        ms = r.readMs();
        pos += ms.getBytes().length;
        decCount = r.read_int32();
        pos += 4;
        decName = r.read_string();
        pos += decName.getBytes().length + 4;
        decContent = r.read_string();
        pos += decContent.getBytes().length + 4;
        name = r.read_string();
        pos += name.getBytes().length + 4;
        bgLength = r.read_int32();
        pos += 4;

        // For example, with pos 40 and bgLength 100, the background spans 40 to 140 and reading
        // resumes at 140.
        bgStartPos = pos;
        pos = pos + bgLength;
        bgEndPos = pos;
        r.m_rpos = pos;

        //载入部件数据
        patsCount = r.read_int32();
        pos += 4;
        parts = new ArrayList();

        for (int i = 0; i < patsCount; i++) {
            DMovePic$Part pp = new DMovePic$Part(this);
            pp.pName = r.read_string();
            pos += pp.pName.getBytes().length + 4;
            pp.count = r.read_int32();
            pos += 4;
            pp.setData(r);
            parts.add(pp);
            // Each frame is two ints, so a part with 3 frames advances pos by 24.
            pos = pos + (8 * pp.count);
        }
        patsImageCount = r.read_int32();
        pos += 4;
        partPos = new ArrayList();
        for (int i = 0; i < patsImageCount; i++) {

            length = r.read_int32();
            pos += 4;
            // The image bytes are not read. Only their range is recorded, and the reader then
            // jumps past them.
            DMovePic$PartPos dp = new DMovePic$PartPos(this, pos, pos + length);
            pos = pos + length;
            r.m_rpos = pos;
            partPos.add(dp);
        }


        r.close_read();
    }
}
