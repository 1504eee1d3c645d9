package kd.wtc.wtbs.common.model.shift;

/**
 * Day a shift time refers to, relative to the shift's own date.
 */
public enum RefDateType {
    TODAY,
    NEXTDAY
}
