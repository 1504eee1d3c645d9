/*
 * Maps each bill kind under check to the field names its entries use and to its base-set kind. All
 * three constants share the same names for the file, the dates, the own date and the two methods.
 * They differ only in the type field and the base set.
 */
package kd.wtc.wtbs.common.enums;

/**
 * Field names of each bill kind under check, and the base set the kind belongs to.
 */
public enum ApplyBillCheckEnum {
    /**
     * VACATION and VACATIONFORM hold identical values, so only the constant itself tells the plain
     * bill from the form variant.
     */
    VACATION("attfile", "startdate", "enddate", "owndate", "startmethod", "endmethod", "entryvacationtype",
            ApplyBillBaseSetEnum.VACATION),
    /** The form variant of the leave bill. */
    VACATIONFORM("attfile", "startdate", "enddate", "owndate", "startmethod", "endmethod", "entryvacationtype",
            ApplyBillBaseSetEnum.VACATION),
    /**
     * Only the type field "triptype" and the BUSTRIP base set set this kind apart.
     */
    BUSTRIP("attfile", "startdate", "enddate", "owndate", "startmethod", "endmethod", "triptype",
            ApplyBillBaseSetEnum.BUSTRIP);

    private final String attfile;
    private final String startDate;
    private final String endDate;
    private final String owndate;
    private final String startMethod;
    private final String endMethod;
    private final String type;
    /**
     * Lets a check reach the base-set field names of ApplyBillBaseSetEnum straight from the bill
     * kind.
     */
    private final ApplyBillBaseSetEnum applyBillBaseSetEnum;

    ApplyBillCheckEnum(String attfile, String startDate, String endDate, String owndate, String startMethod,
                       String endMethod, String type, ApplyBillBaseSetEnum applyBillBaseSetEnum) {
        this.attfile = attfile;
        this.startDate = startDate;
        this.endDate = endDate;
        this.owndate = owndate;
        this.startMethod = startMethod;
        this.endMethod = endMethod;
        this.type = type;
        this.applyBillBaseSetEnum = applyBillBaseSetEnum;
    }

    public String getAttfile() {
        return attfile;
    }

    public String getStartDate() {
        return startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public String getOwndate() {
        return owndate;
    }

    public String getStartMethod() {
        return startMethod;
    }

    public String getEndMethod() {
        return endMethod;
    }

    /**
     * Returns the entry field that holds the leave or trip type, not a type value.
     */
    public String getType() {
        return type;
    }

    public ApplyBillBaseSetEnum getApplyBillBaseSetEnum() {
        return applyBillBaseSetEnum;
    }
}
