package kd.wtc.wtbs.common.enums;

/**
 * Kinds of attendance-file schedule rows.
 */
public enum AttFileScheduleEnum {
    /** 考勤方案 */
    ATT_PLAN,
    /** 期间方案 */
    PERIOD_PLAN,
    /** 排班方案 */
    SHIFT_PLAN
}
