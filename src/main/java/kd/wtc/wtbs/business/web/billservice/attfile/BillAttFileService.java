/*
 * Answers attendance-file and attendance-period questions for bills. The file-version methods
 * query versions by BoId through AttFileQueryServiceImpl, pick the one version valid on a day, and
 * pair each version with its schedule rows through AttFileScheduleServiceImpl. checkBillPeriod is
 * the main period check. It sorts the bill's verify dates and calls getAfterAndAdvMissPeriod to
 * get the period list for the earliest past date, the period list for the latest current-or-future
 * date, and any uncovered date ranges. It then either fails with the merged gaps or runs the
 * after, max-advance and advance offset checks, and fillPutRespInfo writes the tip text. All
 * period lookups read two maps carried in PeriodBillCheckResult: person to date to period tuple,
 * and period id to period entries.
 */
package kd.wtc.wtbs.business.web.billservice.attfile;

import com.alibaba.fastjson.JSON;
import com.google.common.collect.Lists;

import java.text.MessageFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.util.CollectionUtils;
import kd.wtc.wtbs.business.web.billservice.plan.BillPlanService;
import kd.wtc.wtbs.business.web.file.AttFileQueryServiceImpl;
import kd.wtc.wtbs.business.web.file.IAttFileQueryService;
import kd.wtc.wtbs.business.web.file.schedule.AttFileScheduleServiceImpl;
import kd.wtc.wtbs.common.MultiLangEnumBridge;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;
import kd.wtc.wtbs.common.model.billservice.BillAttFileVersionPlanInfo;
import kd.wtc.wtbs.common.model.billservice.BillPeriodInfoQuery;
import kd.wtc.wtbs.common.model.billservice.BillPeriodInfoResp;
import kd.wtc.wtbs.common.model.period.PeriodBillCheckResult;
import kd.wtc.wtbs.common.model.period.PeriodEntryBaseModel;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCCollections;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCSymbolMultiLanguageUtil;

/**
 * Holds no per-call state; its only fields are the logger and the shared instance that callers
 * reach through getInstance.
 */
public class BillAttFileService {

    private static final Log LOG = LogFactory.getLog(BillPlanService.class);

    /**
     * Resolved once from the application context during class initialization, so getInstance
     * returns the bean the context supplied at that moment.
     */
    private final static BillAttFileService INS = WTCAppContextHelper.getBean(BillAttFileService.class);

    public static BillAttFileService getInstance() {
        return INS;
    }

    /**
     * 获取档案版本信息
     *
     * @param attFileBoIds 档案版本 BoId
     * @return Key ： 档案版本主记录，Value ：可用的档案版本
     *
     */
    public Map<Long, List<DynamicObject>> getAllAttFileVersion(Set<Long> attFileBoIds) {

        // An empty or null BoId set returns an empty map without running a query.
        if (CollectionUtils.isEmpty(attFileBoIds)) {
            return Collections.emptyMap();
        }
        // The query comes from getAttFileQuery, so the only filter it carries is this BoId set.
        List<DynamicObject> attFileVersionList = AttFileQueryServiceImpl.getInstance().queryAttFiles(getAttFileQuery(attFileBoIds));
        if (CollectionUtils.isEmpty(attFileVersionList)) {
            return Collections.emptyMap();
        }
        // Grouping by the boid field maps each main record to every returned version of it, in the
        // order the query returned them.
        return attFileVersionList.stream().collect(Collectors.groupingBy(dy -> dy.getLong("boid")));
    }

    /**
     * 从档案版本中，获取指定日期的档案版本
     *
     * @param attFileVersionDyList 档案版本信息
     * @param queryDate            查询日期
     */
    public DynamicObject getAttFileVersionByDate(List<DynamicObject> attFileVersionDyList, Date queryDate) {
        // A null or empty list, or a null date, yields null rather than an exception.
        if (CollectionUtils.isEmpty(attFileVersionDyList) || queryDate == null) {
            return null;
        }
        // 根据生效日期、查询日期，获取指定日期的档案版本
        IAttFileQueryService queryService = AttFileQueryServiceImpl.getInstance();
        Date dayStartTime = WTCDateUtils.getDayStart(queryDate);
        Date dayEndTime = WTCDateUtils.getDayStart(queryDate);
        List<DynamicObject> attFileDyList = queryService.filterAttFileByHisDateRange(attFileVersionDyList, dayStartTime, dayEndTime);

        // No match returns null. More than one match is treated as a version-split data error and
        // throws. Exactly one match is returned.
        if (CollectionUtils.isEmpty(attFileDyList)) {
            LOG.warn("BillPlanService_getAttFile 档案版本切分为空", attFileDyList.size());
            return null;
        } else if (attFileDyList.size() > 1) {
            LOG.warn("BillPlanService_getAttFile 档案版本切分错误 ,attFileDy.sie={}", attFileDyList.size());
            throw new KDBizException(new MultiLangEnumBridge("档案版本切分错误", "BillAttFileService_0", "wtc-wtbs-business").loadKDString());
        } else {
            return attFileDyList.get(0);
        }
    }


