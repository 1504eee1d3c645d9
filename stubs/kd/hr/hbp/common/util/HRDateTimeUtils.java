// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.hr.hbp.common.util;

import java.util.Calendar;
import java.util.Date;

/**
 * Date arithmetic.
 */
public final class HRDateTimeUtils {

    private HRDateTimeUtils() {
    }

    /**
     * The date moved by the given number of days (negative moves back).
     */
    public static Date addDay(Date date, long days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, (int) days);
        return calendar.getTime();
    }
}
