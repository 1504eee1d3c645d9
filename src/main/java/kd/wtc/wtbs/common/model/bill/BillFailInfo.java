package kd.wtc.wtbs.common.model.bill;

import java.util.Map;

/**
 * Failed bills (id to message) and the index of the failing entry.
 */
public class BillFailInfo {

    private final Map<Long, String> errorInfos;
    private final int failIndex;

    public BillFailInfo(Map<Long, String> errorInfos, int failIndex) {
        this.errorInfos = errorInfos;
        this.failIndex = failIndex;
    }

    public Map<Long, String> getErrorInfos() {
        return errorInfos;
    }

    public int getFailIndex() {
        return failIndex;
    }
}
