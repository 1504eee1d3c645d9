package kd.wtc.wtbs.common.enums.bill.unify;

import kd.wtc.wtbs.common.enums.ApplyBillBaseSetEnum;

/**
 * Rule calculation entry of a bill kind, leading to its base set.
 */
public enum UnifyRuleCalEntryEnum {
    VACATION(ApplyBillBaseSetEnum.VACATION),
    BUSTRIP(ApplyBillBaseSetEnum.BUSTRIP);

    private final ApplyBillBaseSetEnum baseSetEnum;

    UnifyRuleCalEntryEnum(ApplyBillBaseSetEnum baseSetEnum) {
        this.baseSetEnum = baseSetEnum;
    }

    public ApplyBillBaseSetEnum getBaseSetEnum() {
        return baseSetEnum;
    }
}