    /**
     * description 获取档案版本参数信息
     *
     * @param attFileBoIdSet 档案主记录
     * @return kd.wtc.wtbs.common.model.attfile.AttFileQueryParam
     */
    private AttFileQueryParam getAttFileQuery(Set<Long> attFileBoIdSet) {
        // Builds the query used by getAllAttFileVersion: the auth check is off, only the BoId set
        // is supplied, and the current-version and status criteria are left null.
        AttFileQueryParam attFileQueryParam = new AttFileQueryParam();
        attFileQueryParam.setAuthCheck(Boolean.FALSE);
        attFileQueryParam.setBeCurrent(null);
        attFileQueryParam.setAttStatus(null);
        attFileQueryParam.setSetBoIds(attFileBoIdSet);
        return attFileQueryParam;
    }


    /**
     * 根据档案版本和排班版本，获取对应的排班信息
     *
     * @param attFileVersionList  档案版本
     * @param attFilePlanDyList   排班信息
     * @param attFileScheduleEnum 档案排班类型
     */
    public List<BillAttFileVersionPlanInfo> getRelationByAttFileVersionAndPlan(List<DynamicObject> attFileVersionList, List<DynamicObject> attFilePlanDyList, AttFileScheduleEnum attFileScheduleEnum) {
        // Empty version input gives an empty result. With versions but no plan rows, each version
        // still gets an entry with an empty plan list, and the schedule service is not called.
        if (CollectionUtils.isEmpty(attFileVersionList)) {
            return Collections.emptyList();
        }
        if (CollectionUtils.isEmpty(attFilePlanDyList)) {
            return attFileVersionList.stream().map(att -> {
                BillAttFileVersionPlanInfo versionPlanInfo = new BillAttFileVersionPlanInfo();
                versionPlanInfo.setAttFileVid(att.getLong("id"));
                versionPlanInfo.setPlanDyInAttFileVid(Collections.emptyList());
                return versionPlanInfo;
            }).collect(Collectors.toList());
        }
        // Sized to the version count, because exactly one entry is added per version below.
        List<BillAttFileVersionPlanInfo> result = Lists.newArrayListWithExpectedSize(attFileVersionList.size());
        // Schedule rows come back keyed by file version id, and the loop below matches that key
        // against each version's id field.
        Map<Long, List<DynamicObject>> invokeResult = AttFileScheduleServiceImpl.getInstance().queryAttFileScheduleGroupByFileVersion(
                attFileScheduleEnum,
                attFileVersionList,
                attFilePlanDyList
        );
        // Output follows the input version order. A version with no schedule rows gets an empty
        // list instead of null, so callers can iterate without null checks.
        for (DynamicObject attFileVersion : attFileVersionList) {
            BillAttFileVersionPlanInfo versionPlanInfo = new BillAttFileVersionPlanInfo();
            long attFileVid = attFileVersion.getLong("id");
            versionPlanInfo.setAttFileVid(attFileVid);
            List<DynamicObject> plan = invokeResult.get(attFileVid);
            plan = plan == null ? Collections.emptyList() : plan;
            versionPlanInfo.setPlanDyInAttFileVid(plan);

            result.add(versionPlanInfo);
        }
        return result;

    }

    /**
     * 获取考勤期间的开始结束日期
     *
     * @param periodBillCheckResult checkBillPeriod 校验后的结果
     * @param personId              人员
     * @param periodListDate        list中的日期信息，从 PeriodBillCheckResult 中获取
     * @param targetDate            实际需要验证的期间
     */
    public Optional<Tuples.Tuple2<LocalDate, LocalDate>> getPeriodStartAndEnd(PeriodBillCheckResult periodBillCheckResult, long personId, LocalDate periodListDate, LocalDate targetDate) {
        // Any missing input or failed lookup ends in Optional.empty. Only a period entry with a
        // null start or end date throws.
        if (periodBillCheckResult == null || periodListDate == null || targetDate == null) {
            LOG.info("BillAttFileService_checkBillPeriod getPeriodStartAndEnd == null  || queryDate == null || targetDate == null");
            return Optional.empty();
        }
        // <人员，<期间日期，期间信息>>
        Map<LocalDate, Tuple<Long, Long>> dateAndPeriodInfo = periodBillCheckResult.getPersonToDateToPeriodEntryTupleMap().get(personId);
        if (WTCCollections.isEmpty(dateAndPeriodInfo)) {
            LOG.info("BillAttFileService_checkBillPeriod dateAndPeriodInfo == null,personid={}", personId);
            return Optional.empty();
        }
        // Logging only; it does not change what this method returns.
        getBillPeriodKeyInfoLog(periodBillCheckResult, LOG);
        Tuple<Long, Long> periodInfo = dateAndPeriodInfo.get(periodListDate);
        if (periodInfo == null) {
            return Optional.empty();
        }
        Long value = periodInfo.getValue();
        // <期间主表Id，期间明细模型>
        Map<Long, List<PeriodEntryBaseModel>> periodEntryBaseModelList = periodBillCheckResult.getPeriodEntryBaseModelList();
        if (WTCCollections.isEmpty(periodEntryBaseModelList)) {
            LOG.info("BillAttFileService_checkBillPeriod periodEntryBaseModelList is empty");
            return Optional.empty();
        }
        List<PeriodEntryBaseModel> periodEntryBaseModels = periodEntryBaseModelList.get(value);
        if (WTCCollections.isEmpty(periodEntryBaseModels)) {
            return Optional.empty();
        }
        // Returns the first entry whose range contains targetDate. Example: entries 1–31 Jan and
        // 1–28 Feb with targetDate 10 Feb return (1 Feb, 28 Feb). If no entry matches, the method
        // falls through to Optional.empty.
        for (PeriodEntryBaseModel periodEntryBaseModel : periodEntryBaseModels) {
            LocalDate startDate = periodEntryBaseModel.getStartDate();
            LocalDate endDate = periodEntryBaseModel.getEndDate();
            if (startDate == null || endDate == null) {
                throw new KDBizException(ResManager.loadKDString("考勤期间的startDate、endDate 不能为空，请联系管理员", "BillAttFileService_12", "wtc-wtbs-business"));
            }
            if (LOG.isDebugEnabled()) {
                LOG.debug("BillAttFileService_checkBillPeriod  targetDate={},startDate = {} , endDate = {}", targetDate, startDate, endDate);
            }
            if (WTCDateUtils.betweenTimeEquals(WTCDateUtils.toDate(targetDate), WTCDateUtils.toDate(startDate), WTCDateUtils.toDate(endDate))) {
                LOG.info("BillAttFileService_checkBillPeriod  targetDate={},startDate = {} , endDate = {}", targetDate, startDate, endDate);
                return Optional.of(new Tuples.Tuple2<>(startDate, endDate));
            }
        }
        LOG.info("BillAttFileService_checkBillPeriod  not match");
        return Optional.empty();
    }


