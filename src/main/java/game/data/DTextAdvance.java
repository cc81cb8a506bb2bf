/*
 * Parses a pipe-separated string of four comma-separated groups: background, custom x/y, speaker
 * index and type, and window position and type. Each group starts with a flag that counts as set
 * only when it is "1". When the flag is set, the values are parsed through CMessage.getNum; when
 * it is not, -999 is stored. An exception is printed, and any fields set before it keep their
 * values.
 */
package game.data;

import game.canvas.CMessage;

public class DTextAdvance
{
    public boolean bGShow;// 是否改动背景
    public String bGPath;// 背景路径
    public boolean coordinateCust;// 是否需要自定义显示位置
    public int x;
    public int y;
    public boolean talkingMan;// 是否改动说话人
    public int talkIndex;// 说话人索引
    public int talkType;// 说话人类型
    public boolean douTalkingWin;// 是否调整说话窗口
    public int position;
    public int talkingType;
    
    public DTextAdvance(final String s) {
        final String[] split = s.split("\\|");
        try {
            this.bGShow = false;
            this.coordinateCust = false;
            this.talkingMan = false;
            this.douTalkingWin = false;
            this.position = 0;
            // With fewer than four groups, every flag stays false, position stays 0 and the other
            // fields keep their Java defaults of null or 0.
            if (split.length >= 4) {
                final String[] split2 = split[0].split(",");
                final String[] split3 = split[1].split(",");
                final String[] split4 = split[2].split(",");
                final String[] split5 = split[3].split(",");
                // A first group such as "1,a" sets bGPath to "a". A group with fewer than two
                // parts leaves bGPath null.
                if (split2.length >= 2) {
                    this.bGShow = split2[0].equals("1");
                    if (this.bGShow) {
                        this.bGPath = split2[1];
                    }
                    else {
                        this.bGPath = "";
                    }
                }
                if (split3.length >= 3) {
                    this.coordinateCust = split3[0].equals("1");
                    if (this.coordinateCust) {
                        this.x = CMessage.getNum(split3[1]);
                        this.y = CMessage.getNum(split3[2]);
                    }
                    else {
                        this.x = -999;
                        this.y = -999;
                    }
                }
                if (split4.length >= 2) {
                    this.talkingMan = split4[0].equals("1");
                    if (this.talkingMan) {
                        this.talkIndex = CMessage.getNum(split4[1]);
                        // The type part is optional. For "1,3" there is no index 2, so the
                        // exception is caught and printed, talkIndex keeps 3 and talkType keeps
                        // its earlier value.
                        try {
                            this.talkType = CMessage.getNum(split4[2]);
                        }
                        catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }
                    else {
                        this.talkIndex = -999;
                        this.talkType = -999;
                    }
                }
                else {
                    // A speaker group with fewer than two parts is treated the same as a flag of
                    // 0.
                    this.talkingMan = false;
                    this.talkIndex = -999;
                    this.talkType = -999;
                }
                if (split5.length >= 3) {
                    this.douTalkingWin = split5[0].equals("1");
                    if (this.douTalkingWin) {
                        // The stored position is the parsed value plus one, so "1,0,2" gives
                        // position 1 and talkingType 2.
                        this.position = CMessage.getNum(split5[1]) + 1;
                        this.talkingType = CMessage.getNum(split5[2]);
                    }
                    else {
                        this.position = -999;
                        this.talkingType = -999;
                    }
                }
            }
        }
        catch (Exception ex2) {
            ex2.printStackTrace();
        }
    }
}
