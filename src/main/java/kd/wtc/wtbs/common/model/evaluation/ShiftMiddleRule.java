/*
 * Gives a shift's midday as a number of seconds plus the day it is measured from, either the
 * shift's own date (TODAY) or the day after (NEXTDAY).
 */
package kd.wtc.wtbs.common.model.evaluation;

import kd.wtc.wtbs.common.model.shift.RefDateType;

/**
 * Midday point of a shift: seconds from the start of the reference day.
 */
public class ShiftMiddleRule {

    /**
     * Example: 43200 seconds is 12:00 of the reference day, and WTCDateUtils.getDate(day, 43200)
     * turns it into that moment.
     */
    private int middlepoint;
    private RefDateType middleRefDate;

    public ShiftMiddleRule() {
    }

    public ShiftMiddleRule(int middlepoint, RefDateType middleRefDate) {
        this.middlepoint = middlepoint;
        this.middleRefDate = middleRefDate;
    }

    public int getMiddlepoint() {
        return middlepoint;
    }

    public void setMiddlepoint(int middlepoint) {
        this.middlepoint = middlepoint;
    }

    public RefDateType getMiddleRefDate() {
        return middleRefDate;
    }

    public void setMiddleRefDate(RefDateType middleRefDate) {
        this.middleRefDate = middleRefDate;
    }
}