    /**
     * description 校验考勤期间是否可用
     *
     * @param billPeriodInfoQuery 单据期间校验参数信息
     * @return kd.wtc.wtbs.common.model.billservice.BillPeriodInfoResp
     */
    public BillPeriodInfoResp checkBillPeriod(BillPeriodInfoQuery billPeriodInfoQuery) {
        // A null query fails with person id 0, since no person id can be read from it.
        if (billPeriodInfoQuery == null) {
            LOG.info("BillAttFileService_checkBillPeriod billPeriodInfoQuery == null");
            return BillPeriodInfoResp.failAll(0L, ResManager.loadKDString("无可用考勤期间。", "BillAttFileService_1", "wtc-wtbs-business"));
        }
        long personId = billPeriodInfoQuery.getPersonId();
        Set<LocalDate> verifyDate = billPeriodInfoQuery.getVerifyDate();
        // With no dates to verify, nothing can break a limit, so the person passes without any
        // period lookup.
        if (WTCCollections.isEmpty(verifyDate)) {
            LOG.info("BillAttFileService_checkBillPeriod verifydate is empty");
            return BillPeriodInfoResp.success(billPeriodInfoQuery.getPersonId());
        }
        if (billPeriodInfoQuery.getPeriodBillCheckResult() == null || billPeriodInfoQuery.getPeriodBillCheckResult().getPeriodEntryBaseModelList() == null) {
            LOG.info("BillAttFileService_checkBillPeriod billPeriodInfoQuery.getPeriodBillCheckResult() == null || billPeriodInfoQuery.getPeriodBillCheckResult().getPeriodEntryBaseModelList() == null"
            );
            return BillPeriodInfoResp.failAll(personId, ResManager.loadKDString("无可用考勤期间。", "BillAttFileService_1", "wtc-wtbs-business"));
        }

        LOG.info("BillAttFileService_checkBillPeriod personId = {},verifyDate = {},maxAdvance = {},advance = {},after = {},PeriodBillCheckResult = {}", personId, verifyDate, billPeriodInfoQuery.getMaxAdvance(), billPeriodInfoQuery.getAdvance(), billPeriodInfoQuery.getAfter());
        PeriodBillCheckResult periodBillCheckResult = billPeriodInfoQuery.getPeriodBillCheckResult();
        // <人员，<期间日期，期间信息>>
        Map<LocalDate, Tuple<Long, Long>> dateAndPeriodInfo = periodBillCheckResult.getPersonToDateToPeriodEntryTupleMap().get(personId);
        if (WTCCollections.isEmpty(dateAndPeriodInfo)) {
            LOG.info("BillAttFileService_checkBillPeriod dateAndPeriodInfo == null,personid={}", personId);
            return BillPeriodInfoResp.failAll(personId, ResManager.loadKDString("无可用考勤期间。", "BillAttFileService_1", "wtc-wtbs-business"));
        }

        // Logging only; it does not change the check result.
        getBillPeriodKeyInfoLog(periodBillCheckResult, LOG);

        // 日期升序
        List<LocalDate> needVerifyDateAfterSort = sortAsc(verifyDate);
        // 最多允许补提N个考勤期间
        Integer after = billPeriodInfoQuery.getAfter();
        // 最多只能提前N个考勤期间提交
        Integer maxAdvance = billPeriodInfoQuery.getMaxAdvance();
        // 至少需要提前N个考勤期间提交
        Integer advance = billPeriodInfoQuery.getAdvance();
        // 根据verifyDate 查询出关联的数据
        // <期间主表Id，期间明细模型>
        Map<Long, List<PeriodEntryBaseModel>> periodEntryBaseModelList = periodBillCheckResult.getPeriodEntryBaseModelList();
        periodEntryBaseModelList = periodEntryBaseModelList == null ? Collections.emptyMap() : periodEntryBaseModelList;
        // getAfterAndAdvMissPeriod reads the first and last elements of the sorted list. That
        // relies on the empty-date return above.
        Tuples.Tuple3<List<PeriodEntryBaseModel>,
                List<PeriodEntryBaseModel>, List<Tuples.Tuple2<LocalDate, LocalDate>>> afterAndAdvMissPeriod =
                getAfterAndAdvMissPeriod(needVerifyDateAfterSort, dateAndPeriodInfo, periodEntryBaseModelList);
        List<PeriodEntryBaseModel> periodEntryBaseModelsAfter = afterAndAdvMissPeriod.item1;
        List<PeriodEntryBaseModel> periodEntryBaseModelsAdv = afterAndAdvMissPeriod.item2;
        List<Tuples.Tuple2<LocalDate, LocalDate>> missPeriod = afterAndAdvMissPeriod.item3;
        // 存在缺失的时间轴
        if (WTCCollections.isNotEmpty(missPeriod)) {
            // Gaps from the past side and the future side can both include today, so they are
            // merged before being reported.
            List<Tuples.Tuple2<LocalDate, LocalDate>> optimizedMissPeriods = optimizationTimeLine(missPeriod);
            BillPeriodInfoResp billPeriodInfoResp = BillPeriodInfoResp.failAll(personId, optimizedMissPeriods);
            fillPutRespInfo(billPeriodInfoResp, after, maxAdvance, advance);
            return billPeriodInfoResp;
        }
        // Each check below runs only when its limit is non-null. A null limit leaves that flag as
        // the response built by success has it.
        BillPeriodInfoResp resp = BillPeriodInfoResp.success(personId);
        // 校验最多允许补提N个考勤期间
        if (after != null) {
            // Past dates are measured against the periods of the earliest verify date. Future
            // dates, in the two advance checks, are measured against the periods of the latest
            // verify date.
            setAfter(resp, after, verifyDate, periodEntryBaseModelsAfter);
        }
        // 校验最多只能提前N个考勤期间
        if (maxAdvance != null) {
            setMaxAdvance(resp, maxAdvance, verifyDate, periodEntryBaseModelsAdv);
        }

        // 至少需要提前N个考勤期间提交
        if (advance != null) {
            setAdvance(resp, advance, verifyDate, periodEntryBaseModelsAdv);
        }
        // 组合异常信息
        fillPutRespInfo(resp, after, maxAdvance, advance);
        return resp;
    }

