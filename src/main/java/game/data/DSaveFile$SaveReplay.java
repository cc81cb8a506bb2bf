/*
 * Appends each line it is given to the replay list, keeping the order in which the lines arrived.
 */
package game.data;

import java.util.ArrayList;
import java.util.List;

/**
 * 回放：读过的名字与文本，按顺序。
 */
public class DSaveFile$SaveReplay {
    public List replay = new ArrayList();

    public void Add(String line) {
        replay.add(line);
    }
}
