package kd.wtc.wtbs.common.model.period;

import java.time.LocalDate;
import java.util.List;
import java.util.Map;

import kd.wtc.wtbs.common.util.Tuple;

/**
 * Period data for the bill check: person to date to period tuple (value = period id), and period
 * id to its entries in order.
 */
public class PeriodBillCheckResult {

    private Map<Long, Map<LocalDate, Tuple<Long, Long>>> personToDateToPeriodEntryTupleMap;

    private Map<Long, List<PeriodEntryBaseModel>> periodEntryBaseModelList;

    public Map<Long, Map<LocalDate, Tuple<Long, Long>>> getPersonToDateToPeriodEntryTupleMap() {
        return personToDateToPeriodEntryTupleMap;
    }

    public void setPersonToDateToPeriodEntryTupleMap(Map<Long, Map<LocalDate, Tuple<Long, Long>>> personToDateToPeriodEntryTupleMap) {
        this.personToDateToPeriodEntryTupleMap = personToDateToPeriodEntryTupleMap;
    }

    public Map<Long, List<PeriodEntryBaseModel>> getPeriodEntryBaseModelList() {
        return periodEntryBaseModelList;
    }

    public void setPeriodEntryBaseModelList(Map<Long, List<PeriodEntryBaseModel>> periodEntryBaseModelList) {
        this.periodEntryBaseModelList = periodEntryBaseModelList;
    }
}
