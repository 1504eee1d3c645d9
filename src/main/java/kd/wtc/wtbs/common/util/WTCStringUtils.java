package kd.wtc.wtbs.common.util;

/**
 * String helpers of the module.
 */
public final class WTCStringUtils {

    private WTCStringUtils() {
    }

    /**
     * Joins the keys with ".", so "p1", "emp" and "name" give "p1.emp.name".
     */
    public static String joinOnDot(String... keys) {
        return String.join(".", keys);
    }
}
