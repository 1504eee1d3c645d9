/*
 * Describes one entry of a bill. Its id, start, end and type are fixed by the constructor, while
 * the start and end methods arrive later as an optional UnifyBillExpandInfo.
 */
package kd.wtc.wtbs.common.model.bill.unifybill;

import java.util.Date;

/**
 * One bill entry: id, span, type and the start and end methods.
 */
public class UnifyBillApplyServiceEntryInitInfo {

    /**
     * Object, like the bill id, so its concrete type is the caller's choice.
     */
    private final Object entryId;
    private final Date startDate;
    private final Date endDate;
    private final long typeId;
    /**
     * Null until setExpandInfo is called; readers of getExpandInfo must handle that case.
     */
    private UnifyBillExpandInfo expandInfo;

    public UnifyBillApplyServiceEntryInitInfo(Object entryId, Date startDate, Date endDate, long typeId) {
        this.entryId = entryId;
        this.startDate = startDate;
        this.endDate = endDate;
        this.typeId = typeId;
    }

    public Object getEntryId() {
        return entryId;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public long getTypeId() {
        return typeId;
    }

    public UnifyBillExpandInfo getExpandInfo() {
        return expandInfo;
    }

    public void setExpandInfo(UnifyBillExpandInfo expandInfo) {
        this.expandInfo = expandInfo;
    }
}
