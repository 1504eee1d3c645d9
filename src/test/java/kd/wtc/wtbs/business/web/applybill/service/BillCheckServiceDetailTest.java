/*
 * Tests two static helpers of BillCheckService: transFormDetailList, which folds vacation detail
 * rows into one preview object per date with summed day and hour lengths, and
 * createUnifyBillApplyInfo, which copies bill and entry fields into apply-info models under a
 * check enum. row builds the detail rows for the grouping tests, each running from 9 to 12 hours
 * after its date with a given date type id.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyInitInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyServiceEntryInitInfo;
import kd.wtc.wtbs.wtabm.common.entity.VaDetailPreviewVo;

import org.junit.Test;

public class BillCheckServiceDetailTest {

    /**
     * One day in milliseconds; d1 is the epoch and d2 one day later.
     */
    private static final long DAY = 86_400_000L;

    private static DynamicObject row(Date date, BigDecimal day, BigDecimal hour, long dateTypeId) {
        DynamicObject row = new DynamicObject("vadetailentry");
        row.set("vaentrydate", date);
        row.set("vaentrystarttime", new Date(date.getTime() + 9 * 3_600_000L));
        row.set("vaentryendtime", new Date(date.getTime() + 12 * 3_600_000L));
        row.set("vaentryapplytimeday", day);
        row.set("vaentryapplytimehour", hour);
        row.set("vaentryunit", "A");
        row.set("vaentryseq", 1);
        DynamicObject dateType = new DynamicObject("datetype");
        dateType.set("id", dateTypeId);
        row.set("vaentrydatetype", dateType);
        return row;
    }

    @Test
    public void transFormDetailListGroupsByDateAndTotalsItems() {
        Date d1 = new Date(0L);
        Date d2 = new Date(DAY);
        DynamicObjectCollection rows = new DynamicObjectCollection();
        rows.add(row(d1, new BigDecimal("0.5"), new BigDecimal("4"), 1L));
        rows.add(row(d2, new BigDecimal("1"), new BigDecimal("8"), 2L));
        // The third row shares d1 with the first, so d1's group holds two items: day 0.5 plus a
        // null day gives 0.5, and hour 4 plus 3 gives 7.
        rows.add(row(d1, null, new BigDecimal("3"), 3L));

        List<VaDetailPreviewVo> vos = BillCheckService.transFormDetailList(rows);

        // Two distinct dates among three rows give two preview objects, the d1 group first.
        assertEquals(2, vos.size());
        VaDetailPreviewVo first = vos.get(0);
        assertEquals(d1, first.getDate());
        assertEquals(2, first.getItemVos().size());
        // a null day length counts as zero
        assertEquals(0, new BigDecimal("0.5").compareTo(first.getApplyTimeDay()));
        assertEquals(0, new BigDecimal("7").compareTo(first.getApplyTimeHour()));
        // the last row of the group sets the date type
        assertEquals(3L, first.getDateType());
        assertEquals(d2, vos.get(1).getDate());
        assertEquals(0, BigDecimal.ONE.compareTo(vos.get(1).getApplyTimeDay()));
    }

    @Test
    public void transFormDetailListOfNullIsEmpty() {
        // A null collection gives an empty list instead of null.
        assertTrue(BillCheckService.transFormDetailList(null).isEmpty());
    }

    @Test
    public void createUnifyBillApplyInfoReadsFieldsThroughCheckEnum() {
        DynamicObject file = new DynamicObject("attfile");
        file.set("id", 7L);
        DynamicObject type = new DynamicObject("triptype");
        type.set("id", 9L);
        DynamicObject bill = new DynamicObject("bill");
        bill.set("id", 100L);
        bill.set("attfile", file);
        DynamicObject entry = new DynamicObject("entry");
        entry.set("id", 101L);
        entry.set("startdate", new Date(0L));
        entry.set("enddate", new Date(DAY));
        entry.set("startmethod", "1");
        entry.set("endmethod", "2");
        entry.set("triptype", type);
        bill.getDynamicObjectCollection("entryentity").add(entry);

        // BUSTRIP decides which fields are read: the entry's startdate, enddate, startmethod,
        // endmethod and triptype, and the bill's attfile.
        List<UnifyBillApplyInitInfo> infos = BillCheckService.createUnifyBillApplyInfo(
                Collections.singletonList(bill), ApplyBillCheckEnum.BUSTRIP);

        assertEquals(1, infos.size());
        assertEquals(100L, infos.get(0).getBillId());
        // The attfile reference id 7 becomes attFileBoId.
        assertEquals(7L, infos.get(0).getAttFileBoId());
        UnifyBillApplyServiceEntryInitInfo e = infos.get(0).getEntries().get(0);
        assertEquals(101L, e.getEntryId());
        assertEquals(new Date(DAY), e.getEndDate());
        // The triptype reference id 9 becomes typeId, while the two methods land in expandInfo.
        assertEquals(9L, e.getTypeId());
        assertEquals("1", e.getExpandInfo().getStartMethod());
        assertEquals("2", e.getExpandInfo().getEndMethod());
    }
}
