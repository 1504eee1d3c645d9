/*
 * Each bill kind pairs a message description and its resource id with its plan. The plan in turn
 * leads to the kind's rule through UnifyPlanEnum.
 */
package kd.wtc.wtbs.common.enums.bill.unify;

import kd.bos.dataentity.resource.ResManager;

/**
 * One constant per bill kind: its description for messages and its plan.
 */
public enum UnifyBillEnum {
    VACATION("休假", "UnifyBillEnum_0", UnifyPlanEnum.VACATION),
    BUSTRIP("出差", "UnifyBillEnum_1", UnifyPlanEnum.BUSTRIP);

    private final String description;
    private final String resId;
    private final UnifyPlanEnum unifyPlanEnum;

    UnifyBillEnum(String description, String resId, UnifyPlanEnum unifyPlanEnum) {
        this.description = description;
        this.resId = resId;
        this.unifyPlanEnum = unifyPlanEnum;
    }

    /**
     * Loads the localized text from the "wtc-wtbs-common" project on every call, by the resource
     * id with the stored description.
     */
    public String getDescriptionStr() {
        return ResManager.loadKDString(description, resId, "wtc-wtbs-common");
    }

    public UnifyPlanEnum getUnifyPlanEnum() {
        return unifyPlanEnum;
    }
}
