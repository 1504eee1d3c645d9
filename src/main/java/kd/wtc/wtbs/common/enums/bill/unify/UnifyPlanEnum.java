package kd.wtc.wtbs.common.enums.bill.unify;

/**
 * Plan of a bill kind, leading to its rule.
 */
public enum UnifyPlanEnum {
    VACATION(UnifyRuleEnum.VACATION),
    BUSTRIP(UnifyRuleEnum.BUSTRIP);

    private final UnifyRuleEnum ruleEnum;

    UnifyPlanEnum(UnifyRuleEnum ruleEnum) {
        this.ruleEnum = ruleEnum;
    }

    public UnifyRuleEnum getRuleEnum() {
        return ruleEnum;
    }
}
