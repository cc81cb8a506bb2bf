// Stand-in for the 2D engine's animated part (not the engine itself): see README, "Stand-ins".
package ex7xa.game.data;

import java.util.ArrayList;
import java.util.List;

/** An animated part of a moving picture: its frames, and whether they play by themselves. */
public class Dparts {
    public List<DCell> actions = new ArrayList<DCell>();
    public boolean gifPlay = true;
    public int type;
    /** the frame shown, the frames it has been shown, and the frames left before a stop (-1: none) */
    public int frame, shown, stopIn = -1;

    public Dparts(int frame, int type, int interval) {
        this.frame = frame;
        this.type = type;
    }
}
