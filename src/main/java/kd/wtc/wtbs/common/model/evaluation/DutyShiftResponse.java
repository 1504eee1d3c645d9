/*
 * Stores shifts per person and day in nested maps, reducing each date to the start of its day on
 * both put and lookup, so any time within a day finds that day's shift.
 */
package kd.wtc.wtbs.common.model.evaluation;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * Shifts per person and day, keyed by the start of the day.
 */
public class DutyShiftResponse {

    private final Map<Long, Map<Date, Shift>> shifts = new HashMap<>(16);

    public void put(long personId, Date date, Shift shift) {
        // Creates the person's inner map on the first put; a second put for the same day replaces
        // the earlier shift.
        shifts.computeIfAbsent(personId, k -> new HashMap<>(16)).put(WTCDateUtils.getDayStart(date), shift);
    }

    public Optional<Shift> getCurrShiftHis(long personId, Date date) {
        Map<Date, Shift> dayShifts = shifts.get(personId);
        if (dayShifts == null) {
            return Optional.empty();
        }
        // Example: a put at 09:30 and a lookup at 18:00 on the same day both key on 00:00, so the
        // shift is found; a stored null shift gives empty.
        return Optional.ofNullable(dayShifts.get(WTCDateUtils.getDayStart(date)));
    }
}
