package kd.wtc.wtbs.common.model.bill.unifybill;

/**
 * Advance and after limits of one day: apply at least advanceDays ahead, at most afterDays late;
 * null means no limit.
 */
public class UnifyBillAdvanceAfterInfo {

    private Integer advanceDays;
    private Integer afterDays;

    public Integer getAdvanceDays() {
        return advanceDays;
    }

    public void setAdvanceDays(Integer advanceDays) {
        this.advanceDays = advanceDays;
    }

    public Integer getAfterDays() {
        return afterDays;
    }

    public void setAfterDays(Integer afterDays) {
        this.afterDays = afterDays;
    }
}
