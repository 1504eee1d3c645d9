/*
 * Reports the outcome of the bill period check for one person as four pass flags, the date ranges
 * that no period covers, and an optional tip. Instances come from success or failAll, or are
 * filled in through setters. A fresh instance has every flag false, an empty miss list and a null
 * tip, so failAll only has to set the person and the failure detail.
 */
package kd.wtc.wtbs.common.model.billservice;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.wtc.wtbs.common.util.Tuples;

/**
 * Result of the bill period check for one person.
 */
public class BillPeriodInfoResp {

    private long personId;

    private boolean passPeriodExistCheck;

    private boolean afterPeriodCheck;

    private boolean maxAdvancePeriodCheck;

    private boolean advancePeriodCheck;

    /**
     * Starts as an immutable empty list, so callers can loop over it without a null check, but
     * adding to it throws UnsupportedOperationException until a mutable list is set.
     */
    private List<Tuples.Tuple2<LocalDate, LocalDate>> missPeriods = Collections.emptyList();

    /**
     * Null unless it is set by the tip variant of failAll or by setTipInfo.
     */
    private String tipInfo;

    /**
     * All checks pass.
     */
    public static BillPeriodInfoResp success(long personId) {
        // Each flag is set to true explicitly because a new instance starts with all of them
        // false; missPeriods stays empty and tipInfo stays null.
        BillPeriodInfoResp resp = new BillPeriodInfoResp();
        resp.personId = personId;
        resp.passPeriodExistCheck = true;
        resp.afterPeriodCheck = true;
        resp.maxAdvancePeriodCheck = true;
        resp.advancePeriodCheck = true;
        return resp;
    }

    /**
     * The period-exists check fails with the given tip.
     */
    public static BillPeriodInfoResp failAll(long personId, String tipInfo) {
        // Leaves all four flags false, not only the period-exists flag, so every check reads as
        // failed; missPeriods stays empty.
        BillPeriodInfoResp resp = new BillPeriodInfoResp();
        resp.personId = personId;
        resp.tipInfo = tipInfo;
        return resp;
    }

    /**
     * The period-exists check fails with the given uncovered date ranges.
     */
    public static BillPeriodInfoResp failAll(long personId, List<Tuples.Tuple2<LocalDate, LocalDate>> missPeriods) {
        BillPeriodInfoResp resp = new BillPeriodInfoResp();
        resp.personId = personId;
        // Copies the ranges into a new ArrayList, so later changes to the caller's list do not
        // reach this response; a null argument throws NullPointerException here.
        resp.missPeriods = new ArrayList<>(missPeriods);
        return resp;
    }

    public long getPersonId() {
        return personId;
    }

    public void setPersonId(long personId) {
        this.personId = personId;
    }

    public boolean isPassPeriodExistCheck() {
        return passPeriodExistCheck;
    }

    public void setPassPeriodExistCheck(boolean passPeriodExistCheck) {
        this.passPeriodExistCheck = passPeriodExistCheck;
    }

    public boolean isAfterPeriodCheck() {
        return afterPeriodCheck;
    }

    public void setAfterPeriodCheck(boolean afterPeriodCheck) {
        this.afterPeriodCheck = afterPeriodCheck;
    }

    public boolean isMaxAdvancePeriodCheck() {
        return maxAdvancePeriodCheck;
    }

    public void setMaxAdvancePeriodCheck(boolean maxAdvancePeriodCheck) {
        this.maxAdvancePeriodCheck = maxAdvancePeriodCheck;
    }

    public boolean isAdvancePeriodCheck() {
        return advancePeriodCheck;
    }

    public void setAdvancePeriodCheck(boolean advancePeriodCheck) {
        this.advancePeriodCheck = advancePeriodCheck;
    }

    public List<Tuples.Tuple2<LocalDate, LocalDate>> getMissPeriods() {
        return missPeriods;
    }

    public void setMissPeriods(List<Tuples.Tuple2<LocalDate, LocalDate>> missPeriods) {
        // Stores the given list itself, unlike failAll, so a null or shared list can be set here.
        this.missPeriods = missPeriods;
    }

    public String getTipInfo() {
        return tipInfo;
    }

    public void setTipInfo(String tipInfo) {
        this.tipInfo = tipInfo;
    }
}
