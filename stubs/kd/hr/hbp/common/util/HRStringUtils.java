// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.hr.hbp.common.util;

/**
 * Null-safe string checks.
 */
public final class HRStringUtils {

    private HRStringUtils() {
    }

    public static boolean isEmpty(String value) {
        return value == null || value.isEmpty();
    }

    public static boolean isNotEmpty(String value) {
        return !isEmpty(value);
    }
}
