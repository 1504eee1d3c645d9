/*
 * Mutable holder of a date-type id; the id is a boxed Long, so null marks it unset.
 */
package kd.wtc.wtbs.common.model.evaluation;

/**
 * Date type of a rostered day.
 */
public class DateTypeModel {

    private Long id;

    public DateTypeModel() {
    }

    public DateTypeModel(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }
}
