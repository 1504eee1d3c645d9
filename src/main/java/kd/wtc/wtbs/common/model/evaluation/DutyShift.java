/*
 * Groups the three parts of a rostered day: its date type, date attribute and shift. Both
 * constructors only store what they are given, so any part can be null, and readers must check
 * each part before using it.
 */
package kd.wtc.wtbs.common.model.evaluation;

/**
 * A rostered day: its date type, date attribute and shift.
 */
public class DutyShift {

    private DateTypeModel dateTypeModel;
    private DateAttribute dateAttribute;
    private Shift shift;

    public DutyShift() {
    }

    /**
     * Stores the three references as given, without copying them.
     */
    public DutyShift(DateTypeModel dateTypeModel, DateAttribute dateAttribute, Shift shift) {
        this.dateTypeModel = dateTypeModel;
        this.dateAttribute = dateAttribute;
        this.shift = shift;
    }

    public DateTypeModel getDateTypeModel() {
        return dateTypeModel;
    }

    public void setDateTypeModel(DateTypeModel dateTypeModel) {
        this.dateTypeModel = dateTypeModel;
    }

    public DateAttribute getDateAttribute() {
        return dateAttribute;
    }

    public void setDateAttribute(DateAttribute dateAttribute) {
        this.dateAttribute = dateAttribute;
    }

    public Shift getShift() {
        return shift;
    }

    public void setShift(Shift shift) {
        this.shift = shift;
    }
}
