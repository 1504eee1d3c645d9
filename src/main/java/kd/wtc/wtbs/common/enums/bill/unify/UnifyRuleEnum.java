package kd.wtc.wtbs.common.enums.bill.unify;

/**
 * Rule of a bill kind, leading to its rule calculation entry.
 */
public enum UnifyRuleEnum {
    VACATION(UnifyRuleCalEntryEnum.VACATION),
    BUSTRIP(UnifyRuleCalEntryEnum.BUSTRIP);

    private final UnifyRuleCalEntryEnum unifyRuleCalEntryEnum;

    UnifyRuleEnum(UnifyRuleCalEntryEnum unifyRuleCalEntryEnum) {
        this.unifyRuleCalEntryEnum = unifyRuleCalEntryEnum;
    }

    public UnifyRuleCalEntryEnum getUnifyRuleCalEntryEnum() {
        return unifyRuleCalEntryEnum;
    }
}
