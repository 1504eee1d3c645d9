/*
 * Immutable pair of the start and end method strings of one bill entry, attached to the entry
 * through setExpandInfo.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

/**
 * Start and end methods of a bill entry.
 */
public class UnifyBillExpandInfo {

    private final String startMethod;
    private final String endMethod;

    public UnifyBillExpandInfo(String startMethod, String endMethod) {
        this.startMethod = startMethod;
        this.endMethod = endMethod;
    }

    public String getStartMethod() {
        return startMethod;
    }

    public String getEndMethod() {
        return endMethod;
    }
}