    /**
     * When the existence check failed, the tip lists only the merged missing ranges and the three
     * limit flags are ignored.
     */
    private void fillPutRespInfo(BillPeriodInfoResp resp, Integer after, Integer maxAdvance, Integer advance) {
        if (!resp.isPassPeriodExistCheck()) {
            List<Tuples.Tuple2<LocalDate, LocalDate>> missPeriods = optimizationTimeLine(resp.getMissPeriods());
            resp.setTipInfo(getMissErrorInfo(missPeriods));
            return;
        }
        boolean afterPeriodCheck = resp.isAfterPeriodCheck();
        boolean maxAdvancePeriodCheck = resp.isMaxAdvancePeriodCheck();
        boolean advancePeriodCheck = resp.isAdvancePeriodCheck();
        // The builder starts with the over-limit prefix, but it is written to the response only
        // when at least one check failed. If none failed, the tip info is left unchanged.
        StringBuilder builder = new StringBuilder();
        String limit = ResManager.loadKDString("已超出提单日期范围限制，", "BillAttFileService_5", "wtc-wtbs-business");
        builder.append(limit);
        // Message order is fixed: advance first, then after, then max advance.
        List<String> failInfo = Lists.newArrayListWithExpectedSize(3);
        if (!advancePeriodCheck) {
            String errorInfo = ResManager.loadKDString("至少需要提前{0}个考勤期间提交申请", "BillAttFileService_2", "wtc-wtbs-business");
            failInfo.add(MessageFormat.format(errorInfo, advance));
        }

        if (!afterPeriodCheck) {
            String errorInfo = ResManager.loadKDString("最多允许补提{0}个考勤期间内的申请", "BillAttFileService_3", "wtc-wtbs-business");
            failInfo.add(MessageFormat.format(errorInfo, after));
        }

        if (!maxAdvancePeriodCheck) {
            String errorInfo = ResManager.loadKDString("最多只能提交{0}个考勤期间的申请", "BillAttFileService_4", "wtc-wtbs-business");
            failInfo.add(MessageFormat.format(errorInfo, maxAdvance));
        }
        if (WTCCollections.isEmpty(failInfo)) {
            return;
        }
        // Messages are joined with the common separator, and the BillAttFileService_6 conjunction
        // goes before the last one. Example: advance and after both fail gives prefix + advance
        // text + separator + conjunction + after text + stop symbol.
        builder.append(failInfo.get(0));
        if (failInfo.size() > 1) {
            for (int index = 1; index < failInfo.size(); index++) {
                builder.append(WTCSymbolMultiLanguageUtil.getCommonSymbol());
                if (index == failInfo.size() - 1) {
                    builder.append(ResManager.loadKDString("同时", "BillAttFileService_6", "wtc-wtbs-business"));
                }
                builder.append(failInfo.get(index));
            }
        }
        if (WTCCollections.isNotEmpty(failInfo)) {
            builder.append(WTCSymbolMultiLanguageUtil.getStopSymbol());
        }
        resp.setTipInfo(builder.toString());
    }

