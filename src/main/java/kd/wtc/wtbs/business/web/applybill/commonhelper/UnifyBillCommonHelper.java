package kd.wtc.wtbs.business.web.applybill.commonhelper;

import java.util.Date;
import java.util.Map;
import java.util.Objects;

import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.common.model.evaluation.Shift;

/**
 * Shared helpers of the bill checks.
 */
public final class UnifyBillCommonHelper {

    private UnifyBillCommonHelper() {
    }

    /**
     * Tells why no own date was found: true when a shift is set in the span (so the own date could
     * not be computed), false when no roster is set at all.
     */
    public static Boolean checkCanNotCalculate(WtcAbstractUnityBillOperator operator, long attfile, Date start,
                                               Date end) {
        Map<Date, Shift> shiftMap = operator.getShift(attfile, start, end);
        if (shiftMap == null) {
            return Boolean.FALSE;
        }
        return shiftMap.values().stream().anyMatch(Objects::nonNull);
    }
}
