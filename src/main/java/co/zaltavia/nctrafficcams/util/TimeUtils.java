/*
 * Wall-clock helpers in epoch milliseconds.
 */
package co.zaltavia.nctrafficcams.util;

import java.util.Calendar;

public class TimeUtils {
    public static long now() {
        return System.currentTimeMillis();
    }

    public static long oneWeekFromNow() {
        Calendar calendar = Calendar.getInstance();
        // 604800000 ms is seven days and fits in an int, so the result equals now() plus seven
        // days.
        calendar.add(Calendar.MILLISECOND, 604800000);
        return calendar.getTimeInMillis();
    }
}