    /**
     * Sorts the given list in place by start date, then merges ranges that overlap or share a day.
     * Example: (1–5 Mar), (5–9 Mar), (10–12 Mar) become (1–9 Mar), (10–12 Mar); ranges that are
     * merely consecutive days stay separate.
     */
    private List<Tuples.Tuple2<LocalDate, LocalDate>> optimizationTimeLine(List<Tuples.Tuple2<LocalDate, LocalDate>> dates) {
        if (WTCCollections.isEmpty(dates)) {
            return Collections.emptyList();
        }
        dates.sort(new Comparator<Tuples.Tuple2<LocalDate, LocalDate>>() {
            @Override
            public int compare(Tuples.Tuple2<LocalDate, LocalDate> o1, Tuples.Tuple2<LocalDate, LocalDate> o2) {
                LocalDate item1 = o1.item1;
                LocalDate item2 = o2.item1;
                return item1.compareTo(item2);
            }
        });
        List<Tuples.Tuple2<LocalDate, LocalDate>> optimizationResult = new ArrayList<>(10);
        Tuples.Tuple2<LocalDate, LocalDate> lastTmp = dates.get(0);
        // A single range is returned as the same tuple object, without copying.
        if (dates.size() == 1) {
            optimizationResult.add(lastTmp);
            return optimizationResult;
        }
        // 此处已经是升序
        LocalDate tmpStart = lastTmp.item1;
        LocalDate tmpEnd = lastTmp.item2;

        for (int index = 1; index < dates.size(); index++) {
            Tuples.Tuple2<LocalDate, LocalDate> next = dates.get(index);
            LocalDate nextStart = next.item1;
            LocalDate nextEnd = next.item2;
            // 与当前区间不重叠时输出当前区间并开始新区间，否则合并
            if (nextStart.isAfter(tmpEnd)) {
                optimizationResult.add(new Tuples.Tuple2<>(tmpStart, tmpEnd));
                tmpStart = nextStart;
                tmpEnd = nextEnd;
            } else {
                // Keeps the later end, so a range lying wholly inside the current one does not
                // shorten it.
                tmpEnd = tmpEnd.isAfter(nextEnd) ? tmpEnd : nextEnd;
            }
        }
        optimizationResult.add(new Tuples.Tuple2<>(tmpStart, tmpEnd));
        return optimizationResult;
    }

    /**
     * A one-day gap prints a single date. A longer gap prints both ends joined by the second
     * character of the BillAttFileService_7 resource. Entries are joined by the caesura symbol and
     * placed into the BillAttFileService_8 message.
     */
    private String getMissErrorInfo(List<Tuples.Tuple2<LocalDate, LocalDate>> missPeriods) {
        List<String> dateInfo = new ArrayList<>(10);
        for (Tuples.Tuple2<LocalDate, LocalDate> missPeriod : missPeriods) {
            if (missPeriod.item1.isEqual(missPeriod.item2)) {
                dateInfo.add(WTCDateUtils.format(missPeriod.item1));
                continue;
            }
            String getTo = ResManager.loadKDString("截至取", "BillAttFileService_7", "wtc-wtbs-business");
            dateInfo.add(WTCDateUtils.format(missPeriod.item1) + getTo.charAt(1) + WTCDateUtils.format(missPeriod.item2));
        }
        String fixInfo = String.join(WTCSymbolMultiLanguageUtil.getCaesuraSymbol(), dateInfo);
        String errorInfo = ResManager.loadKDString("{0}没有考勤期间，请调整时间或设置考勤期间。", "BillAttFileService_8", "wtc-wtbs-business");
        return MessageFormat.format(errorInfo, fixInfo);
    }

    /**
     * Only dates strictly before today are checked. The first failing date stops the loop, and the
     * last computed result is stored.
     */
    private void setAfter(BillPeriodInfoResp resp, Integer afterVerify, Set<LocalDate> needVerifyDate, List<PeriodEntryBaseModel> periodEntryBaseModelsAfter) {
        LocalDate now = LocalDate.now();
        List<LocalDate> afterDate = needVerifyDate.stream().filter(nv -> nv.isBefore(now)).collect(Collectors.toList());
        if (WTCCollections.isEmpty(afterDate)) {
            resp.setAfterPeriodCheck(true);
            return;
        }
        boolean checkResult = true;
        for (LocalDate localDate : afterDate) {
            int offSet = getOffSet(localDate, periodEntryBaseModelsAfter);
            // Passes while the offset is at least -afterVerify. Example with afterVerify 2: a date
            // two periods back gives offset -2 and passes, one three periods back gives -3 and
            // fails. Unboxing needs a non-null limit, which checkBillPeriod ensures.
            checkResult = -afterVerify <= offSet;
            if (!checkResult) {
                break;
            }
        }
        resp.setAfterPeriodCheck(checkResult);
    }

