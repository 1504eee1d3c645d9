package kd.wtc.wtbs.business.web.applybill.operatecore;

import java.util.Date;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillAdvanceAfterInfo;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;

/**
 * Lookups per attendance file that the bill checks rest on. The caller hands in an implementation
 * (through the check service's constructor or its initContext).
 */
public abstract class WtcAbstractUnityBillOperator {

    /**
     * All plans assigned to the file; empty when none is set.
     */
    public abstract List<DynamicObject> getAllPlan(long attfile);

    /**
     * All versions of the file, the first one being the earliest (fields "startdate", "bsed",
     * "bsled", "id").
     */
    public abstract List<DynamicObject> getAttFileAllVersion(long attfile);

    /**
     * The versions of the file the current user holds rights on.
     */
    public abstract List<DynamicObject> getAttFileHisAuth(long attfile);

    /**
     * Advance and after-the-fact limits per day of the span for the given bill type.
     */
    public abstract Map<Date, UnifyBillAdvanceAfterInfo> getAdvanceAndAfterInfo(long attfile, Date start, Date end,
                                                                                long type);

    /**
     * Frozen ranges per day of the span; a null map or value means nothing is frozen.
     */
    public abstract Map<Date, Tuple<Date, Date>> getBillFrozenInfo(long attfile, Date start, Date end);

    /**
     * The own dates of the span, or an error kind when they cannot be determined.
     */
    public abstract Tuple<List<Date>, ApplyBillDutyDateErrorEnum> getDutyDate(long attfile, Date start, Date end);

    /**
     * The shift per own date of the span; a null value means no roster for that day.
     */
    public abstract Map<Date, Shift> getShift(long attfile, Date start, Date end);

    /**
     * Per day of the span: true when attendance runs, false when it is stopped.
     */
    public abstract Map<Date, Boolean> verifyNotInSuspend(long attfile, Date start, Date end);

    /**
     * The plan per day of the span; a null value means no plan on that day.
     */
    public abstract Map<Date, DynamicObject> getPlanDy(long attfile, Date start, Date end);

    /**
     * The rule per day of the span for the given type; a null value means no rule on that day.
     */
    public abstract Map<Date, DynamicObject> getRuleCalDy(long attfile, Date start, Date end, long type);

    /**
     * The base set per day of the span for the given type.
     */
    public abstract Map<Date, DynamicObject> getBaseSetDy(long attfile, Date start, Date end, long type);

    /**
     * The duty shift (date type and date attribute) per day of the span.
     */
    public abstract Map<Date, DutyShift> getDutyShift(long attfile, Date start, Date end);
}
