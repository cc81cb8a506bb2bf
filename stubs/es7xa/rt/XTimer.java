// Stand-in for the 2D engine's clock (not the engine itself): see README, "Stand-ins".
package es7xa.rt;

import java.util.Calendar;

public class XTimer {
    /** 0 year, 1 month (from 0), 2 day of year, 3 week of month, 4 hour, 5 minute, 6 second, 7 epoch seconds */
    public static int GetSystemTime(int what) {
        Calendar c = Calendar.getInstance();
        int[] fields = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_YEAR, Calendar.WEEK_OF_MONTH,
                Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
        if (what >= 0 && what < fields.length) {
            return c.get(fields[what]);
        }
        return what == 7 ? (int) (c.getTimeInMillis() / 1000L) : 0;
    }
}