    /**
     * Checks dates on or after today. Each must lie at least advance periods after today's
     * period.
     */
    private void setAdvance(BillPeriodInfoResp resp, Integer advance, Set<LocalDate> needVerifyDate, List<PeriodEntryBaseModel> periodEntryBaseModelsAdv) {
        LocalDate now = LocalDate.now();
        List<LocalDate> advDate = needVerifyDate.stream().filter(nv -> !nv.isBefore(now)).collect(Collectors.toList());
        if (WTCCollections.isEmpty(advDate)) {
            resp.setAdvancePeriodCheck(true);
            return;
        }
        boolean checkResult = true;
        for (LocalDate localDate : advDate) {
            int offSet = getOffSet(localDate, periodEntryBaseModelsAdv);
            // Example with advance 1: a date in the current period has offset 0 and fails, and
            // a date in the next period has offset 1 and passes.
            checkResult = advance <= offSet;
            if (!checkResult) {
                break;
            }
        }
        resp.setAdvancePeriodCheck(checkResult);
    }

    /**
     * Checks the same date set as setAdvance, but as an upper bound on how far ahead a date may
     * be.
     */
    private void setMaxAdvance(BillPeriodInfoResp resp, Integer maxAdvance, Set<LocalDate> needVerifyDate, List<PeriodEntryBaseModel> periodEntryBaseModelsAdv) {
        LocalDate now = LocalDate.now();
        List<LocalDate> maxAdvDate = needVerifyDate.stream().filter(nv -> !nv.isBefore(now)).collect(Collectors.toList());
        if (WTCCollections.isEmpty(maxAdvDate)) {
            resp.setMaxAdvancePeriodCheck(true);
            return;
        }

        boolean checkResult = true;
        for (LocalDate localDate : maxAdvDate) {
            int offSet = getOffSet(localDate, periodEntryBaseModelsAdv);
            // Example with maxAdvance 2: offsets 0, 1 and 2 pass, and a date three periods ahead
            // fails.
            checkResult = maxAdvance >= offSet;
            if (!checkResult) {
                break;
            }
        }
        resp.setMaxAdvancePeriodCheck(checkResult);
    }


    /**
     * 计算校验提单日期和当前日期的偏移值。负值表示补提，正值表示提前。
     *
     * @param verifyDate             校验提单日期
     * @param periodEntryBaseModels 包含时间信息的期间明细
     */
    private int getOffSet(LocalDate verifyDate, List<PeriodEntryBaseModel> periodEntryBaseModels) {
        LocalDate now = LocalDate.now();
        // Both indexes are positions in the same list, so the difference counts periods between
        // today's period and the verify date's period. A date found in no period keeps index -1.
        // When a date falls in several periods, the last one found wins. Example: today at index 2
        // and verify date at index 4 gives 2; verify date at index 0 gives -2.
        int verifyIndex = -1;
        int nowDateIndex = -1;
        for (int index = 0; index < periodEntryBaseModels.size(); index++) {
            PeriodEntryBaseModel periodEntryBaseModel = periodEntryBaseModels.get(index);
            LocalDate startDate = periodEntryBaseModel.getStartDate();
            LocalDate endDate = periodEntryBaseModel.getEndDate();
            if (startDate == null || endDate == null) {
                throw new KDBizException(ResManager.loadKDString("考勤期间的startDate、endDate 不能为空，请联系管理员", "BillAttFileService_12", "wtc-wtbs-business"));
            }
            if (WTCDateUtils.betweenTimeEquals(WTCDateUtils.toDate(verifyDate), WTCDateUtils.toDate(startDate), WTCDateUtils.toDate(endDate))) {
                verifyIndex = index;
            }
            if (WTCDateUtils.betweenTimeEquals(WTCDateUtils.toDate(now), WTCDateUtils.toDate(startDate), WTCDateUtils.toDate(endDate))) {
                nowDateIndex = index;
            }
        }
        return verifyIndex - nowDateIndex;
    }

