package kd.wtc.wtbs.common.enums.bill.unify;

/**
 * Where a bill comes from; null stands for the ordinary page entry.
 */
public enum BillSourceTypeEnum {
    IMPORT,
    OPENAPI
}
