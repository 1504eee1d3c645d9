/*
 * Unit tests for BillAttFileService, the shared service that finds attendance-file versions,
 * matches plan rows to them and checks a bill's dates against attendance periods. Static helpers
 * build DynamicObject versions and plan rows with ISO date text. They also build
 * PeriodBillCheckResult maps that send each person and verify date to a period-group id and its
 * list of period entries. Period tests count from the day the class loads, so the same periods and
 * offsets hold on any run date. Only the version-lookup test writes records, through
 * HRBaseServiceHelper; the others pass in-memory objects.
 */
package kd.wtc.wtbs.business.web.billservice.attfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.time.LocalDate;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.exception.KDBizException;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.model.billservice.BillAttFileVersionPlanInfo;
import kd.wtc.wtbs.common.model.billservice.BillPeriodInfoQuery;
import kd.wtc.wtbs.common.model.billservice.BillPeriodInfoResp;
import kd.wtc.wtbs.common.model.period.PeriodBillCheckResult;
import kd.wtc.wtbs.common.model.period.PeriodEntryBaseModel;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCDateUtils;

import org.junit.Test;

public class BillAttFileServiceTest {

    /**
     * Read once when the class loads; the ladder periods and verify dates are offsets from it, so
     * the results do not depend on the run date.
     */
    private static final LocalDate TODAY = LocalDate.now();

    /**
     * Period-group id, used both as the second item of every verify-date tuple and as the key of
     * the ladder entry list, so each lookup reaches the ladder.
     */
    private static final long LADDER = 200L;

    /**
     * Taken from getInstance, which the first test requires to be the application-context bean.
     */
    private final BillAttFileService service = BillAttFileService.getInstance();

    /**
     * Turns ISO text such as "2024-02-10" into a Date through LocalDate and WTCDateUtils.
     */
    private static Date day(String text) {
        return WTCDateUtils.toDate(LocalDate.parse(text));
    }

    /**
     * A null bsled is stored as null, which the tests use for an open-ended (latest) version.
     */
    private static DynamicObject version(long id, long boId, String bsed, String bsled) {
        DynamicObject version = new DynamicObject("wtp_attfilebase");
        version.set("id", id);
        version.set("boid", boId);
        version.set("bsed", day(bsed));
        version.set("bsled", bsled == null ? null : day(bsled));
        return version;
    }

    /**
     * The attfile reference only carries an id, set to the file BoId; the tests expect a row to
     * match every version whose boid equals that id and whose dates overlap the row.
     */
    private static DynamicObject planRow(long fileBoId, String start, String end) {
        DynamicObject file = new DynamicObject("wtp_attfilebase");
        file.set("id", fileBoId);
        DynamicObject row = new DynamicObject("wtp_attfileplan");
        row.set("attfile", file);
        row.set("startdate", day(start));
        row.set("enddate", day(end));
        return row;
    }

    /**
     * Keeps row order, so the assertions also check the order of the returned versions.
     */
    private static List<Long> ids(List<DynamicObject> rows) {
        Long[] ids = rows.stream().map(row -> row.getLong("id")).toArray(Long[]::new);
        return Arrays.asList(ids);
    }

    /** Ten-day periods P(k) = today+10k-5 .. today+10k+4 for k = -3..3; today lies in P(0). */
    private static List<PeriodEntryBaseModel> ladder() {
        PeriodEntryBaseModel[] periods = new PeriodEntryBaseModel[7];
        for (int k = -3; k <= 3; k++) {
            periods[k + 3] = new PeriodEntryBaseModel(TODAY.plusDays(10 * k - 5), TODAY.plusDays(10 * k + 4));
        }
        return Arrays.asList(periods);
    }

    /**
     * Holds a single person; any other person id finds no date map, which the failure tests rely
     * on.
     */
    private static PeriodBillCheckResult periods(long personId, Map<LocalDate, Tuple<Long, Long>> dates,
                                                 Map<Long, List<PeriodEntryBaseModel>> entries) {
        PeriodBillCheckResult result = new PeriodBillCheckResult();
        result.setPersonToDateToPeriodEntryTupleMap(Collections.singletonMap(personId, dates));
        result.setPeriodEntryBaseModelList(entries);
        return result;
    }