    /**
     * 根据提单日期&可用考勤期间的信息，获取补提、提前所用的考勤期间以及缺失的时间轴
     *
     * @param needVerifyDate          查询的目标期间
     * @param dateAndPeriodInfo       <期间日期，期间信息>
     * @param periodEntryBaseModelList <期间主表ID，考勤期间模型>
     * @return 三元组包含： <提单日期第一个可用期间，提单日期最后一个可用期间的，获取验证时间轴缺口>
     */
    private Tuples.Tuple3<List<PeriodEntryBaseModel>, List<PeriodEntryBaseModel>, List<Tuples.Tuple2<LocalDate, LocalDate>>> getAfterAndAdvMissPeriod(List<LocalDate> needVerifyDate, Map<LocalDate, Tuple<Long, Long>> dateAndPeriodInfo, Map<Long, List<PeriodEntryBaseModel>> periodEntryBaseModelList) {
        // needVerifyDate must be sorted and non-empty; only its first and last dates are examined.
        LocalDate localDateStart = needVerifyDate.get(0);
        LocalDate localDateEnd = needVerifyDate.get(needVerifyDate.size() - 1);
        List<Tuples.Tuple2<LocalDate, LocalDate>> missPeriod = new ArrayList<>(10);
        List<PeriodEntryBaseModel> periodEntryBaseModelsAfter = Collections.emptyList();
        LocalDate now = LocalDate.now();
        // The past side runs only when the earliest date is before today, and it covers the span
        // from that date through today.
        if (localDateStart.isBefore(now)) {
            // A date absent from the map is a data error and throws. A date present with a null
            // tuple has no period, so its whole span to today is recorded as missing.
            if (!dateAndPeriodInfo.containsKey(localDateStart)) {
                throw new KDBizException(ResManager.loadKDString("数据错误，dateAndPeriodInfo 数据没有查询到日期的数据，请联系管理员", "BillAttFileService_10", "wtc-wtbs-business"));
            }

            Tuple<Long, Long> after = dateAndPeriodInfo.get(localDateStart);
            if (after == null) {
                missPeriod.add(new Tuples.Tuple2<>(localDateStart, now));
            } else {
                periodEntryBaseModelsAfter = periodEntryBaseModelList.get(after.getValue());
                missPeriod.addAll(getMissingPeriod(localDateStart, now, periodEntryBaseModelsAfter));
            }
        }
        List<PeriodEntryBaseModel> periodEntryBaseModelsAdv = Collections.emptyList();
        // The future side runs when the latest date is today or later, covering today through that
        // date. When both sides run, both spans include today.
        if (!localDateEnd.isBefore(now)) {

            if (!dateAndPeriodInfo.containsKey(localDateEnd)) {
                throw new KDBizException(ResManager.loadKDString("数据错误，dateAndPeriodInfo 数据没有查询到日期的数据，请联系管理员", "BillAttFileService_10", "wtc-wtbs-business"));
            }
            Tuple<Long, Long> advance = dateAndPeriodInfo.get(localDateEnd);
            if (advance == null) {
                missPeriod.add(new Tuples.Tuple2<>(now, localDateEnd));
            } else {
                periodEntryBaseModelsAdv = periodEntryBaseModelList.get(advance.getValue());
                missPeriod.addAll(getMissingPeriod(now, localDateEnd, periodEntryBaseModelsAdv));
            }
        }
        // The list for a side that did not run stays an empty list, never null. A side that did
        // run can return whatever the period map holds for that id.
        return new Tuples.Tuple3<>(periodEntryBaseModelsAfter, periodEntryBaseModelsAdv, missPeriod);
    }

    /**
     * 根据考勤期间分析，分析校验日期上缺失的分析。<br>
     * desc 日期是否存在重叠、相临。
     * @param startDate 开始日期
     * @param endDate 结束日期
     * @param periodEntryBaseModels 考勤期间基础信息
     * @return 缺失考勤期间的日期区间（开始日期，结束日期）
     *
     */
    private List<Tuples.Tuple2<LocalDate, LocalDate>> getMissingPeriod(LocalDate startDate, LocalDate endDate, List<PeriodEntryBaseModel> periodEntryBaseModels) {
        List<Tuples.Tuple2<LocalDate, LocalDate>> result = new ArrayList<>(10);
        // A null period list is treated as empty, which makes the whole span missing.
        periodEntryBaseModels = periodEntryBaseModels == null ? Collections.emptyList() : periodEntryBaseModels;
        // 筛选与校验区间重叠的考勤期间
        List<PeriodEntryBaseModel> afterFilter = new ArrayList<>(16);
        Date startDateToDate = WTCDateUtils.toDate(startDate);
        Date endDateToDate = WTCDateUtils.toDate(endDate);
        for (PeriodEntryBaseModel periodEntryBaseModel : periodEntryBaseModels) {
            LocalDate startDateFirst = periodEntryBaseModel.getStartDate();
            LocalDate endDateFirst = periodEntryBaseModel.getEndDate();
            if (startDateFirst == null || endDateFirst == null) {
                throw new KDBizException(ResManager.loadKDString("考勤期间的startDate、endDate 不能为空，请联系管理员", "BillAttFileService_12", "wtc-wtbs-business"));
            }
            Date start = WTCDateUtils.toDate(startDateFirst);
            Date end = WTCDateUtils.toDate(endDateFirst);
            // Keeps a period when either end of the span falls inside it, or either end of the
            // period falls inside the span. That covers every way the two ranges can overlap.
            if (WTCDateUtils.betweenTimeEquals(startDateToDate, start, end)
                    || WTCDateUtils.betweenTimeEquals(endDateToDate, start, end)
                    || WTCDateUtils.betweenTimeEquals(start, startDateToDate, endDateToDate)
                    || WTCDateUtils.betweenTimeEquals(end, startDateToDate, endDateToDate)

            ) {
                afterFilter.add(periodEntryBaseModel);
            }
        }
        // 表示都没有
        if (WTCCollections.isEmpty(afterFilter)) {
            result.add(new Tuples.Tuple2<>(startDate, endDate));
            return result;
        }

        // 获取第一个数据开始时间
        PeriodEntryBaseModel periodEntryBaseModelFirst = afterFilter.get(0);
        LocalDate startDateFirst = periodEntryBaseModelFirst.getStartDate();
        LocalDate endDateFirst = periodEntryBaseModelFirst.getEndDate();
        if (startDateFirst == null || endDateFirst == null) {
            throw new KDBizException(ResManager.loadKDString("考勤期间的startDate、endDate 不能为空，请联系管理员", "BillAttFileService_12", "wtc-wtbs-business"));
        }
        // The leading gap ends the day before the first kept period starts.
        if (startDate.isBefore(startDateFirst)) {
            result.add(new Tuples.Tuple2<>(startDate, startDateFirst.plusDays(-1)));
        }
        // 考勤期间开始时间定义完成
        // 定义结束时间初始如下
        LocalDate endTmp = endDateFirst;
        if (afterFilter.size() > 1) {
            for (int index = 1; index < afterFilter.size(); index++) {
                PeriodEntryBaseModel periodEntryBaseModel = afterFilter.get(index);

                LocalDate startDatePeriod = periodEntryBaseModel.getStartDate();
                LocalDate endDatePeriod = periodEntryBaseModel.getEndDate();
                if (startDatePeriod == null || endDatePeriod == null) {
                    throw new KDBizException(ResManager.loadKDString("考勤期间的startDate、endDate 不能为空，请联系管理员", "BillAttFileService_12", "wtc-wtbs-business"));
                }
                // 比较，endTmp + 1 == startDatePeriod 是否相等,相等表示相连，不相等表示需要记录
                if (!endTmp.plusDays(1).isEqual(startDatePeriod)) {
                    LocalDate sub = startDatePeriod.plusDays(-1);
                    // 可能越界需要处理
                    LocalDate lastEndDesc = sub.isAfter(endDate) ? endDate : sub;
                    result.add(new Tuples.Tuple2<>(endTmp.plusDays(1), lastEndDesc));
                }
                endTmp = endDatePeriod;
            }
        }
        // endTmp 早于结束日期时，记录剩余的缺口
        if (endTmp.isBefore(endDate)) {
            result.add(new Tuples.Tuple2<>(endTmp.plusDays(1), endDate));
        }
        return result;
    }

