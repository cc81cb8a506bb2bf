/*
 * Helpers for per-game flower data kept in OWRFile files. GetIsOldGame reads the marker at the
 * head of a game's game.in file and reports true only for ORGDAT. ReadDownOverFlowersCon reads a
 * count from fc.in under DRemberValue.upPathBase when its marker is orgflw. SetGameConsFlowers
 * writes that same marker followed by a count to a per-game .Config file under CachePath.
 */
package main.flower;

import java.io.File;
import java.util.ArrayList;

import main.box.data.DRemberValue;
import main.rbrs.OWRFile;

public class SendFlower {

    public static final String FLOWERS_PASS = "org_user_info";

    public static final String FLOWERACTION = "gameTime";
    public static final String GAMEALLFLOWERACTION = "game_flower_by_me";
    public static final String COIN_BUY_FLOWERS = "rain_init";

    public static final int SUCCESS = 1;
    public static final int SUCCESS_FLOWERS = 1;
    public static final int FAIL_FLOWERS = -909;

    /**
     * Computed once when the class loads.
     */
    public static final String CachePath = DRemberValue.PathBase + "flower/";

    public static final int MAX_FLOWER = 999;


    public static boolean GetIsOldGame(String gamePath) {
        boolean is_old = false;
        try {
            String ms = ReadGameOverMs(gamePath);
            // ORGFAT, any other marker, a missing folder or a read error all leave the result
            // false.
            if (ms.equals("ORGDAT")) {
                is_old = true;
            } else if (ms.equals("ORGFAT")) {
                is_old = false;
            }
        } catch (Exception e) {
        }
        return is_old;
    }

    private static String ReadGameOverMs(String guidPath) {
        // guidPath is joined directly to game.in, so it must end with a separator; only the
        // folder's existence is checked below.
        OWRFile owr = new OWRFile(guidPath + "game.in", true);
        File game = new File(guidPath);
        try {
            if (game.exists()) {
                String rev = owr.readMs();
                owr.close_read();
                return rev;
            } else {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    public static int ReadDownOverFlowersCon(int gameid) {
        // Stays -1 when the file is missing, its marker differs or reading fails.
        int Flowers = -1;
        String fcpaths = DRemberValue.upPathBase + gameid + "/fc.in";
        File fc = new File(fcpaths);
        if (fc.exists()) {
            OWRFile fcfile;
            try {
                fcfile = new OWRFile(fcpaths, true);
                String ms = fcfile.readMs();
                if (ms.equals("orgflw")) {
                    Flowers = fcfile.read_int32();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return Flowers;
    }

    public static boolean isOpenAllgame = false;

    @SuppressWarnings("rawtypes")
    public static void SetGameConsFlowers(int gameid, int flowers) {
        String path = CachePath + gameid + ".Config";
        File file = new File(path);
        // Any previous config is deleted first, so the file holds only the new marker and count.
        if (file.exists())
            file.delete();
        ArrayList list = new ArrayList();
        OWRFile.writeString("orgflw", list);
        OWRFile.writeInt(flowers, list);
        OWRFile.writeFile(path, list);
    }
}
