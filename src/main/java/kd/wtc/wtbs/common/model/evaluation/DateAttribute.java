/*
 * Mutable holder of a rostered day's date-attribute code; the no-argument constructor leaves the
 * code null.
 */
package kd.wtc.wtbs.common.model.evaluation;

/**
 * Date attribute of a rostered day.
 */
public class DateAttribute {

    private String code;

    public DateAttribute() {
    }

    public DateAttribute(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