    /**
     * 日期升序
     * @param dates 被排序日期
     * @return 排序后结果
     *
     */
    private List<LocalDate> sortAsc(Set<LocalDate> dates) {
        // Returns a new mutable list. Null dates are compared as the LocalDate form of
        // WTCDateUtils.getMinEndDate, but they stay null in the output.
        return dates.stream().sorted((o1, o2) -> {
            o1 = o1 == null ? WTCDateUtils.toLocalDate(WTCDateUtils.getMinEndDate()) : o1;
            o2 = o2 == null ? WTCDateUtils.toLocalDate(WTCDateUtils.getMinEndDate()) : o2;
            return o1.compareTo(o2);
        }).collect(Collectors.toCollection(ArrayList::new));
    }

    /**
     * Logs the map as JSON. Serialization failures are caught and logged as a warning instead of
     * propagating to the caller.
     */
    public static void getQueryLog(Map<Long, List<LocalDate>> dateListMap, Log log) {
        try {
            log.info("getQueryLog dateListMap = {} ", JSON.toJSONString(dateListMap));
        } catch (Exception ex) {
            log.warn("make getBillPeriodKeyInfoLog info error");
        }
    }

    /**
     * Diagnostic only. Logs the period-entry key set and each person and date whose period tuple
     * is null, which are the dates getAfterAndAdvMissPeriod treats as having no period. Any
     * exception is caught and logged as a warning.
     */
    public static void getBillPeriodKeyInfoLog(PeriodBillCheckResult checkResult, Log log) {
        try {
            if (log == null) {
                return;
            }
            if (checkResult == null) {
                log.info("PeriodBillCheckResult is null");
                return;
            }
            // Full JSON dumps of both maps are written only at debug level, because they can be
            // large.
            if (LOG.isDebugEnabled()) {
                log.debug("debug info >>>>>> getPersonToDateToPeriodEntryTupleMap = {} ", JSON.toJSONString(checkResult.getPersonToDateToPeriodEntryTupleMap()));
                log.debug("debug info >>>>>> PeriodBillCheckResult_keySet = {} ", JSON.toJSONString(checkResult));
            }
            Map<Long, List<PeriodEntryBaseModel>> periodEntryBaseModelList = checkResult.getPeriodEntryBaseModelList();
            Set<Long> keySet = periodEntryBaseModelList.keySet();
            log.info("periodEntryBaseModelList_keySet = {}", keySet);
            Map<Long, Map<LocalDate, Tuple<Long, Long>>> personData = checkResult.getPersonToDateToPeriodEntryTupleMap();
            if (personData == null) {
                log.info("personData is null");
                return;
            }
            for (Map.Entry<Long, Map<LocalDate, Tuple<Long, Long>>> longMapEntry : personData.entrySet()) {
                Map<LocalDate, Tuple<Long, Long>> value = longMapEntry.getValue();
                for (Map.Entry<LocalDate, Tuple<Long, Long>> localDateTupleEntry : value.entrySet()) {
                    if (localDateTupleEntry.getValue() == null) {
                        log.info("Map<LocalDate, Tuple<Long, Long>>> is null,personId = {},LocalDate = {}", longMapEntry.getKey(), localDateTupleEntry.getKey());
                    }
                }
            }
        } catch (Exception ex) {
            log.warn("make getBillPeriodKeyInfoLog info error");
        }
    }
}
