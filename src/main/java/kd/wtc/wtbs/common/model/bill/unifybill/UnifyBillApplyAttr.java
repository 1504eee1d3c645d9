/*
 * Groups the attributes shared by one bill submission. The app id and the F7 permission entity are
 * fixed at construction, while the source type is optional and set afterwards.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import kd.wtc.wtbs.common.enums.bill.unify.BillSourceTypeEnum;

/**
 * Common attributes of a bill submission: app, file F7 permission entity and source type.
 */
public class UnifyBillApplyAttr {

    private final String appId;
    private final String attFileF7AuthEntity;
    /**
     * Null until setSourceType is called, since the constructor does not take it.
     */
    private BillSourceTypeEnum sourceType;

    public UnifyBillApplyAttr(String appId, String attFileF7AuthEntity) {
        this.appId = appId;
        this.attFileF7AuthEntity = attFileF7AuthEntity;
    }

    public String getAppId() {
        return appId;
    }

    public String getAttFileF7AuthEntity() {
        return attFileF7AuthEntity;
    }

    public BillSourceTypeEnum getSourceType() {
        return sourceType;
    }

    public void setSourceType(BillSourceTypeEnum sourceType) {
        this.sourceType = sourceType;
    }
}
