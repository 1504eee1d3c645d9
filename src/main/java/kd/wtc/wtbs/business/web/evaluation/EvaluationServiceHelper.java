package kd.wtc.wtbs.business.web.evaluation;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftMiddleRule;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * Reads the persons' shifts per day from the roster entity of the store.
 */
public final class EvaluationServiceHelper {

    /**
     * Roster entity: one row per person and day, fields "personid" (long), "rosterdate" (Date),
     * "isoff" (boolean), "offnonplan" (boolean), "middlepoint" (int, seconds from the day start) and
     * "middlerefdate" ("0" same day, "1" next day).
     */
    public static final String ROSTER_ENTITY = "wtbd_roster";

    private EvaluationServiceHelper() {
    }

    /**
     * The shifts of the persons for each day from the day of start to the day of end, both included.
     */
    public static DutyShiftResponse getDutyShifts(List<Long> personIds, Date start, Date end) {
        DutyShiftResponse response = new DutyShiftResponse();
        Date from = WTCDateUtils.getDayStart(start);
        Date to = WTCDateUtils.getDayStart(end);
        DynamicObject[] rows = new HRBaseServiceHelper(ROSTER_ENTITY)
                .loadDynamicObjectArray(new QFilter[]{new QFilter("personid", "in", personIds)});
        if (rows == null) {
            return response;
        }
        for (DynamicObject row : rows) {
            Date rosterDate = row.getDate("rosterdate");
            if (rosterDate == null) {
                continue;
            }
            Date day = WTCDateUtils.getDayStart(rosterDate);
            if (day.before(from) || day.after(to)) {
                continue;
            }
            ShiftMiddleRule middleRule = new ShiftMiddleRule();
            middleRule.setMiddlepoint(row.getInt("middlepoint"));
            middleRule.setMiddleRefDate("1".equals(row.getString("middlerefdate"))
                    ? RefDateType.NEXTDAY : RefDateType.TODAY);
            Shift shift = new Shift();
            shift.setOff(row.getBoolean("isoff"));
            shift.setOffNonPlan(row.getBoolean("offnonplan"));
            shift.setShiftMiddleRule(middleRule);
            response.put(row.getLong("personid"), day, shift);
        }
        return response;
    }
}
