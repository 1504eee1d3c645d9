package kd.wtc.wtbs.common.enums.wtctimerange;

/**
 * How a bill's start or end is chosen: whole day, morning half, afternoon half or custom time.
 */
public enum WtcTimeRangeBtnTypeEnum {
    DAY("0"),
    HALF_UP("1"),
    HALF_DOWN("2"),
    CUSTOM("3");

    public final String value;

    WtcTimeRangeBtnTypeEnum(String value) {
        this.value = value;
    }
}
