/*
 * Returns one field of the current local time, picked by a code, from a China-locale Calendar.
 * Codes 0 to 6 give year, zero-based month, day of year, week of month, hour, minute and second; 7
 * gives Unix seconds cast to int; any other code gives 0.
 */
package main.rbrs;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class XServerTime {
	public static int GetSystemTime(int what){
		int ret=0;
		Calendar c=Calendar.getInstance(Locale.CHINA);
		c.setTime(new Date(System.currentTimeMillis()));
		try {
				switch(what){
					case 0:
						ret=getTime(Calendar.YEAR,c);
						break;
					case 1:
						ret=getTime(Calendar.MONTH,c);
						break;
					case 2:
						ret=getTime(Calendar.DAY_OF_YEAR,c);
						break;
					case 3:
						ret=getTime(Calendar.WEEK_OF_MONTH,c);
						break;
					case 4:
						ret=getTime(Calendar.HOUR_OF_DAY,c);
						break;
					case 5:
						ret=getTime(Calendar.MINUTE,c);
						break;
					case 6:
						ret=getTime(Calendar.SECOND,c);
						break;
					case 7:
						ret=(int) (c.getTimeInMillis()/1000L);
						break;
				}
				return ret;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}
	public static int getTime(int f,Calendar cl){
		return cl.get(f);
	}
}
