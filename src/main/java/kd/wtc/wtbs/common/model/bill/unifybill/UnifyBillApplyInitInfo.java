/*
 * Describes one bill handed to the bill services: its id, its attendance-file boid and its entry
 * list, all fixed once in the constructor.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.util.List;

/**
 * One bill as handed to the bill services: id, file boid and entries.
 */
public class UnifyBillApplyInitInfo {

    /**
     * Typed as Object, so the concrete id type is left to the caller.
     */
    private final Object billId;
    private final long attFileBoId;
    private final List<UnifyBillApplyServiceEntryInitInfo> entries;

    public UnifyBillApplyInitInfo(Object billId, long attFileBoId, List<UnifyBillApplyServiceEntryInitInfo> entries) {
        this.billId = billId;
        this.attFileBoId = attFileBoId;
        // The list is stored as given, not copied, so later changes by the caller show through
        // getEntries.
        this.entries = entries;
    }

    public Object getBillId() {
        return billId;
    }

    public long getAttFileBoId() {
        return attFileBoId;
    }

    public List<UnifyBillApplyServiceEntryInitInfo> getEntries() {
        return entries;
    }
}
