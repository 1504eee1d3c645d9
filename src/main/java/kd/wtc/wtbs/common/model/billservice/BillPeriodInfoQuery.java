/*
 * Bundles the input of the bill period check for one person: the dates to verify, the preloaded
 * period data and three optional period-count limits. It is a plain mutable holder with no checks
 * of its own.
 */
package kd.wtc.wtbs.common.model.billservice;

import java.time.LocalDate;
import java.util.Set;

import kd.wtc.wtbs.common.model.period.PeriodBillCheckResult;

/**
 * Input of the bill period check: a person, the bill dates and the period limits (null = no limit).
 */
public class BillPeriodInfoQuery {

    /**
     * Primitive long, so 0 until it is set.
     */
    private long personId;

    /**
     * A Set, so a date given twice is verified once.
     */
    private Set<LocalDate> verifyDate;

    /**
     * Shared period data: for each person it maps dates to period tuples, and for each period id
     * it lists the entries in order.
     */
    private PeriodBillCheckResult periodBillCheckResult;

    /** 最多只能提前N个考勤期间 */
    private Integer maxAdvance;

    /** 至少需要提前N个考勤期间 */
    private Integer advance;

    /** 最多允许补提N个考勤期间 */
    private Integer after;

    public long getPersonId() {
        return personId;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public Set<LocalDate> getVerifyDate() {
        return verifyDate;
    }

    public void setVerifyDate(Set<LocalDate> verifyDate) {
        this.verifyDate = verifyDate;
    }

    public PeriodBillCheckResult getPeriodBillCheckResult() {
        return periodBillCheckResult;
    }

    public void setPeriodBillCheckResult(PeriodBillCheckResult periodBillCheckResult) {
        this.periodBillCheckResult = periodBillCheckResult;
    }

    public Integer getMaxAdvance() {
        return maxAdvance;
    }

    public void setMaxAdvance(Integer maxAdvance) {
        this.maxAdvance = maxAdvance;
    }

    public Integer getAdvance() {
        return advance;
    }

    public void setAdvance(Integer advance) {
        this.advance = advance;
    }

    public Integer getAfter() {
        return after;
    }

    public void setAfter(Integer after) {
        this.after = after;
    }
}