    /** Every verify date maps to the ladder periods. */
    private static BillPeriodInfoQuery ladderQuery(long personId, Integer after, Integer maxAdvance, Integer advance,
                                                   int... dayOffsets) {
        // Every offset gets the same tuple, so all verify dates resolve to the ladder periods.
        Map<LocalDate, Tuple<Long, Long>> dates = new HashMap<>();
        for (int offset : dayOffsets) {
            dates.put(TODAY.plusDays(offset), new Tuple<>(1L, LADDER));
        }
        BillPeriodInfoQuery query = new BillPeriodInfoQuery();
        query.setPersonId(personId);
        // Uses the map keys, so the verify dates and the mapped dates are always the same set.
        query.setVerifyDate(new HashSet<>(dates.keySet()));
        query.setPeriodBillCheckResult(periods(personId, dates, Collections.singletonMap(LADDER, ladder())));
        query.setAfter(after);
        query.setMaxAdvance(maxAdvance);
        query.setAdvance(advance);
        return query;
    }

    @Test
    public void getInstanceReturnsTheSharedBean() {
        assertSame(WTCAppContextHelper.getBean(BillAttFileService.class), BillAttFileService.getInstance());
    }

    @Test
    public void getAllAttFileVersionGroupsStoredVersionsOfTheGivenBoIdsByBoId() {
        // Version 9103 is saved but not asked for, so the expected result has two BoIds and no
        // 9103 key.
        HRBaseServiceHelper store = new HRBaseServiceHelper("wtp_attfilebase");
        DynamicObject old = version(9111L, 9101L, "2024-01-01", "2024-01-31");
        old.set("iscurrentversion", false);
        old.set("atttag", "0");
        store.saveOne(old);
        store.saveOne(version(9112L, 9101L, "2024-02-01", null));
        store.saveOne(version(9121L, 9102L, "2024-01-01", null));
        store.saveOne(version(9131L, 9103L, "2024-01-01", null));

        Map<Long, List<DynamicObject>> result = service.getAllAttFileVersion(new HashSet<>(Arrays.asList(9101L, 9102L)));

        assertEquals(2, result.size());
        // non-current and tagged versions are kept: the query sets only the BoIds
        assertEquals(Arrays.asList(9111L, 9112L), ids(result.get(9101L)));
        assertEquals(Collections.singletonList(9121L), ids(result.get(9102L)));
        // An empty BoId set must give an empty map.
        assertTrue(service.getAllAttFileVersion(Collections.emptySet()).isEmpty());
    }

    @Test
    public void getAttFileVersionByDateReturnsTheVersionValidThatDayOrNull() {
        List<DynamicObject> versions = Arrays.asList(
                version(9301L, 9300L, "2024-01-01", "2024-01-31"),
                version(9302L, 9300L, "2024-02-01", null));

        // Adds 15 hours to midnight-based 2024-02-10, so the lookup must ignore the time of day;
        // the day lies in open-ended version 9302 (from 2024-02-01).
        Date afternoon = new Date(day("2024-02-10").getTime() + 15 * 3_600_000L);
        assertEquals(9302L, service.getAttFileVersionByDate(versions, afternoon).getLong("id"));
        // 2023-12-31 is before the first version starts, so no version is valid and null is
        // expected.
        assertNull(service.getAttFileVersionByDate(versions, day("2023-12-31")));
    }

    @Test
    public void getAttFileVersionByDateThrowsWhenTwoVersionsShareTheDay() {
        // 9311 ends on 2024-01-31 and 9312 starts that same day, so both are valid on the 31st and
        // the service must throw with its fixed message.
        List<DynamicObject> versions = Arrays.asList(
                version(9311L, 9310L, "2024-01-01", "2024-01-31"),
                version(9312L, 9310L, "2024-01-31", null));
        try {
            service.getAttFileVersionByDate(versions, day("2024-01-31"));
            fail("expected KDBizException");
        } catch (KDBizException e) {
            assertEquals("档案版本切分错误", e.getMessage());
        }
    }

