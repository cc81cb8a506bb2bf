/*
 * Reads the in-game menu panel: a skipped int, the background image, then a counted list of button
 * indexes.
 */
package game.data;

import main.rbrs.OWRFile;

public class DGameMenu {

    public DFileName backImage;  //控制面板背景

    public DButtonIndex[] buttons;  //按钮列表

    public DGameMenu(OWRFile r)
    {
        r.read_int32();
        backImage = new DFileName(r);
        buttons = new DButtonIndex[r.read_int32()];

        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = new DButtonIndex(r);
        }
    }
}
