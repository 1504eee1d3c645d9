/*
 * Tests the checks BillCheckService runs over vacation bills: checkAll, refresh, the advance and
 * after step, the repeat check across submitted bills, and the wording of import messages. Op is a
 * fake operator whose answers for plans, versions, authority, shifts, suspension, rules, base
 * settings and limits all pass unless a key in broken spoils one step; Svc wires that Op into the
 * service, sends the repeat step to checkStagingBillRepeat and the entity checks to Op's fake.
 * Helpers build entries and bills at times in one fixed month through at, and roster saves the
 * midday rows the half-day tests read. Every bill, entry and roster row takes a fresh id from the
 * shared counter seq.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.business.daterange.IDateRangeService;
import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.enums.bill.unify.BillSourceTypeEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.bill.BillApplyTimeResult;
import kd.wtc.wtbs.common.model.bill.BillFailInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillAdvanceAfterInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.model.evaluation.DateAttribute;
import kd.wtc.wtbs.common.model.evaluation.DateTypeModel;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.util.WTCDateUtils;

import org.junit.Test;

public class BillCheckServiceTest {

    /**
     * Entity number of the test bills; the change test saves its original bill under it and
     * getBaseServiceHelper opens it.
     */
    private static final String BILL = "test_bcs_vabill";
    /**
     * Repeat message format; %s takes the clashing bill numbers joined by 、, so bills A and B give
     * A、B.
     */
    private static final String REPEAT = "单据%s之间的申请时段存在重叠，请调整后提交。";
    /**
     * Static and never reset, so ids stay distinct across all tests run in one JVM.
     */
    private static long seq = 90_000L;

    /** Operator whose answers are good unless a step is named in broken. */
    static class Op extends WtcAbstractUnityBillOperator {
        final Set<String> broken = new HashSet<>();

        boolean is(String key) {
            return broken.contains(key);
        }

        /**
         * plan empties the plan list.
         */
        public List<DynamicObject> getAllPlan(long attfile) {
            return is("plan") ? Collections.emptyList() : Collections.singletonList(ref(1L));
        }

        /**
         * A single version covering days 1 to 31 through bsed and bsled; version moves its
         * startdate to day 5, after the day-4 start of the test entries.
         */
        public List<DynamicObject> getAttFileAllVersion(long attfile) {
            DynamicObject version = ref(11L);
            version.set("startdate", is("version") ? at(5, 0) : at(1, 0));
            version.set("bsed", at(1, 0));
            version.set("bsled", at(31, 0));
            return Collections.singletonList(version);
        }

        /**
         * auth leaves no authority history; otherwise the versions serve as the authority rows.
         */
        public List<DynamicObject> getAttFileHisAuth(long attfile) {
            return is("auth") ? Collections.emptyList() : getAttFileAllVersion(attfile);
        }

        /**
         * Gives every day of the range default limits; after limits every day to zero days after,
         * while afterFirst limits only the start day, which the start-or-end property test uses.
         */
        public Map<Date, UnifyBillAdvanceAfterInfo> getAdvanceAndAfterInfo(long attfile, Date s, Date e, long type) {
            UnifyBillAdvanceAfterInfo limited = new UnifyBillAdvanceAfterInfo();
            limited.setAfterDays(0);
            Map<Date, UnifyBillAdvanceAfterInfo> map = perDay(s, e, is("after") ? limited
                    : new UnifyBillAdvanceAfterInfo());
            if (is("afterFirst")) {
                map.put(WTCDateUtils.getDayStart(s), limited);
            }
            return map;
        }

        /**
         * frozen freezes each day of the range from day 1 to day 4, so only the day-4 part of a
         * bill falls inside; otherwise null is returned and the good-bill test shows checkAll
         * accepts it.
         */
        public Map<Date, Tuple<Date, Date>> getBillFrozenInfo(long attfile, Date s, Date e) {
            return is("frozen") ? perDay(s, e, new Tuple<>(at(1, 0), at(4, 0))) : null;
        }

        /**
         * calc breaks only the duty date while noshift also nulls the shifts, so the two keys
         * reach different messages; cross and over24 give their own errors; otherwise every day of
         * the range is a duty date.
         */
        public Tuple<List<Date>, ApplyBillDutyDateErrorEnum> getDutyDate(long attfile, Date s, Date e) {
            if (is("noshift") || is("calc")) {
                return new Tuple<>(null, ApplyBillDutyDateErrorEnum.NOSHIFT);
            }
            if (is("cross")) {
                return new Tuple<>(null, ApplyBillDutyDateErrorEnum.CROSSSHIFT);
            }
            if (is("over24")) {
                return new Tuple<>(null, ApplyBillDutyDateErrorEnum.OVER_24);
            }
            return new Tuple<>(new ArrayList<>(perDay(s, e, 0).keySet()), null);
        }

        public Map<Date, Shift> getShift(long attfile, Date s, Date e) {
            // noshift and bothEnds null the shift of every day; lastShift nulls only the end day.
            Map<Date, Shift> map = perDay(s, e, is("noshift") || is("bothEnds") ? null : new Shift());
            if (is("lastShift")) {
                map.put(WTCDateUtils.getDayStart(e), null);
            }
            return map;
        }

        /**
         * stopAll marks every day as suspended; stopLast only the end day.
         */
        public Map<Date, Boolean> verifyNotInSuspend(long attfile, Date s, Date e) {
            Map<Date, Boolean> map = perDay(s, e, !is("stopAll"));
            if (is("stopLast")) {
                map.put(WTCDateUtils.getDayStart(e), false);
            }
            return map;
        }

        /**
         * dayplan removes the plan of the end day only.
         */
        public Map<Date, DynamicObject> getPlanDy(long attfile, Date s, Date e) {
            Map<Date, DynamicObject> map = perDay(s, e, ref(1L));
            if (is("dayplan")) {
                map.put(WTCDateUtils.getDayStart(e), null);
            }
            return map;
        }

        /**
         * rule removes the rule of the start day only.
         */
        public Map<Date, DynamicObject> getRuleCalDy(long attfile, Date s, Date e, long type) {
            Map<Date, DynamicObject> map = perDay(s, e, ref(2L));
            if (is("rule")) {
                map.put(WTCDateUtils.getDayStart(s), null);
            }
            return map;
        }

        /**
         * warn switches both audit dates from A to B; combined with the date range service failing
         * under warn, the tests expect warnings, while range alone gives errors.
         */
        public Map<Date, DynamicObject> getBaseSetDy(long attfile, Date s, Date e, long type) {
            DynamicObject baseSet = ref(3L);
            baseSet.set("auditbegindate", is("warn") ? "B" : "A");
            baseSet.set("auditenddate", is("warn") ? "B" : "A");
            baseSet.set("daterangecondition", "workday");
            return perDay(s, e, baseSet);
        }

        public Map<Date, DutyShift> getDutyShift(long attfile, Date s, Date e) {
            return perDay(s, e, new DutyShift(new DateTypeModel(1L), new DateAttribute("1"), new Shift()));
        }

        /**
         * The entity check fake: change, before and time each fail their step with one message,
         * and generateApplyTime always gives 1.5, which setCustomEntry writes to applytime.
         */
        BillEntityCheckService entityCheck() {
            return new BillEntityCheckService() {
                public BillResponse checkChangeSet(DynamicObject entry) {
                    return answer("change", "原单已销假，不可变更。");
                }

                public BillResponse checkBeforeGenerateApplyTime() {
                    return answer("before", "假期类型已停用。");
                }

                public BillApplyTimeResult generateApplyTime() {
                    return new BillApplyTimeResult(new BigDecimal("1.5"));
                }

                public BillResponse checkApplyTime(BillApplyTimeResult result) {
                    return answer("time", "超出时长上限。");
                }
            };
        }

        private BillResponse answer(String key, String msg) {
            return is(key) ? BillResponse.error(null, new ArrayList<>(Collections.singletonList(msg)))
                    : BillResponse.success();
        }
    }

    /** The caller's subclass: repeat check over the submitted bills, duration written to the entry. */
    static class Svc extends BillCheckService {
        /**
         * Every Svc checks VACATION bills; source may be null, and the import test expects
         * isImport true to make getBillApplyAttr report IMPORT.
         */
        Svc(Op op, BillSourceTypeEnum source, boolean isImport, List<DynamicObject> bills) {
            super(ApplyBillCheckEnum.VACATION, UnifyBillEnum.VACATION, bills, op, attr(source), isImport);
        }

        private Op op() {
            // getCheck is expected to return the operator passed to the constructor, so the test's
            // Op and its broken keys drive every fake.
            return (Op) getCheck();
        }

        public IDateRangeService getDateRangeService() {
            // The date range check passes unless range or warn is broken.
            return (type, attr, condition) -> !op().is("range") && !op().is("warn");
        }

        public HRBaseServiceHelper getBaseServiceHelper() {
            return new HRBaseServiceHelper(BILL);
        }

        protected WtcAbstractUnityBillOperator initContext(List<DynamicObject> dyList, UnifyBillApplyAttr attr) {
            return new Op();
        }

        protected BillResponse checkSubEntryInfo(DynamicObject bill, DynamicObject row,
                BillEntityCheckService entityCheckService) {
            return op().answer("sub", "子分录错误。");
        }

        public BillResponse checkBillRepeat() {
            // Routes the repeat step of checkAll to the check over the submitted bills themselves.
            return checkStagingBillRepeat();
        }

        protected void setCustomEntry(DynamicObject entry, BillApplyTimeResult timeResult) {
            entry.set("applytime", timeResult.getTimeByUnit());
        }

        protected BillEntityCheckService getBillEntityCheckService(Long attfileId, UnifyBillEnum unifyBillEnum,
                ApplyBillCheckEnum checkEnum, DynamicObject entry, String authEntity) {
            return op().entityCheck();
        }

        protected BillEntityCheckService getBillEntityCheckService(Long attfileId, DynamicObject entryDy,
                UnifyBillEnum unifyBillEnum, ApplyBillCheckEnum checkEnum, String authEntity) {
            return op().entityCheck();
        }
    }

    private static UnifyBillApplyAttr attr(BillSourceTypeEnum source) {
        UnifyBillApplyAttr attr = new UnifyBillApplyAttr("wtam", "wtp_attfilef7");
        attr.setSourceType(source);
        return attr;
    }

    /** 2024-03-day plus the given minutes. */
    private static Date at(int day, int minutes) {
        Calendar calendar = Calendar.getInstance();
        // clear drops the current time and milliseconds, so equal arguments give equal Dates.
        calendar.clear();
        // Minutes are split into hours and minutes: 750 gives 12:30.
        calendar.set(2024, Calendar.MARCH, day, minutes / 60, minutes % 60, 0);
        return calendar.getTime();
    }

    /**
     * Maps each day start from start's day up to end to the same value; end is included when it is
     * a day start, so days 4 to 5 give two keys, and LinkedHashMap keeps them in day order.
     */
    private static <V> Map<Date, V> perDay(Date start, Date end, V value) {
        Map<Date, V> map = new LinkedHashMap<>();
        for (Date day = WTCDateUtils.getDayStart(start); !day.after(end); day = HRDateTimeUtils.addDay(day, 1)) {
            map.put(day, value);
        }
        return map;
    }

    private static DynamicObject ref(long id) {
        DynamicObject ref = new DynamicObject("ref");
        ref.set("id", id);
        return ref;
    }

    /**
     * Method codes as the helpers use them: day passes 0, half takes 1 or 2, custom passes 3.
     */
    private static DynamicObject entry(Date start, Date end, String startMethod, String endMethod, Date own) {
        DynamicObject entry = new DynamicObject("entryentity");
        entry.set("id", ++seq);
        entry.set("startdate", start);
        entry.set("enddate", end);
        entry.set("startmethod", startMethod);
        entry.set("endmethod", endMethod);
        entry.set("owndate", own);
        // Every entry uses vacation type 8.
        entry.set("entryvacationtype", ref(8L));
        return entry;
    }

    /**
     * A whole day with no owndate, left for checkAll to fill.
     */
    private static DynamicObject day(int day) {
        return entry(at(day, 0), at(day, 0), "0", "0", null);
    }

    private static DynamicObject half(int day, String method) {
        return entry(at(day, 0), at(day, 0), method, method, at(day, 0));
    }

    private static DynamicObject custom(int day, int from, int to) {
        return entry(at(day, from), at(day, to), "3", "3", at(day, 0));
    }

    /**
     * Every bill shares attfile 77; the person id decides whose bills the repeat check compares.
     */
    private static DynamicObject bill(String billNo, long person, DynamicObject... entries) {
        DynamicObject bill = new DynamicObject(BILL);
        bill.set("id", ++seq);
        bill.set("billno", billNo);
        bill.set("attfile", ref(77L));
        bill.set("personid", ref(person));
        for (DynamicObject entry : entries) {
            bill.getDynamicObjectCollection("entryentity").add(entry);
        }
        return bill;
    }

    /**
     * offNonPlan sets both isoff and offnonplan; middlepoint is in seconds, so 12 * 3600 is noon,
     * and the half-day test expects refDate 1 to move the midday to the next day.
     */
    private static void roster(long person, int day, boolean offNonPlan, int middlepoint, String refDate) {
        DynamicObject row = new DynamicObject("wtbd_roster");
        row.set("id", ++seq);
        row.set("personid", person);
        row.set("rosterdate", at(day, 0));
        row.set("isoff", offNonPlan);
        row.set("offnonplan", offNonPlan);
        row.set("middlepoint", middlepoint);
        row.set("middlerefdate", refDate);
        new HRBaseServiceHelper("wtbd_roster").saveOne(row);
    }

    /**
     * Runs only the repeat check over the given bills, with an Op that breaks nothing.
     */
    private static BillResponse repeat(DynamicObject... bills) {
        return new Svc(new Op(), null, false, Arrays.asList(bills)).checkStagingBillRepeat();
    }

    @Test
    public void checkAllPassesAGoodBillAndFillsOwnDateAndDuration() {
        // Whole days 4 to 5 with no owndate.
        DynamicObject entry = entry(at(4, 0), at(5, 0), "0", "0", null);
        BillResponse response = new Svc(new Op(), null, false,
                Collections.singletonList(bill("A", 1L, entry))).checkAll();

        assertTrue(response.isSuccess());
        assertEquals(Collections.emptyList(), response.getMessage());
        assertNull(response.getData());
        // checkAll is expected to set owndate to the start day and write the fake's 1.5 duration
        // into applytime.
        assertEquals(at(4, 0), entry.getDate("owndate"));
        assertEquals(new BigDecimal("1.5"), entry.get("applytime"));
    }

    @Test
    public void checkAllReturnsTheMessagesOfTheFirstFailingStepOnly() {
        // Each row holds the plus-joined broken keys, then the messages expected; a row without
        // messages expects success.
        String[][] rows = {
            {"plan", "未设置休假方案，无法申请休假。"},
            {"version", "2024-03-04至2024-03-04不在所选档案版本的时间范围，请重新选择。"},
            {"auth", "您没有2024-03-04至2024-03-05之间的档案权限，无法申请。"},
            {"noshift", "2024-03-04未设置排班，无法申请。"},
            {"calc", "无法计算2024-03-04的归属日，无法申请。"},
            {"cross", "自选时段不允许跨班次提休假单。"},
            {"over24", "自选申请时长不能超过24小时。"},
            {"lastShift", "2024-03-05未设置排班，无法申请。"},
            {"bothEnds", "2024-03-04至2024-03-05未设置排班，无法申请。"},
            // the frozen range only touches the first day of the bill
            {"frozen", "此提单日期已冻结，在 2024-03-01至2024-03-04 内不可申请休假单。"},
            {"stopLast", "2024-03-05已停止考勤，无法申请。"},
            {"stopAll", "2024-03-04至2024-03-05已停止考勤，无法申请。"},
            {"dayplan", "2024-03-05未设置休假方案，无法申请休假。"},
            {"rule", "2024-03-04未设置休假规则，无法申请。"},
            {"range", "开始时间不在该休假类型的日期范围中，不可以申请休假。", "结束时间不在该休假类型的日期范围中，不可以申请休假。"},
            {"after", "最多可事后0天申请。"},
            {"sub", "子分录错误。", "子分录错误。"},
            {"before", "假期类型已停用。", "假期类型已停用。"},
            {"time", "超出时长上限。", "超出时长上限。"},
            {"change", "原单已销假，不可变更。"},
            {"repeat", String.format(REPEAT, "A、B")},
            // earlier step wins over a later broken one
            {"stopAll+rule+change", "2024-03-04至2024-03-05已停止考勤，无法申请。"},
            // a bill marked as no leave skips the duration step
            {"time+notleave"},
        };
        for (String[] row : rows) {
            Op op = new Op();
            // Split on +, so stopAll+rule+change breaks three steps at once.
            op.broken.addAll(Arrays.asList(row[0].split("\\+")));
            DynamicObject bill = bill("A", 2L, entry(at(4, 0), at(5, 0), "0", "0", null));
            List<DynamicObject> bills = new ArrayList<>(Collections.singletonList(bill));
            // isnotleave is set on every bill, false unless notleave is named.
            bill.set("isnotleave", op.is("notleave"));
            // change saves an original bill so the changed entry can point at it through
            // entryparentid.
            if (op.is("change")) {
                DynamicObject original = day(4);
                new HRBaseServiceHelper(BILL).saveOne(bill("O", 2L, original));
                bill.set("ischange", true);
                bill.getDynamicObjectCollection("entryentity").get(0).set("entryparentid", original.getPkValue());
            }
            // repeat adds bill B on day 5, inside A's days 4 to 5.
            if (op.is("repeat")) {
                bills.add(bill("B", 2L, day(5)));
            }

            BillResponse response = new Svc(op, null, false, bills).checkAll();

            List<String> expected = Arrays.asList(row).subList(1, row.length);
            // The broken keys serve as the assertion message, so a failure names its row.
            assertEquals(row[0], expected.isEmpty(), response.isSuccess());
            if (!expected.isEmpty()) {
                assertEquals(row[0], expected, response.getMessage());
            }
        }
    }

    @Test
    public void dateRangeWarningsPassCheckAllAndReachTheCaller() {
        Op op = new Op();
        op.broken.add("warn");
        BillResponse response = new Svc(op, null, false,
                Collections.singletonList(bill("A", 3L, day(4)))).checkAll();

        // Warnings keep the response successful but come back as messages, with an empty string as
        // data.
        assertTrue(response.isSuccess());
        assertEquals(Arrays.asList("开始时间不在该休假类型的日期范围中。", "结束时间不在该休假类型的日期范围中。"),
                response.getMessage());
        assertEquals("", response.getData());
    }

    @Test
    public void refreshStopsAfterTheBaseSetSoRepeatsAreLeftToCheckAll() {
        Op op = new Op();
        op.broken.add("warn");
        // A and B cover the same whole day of one person, so they clash.
        Svc service = new Svc(op, null, false, Arrays.asList(bill("A", 4L, day(4)), bill("B", 4L, day(4))));

        BillResponse refreshed = service.refresh();

        assertTrue(refreshed.isSuccess());
        // refresh gives a start and an end warning for each of the two bills and no repeat
        // message; checkAll on the same service then reports only the repeat.
        assertEquals(4, refreshed.getMessage().size());
        assertEquals("开始时间不在该休假类型的日期范围中。", refreshed.getMessage().get(0));
        assertEquals(Collections.singletonList(String.format(REPEAT, "A、B")), service.checkAll().getMessage());
    }

    @Test
    public void advanceAfterLimitsComeFromTheStartDayUnlessThePropertyPicksTheEnd() {
        Op op = new Op();
        op.broken.add("afterFirst");
        Svc service = new Svc(op, null, false,
                Collections.singletonList(bill("A", 5L, entry(at(4, 0), at(5, 0), "0", "0", null))));

        // By default the start day's zero-days-after limit applies; setting the property to false
        // switches to the end day, whose limits are default, so the step passes.
        assertEquals(Collections.singletonList("最多可事后0天申请。"), service.checkAdviceAndAfter().getMessage());
        System.setProperty(BillEntityCheckService.CHECK_START_OR_END_KEY, "false");
        try {
            assertTrue(service.checkAdviceAndAfter().isSuccess());
        } finally {
            // Cleared in finally so later tests see the default.
            System.clearProperty(BillEntityCheckService.CHECK_START_OR_END_KEY);
        }
    }

    @Test
    public void wholeDaysOfOnePersonRepeatAcrossBillsWhenTheyShareADay() {
        // A covers days 4 and 5 whole and B half 2 of day 5, so they share day 5.
        DynamicObject a = bill("A", 10L, entry(at(4, 0), at(5, 0), "0", "0", at(4, 0)));
        DynamicObject b = bill("B", 10L, half(5, "2"));

        // The bills go in as b then a; the fail info is expected to name both ids with the same
        // message and failIndex 0.
        BillResponse response = repeat(b, a);

        String msg = String.format(REPEAT, "A、B");
        assertFalse(response.isSuccess());
        assertEquals(Collections.singletonList(msg), response.getMessage());
        BillFailInfo failInfo = (BillFailInfo) response.getData();
        Map<Long, String> errors = new HashMap<>();
        errors.put(a.getLong("id"), msg);
        errors.put(b.getLong("id"), msg);
        assertEquals(errors, failInfo.getErrorInfos());
        assertEquals(0, failInfo.getFailIndex());
        // a span running past the next entry's start day repeats whatever the methods
        assertFalse(repeat(bill("C", 10L, entry(at(4, 0), at(6, 0), "2", "1", at(4, 0))),
                bill("D", 10L, half(5, "2"))).isSuccess());
    }

    @Test
    public void separateDaysOrDifferentPersonsAreNoRepeat() {
        // Day 4 against days 5 to 6 shares no day, and persons 12 and 13 never clash.
        assertTrue(repeat(bill("A", 11L, half(4, "0")), bill("B", 11L, entry(at(5, 0), at(6, 0), "0", "0", at(5, 0))))
                .isSuccess());
        assertTrue(repeat(bill("A", 12L, half(4, "0")), bill("B", 13L, half(4, "0"))).isSuccess());
    }

    @Test
    public void halfDaysSplitAtTheRosteredMiddayAgainstCustomTimes() {
        // Persons 20 and 21 get a noon midday on day 4, 21's on the next day; 23's day is an
        // unplanned day off.
        roster(20L, 4, false, 12 * 3600, "0");
        roster(21L, 4, false, 12 * 3600, "1");
        roster(23L, 4, true, 12 * 3600, "0");
        // person, half day, custom from and to (minutes), repeat expected
        Object[][] rows = {
            {20L, "1", 720, 840, false},
            {20L, "1", 660, 780, true},
            {20L, "2", 540, 720, false},
            {20L, "2", 540, 750, true},
            // midday on the next day
            {21L, "2", 540, 750, false},
            // no roster row: morning half lets it pass, afternoon half blocks
            {22L, "1", 660, 780, false},
            {22L, "2", 540, 720, true},
            // unplanned day off has no midday either
            {23L, "2", 540, 720, true},
        };
        // For person 20 midday is 720 minutes: half 1 clashes with 11:00-13:00 but not with
        // 12:00-14:00, and half 2 clashes with 09:00-12:30 but not with 09:00-12:00.
        for (Object[] row : rows) {
            long person = (Long) row[0];
            BillResponse response = repeat(bill("A", person, half(4, (String) row[1])),
                    bill("B", person, custom(4, (Integer) row[2], (Integer) row[3])));
            // A repeat is expected exactly when row[4] is true.
            assertEquals(Arrays.toString(row), row[4], !response.isSuccess());
        }
        // Halves 2 and 1 of the same day do not clash; two halves 1 do.
        assertTrue(repeat(bill("A", 20L, half(4, "2")), bill("B", 20L, half(4, "1"))).isSuccess());
        assertFalse(repeat(bill("A", 20L, half(4, "1")), bill("B", 20L, half(4, "1"))).isSuccess());
    }

    @Test
    public void customTimesOfOneOwnDateRepeatOnlyWhenTheyIntersect() {
        // 09:00-12:00 and 11:00-13:00 overlap; 09:00-11:00 and 11:00-13:00 only touch at 11:00 and
        // pass.
        assertFalse(repeat(bill("A", 30L, custom(4, 540, 720)), bill("B", 30L, custom(4, 660, 780))).isSuccess());
        assertTrue(repeat(bill("A", 30L, custom(4, 540, 660)), bill("B", 30L, custom(4, 660, 780))).isSuccess());
        // submitted later in the day first
        assertTrue(repeat(bill("A", 30L, custom(4, 840, 960)), bill("B", 30L, custom(4, 540, 660))).isSuccess());
    }

    @Test
    public void lactationSlotsRepeatOnlyWhereTheyMeetTheOtherLeave() {
        // Person 40's day 5 has a noon midday, used by the half-day rows.
        roster(40L, 5, false, 12 * 3600, "0");
        // slots 09:00-10:00 on the 4th and 11:00-11:30 on the 5th
        int[][] slots = {{4, 540, 600}, {5, 660, 690}};
        // 10:00-11:00 on day 4 only touches the 09:00-10:00 slot and 09:30-10:30 overlaps it; day
        // 5's half 2 misses the 11:00-11:30 slot, half 1 meets it.
        Object[][] rows = {
            {custom(4, 600, 660), false},
            {custom(4, 570, 630), true},
            {half(5, "2"), false},
            {half(5, "1"), true},
        };
        for (Object[] row : rows) {
            // The lactation entry spans days 4 to 5 whole, yet the rows expect only its detail
            // slots to count against the other leave.
            DynamicObject lactation = entry(at(4, 0), at(5, 0), "0", "0", at(4, 0));
            lactation.set("specialvatype", LactationCheckService.LACTATION);
            lactation.set("specialvamethod", ref(5L));
            for (int[] slot : slots) {
                DynamicObject detail = new DynamicObject("vadetailentry");
                detail.set("vaentrydate", at(slot[0], 0));
                detail.set("vaentrystarttime", at(slot[0], slot[1]));
                detail.set("vaentryendtime", at(slot[0], slot[2]));
                lactation.getDynamicObjectCollection("vadetailentry").add(detail);
            }
            DynamicObject other = (DynamicObject) row[0];
            BillResponse response = repeat(bill("A", 40L, lactation), bill("B", 40L, other));
            assertEquals(other.toString(), row[1], !response.isSuccess());
        }
    }

    @Test
    public void importMessagesNameEveryEntryOfAMultiEntryBill() {
        Op op = new Op();
        op.broken.add("frozen");
        // The entries are day 6 then day 4; frozen days 1 to 4 hit only the day-4 entry.
        Svc imported = new Svc(op, null, true,
                Collections.singletonList(bill("A", 50L, day(6), day(4))));

        assertEquals(BillSourceTypeEnum.IMPORT, imported.getBillApplyAttr().getSourceType());
        // Entry 2, the day-4 entry, carries the frozen message, and entry 1 gets the text saying
        // it failed because of another entry.
        assertEquals(Collections.singletonList("分录1：因其他分录导入失败。分录2：此提单日期已冻结，在 2024-03-01至2024-03-04 内不可申请休假单。"),
                imported.checkAll().getMessage());
        // With one entry the message comes back unchanged, even on import.
        assertEquals("x", imported.getMsg(1, 0, "x"));

        // the clash starts at the second entry in date order
        DynamicObject twice = bill("B", 51L, half(4, "0"), half(3, "0"), half(4, "0"));
        assertEquals(Collections.singletonList("分录1：因其他分录导入失败。分录2：" + String.format(REPEAT, "B")
                + "分录3：因其他分录导入失败。"),
                new Svc(new Op(), null, true, Collections.singletonList(twice)).checkStagingBillRepeat()
                        .getMessage());

        List<DynamicObject> none = Collections.emptyList();
        // An OPENAPI source without isImport also names entries: with two entries and index 0, x
        // goes to entry 1 and entry 2 gets the other-entry text.
        assertEquals("分录1：x分录2：因其他分录导入失败。",
                new Svc(new Op(), BillSourceTypeEnum.OPENAPI, false, none).getMsg(2, 0, "x"));
        // With no source and no import the message stays bare.
        assertEquals("x", new Svc(new Op(), null, false, none).getMsg(2, 0, "x"));
    }
}