    @Test
    public void getRelationByAttFileVersionAndPlanPairsEachVersionWithItsOverlappingRows() {
        List<DynamicObject> versions = Arrays.asList(
                version(9401L, 9400L, "2024-01-01", "2024-01-31"),
                version(9402L, 9400L, "2024-02-01", null),
                version(9403L, 9500L, "2024-01-01", null));
        // Lies wholly inside 9401 (January).
        DynamicObject january = planRow(9400L, "2024-01-10", "2024-01-20");
        // Runs 01-25 to 02-05, so it overlaps both versions of BoId 9400 and must show up under
        // each.
        DynamicObject spanning = planRow(9400L, "2024-01-25", "2024-02-05");
        // Belongs to file 9999, which no version has as its boid, so it appears in no result.
        DynamicObject otherFile = planRow(9999L, "2024-01-01", "2024-12-31");

        List<BillAttFileVersionPlanInfo> result = service.getRelationByAttFileVersionAndPlan(
                versions, Arrays.asList(january, spanning, otherFile), AttFileScheduleEnum.ATT_PLAN);

        // One result per version, in version order.
        assertEquals(3, result.size());
        assertEquals(9401L, result.get(0).getAttFileVid());
        assertEquals(Arrays.asList(january, spanning), result.get(0).getPlanDyInAttFileVid());
        assertEquals(9402L, result.get(1).getAttFileVid());
        assertEquals(Collections.singletonList(spanning), result.get(1).getPlanDyInAttFileVid());
        // a version without rows gets an empty list, not null
        assertEquals(9403L, result.get(2).getAttFileVid());
        assertEquals(Collections.emptyList(), result.get(2).getPlanDyInAttFileVid());
    }

    @Test
    public void getRelationByAttFileVersionAndPlanWithoutRowsGivesEachVersionAnEmptyList() {
        List<BillAttFileVersionPlanInfo> result = service.getRelationByAttFileVersionAndPlan(
                Collections.singletonList(version(9411L, 9410L, "2024-01-01", null)),
                Collections.emptyList(), AttFileScheduleEnum.ATT_PLAN);

        assertEquals(1, result.size());
        assertEquals(9411L, result.get(0).getAttFileVid());
        assertTrue(result.get(0).getPlanDyInAttFileVid().isEmpty());
    }

    @Test
    public void getPeriodStartAndEndReturnsTheEntryHoldingTheTargetDate() {
        LocalDate listDate = LocalDate.of(2024, 1, 15);
        // List date 2024-01-15 maps to group 300; the target 2024-02-10 falls in the February
        // entry, so the range is 02-01..02-29, not the entry holding the list date.
        PeriodBillCheckResult periods = periods(9501L, Collections.singletonMap(listDate, new Tuple<>(1L, 300L)),
                Collections.singletonMap(300L, Arrays.asList(
                        new PeriodEntryBaseModel(LocalDate.of(2024, 1, 1), LocalDate.of(2024, 1, 31)),
                        new PeriodEntryBaseModel(LocalDate.of(2024, 2, 1), LocalDate.of(2024, 2, 29)))));

        Tuples.Tuple2<LocalDate, LocalDate> range =
                service.getPeriodStartAndEnd(periods, 9501L, listDate, LocalDate.of(2024, 2, 10)).get();

        assertEquals(LocalDate.of(2024, 2, 1), range.item1);
        assertEquals(LocalDate.of(2024, 2, 29), range.item2);
    }

    @Test
    public void getPeriodStartAndEndIsEmptyWhenPersonDateOrEntryIsMissing() {
        LocalDate listDate = LocalDate.of(2024, 1, 15);
        PeriodBillCheckResult periods = periods(9511L, Collections.singletonMap(listDate, new Tuple<>(1L, 310L)),
                Collections.singletonMap(310L, Collections.singletonList(
                        new PeriodEntryBaseModel(LocalDate.of(2024, 1, 1), LocalDate.of(2024, 1, 31)))));
        LocalDate inJanuary = LocalDate.of(2024, 1, 20);

        // Unknown person 9512: no date map.
        assertEquals(Optional.empty(), service.getPeriodStartAndEnd(periods, 9512L, listDate, inJanuary));
        // 2024-01-20 as list date is not a key of the date map.
        assertEquals(Optional.empty(), service.getPeriodStartAndEnd(periods, 9511L, inJanuary, inJanuary));
        // 2024-02-01 is past the only entry of group 310 (January), so no entry holds it.
        assertEquals(Optional.empty(), service.getPeriodStartAndEnd(periods, 9511L, listDate, LocalDate.of(2024, 2, 1)));
    }

