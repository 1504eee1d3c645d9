package kd.wtc.wtbs.common.model.bill;

import java.math.BigDecimal;

/**
 * Computed duration of one bill entry, in the entry's unit.
 */
public class BillApplyTimeResult {

    private BigDecimal timeByUnit;

    public BillApplyTimeResult() {
    }

    public BillApplyTimeResult(BigDecimal timeByUnit) {
        this.timeByUnit = timeByUnit;
    }

    public BigDecimal getTimeByUnit() {
        return timeByUnit;
    }

    public void setTimeByUnit(BigDecimal timeByUnit) {
        this.timeByUnit = timeByUnit;
    }
}
