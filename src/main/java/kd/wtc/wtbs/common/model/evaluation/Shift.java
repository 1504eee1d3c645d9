package kd.wtc.wtbs.common.model.evaluation;

/**
 * A shift: whether it is a day off, whether that day off is unplanned, and its midday rule.
 */
public class Shift {

    private boolean off;
    private Boolean offNonPlan;
    private ShiftMiddleRule shiftMiddleRule;

    public boolean isOff() {
        return off;
    }

    public void setOff(boolean off) {
        this.off = off;
    }

    public Boolean getOffNonPlan() {
        return offNonPlan;
    }

    public void setOffNonPlan(Boolean offNonPlan) {
        this.offNonPlan = offNonPlan;
    }

    public ShiftMiddleRule getShiftMiddleRule() {
        return shiftMiddleRule;
    }

    public void setShiftMiddleRule(ShiftMiddleRule shiftMiddleRule) {
        this.shiftMiddleRule = shiftMiddleRule;
    }
}
