/*
 * Immutable first and last day of one attendance period entry, as LocalDate values that carry no
 * time or zone.
 */
package kd.wtc.wtbs.common.model.period;

import java.time.LocalDate;

/**
 * One attendance period entry: its first and last day.
 */
public class PeriodEntryBaseModel {

    /**
     * Set only in the constructor, so an entry's range never changes after it is built.
     */
    private final LocalDate startDate;

    private final LocalDate endDate;

    public PeriodEntryBaseModel(LocalDate startDate, LocalDate endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
    }

    public LocalDate getStartDate() {
        return startDate;
    }

    public LocalDate getEndDate() {
        return endDate;
    }
}
