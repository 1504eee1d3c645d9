/*
 * Decides whether two leaves overlap by turning each into a list of time slots and testing every
 * pair for intersection. A lactation leave's slots come from its detail items and are cached on
 * the bo. Any other leave gets one slot for a custom range, or one slot per calendar day with the
 * first and last day cut at the midday. The injected lookup gives that midday and is only asked
 * for a half-day start or end.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.function.BiFunction;

import org.apache.commons.lang3.StringUtils;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.bill.VaInfoBo;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.wtabm.common.entity.VaDetailItemPreviewVo;
import kd.wtc.wtbs.wtabm.common.entity.VaDetailPreviewVo;

/**
 * Overlap check of leaves where one side is a lactation leave: compares the time slots each leave
 * occupies, half days split at the shift's midday.
 */
public class LactationCheckService {

    /**
     * Special leave type code of lactation leave.
     */
    public static final String LACTATION = "lactation";

    /**
     * Called with the bo's attendance-file boid and a day start. A null, failed or non-Date
     * response counts as no midday, which keeps the whole-day bound.
     */
    private final BiFunction<Long, Date, BillResponse> middayLookup;

    /**
     * @param middayLookup gives the midday of a person's day as success data
     */
    public LactationCheckService(BiFunction<Long, Date, BillResponse> middayLookup) {
        this.middayLookup = middayLookup;
    }

    /**
     * Null-safe, and true only for the exact, case-sensitive special type "lactation".
     */
    public static boolean isLactation(VaInfoBo bo) {
        return bo != null && StringUtils.equals(LACTATION, bo.getSpecialVaType());
    }

    public static boolean isLactation(DynamicObject entry) {
        return entry != null && StringUtils.equals(LACTATION, entry.getString("specialvatype"));
    }

    /**
     * Fills the bo's occupied daily time slots from its detail list, one slot per item.
     */
    public static void setLactationInfo(VaInfoBo bo) {
        // Replaces any slots already on the bo. A null detail list gives an empty list, and items
        // that lack either time are skipped.
        List<Tuples.Tuple2<Date, Date>> slots = new ArrayList<>(16);
        List<VaDetailPreviewVo> detailList = bo.getDetailList();
        if (detailList != null) {
            for (VaDetailPreviewVo vo : detailList) {
                for (VaDetailItemPreviewVo item : vo.getItemVos()) {
                    if (item.getStartTime() != null && item.getEndTime() != null) {
                        slots.add(new Tuples.Tuple2<>(item.getStartTime(), item.getEndTime()));
                    }
                }
            }
        }
        // The list is stored even when empty, so getSlots, which rebuilds only on null, does not
        // rebuild it on every call.
        bo.setLactationSlots(slots);
    }

    /**
     * Whether any slot of bo1 intersects any slot of bo2 with a positive length.
     */
    public boolean isLactationOverlapping(VaInfoBo bo1, VaInfoBo bo2) {
        List<Tuples.Tuple2<Date, Date>> slots1 = getSlots(bo1);
        List<Tuples.Tuple2<Date, Date>> slots2 = getSlots(bo2);
        for (Tuples.Tuple2<Date, Date> a : slots1) {
            for (Tuples.Tuple2<Date, Date> b : slots2) {
                // Both comparisons are strict, so slots that only touch do not overlap:
                // 08:00–12:00 against 12:00–14:00 gives false. An empty list on either side gives
                // false.
                if (a.item1.before(b.item2) && b.item1.before(a.item2)) {
                    return true;
                }
            }
        }
        return false;
    }

    private List<Tuples.Tuple2<Date, Date>> getSlots(VaInfoBo bo) {
        if (isLactation(bo)) {
            // Slots are built once and kept on the bo, so later changes to its detail list are not
            // seen while the cached list stays set.
            if (bo.getLactationSlots() == null) {
                setLactationInfo(bo);
            }
            return bo.getLactationSlots();
        }
        List<Tuples.Tuple2<Date, Date>> slots = new ArrayList<>(16);
        // Without both dates the leave occupies no slot and so overlaps nothing.
        if (bo.getStartDate() == null || bo.getEndDate() == null) {
            return slots;
        }
        // A custom range keeps its exact start and end times as a single slot.
        if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, bo.getStartMethod())) {
            slots.add(new Tuples.Tuple2<>(bo.getStartDate(), bo.getEndDate()));
            return slots;
        }
        Date first = WTCDateUtils.getDayStart(bo.getStartDate());
        Date last = WTCDateUtils.getDayStart(bo.getEndDate());
        // The loop includes the last day. Example: start on day 3 HALF_DOWN and end on day 5
        // HALF_UP gives [day 3 midday, day 4 00:00), [day 4, day 5) and [day 5 00:00, day 5
        // midday). A one-day leave with both half-day cuts gives midday to midday, a zero-length
        // slot.
        for (Date day = first; !day.after(last); day = nextDay(day)) {
            // 首日下午开始取中休起，末日上午结束取至中休，其余为全天；取不到中休按全天
            Date slotStart = day;
            // The end is the next day's start and is exclusive, so with the strict test in
            // isLactationOverlapping, back-to-back days do not overlap.
            Date slotEnd = nextDay(day);
            if (day.equals(first) && WtcTimeRangeBtnTypeEnum.HALF_DOWN.value.equals(bo.getStartMethod())) {
                Date midday = getMidday(bo, day);
                slotStart = midday == null ? slotStart : midday;
            }
            if (day.equals(last) && WtcTimeRangeBtnTypeEnum.HALF_UP.value.equals(bo.getEndMethod())) {
                Date midday = getMidday(bo, day);
                slotEnd = midday == null ? slotEnd : midday;
            }
            slots.add(new Tuples.Tuple2<>(slotStart, slotEnd));
        }
        return slots;
    }

    private Date getMidday(VaInfoBo bo, Date day) {
        BillResponse response = middayLookup.apply(bo.getAttFileBoid(), day);
        if (response == null || !response.isSuccess() || !(response.getData() instanceof Date)) {
            return null;
        }
        return (Date) response.getData();
    }

    private static Date nextDay(Date day) {
        // Adding a calendar day in the default time zone keeps local midnight across
        // daylight-saving shifts, where adding a fixed 24 hours would not.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(day);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTime();
    }
}
