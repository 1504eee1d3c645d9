package kd.wtc.wtbs.business.daterange;

/**
 * Decides whether a day's date type and date attribute meet a date range condition; the caller
 * hands in the implementation.
 */
public interface IDateRangeService {

    /**
     * @param dateType     id of the day's date type, null when the shift has none
     * @param dateAttrCode code of the day's date attribute
     * @param condition    the date range condition stored in a base set
     * @return whether the condition is met
     */
    Boolean isSatisfyDateRange(Long dateType, String dateAttrCode, String condition);
}
