package kd.wtc.wtbs.common.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.Date;

/**
 * Date helpers of the module, in the system time zone.
 */
public final class WTCDateUtils {

    private static final DateTimeFormatter DAY_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd");

    private WTCDateUtils() {
    }

    /**
     * The first millisecond of the date's day.
     */
    public static Date getDayStart(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The moment that lies the given seconds after the start of the date's day.
     */
    public static Date getDate(Date date, int seconds) {
        return new Date(getDayStart(date).getTime() + seconds * 1000L);
    }

    /**
     * Whether date lies in start..end, both ends included.
     */
    public static boolean betweenTimeEquals(Date date, Date start, Date end) {
        return !date.before(start) && !date.after(end);
    }

    public static Date toDate(LocalDate localDate) {
        return Date.from(localDate.atStartOfDay(ZoneId.systemDefault()).toInstant());
    }

    public static LocalDate toLocalDate(Date date) {
        return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
    }

    public static String format(LocalDate localDate) {
        return localDate.format(DAY_FORMAT);
    }

    /**
     * The earliest date the module uses, 1900-01-01.
     */
    public static Date getMinEndDate() {
        return toDate(LocalDate.of(1900, 1, 1));
    }
}
