/*
 * Each base-set kind carries the names of three base-set fields: the audit begin date, the audit
 * end date and the date-range condition. The vacation kind uses the plain names and the trip kind
 * uses the names prefixed with "trip".
 */
package kd.wtc.wtbs.common.enums;

/**
 * Base-set kinds of application bills and the base-set fields read by the checks.
 */
public enum ApplyBillBaseSetEnum {
    VACATION("auditbegindate", "auditenddate", "daterangecondition"),
    BUSTRIP("tripauditbegindate", "tripauditenddate", "tripdaterangecondition");

    private final String auditbegindate;
    private final String auditenddate;
    private final String dateRangeCondition;

    ApplyBillBaseSetEnum(String auditbegindate, String auditenddate, String dateRangeCondition) {
        this.auditbegindate = auditbegindate;
        this.auditenddate = auditenddate;
        this.dateRangeCondition = dateRangeCondition;
    }

    /**
     * Returns a field name to read from a base set, not a date value.
     */
    public String getAuditbegindate() {
        return auditbegindate;
    }

    public String getAuditenddate() {
        return auditenddate;
    }

    public String getDateRangeCondition() {
        return dateRangeCondition;
    }
}
