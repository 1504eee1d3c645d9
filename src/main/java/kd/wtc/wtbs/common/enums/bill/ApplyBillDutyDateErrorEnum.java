package kd.wtc.wtbs.common.enums.bill;

/**
 * Why the own dates of a bill span could not be found; null stands for no error.
 */
public enum ApplyBillDutyDateErrorEnum {
    /** No shift is set on the span. */
    NOSHIFT,
    /** The span crosses shifts. */
    CROSSSHIFT,
    /** The span is longer than 24 hours. */
    OVER_24
}