    @Test
    public void checkBillPeriodMergesMissingRangesOfBothSidesIntoTheTip() {
        // past side: no period, so today-10..today is missing; future side: periods leave today and today+6 open
        Map<LocalDate, Tuple<Long, Long>> dates = new HashMap<>();
        // A null tuple means the date has no period, which the expected tip reports as the range
        // today-10..today.
        dates.put(TODAY.minusDays(10), null);
        // Group 320 covers today+1..+5 and today+7..+20, leaving today and today+6 uncovered;
        // today joins the past range, so two missing ranges remain.
        dates.put(TODAY.plusDays(10), new Tuple<>(1L, 320L));
        BillPeriodInfoQuery query = new BillPeriodInfoQuery();
        query.setPersonId(9601L);
        query.setVerifyDate(new HashSet<>(dates.keySet()));
        query.setPeriodBillCheckResult(periods(9601L, dates, Collections.singletonMap(320L, Arrays.asList(
                new PeriodEntryBaseModel(TODAY.plusDays(1), TODAY.plusDays(5)),
                new PeriodEntryBaseModel(TODAY.plusDays(7), TODAY.plusDays(20))))));
        // after 0 and advance 5 would fail on their own, yet the tip has only the missing-period
        // text, so missing periods stop the limit checks.
        query.setAfter(0);
        query.setAdvance(5);

        BillPeriodInfoResp resp = service.checkBillPeriod(query);

        assertFalse(resp.isPassPeriodExistCheck());
        assertEquals(2, resp.getMissPeriods().size());
        // the limits are ignored once periods are missing
        assertEquals(WTCDateUtils.format(TODAY.minusDays(10)) + "至" + WTCDateUtils.format(TODAY) + "、"
                + WTCDateUtils.format(TODAY.plusDays(6)) + "没有考勤期间，请调整时间或设置考勤期间。", resp.getTipInfo());
    }

    @Test
    public void checkBillPeriodWithoutPeriodsOfThePersonFails() {
        // Builds periods for 9611 and then asks for 9612, so the person has no period data and the
        // "no available period" tip is expected.
        BillPeriodInfoQuery query = ladderQuery(9611L, null, null, null, 3);
        query.setPersonId(9612L);

        BillPeriodInfoResp resp = service.checkBillPeriod(query);

        assertFalse(resp.isPassPeriodExistCheck());
        assertEquals(9612L, resp.getPersonId());
        assertEquals("无可用考勤期间。", resp.getTipInfo());
    }

    @Test
    public void checkBillPeriodPassesEveryLimitAtItsBoundary() {
        // today-25 lies two periods back, today+15 two periods ahead
        BillPeriodInfoResp resp = service.checkBillPeriod(ladderQuery(9621L, 2, 2, 2, -25, 15));

        assertTrue(resp.isPassPeriodExistCheck());
        assertTrue(resp.isAfterPeriodCheck());
        assertTrue(resp.isMaxAdvancePeriodCheck());
        assertTrue(resp.isAdvancePeriodCheck());
        assertNull(resp.getTipInfo());
    }

    @Test
    public void checkBillPeriodFailsTheAfterLimit() {
        // after is 1 while -25 is two periods back, so only the after check fails; its tip carries
        // the limit 1.
        BillPeriodInfoResp resp = service.checkBillPeriod(ladderQuery(9631L, 1, 2, 0, -25, 15));

        assertTrue(resp.isPassPeriodExistCheck());
        assertFalse(resp.isAfterPeriodCheck());
        assertTrue(resp.isMaxAdvancePeriodCheck());
        assertTrue(resp.isAdvancePeriodCheck());
        assertEquals("已超出提单日期范围限制，最多允许补提1个考勤期间内的申请。", resp.getTipInfo());
    }

    @Test
    public void checkBillPeriodFailsTheAdvanceAndMaxAdvanceLimitsTogether() {
        // today+5 is one period ahead, today+25 three; the after limit sees no past date
        BillPeriodInfoResp resp = service.checkBillPeriod(ladderQuery(9641L, 0, 2, 2, 5, 25));

        assertTrue(resp.isAfterPeriodCheck());
        assertFalse(resp.isMaxAdvancePeriodCheck());
        assertFalse(resp.isAdvancePeriodCheck());
        assertEquals("已超出提单日期范围限制，至少需要提前2个考勤期间提交申请，同时最多只能提交2个考勤期间的申请。",
                resp.getTipInfo());
    }
}
