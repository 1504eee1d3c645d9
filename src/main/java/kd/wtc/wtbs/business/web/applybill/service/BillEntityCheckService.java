package kd.wtc.wtbs.business.web.applybill.service;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.bill.BillApplyTimeResult;

/**
 * Checks of one bill entry; the caller hands in the implementation.
 */
public abstract class BillEntityCheckService {

    /**
     * Name of the system property that selects the day the advance and after limits are read
     * from: "true" (default) the start day, "false" the end day.
     */
    public static final String CHECK_START_OR_END_KEY = "wtc.bill.checkStartOrEnd";

    /**
     * Checks a change entry against the original entry this service was built around.
     */
    public abstract BillResponse checkChangeSet(DynamicObject entry);

    /**
     * Checks run before the duration is generated.
     */
    public abstract BillResponse checkBeforeGenerateApplyTime();

    /**
     * Generates the entry's duration.
     */
    public abstract BillApplyTimeResult generateApplyTime();

    /**
     * Checks the generated duration against the duration rules.
     */
    public abstract BillResponse checkApplyTime(BillApplyTimeResult result);

    /**
     * Whether the advance and after limits are judged by the start day (true) or the end day.
     */
    public static boolean getCheckStartOrEnd() {
        String value = System.getProperty(CHECK_START_OR_END_KEY);
        if (value == null || value.trim().isEmpty()) {
            return true;
        }
        return Boolean.parseBoolean(value.trim());
    }
}
