package kd.wtc.wtbs.business.web.applybill.service;

import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.resource.ResManager;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillAdvanceAfterInfo;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCDateUtils;

/**
 * Applies the advance (apply at least N days ahead) and after (apply at most N days late) limits
 * to the span of a bill entry.
 */
public final class AdvanceAfterValidateUtil {

    private AdvanceAfterValidateUtil() {
    }

    /**
     * Judges the span (the sorted days of perDayMap, first to last) by the limits of info.
     *
     * @param info      limits of the chosen day; null passes
     * @param perDayMap limits per day of the span
     * @return (true, null) on pass, (false, message) on failure
     */
    public static Tuples.Tuple2<Boolean, String> buildAdvanceAfterResp(UnifyBillAdvanceAfterInfo info,
                                                                       Map<Date, UnifyBillAdvanceAfterInfo> perDayMap) {
        if (info == null || perDayMap == null || perDayMap.isEmpty()) {
            return new Tuples.Tuple2<>(Boolean.TRUE, null);
        }
        List<Date> days = perDayMap.keySet().stream().sorted().collect(Collectors.toList());
        LocalDate today = LocalDate.now();
        LocalDate firstDay = WTCDateUtils.toLocalDate(days.get(0));
        LocalDate lastDay = WTCDateUtils.toLocalDate(days.get(days.size() - 1));
        Integer advanceDays = info.getAdvanceDays();
        // 提前申请：首日至少晚于今天 N 天
        if (advanceDays != null && ChronoUnit.DAYS.between(today, firstDay) < advanceDays) {
            String msg = ResManager.loadKDString("需至少提前{0}天申请。", "AdvanceAfterValidateUtil_0",
                    "wtc-wtbs-business", advanceDays);
            return new Tuples.Tuple2<>(Boolean.FALSE, msg);
        }
        Integer afterDays = info.getAfterDays();
        // 事后申请：末日距今天不超过 N 天
        if (afterDays != null && ChronoUnit.DAYS.between(lastDay, today) > afterDays) {
            String msg = ResManager.loadKDString("最多可事后{0}天申请。", "AdvanceAfterValidateUtil_1",
                    "wtc-wtbs-business", afterDays);
            return new Tuples.Tuple2<>(Boolean.FALSE, msg);
        }
        return new Tuples.Tuple2<>(Boolean.TRUE, null);
    }
}
