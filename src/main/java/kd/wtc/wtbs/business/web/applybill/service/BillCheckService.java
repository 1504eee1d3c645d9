/*
 * Runs the pre-submission checks for attendance application bills held as DynamicObjects. Each
 * bill has an "entryentity" collection of dated rows, and an ApplyBillCheckEnum supplies the field
 * names. checkAll chains checkAttfile, checkStartDateAndEndDate, checkBaseSet, checkChangeSet and
 * the subclass's checkBillRepeat, returning the first failed response; refresh stops after
 * checkBaseSet. Each step walks every bill and entry, asks the shared operator (check) for plans,
 * versions, rosters, frozen ranges, rules and settings, and formats errors through getMsg.
 * checkRoster writes each entry's own date, which later steps and the overlap check read, so that
 * order must be kept.
 */
package kd.wtc.wtbs.business.web.applybill.service;

import com.google.common.collect.Lists;
import com.google.common.collect.Sets;

import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.dataentity.Tuple;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hbp.common.util.HRDateTimeUtils;
import kd.wtc.wtbs.business.daterange.IDateRangeService;
import kd.wtc.wtbs.business.web.applybill.commonhelper.UnifyBillCommonHelper;
import kd.wtc.wtbs.business.web.applybill.operatecore.WtcAbstractUnityBillOperator;
import kd.wtc.wtbs.business.web.evaluation.EvaluationServiceHelper;
import kd.wtc.wtbs.common.enums.ApplyBillBaseSetEnum;
import kd.wtc.wtbs.common.enums.ApplyBillCheckEnum;
import kd.wtc.wtbs.common.enums.bill.ApplyBillDutyDateErrorEnum;
import kd.wtc.wtbs.common.enums.bill.unify.BillSourceTypeEnum;
import kd.wtc.wtbs.common.enums.bill.unify.UnifyBillEnum;
import kd.wtc.wtbs.common.enums.wtctimerange.WtcTimeRangeBtnTypeEnum;
import kd.wtc.wtbs.common.model.BillResponse;
import kd.wtc.wtbs.common.model.bill.BillApplyTimeResult;
import kd.wtc.wtbs.common.model.bill.BillFailInfo;
import kd.wtc.wtbs.common.model.bill.VaInfoBo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillAdvanceAfterInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyAttr;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyInitInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillApplyServiceEntryInitInfo;
import kd.wtc.wtbs.common.model.bill.unifybill.UnifyBillExpandInfo;
import kd.wtc.wtbs.common.model.evaluation.DutyShift;
import kd.wtc.wtbs.common.model.evaluation.DutyShiftResponse;
import kd.wtc.wtbs.common.model.evaluation.Shift;
import kd.wtc.wtbs.common.model.evaluation.ShiftMiddleRule;
import kd.wtc.wtbs.common.model.shift.RefDateType;
import kd.wtc.wtbs.common.util.Tuples;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtbs.common.util.WTCSymbolMultiLanguageUtil;
import kd.wtc.wtbs.wtabm.common.entity.VaDetailItemPreviewVo;
import kd.wtc.wtbs.wtabm.common.entity.VaDetailPreviewVo;

import org.apache.commons.lang.BooleanUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.time.DateUtils;

/**
 * 提单前置服务校验模块
 * 统一校验入口 checkAll方法
 */
@SuppressWarnings({"rawtypes","unchecked"})
public abstract class BillCheckService {

    private static final Log LOG = LogFactory.getLog(BillCheckService.class);
    protected static final Set<String> STATUS_LIST = Sets.newHashSet("C", "B", "D");

    // Renders every date placed in an error message as year-month-day, so times of day never show
    // in these texts; it is one instance shared by all checks run on this object.
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     *  提单校验操作类
     */
    private final WtcAbstractUnityBillOperator check;
    // F7 permission entity name kept apart from billApplyAttr; only the deprecated constructors
    // and setAttFileF7AuthEntity assign it, while the checks read the name from billApplyAttr, so
    // the newer constructors leave this field null.
    private String attFileF7AuthEntity;
    // 公共入参
    private final UnifyBillApplyAttr billApplyAttr;
    // Maps the logical fields (file, start, end, own date, start and end methods, type) to the
    // property names of the bill kind under check; every check reads entries through it, which
    // lets one class serve several bill kinds.
    private final ApplyBillCheckEnum checkEnum;
    // Supplies the bill description inserted into messages and, in checkEverDateRage, the plan,
    // rule and base-set enum chain that names the date range condition field.
    private final UnifyBillEnum unifyBillEnum;
    // Bills under check, stored as passed in without a copy; checkRoster and setCustomEntry write
    // into their entries, so callers see those changes on their own objects.
    private final List<DynamicObject> dyList;
    // Set only by the six-argument constructor, which also marks the apply attributes' source type
    // as IMPORT.
    protected boolean isImport = false;



    // The operator built or passed in at construction; every per-file lookup in the checks goes
    // through it.
    protected WtcAbstractUnityBillOperator getCheck() {
        return check;
    }

    protected ApplyBillCheckEnum getCheckEnum() {
        return checkEnum;
    }

    protected UnifyBillEnum getUnifyBillEnum() {
        return unifyBillEnum;
    }

    protected List<DynamicObject> getDyList() {
        return dyList;
    }

    /**
     * 获取提单属性
     * @return
     */
    protected UnifyBillApplyAttr getBillApplyAttr() {
        return billApplyAttr;
    }

    // Used by checkEverDateRage to decide whether a shift's date type and date attribute meet the
    // date range condition stored in a base set.
    public abstract IDateRangeService getDateRangeService();

    /**
     * 获取单据的服务帮助类
     * @return
     */
    public abstract HRBaseServiceHelper getBaseServiceHelper();
    

    /**
     * 单据构造方法
     *
     * @param checkEnum         校验枚举类
     * @param unifyBillEnum     提单枚举类
     * @param dyList            实体对象集合
     * @param attFileF7AuthEntity 单据F7配置属性
     * @deprecated
     */
    @Deprecated
    public BillCheckService(ApplyBillCheckEnum checkEnum, UnifyBillEnum unifyBillEnum, List<DynamicObject> dyList
            , String attFileF7AuthEntity) {
        // The attribute object is built first because initContext receives it; initContext is an
        // abstract call made during construction, so a subclass override runs before that
        // subclass's own field initializers and must not rely on them.
        this.billApplyAttr = new UnifyBillApplyAttr("wtam", attFileF7AuthEntity);
        this.checkEnum = checkEnum;
        this.unifyBillEnum = unifyBillEnum;
        this.dyList = dyList;
        this.check = startInitContext(dyList, billApplyAttr);
        this.attFileF7AuthEntity=attFileF7AuthEntity;

    }


    /**
     * 单据构造方法
     *
     * @param checkEnum         校验枚举类
     * @param unifyBillEnum     提单枚举类
     * @param dyList            实体对象集合
     * @param operator          校验包装类
     * @param attFileF7AuthEntity 单据F7配置属性
     * @deprecated
     */
    @Deprecated
    public BillCheckService(ApplyBillCheckEnum checkEnum, UnifyBillEnum unifyBillEnum, List<DynamicObject> dyList,
                            WtcAbstractUnityBillOperator operator, String attFileF7AuthEntity) {
        // The given operator is kept as is, even when null; unlike the two newer constructors, no
        // initContext call fills in a missing one here.
        this.checkEnum = checkEnum;
        this.unifyBillEnum = unifyBillEnum;
        this.dyList = dyList;
        this.check = operator;
        this.attFileF7AuthEntity = attFileF7AuthEntity;
        this.billApplyAttr = new UnifyBillApplyAttr("wtam", attFileF7AuthEntity);
    }


    /**
     * 单据构造方法
     *
     * @param checkEnum     校验枚举类
     * @param unifyBillEnum 提单枚举类
     * @param dyList        实体对象集合
     * @param operator      校验包装类
     */
    public BillCheckService(ApplyBillCheckEnum checkEnum, UnifyBillEnum unifyBillEnum, List<DynamicObject> dyList,
                            WtcAbstractUnityBillOperator operator, UnifyBillApplyAttr applyAttr) {
        this.checkEnum = checkEnum;
        this.unifyBillEnum = unifyBillEnum;
        this.dyList = dyList;
        // A null operator is created through initContext with the given attributes, so callers may
        // pass a prebuilt operator or let the subclass build one.
        if (operator == null) {
            operator = startInitContext(dyList,applyAttr);
        }
        this.check = operator;
        this.billApplyAttr = applyAttr;

    }

    /**
     * 单据构造方法
     *
     * @param checkEnum
     * @param unifyBillEnum
     * @param dyList
     * @param operator
     * @param applyAttr
     * @param isImport
     */
    public BillCheckService(ApplyBillCheckEnum checkEnum, UnifyBillEnum unifyBillEnum, List<DynamicObject> dyList,
                            WtcAbstractUnityBillOperator operator, UnifyBillApplyAttr applyAttr, boolean isImport) {
        this.checkEnum = checkEnum;
        this.unifyBillEnum = unifyBillEnum;
        this.dyList = dyList;
        // Same fallback as the five-argument constructor: a missing operator is built through
        // initContext before the import flag is applied.
        if (operator == null) {
            operator = startInitContext(dyList,applyAttr);
        }
        this.check = operator;
        // 导入时将来源类型标记为导入
        if (isImport) {
            // Changes the caller's UnifyBillApplyAttr object itself; from then on getMsg lays out
            // messages of multi-entry bills entry by entry.
            applyAttr.setSourceType(BillSourceTypeEnum.IMPORT);
        }
        this.billApplyAttr = applyAttr;
        this.isImport=isImport;

    }

    /**
     * 单据构造方法
     *
     * @param checkEnum         校验枚举类
     * @param unifyBillEnum     提单枚举类
     * @param dynamicObject     实体对象
     * @param attFileF7AuthEntity 单据F7配置属性
     * @deprecated
     */
    @Deprecated
    public BillCheckService(ApplyBillCheckEnum checkEnum, UnifyBillEnum unifyBillEnum, DynamicObject
            dynamicObject, String attFileF7AuthEntity) {
        // The single bill is wrapped in an immutable singleton list, so every check sees a
        // one-element dyList.
        this(checkEnum, unifyBillEnum, Collections.singletonList(dynamicObject), attFileF7AuthEntity);
    }

    /**
     * 初始化上下文
     *
     * @param dyList
     */
    private  WtcAbstractUnityBillOperator startInitContext(List<DynamicObject> dyList,UnifyBillApplyAttr
        applyAttr) {
        // Only delegates to the subclass's initContext; it is the path by which the constructors
        // that build their own operator obtain one.
        return initContext(dyList, applyAttr);
    }

    /**
     * 构造上下文
     *
     * @return
     */
    protected abstract WtcAbstractUnityBillOperator initContext(List<DynamicObject> dyList,
                                                                UnifyBillApplyAttr applyAttr) ;


    /**
     * 验证单据是否重复
     */
    public abstract BillResponse checkBillRepeat();

    // Called by checkApplyTime for each entry right after generateApplyTime, so a subclass can
    // write the computed duration into the entry before the duration rules are checked.
    protected abstract void setCustomEntry(DynamicObject entry, BillApplyTimeResult timeResult);

    /**
     * 获取校验服务类
     *
     * @param attfileId         档案id
     * @param unifyBillEnum     提单枚举类
     * @param checkEnum         校验枚举类
     * @param entry             分录
     * @param attFileF7AuthEntity 档案权限实体
     * @return 校验服务类
     */
    protected abstract BillEntityCheckService getBillEntityCheckService(Long attfileId, UnifyBillEnum unifyBillEnum
            , ApplyBillCheckEnum checkEnum, DynamicObject entry, String attFileF7AuthEntity);

    /**
     * 获取变更单原分录的校验服务类
     * @param attfileId
     * @param entryDy
     * @param unifyBillEnum
     * @param checkEnum
     * @param attFileF7AuthEntity
     * @return
     */
    protected abstract BillEntityCheckService getBillEntityCheckService(Long attfileId, DynamicObject entryDy,
        UnifyBillEnum unifyBillEnum, ApplyBillCheckEnum checkEnum, String attFileF7AuthEntity);

    /**
     * 分录的其他业务数据校验，默认通过
     * @param billDyn
     * @param row
     * @return
     */
    protected BillResponse checkSubEntryInfo(DynamicObject billDyn, DynamicObject row,
        BillEntityCheckService entityCheckService) {
        // checkApplyTime calls this for every entry before the check service's own steps; a
        // failure here is recorded, but the entry still goes through duration generation
        // afterwards.
        return BillResponse.success();
    }


    // Builds one init info per bill in list order; it is static, reads fields only through
    // checkEnum and needs no operator or instance.
    public static List<UnifyBillApplyInitInfo> createUnifyBillApplyInfo(List<DynamicObject> dyList,
                                                                        ApplyBillCheckEnum checkEnum) {
        List<UnifyBillApplyInitInfo> list = new ArrayList<>(dyList.size());
        for (DynamicObject dy : dyList) {
            UnifyBillApplyInitInfo initInfo = transformOne(dy, checkEnum);
            list.add(initInfo);
        }
        return list;
    }

    private static UnifyBillApplyInitInfo transformOne(DynamicObject dy, ApplyBillCheckEnum checkEnum) {
        Object pkValue = dy.getPkValue();
        // The file id comes from the reference named by checkEnum, read through its ".id"
        // sub-property.
        long attfile = dy.getLong(checkEnum.getAttfile() + ".id");
        List<UnifyBillApplyServiceEntryInitInfo> entryInitInfoList =
                transformEntryRow(dy.getDynamicObjectCollection("entryentity"), checkEnum);

        return new UnifyBillApplyInitInfo(pkValue, attfile, entryInitInfoList);
    }

    // Each row yields its id, start and end dates and type id, with the start and end methods
    // carried separately in a UnifyBillExpandInfo attached to the entry info.
    private static List<UnifyBillApplyServiceEntryInitInfo> transformEntryRow(DynamicObjectCollection dynamicObjectCollection, ApplyBillCheckEnum checkEnum) {
        List<UnifyBillApplyServiceEntryInitInfo> list = new ArrayList<>(dynamicObjectCollection.size());
        for (DynamicObject entry : dynamicObjectCollection) {
            Object entryId = entry.getPkValue();
            Date startDate = entry.getDate(checkEnum.getStartDate());
            Date endDate = entry.getDate(checkEnum.getEndDate());
            long typeId = entry.getLong(checkEnum.getType() + ".id");
            String startMethod = entry.getString(checkEnum.getStartMethod());
            String endMethod = entry.getString(checkEnum.getEndMethod());

            UnifyBillApplyServiceEntryInitInfo billApplyServiceEntryInitInfo =
                    new UnifyBillApplyServiceEntryInitInfo(entryId, startDate, endDate, typeId);
            UnifyBillExpandInfo billExpandInfo = new UnifyBillExpandInfo(startMethod, endMethod);
            billApplyServiceEntryInitInfo.setExpandInfo(billExpandInfo);
            list.add(billApplyServiceEntryInitInfo);
        }
        return list;
    }

    /**
     * 最终校验, 这里是入口方法
     *
     * @return
     */
    public BillResponse checkAll() {

        // Holds warning messages that a passing checkBaseSet may carry, so they survive the later
        // steps and reach the caller.
        List<String> messages = new ArrayList<>(10);
        Object data = null;
        // Steps run in a fixed order and the first failed response is returned unchanged, so later
        // checks never run once an earlier one has failed.
        BillResponse billResponse = checkAttfile();

        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        billResponse = checkStartDateAndEndDate();
        LOG.info("checkStartDateAndEndDate:{}", billResponse.isSuccess());
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        billResponse = checkBaseSet();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        // A passing checkBaseSet can still hold messages, namely the B-level warnings from
        // checkEverDateRage; only in that case is its data kept as well.
        if (!CollectionUtils.isEmpty(billResponse.getMessage())) {
            messages.addAll(billResponse.getMessage());
            data = billResponse.getData();
        }

        billResponse = checkChangeSet();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        // Repeat checking is left entirely to the subclass and runs last, after the change-set
        // check.
        billResponse = checkBillRepeat();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        // The passing response from checkBillRepeat is reused, but its messages and data are
        // replaced by those saved from checkBaseSet.
        billResponse.setMessage(messages);
        billResponse.setData(data);

        return billResponse;
    }

    // Runs the same leading checks as checkAll and keeps base-set warnings the same way, but stops
    // after checkBaseSet, leaving out the change-set and repeat checks.
    public BillResponse refresh(){
        List<String> messages = new ArrayList<>(10);
        Object data = null;
        BillResponse billResponse = checkAttfile();

        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        billResponse = checkStartDateAndEndDate();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        billResponse = checkBaseSet();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        if (!CollectionUtils.isEmpty(billResponse.getMessage())) {
            messages.addAll(billResponse.getMessage());
            data = billResponse.getData();
        }
        billResponse.setMessage(messages);
        billResponse.setData(data);

        return billResponse;
    }

    /**
     * 校验档案是否设置了方案
     *
     * @return
     */
    public BillResponse havePlan() {
        // Every bill is checked before returning, so the error lists one message per bill whose
        // file has no plan at all; the bill description fills both placeholders of the text.
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            List<DynamicObject> allPlan = check.getAllPlan(attfile);
            if (CollectionUtils.isEmpty(allPlan)) {
                String errorMsg = String.format(ResManager.loadKDString("未设置%1$s方案，无法申请%2$s。"
                    , "BillCommonCheckerService_0", "wtc-wtbs-business", new Object[0]),
                    unifyBillEnum.getDescriptionStr(), unifyBillEnum.getDescriptionStr());
                msg.add(errorMsg);
                success = false;
            }
        }

        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }


    /**
     * 校验两开始日期、结束日期数据源
     *
     * @return
     */
    public BillResponse checkStartDateAndEndDate() {
        // Runs six checks in order and returns the first failure; each of them already gathers
        // messages across all bills and entries before it returns.
        BillResponse billResponse = checkAttfileBoBsed();

        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        // 校验档案历史版本权限
        billResponse = checkAttfileHisAuth();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        //获取排班
        billResponse = checkRoster();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        // 校验是否在冻结的时间范围内, 如果冻结则无法提单
        billResponse = checkFrozenScope();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        //校验是否停止考勤
        billResponse = checkNotInSuspend();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        billResponse = checkEverDayHasPlan();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        return BillResponse.success();
    }

    /**
     * 校验基础设置
     */
    public BillResponse checkBaseSet() {
        List<String> messages = new ArrayList<>(10);
        Object data = null;
        BillResponse billResponse = checkEverDayHasRule();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        billResponse = checkLactation();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        billResponse = checkPersonInfo();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        //时间范围校验
        billResponse = checkEverDateRage();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        // Only checkEverDateRage can pass while holding messages (its B warnings), so only its
        // messages and data are kept for the final response.
        if (!CollectionUtils.isEmpty(billResponse.getMessage())) {
            messages.addAll(billResponse.getMessage());
            data = billResponse.getData();
        }

        billResponse = checkAdviceAndAfter();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        //校验 申请时长
        billResponse = checkApplyTime();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        billResponse = checkMustInput();
        if (!billResponse.isSuccess()) {
            return billResponse;
        }

        // With no warnings, data stays null and the message list is empty.
        return BillResponse.success(data, messages);
    }


    /**
     * 哺乳期校验
     *
     * @return
     */
    public BillResponse checkLactation() {
        // Hook for subclasses; the base version always passes.
        return BillResponse.success();
    }

    /**
     * 校验档案是否设置了方案
     * @return
     */
    public BillResponse checkAttfile() {
        // Only wraps havePlan; a failed response is returned as it came.
        BillResponse billResponse = havePlan();

        if (!billResponse.isSuccess()) {
            return billResponse;
        }
        return BillResponse.success();
    }

    /**
     * 校验与历史单据是否重叠，默认通过，子类可重写
     * @param dyList
     * @return
     */
    public BillResponse checkHisBillRepeat(List<DynamicObject> dyList) {
        // Hook for subclasses; the base version passes for any list.
        return BillResponse.success();
    }

    /**
     * 按人员分组，校验本次提交的单据之间的申请时段是否重叠
     * @return
     */
    public BillResponse checkStagingBillRepeat() {
        // Groups bills by person id so overlaps are sought only among one person's entries;
        // entries of all that person's bills are pooled into one list.
        Map<Long, List<DynamicObject>> dyListPersonIdMap = dyList.stream().
                collect(Collectors.groupingBy(dyn -> dyn.getLong("personid.id")));
        // 按照人员进行分组，查出本单中的所有分录
        for (Map.Entry<Long, List<DynamicObject>> personBill : dyListPersonIdMap.entrySet()) {
            Long personId = personBill.getKey();
            List<DynamicObject> dynamicObjects = personBill.getValue();
            List<DynamicObject> entityCollection = new ArrayList<>(10);
            dynamicObjects.forEach(dynamicObject -> entityCollection.addAll
                    (dynamicObject.getDynamicObjectCollection("entryentity")));

            // count is the pooled entry total, handed to getMsg together with the failing position
            // in the sorted list.
            int count = entityCollection.size();
            BillResponse billResponse = docheckRepeat(entityCollection, personId);
            if (!billResponse.isSuccess()) {
                BillFailInfo failInfo = (BillFailInfo) billResponse.getData();
                List<String> msgList= new ArrayList<>(10);
                // Bill numbers come from bills whose id docheckRepeat placed in the error map;
                // joined with "、", two clashing bills give one message naming both.
                Set<String> billNos =dyList.stream().filter(element->failInfo.getErrorInfos().containsKey(element.getLong("id")))
                        .map(dy->dy.getString("billno")).collect(Collectors.toSet());
                String billNoStr = billNos.stream().collect(Collectors.joining("、"));
                String errorMsg = ResManager.loadKDString("单据%s之间的申请时段存在重叠，请调整后提交。", "BillCommonCheckerService_3",
                        "wtc-wtbs-business", billNoStr);
                // getMsg only expands IMPORT or OPENAPI sources and OPENAPI is excluded here, so
                // in practice only imports get the per-entry layout.
                if (BillSourceTypeEnum.OPENAPI != this.getBillApplyAttr().getSourceType()) {
                    errorMsg = getMsg(count, failInfo.getFailIndex(), errorMsg);

                }
                // 设置所有单号的错误信息都是一样的
                Set<Long> billIds = failInfo.getErrorInfos().keySet();
                for (Long billId : billIds) {
                    failInfo.getErrorInfos().put(billId, errorMsg);
                }
                msgList.add(errorMsg);
                // Returns at the first person with an overlap, so other persons' entries are not
                // examined in that call.
                return BillResponse.error(failInfo, msgList);
            }
        }
        return BillResponse.success();
    }

    /**
     * 具体校验重复的地方
     * @param entityCollection
     * @param personId
     * @return
     */
    protected BillResponse docheckRepeat(List<DynamicObject> entityCollection,long personId){


        //先排序
        entityCollection.sort((entity1, entity2) -> {
            // Entries must already carry an own date, as checkRoster sets, because compareTo is
            // called on it. Equal own dates order by the start method text; otherwise, or with the
            // same start method, the start dates decide, as the overlap checks below expect.
            Date startOwn1 = entity1.getDate(checkEnum.getOwndate());
            Date startOwn2 = entity2.getDate(checkEnum.getOwndate());

            if (startOwn1.compareTo(startOwn2) == 0) {
                // 归属日相同时按开始方式排序
                int byStartMethod = StringUtils.compare(entity1.getString(checkEnum.getStartMethod()),
                        entity2.getString(checkEnum.getStartMethod()));
                if (byStartMethod != 0) {
                    return byStartMethod;
                }
            }
            return entity1.getDate(checkEnum.getStartDate()).compareTo(entity2.getDate(checkEnum.getStartDate()));
        });
        // 判断单据内的时间是否重叠，自定义时段按归属日占用
        Map<Long, String> failInfos = new HashMap<>(16);
        // Each entry is compared with every later one until a break; a break only ends the scan
        // for the current entry.
        for (int xindex = 0; xindex < entityCollection.size() - 1; xindex++) {
            // 向后比较
            BillFailInfo failInfo = new BillFailInfo(failInfos, xindex);
            DynamicObject entity = entityCollection.get(xindex);
            DynamicObject bill = (DynamicObject) entity.getParent();
            String startMethod = entity.getString(checkEnum.getStartMethod());
            String endMethod = entity.getString(checkEnum.getEndMethod());

            // 自定义时段取归属日，其他取开始、结束日期
            Date startOwnDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, startMethod) ?
                entity.getDate(checkEnum.getOwndate()) : entity.getDate(checkEnum.getStartDate());
            Date endOwnDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, startMethod) ?
                entity.getDate(checkEnum.getOwndate()) : entity.getDate(checkEnum.getEndDate());
            for (int yindex = xindex + 1; yindex < entityCollection.size(); yindex++) {
                DynamicObject nextDyn = entityCollection.get(yindex);
                DynamicObject nextBill = (DynamicObject) nextDyn.getParent();
                // 新版哺乳期单独处理一下
                if ((checkEnum == ApplyBillCheckEnum.VACATION || checkEnum == ApplyBillCheckEnum.VACATIONFORM)
                        && (LactationCheckService.isLactation(entity) || LactationCheckService.isLactation(nextDyn))){
                    // 校验哺乳期
                    VaInfoBo bo1 = getVaInfoBo(entity, personId);
                    VaInfoBo bo2 = getVaInfoBo(nextDyn, personId);
                    LactationCheckService lactationCheckService = new LactationCheckService(this::getMiddleDate);
                    // 校验出现重复则直接结束
                    if (lactationCheckService.isLactationOverlapping(bo1, bo2)) {
                        failInfos.put(bill.getLong("id"),null);
                        failInfos.put(nextBill.getLong("id"),null);
                        return BillResponse.error(failInfo,null);
                    }
                    continue;
                }
                String nextStartMethod = nextDyn.getString(checkEnum.getStartMethod());
                Date nextStartOwnDate = StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, nextStartMethod) ?
                    nextDyn.getDate(checkEnum.getOwndate()) : nextDyn.getDate(checkEnum.getStartDate());
                // 如果结束日期在下一条开始日期之前, 后续分录不会再重叠
                if (endOwnDate.before(nextStartOwnDate)) {
                    break;
                }

                // 如果结束日期在下一条开始日期之后, 直接不通过
                if (endOwnDate.after(nextStartOwnDate)) {
                    failInfos.put(bill.getLong("id"),null);
                    failInfos.put(nextBill.getLong("id"),null);
                    return BillResponse.error(failInfo,null);
                }

                //任意一条是全天
                if (StringUtils.equalsAny(WtcTimeRangeBtnTypeEnum.DAY.value, startMethod, nextStartMethod)) {
                    failInfos.put(bill.getLong("id"),null);
                    failInfos.put(nextBill.getLong("id"),null);
                    return BillResponse.error(failInfo,null);
                }
                //如果当前结束是半天上午
                if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_UP.value, endMethod)) {
                    //下一条是半天下午
                    if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, nextStartMethod)) {
                        continue;
                    }
                    //下一条是自定义，开始时间早于中休则重叠
                    if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, nextStartMethod)) {
                        // Midday is looked up for the next entry's own date. Example: with a
                        // midday of 12:00, a next custom period starting 11:00 overlaps, one
                        // starting 13:00 passes. If no midday is found, the pair passes.
                        BillResponse middleDateResp = getMiddleDate(personId, nextStartOwnDate);
                        if (middleDateResp.isSuccess()) {
                            Date middleDate = (Date) middleDateResp.getData();
                            if (nextDyn.getDate(checkEnum.getStartDate()).before(middleDate)) {
                                failInfos.put(bill.getLong("id"),null);
                                failInfos.put(nextBill.getLong("id"),null);
                                return BillResponse.error(failInfo,null);
                            }
                        }
                        continue;
                    }
                    // 除这两种情况外，都是不允许的
                    failInfos.put(bill.getLong("id"),null);
                    failInfos.put(nextBill.getLong("id"),null);
                    return BillResponse.error(failInfo,null);
                }

                //如果当前结束半天是下午
                if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, endMethod)) {
                    //当前是同一天的半天下午
                    if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.HALF_DOWN.value, startMethod)
                        && DateUtils.isSameDay(startOwnDate, endOwnDate)) {
                        //下一条是自定义，且结束时间不晚于中休，可以
                        if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value, nextStartMethod)) {
                            // Allowed only when the current entry is a single-day afternoon half
                            // and the next is a custom period ending at or before midday; any
                            // other pair, or a failed midday lookup, counts as overlap.
                            BillResponse middleDateResp = getMiddleDate(personId, nextStartOwnDate);
                            if (middleDateResp.isSuccess()) {
                                Date middleDate = (Date) middleDateResp.getData();
                                if (!nextDyn.getDate(checkEnum.getEndDate()).after(middleDate)) {
                                    continue;
                                }
                            }
                        }
                    }
                    failInfos.put(bill.getLong("id"),null);
                    failInfos.put(nextBill.getLong("id"),null);
                    return BillResponse.error(failInfo,null);
                }

                // 结束时间晚于下一条开始时间则重叠
                if (entity.getDate(checkEnum.getEndDate()).after(nextDyn.getDate(checkEnum.getStartDate()))) {
                    failInfos.put(bill.getLong("id"),null);
                    failInfos.put(nextBill.getLong("id"),null);
                    return BillResponse.error(failInfo,null);
                }
            }
        }
        // Success means no pair of the person's entries clashed.
        return BillResponse.success();
    }

    /**
     * 获取中午休息时间
     *
     * @param personId
     * @param ownDate
     * @return
     */
    private BillResponse getMiddleDate(long personId, Date ownDate) {
        // Loads duty shifts for one person over the single day ownDate.
        DutyShiftResponse dutyShiftResponse = EvaluationServiceHelper.getDutyShifts(
            Lists.newArrayList(personId), ownDate, ownDate);
        Shift shift = dutyShiftResponse.getCurrShiftHis(personId, ownDate).orElse(null);
        //无班次，或休息且非计划的班次没有中休规则，直接返回失败
        if (shift == null || shift.isOff() && shift.getOffNonPlan()) {
            // Data and messages are both null, so callers can only test isSuccess and choose their
            // own fallback.
            return BillResponse.error(null, null);
        }
        ShiftMiddleRule shiftMiddleRule = shift.getShiftMiddleRule();
        int middlepoint = shiftMiddleRule.getMiddlepoint();
        RefDateType middleRefDate = shiftMiddleRule.getMiddleRefDate();

        Date refMiddleDate = ownDate;
        // A NEXTDAY reference places the midpoint on the day after ownDate instead of ownDate
        // itself.
        if (RefDateType.NEXTDAY == middleRefDate) {
            refMiddleDate = DateUtils.addDays(ownDate, 1);
        }
        // The midpoint value is applied to the reference day by WTCDateUtils.getDate, and the
        // resulting Date travels back as the response data.
        Date middleDate = WTCDateUtils.getDate(refMiddleDate, middlepoint);
        return BillResponse.success(middleDate);
    }

    /**
     * 校验申请时长
     *
     * @return
     */
    public BillResponse checkApplyTime() {

        List<String> msg = new ArrayList<>(4);
        boolean success = true;

        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            // Bills flagged as not a trip (business-trip kind) or not a leave (vacation kind) have
            // no duration to check and are skipped whole.
            if (checkEnum.getApplyBillBaseSetEnum() == ApplyBillBaseSetEnum.BUSTRIP) {
                boolean isnottrip = dynamicObject.getBoolean("isnottrip");
                if (isnottrip) {
                    continue;
                }
            }

            if (checkEnum.getApplyBillBaseSetEnum() == ApplyBillBaseSetEnum.VACATION) {
                boolean isNotLeave = dynamicObject.getBoolean("isnotleave");
                if (isNotLeave) {
                    continue;
                }
            }

            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            // Failures do not stop the loop: every entry of every bill runs all steps, so the
            // result lists all problems at once.
            for (DynamicObject entry : entryEntity) {
                // A fresh check service is made per entry, tied to the bill's file and the F7
                // entity name taken from billApplyAttr.
                BillEntityCheckService entityCheckService = getBillEntityCheckService(attfile, unifyBillEnum, checkEnum
                        , entry, billApplyAttr.getAttFileF7AuthEntity());
                // 分录的其他业务数据校验,在下面的其他校验之前运行
                BillResponse billResponse = checkSubEntryInfo(dynamicObject, entry, entityCheckService);
                if (!billResponse.isSuccess()) {
                    List<String> message = billResponse.getMessage();
                    if (!CollectionUtils.isEmpty(message)) {
                        // The first message is inserted at the front in getMsg's per-entry form,
                        // which modifies the list held by the returned response.
                        message.add(0, getMsg(entryEntity.size(), index, message.get(0)));
                    }
                    msg.addAll(billResponse.getMessage());
                    success = false;
                }

                // 其他业务数据校验
                billResponse = entityCheckService.checkBeforeGenerateApplyTime();
                if (!billResponse.isSuccess()) {
                    List<String> messages = billResponse.getMessage();
                    if (!CollectionUtils.isEmpty(messages)) {
                        msg.add(getMsg(entryEntity.size(), index, messages.get(0)));
                    }
                    msg.addAll(billResponse.getMessage());
                    success = false;
                }

                // 时长生成
                BillApplyTimeResult timeResult = entityCheckService.generateApplyTime();
                // 设置扩展分录信息
                setCustomEntry(entry, timeResult);

                timeResult.setTimeByUnit(timeResult.getTimeByUnit().setScale(2, RoundingMode.HALF_UP));

                // The duration rules receive the same timeResult that setCustomEntry has just
                // written into the entry.
                BillResponse response = entityCheckService.checkApplyTime(timeResult);
                if (!response.isSuccess()) {
                    List<String> errorMsgList = response.getMessage();
                    if (errorMsgList != null && !errorMsgList.isEmpty()) {
                        errorMsgList.add(0, getMsg(entryEntity.size(), index, errorMsgList.get(0)));
                        msg.addAll(errorMsgList);
                    }
                    success = false;
                }

                // index counts entries within one bill and restarts at zero for the next bill,
                // matching getMsg's per-bill numbering.
                index++;
            }
        }

        if (!success) {
            return BillResponse.error(null, msg);
        }

        return BillResponse.success();
    }

    /**
     * 校验申请开始日期是否早于档案首个版本的开始日期
     *
     * @return
     */
    public BillResponse checkAttfileBoBsed() {
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        // 逐单校验
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");

            int index = 0;
            for (DynamicObject entry : entryEntity) {
                // 基本数据
                Date startDate = entry.getDate(checkEnum.getStartDate());
                entry.getDate(checkEnum.getEndDate());

                // 获取档案所有版本
                List<DynamicObject> dynamicObjects = check.getAttFileAllVersion(attfile);
                //如果取到的档案版本为空，不影响其他单据的校验
                if (CollectionUtils.isEmpty(dynamicObjects)) {
                    index++;
                    continue;
                }
                // The first returned version's startdate serves as the lower bound; an entry
                // starting before it fails.
                Date firstBsed = dynamicObjects.get(0).getDate("startdate");
                if (startDate.compareTo(firstBsed) < 0) {
                    // The message shows the entry start up to the day before that lower bound, the
                    // span that no version covers.
                    String errorMsg = String.format(ResManager.loadKDString("%1$s至%2$s不在所选档案版本的时间范围，请重新选择。"
                            , "BillCommonCheckerService_9", "wtc-wtbs-business", new Object[0]),
                        simpleDateFormat.format(startDate), simpleDateFormat.format(HRDateTimeUtils.addDay(firstBsed,
                            -1L)));
                    msg.add(getMsg(entryEntity.size(), index, errorMsg));
                    success = false;
                }
                index++;
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * 校验申请时段是否落在冻结范围内
     *
     * @return
     */
    public BillResponse checkFrozenScope() {
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            for (DynamicObject entry : entryEntity) {
                Date startDate = entry.getDate(checkEnum.getStartDate());
                Date endDate = entry.getDate(checkEnum.getEndDate());
                Date ownDate = entry.getDate(checkEnum.getOwndate());
                // The operator returns frozen ranges keyed by date over the entry's span; a null
                // map or a null range means nothing frozen there.
                Map<Date, Tuple<Date, Date>> dateDateMap = check.getBillFrozenInfo(attfile, startDate, endDate);
                if (dateDateMap != null) {
                    Collection<Tuple<Date, Date>> values = dateDateMap.values();
                    for (Tuple<Date, Date> item : values) {
                        if (item == null) {
                            continue;
                        }
                        // 自定义时段按归属日判断
                        Date startOwn = startDate;
                        Date endOwn = endDate;
                        if (StringUtils.equals(WtcTimeRangeBtnTypeEnum.CUSTOM.value,
                                entry.getString(checkEnum.getStartMethod()))) {
                            startOwn = ownDate;
                            endOwn = ownDate;
                        }
                        // isIntersecting is inclusive, so an entry touching a frozen range only on
                        // its last day is still blocked; the first hit ends the scan for this
                        // entry, giving at most one message per entry.
                        if (isIntersecting(item.item1, item.item2, startOwn, endOwn)) {
                            String sFormat = simpleDateFormat.format(item.item1);
                            String eFormat = simpleDateFormat.format(item.item2);
                            String failMsg = String.format(ResManager.loadKDString("此提单日期已冻结，在 %1$s至%2$s 内不可申请%3$s单。",
                                    "BillCommonCheckerService_10", "wtc-wtbs-business", new Object[0]), sFormat,
                                    eFormat, unifyBillEnum.getDescriptionStr());
                            msg.add(getMsg(entryEntity.size(), index, failMsg));
                            success = false;
                            break;
                        }
                    }
                }
                index++;
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * 校验排班，并设置分录归属日
     *
     * @return
     */
    public BillResponse checkRoster() {
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        Date ownDate = null;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            for (DynamicObject entry : entryEntity) {
                // Copies of the entry dates are passed on, so the operator works on separate Date
                // objects from the entry's own.
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                // The operator returns the entry's own dates plus an error kind; NOSHIFT,
                // CROSSSHIFT and OVER_24 each produce their own message, anything else goes on to
                // the shift check.
                Tuple<List<Date>, ApplyBillDutyDateErrorEnum> dutyDate = check.getDutyDate(attfile, startDate, endDate);
                List<Date> dateList = dutyDate.item1;
                ApplyBillDutyDateErrorEnum errorEnum = dutyDate.item2;
                if (ApplyBillDutyDateErrorEnum.NOSHIFT == errorEnum) {
                    // checkCanNotCalculate picks between two texts: when it returns true the own
                    // date could not be computed, otherwise no roster is set for the start day.
                    Boolean canNotCalculate = UnifyBillCommonHelper.checkCanNotCalculate(check, attfile, startDate, endDate);
                    String failMsg;
                    if (canNotCalculate) {
                        failMsg = ResManager.loadKDString("无法计算{0}的归属日，无法申请。",
                                "BillCommonCheckHelper_40", "wtc-wtbs-business",
                                simpleDateFormat.format(startDate));
                    } else {
                        failMsg = ResManager.loadResFormat(ResManager.loadKDString("%s未设置排班，无法申请。",
                                "BillCommonCheckerService_11", "wtc-wtbs-business", new Object[0]),
                                "VaBaseSetCheckService_10", "wtc-wtbs-business",
                                simpleDateFormat.format(startDate));
                    }
                    msg.add(getMsg(entryEntity.size(), index, failMsg));
                    success = false;
                } else if (ApplyBillDutyDateErrorEnum.CROSSSHIFT == errorEnum) {
                    String failMsg = ResManager.loadResFormat(ResManager.loadKDString("自选时段不允许跨班次提%s单。",
                            "BillCommonCheckerService_12", "wtc-wtbs-business", new Object[0]),
                            "VaBaseSetCheckService_10", "wtc-wtbs-business",
                            unifyBillEnum.getDescriptionStr());
                    msg.add(getMsg(entryEntity.size(), index, failMsg));
                    success = false;
                } else if (ApplyBillDutyDateErrorEnum.OVER_24 == errorEnum) {
                    String failMsg = ResManager.loadKDString("自选申请时长不能超过24小时。",
                            "BillCommonCheckHelper_37", "wtc-wtbs-business");
                    msg.add(getMsg(entryEntity.size(), index, failMsg));
                    success = false;
                } else {
                    // The first own date is written into the entry even if the shift check below
                    // then fails; later steps read it from there.
                    ownDate = dateList.get(0);
                    entry.set(checkEnum.getOwndate(), ownDate);
                    Map<Date, Shift> shiftMap = check.getShift(attfile, startDate, endDate);
                    // Own dates of the span are sorted so the first and last can be tested for a
                    // shift; a day in between without a shift does not fail here.
                    List<Date> ownDates = shiftMap.entrySet().stream().map(dateShiftEntry -> dateShiftEntry.getKey())
                            .sorted().collect(Collectors.toList());
                    Date startOwnDate = ownDates.get(0);
                    Date endOwnDate = ownDates.get(ownDates.size() - 1);
                    // 首尾归属日没有班次则无法申请
                    if (Objects.isNull(shiftMap.get(startOwnDate)) || Objects.isNull(shiftMap.get(endOwnDate))) {
                        // Both ends empty: one date when the entry starts and ends on the same
                        // day, otherwise a range from the first to the last own date; when only
                        // one end is empty, just that date is named.
                        if (Objects.isNull(shiftMap.get(startOwnDate)) && Objects.isNull(shiftMap.get(endOwnDate))) {
                            String failMsg;
                            if (DateUtils.isSameDay(startDate, endDate)) {
                                failMsg = ResManager.loadKDString("%s未设置排班，无法申请。",
                                        "BillCommonCheckerService_11", "wtc-wtbs-business",
                                        simpleDateFormat.format(startOwnDate));
                            } else {
                                failMsg = String.format(ResManager.loadKDString("%1$s至%2$s未设置排班，无法申请。",
                                        "BillCommonCheckerService_13", "wtc-wtbs-business", new Object[0]),
                                        simpleDateFormat.format(startOwnDate), simpleDateFormat.format(endOwnDate));
                            }
                            msg.add(getMsg(entryEntity.size(), index, failMsg));
                        } else if (Objects.isNull(shiftMap.get(startOwnDate))) {
                            String failMsg = ResManager.loadResFormat(ResManager.loadKDString("%s未设置排班，无法申请。",
                                    "BillCommonCheckerService_11", "wtc-wtbs-business", new Object[0]),
                                    "VaBaseSetCheckService_10", "wtc-wtbs-business",
                                    simpleDateFormat.format(startOwnDate));
                            msg.add(getMsg(entryEntity.size(), index, failMsg));
                        } else {
                            String failMsg = ResManager.loadResFormat(ResManager.loadKDString("%s未设置排班，无法申请。",
                                    "BillCommonCheckerService_11", "wtc-wtbs-business", new Object[0]),
                                    "VaBaseSetCheckService_10", "wtc-wtbs-business",
                                    simpleDateFormat.format(endOwnDate));
                            msg.add(getMsg(entryEntity.size(), index, failMsg));
                        }
                        success = false;
                    }
                }
                index++;
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * 两个时间段是否有交集
     */
    private static boolean isIntersecting(Date aBegin, Date aEnd, Date bBegin, Date bEnd) {
        // Inclusive overlap of two ranges: [1,5] and [5,9] intersect because they share day 5. Any
        // null bound yields false, which callers read as no overlap.
        if (aBegin != null && aEnd != null && bBegin != null && bEnd != null) {
            return !aBegin.after(bEnd) && !aEnd.before(bBegin);
        }
        return false;
    }

    /**
     * 校验是否停止考勤
     *
     * @return
     */
    public BillResponse checkNotInSuspend() {
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            for (DynamicObject entry : entryEntity) {
                Date startDate = entry.getDate(checkEnum.getStartDate());
                Date endDate = entry.getDate(checkEnum.getEndDate());
                // The operator maps each date to a flag; a false value marks a day on which
                // attendance is stopped.
                Map<Date, Boolean> dateBooleanMap = check.verifyNotInSuspend(attfile, startDate, endDate);
                if (dateBooleanMap.containsValue(Boolean.FALSE)) {
                    // Stopped dates are taken in the map's iteration order; the first and last
                    // bound the message, and equal bounds give the single-day text.
                    List<Date> notInSuspendlist = getnotInSuspend(dateBooleanMap);
                    Date startNotInSuspend = notInSuspendlist.get(0);
                    Date endNotInSuspend = notInSuspendlist.get(notInSuspendlist.size() - 1);
                    if (startNotInSuspend.compareTo(endNotInSuspend) == 0) {
                        String failMsg = ResManager.loadResFormat(ResManager.loadKDString("%s已停止考勤，无法申请。",
                                "BillCommonCheckerService_14", "wtc-wtbs-business", new Object[0]),
                                "VaBaseSetCheckService_10", "wtc-wtbs-business",
                                simpleDateFormat.format(endNotInSuspend));
                        msg.add(getMsg(entryEntity.size(), index, failMsg));
                    } else {
                        String failMsg = String.format(ResManager.loadKDString("%1$s至%2$s已停止考勤，无法申请。",
                                "BillCommonCheckerService_15", "wtc-wtbs-business", new Object[0]),
                                simpleDateFormat.format(startNotInSuspend), simpleDateFormat.format(endNotInSuspend));
                        msg.add(getMsg(entryEntity.size(), index, failMsg));
                    }
                    success = false;
                }
                index++;
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * 校验每天是否都有方案
     *
     * @return
     */
    public BillResponse checkEverDayHasPlan() {
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                entry.getLong(checkEnum.getType() + ".id");
                // A date mapped to null has no plan; such dates are gathered by getNonRuleDays in
                // the map's iteration order, and the first and last give a single-day or range
                // message.
                Map<Date, DynamicObject> planDy = check.getPlanDy(attfile, startDate, endDate);
                if (planDy.containsValue(null)) {
                    List<Date> nonPlanDays = getNonRuleDays(planDy);
                    Date startNonPlanDay = nonPlanDays.get(0);
                    Date endNonPlanDay = nonPlanDays.get(nonPlanDays.size() - 1);
                    if (startNonPlanDay.compareTo(endNonPlanDay) == 0) {
                        String failMsg = ResManager.loadKDString("{0}未设置{1}方案，无法申请{2}。",
                                "BillCommonCheckerService_16", "wtc-wtbs-business",
                                simpleDateFormat.format(startNonPlanDay),
                                unifyBillEnum.getDescriptionStr(), unifyBillEnum.getDescriptionStr());
                        msg.add(getMsg(entryEntity.size(), index, failMsg));
                    } else {
                        String failMsg = ResManager.loadKDString("{0}至{1}未设置{2}方案，无法申请{3}。",
                                "BillCommonCheckerService_17", "wtc-wtbs-business",
                                simpleDateFormat.format(startNonPlanDay),
                                simpleDateFormat.format(endNonPlanDay), unifyBillEnum.getDescriptionStr(),
                                unifyBillEnum.getDescriptionStr());
                        msg.add(getMsg(entryEntity.size(), index, failMsg));
                    }
                    success = false;
                }
                index++;
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * 校验每天是否都有规则
     *
     * @return
     */
    public BillResponse checkEverDayHasRule() {
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                long type = entry.getLong(checkEnum.getType() + ".id");
                // Rules are looked up per day for this entry's type; a null value marks a day
                // without a rule, reported as one day or a range like the plan check.
                Map<Date, DynamicObject> ruleDy = check.getRuleCalDy(attfile, startDate, endDate, type);
                if (ruleDy.containsValue(null)) {
                    List<Date> nonRuleDayList = getNonRuleDays(ruleDy);
                    Date startNonRuleDay = nonRuleDayList.get(0);
                    Date endNonRuleDay = nonRuleDayList.get(nonRuleDayList.size() - 1);
                    if (startNonRuleDay.compareTo(endNonRuleDay) == 0) {
                        String failMsg = String.format(ResManager.loadKDString("%1$s未设置%2$s规则，无法申请。",
                                "BillCommonCheckerService_18", "wtc-wtbs-business", new Object[0]),
                                simpleDateFormat.format(startNonRuleDay), unifyBillEnum.getDescriptionStr());
                        msg.add(getMsg(entryEntity.size(), index, failMsg));
                    } else {
                        String failMsg = String.format(ResManager.loadKDString("%1$s至%2$s未设置%3$s规则，无法申请。",
                                "BillCommonCheckerService_19", "wtc-wtbs-business", new Object[0]),
                                simpleDateFormat.format(startNonRuleDay), simpleDateFormat.format(endNonRuleDay),
                                unifyBillEnum.getDescriptionStr());
                        msg.add(getMsg(entryEntity.size(), index, failMsg));
                    }
                    success = false;
                }
                index++;
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * 校验开始、结束时间是否在基础设置的日期范围内
     *
     * @return
     */
    public BillResponse checkEverDateRage() {
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                long type = entry.getLong(checkEnum.getType() + ".id");
                String startMethod = entry.getString(checkEnum.getStartMethod());
                DynamicObject startDy;
                DynamicObject endDy;
                DutyShift startShift;
                DutyShift endShift;
                // For start methods "0", "1" and "2", settings and shifts are read at the exact
                // start and end dates; Date keys match by millisecond, so the maps must use the
                // same timestamps as the entry.
                if (StringUtils.equalsAny(startMethod, "0", "1", "2")) {
                    Map<Date, DynamicObject> baseSetMap = check.getBaseSetDy(attfile, startDate, endDate, type);
                    startDy = baseSetMap.get(startDate);
                    endDy = baseSetMap.get(endDate);
                    startShift = check.getDutyShift(attfile, startDate, endDate).get(startDate);
                    endShift = check.getDutyShift(attfile, startDate, endDate).get(endDate);
                } else {
                    // 其他开始方式取第一天的设置
                    Map<Date, DynamicObject> baseSetMap = check.getBaseSetDy(attfile, startDate, endDate, type);
                    // Other methods use the first entry of each map for both ends, so the result
                    // follows the map's iteration order.
                    startDy = baseSetMap.entrySet().iterator().next().getValue();
                    endDy = startDy;
                    startShift = check.getDutyShift(attfile, startDate, endDate).entrySet()
                            .iterator().next().getValue();
                    endShift = check.getDutyShift(attfile, startDate, endDate).entrySet()
                            .iterator().next().getValue();
                }
                // The audit codes for start and end come from the base sets of their own days;
                // each is handled as A, B or anything else by the switches below.
                String auditbegindate = startDy.getString(checkEnum.getApplyBillBaseSetEnum().getAuditbegindate());
                String auditenddate = endDy.getString(checkEnum.getApplyBillBaseSetEnum().getAuditenddate());
                // A shift with no date type model passes null as its type id to the date range
                // service.
                Long startShiftDateType = startShift.getDateTypeModel() == null ? null
                        : startShift.getDateTypeModel().getId();
                Long endShiftDateType = endShift.getDateTypeModel() == null ? null
                        : endShift.getDateTypeModel().getId();
                // The name of the base-set field holding the date range condition is reached
                // through the plan, rule and rule-calculation enums of unifyBillEnum.
                String fieldDateRangeCondition = unifyBillEnum.getUnifyPlanEnum().getRuleEnum()
                        .getUnifyRuleCalEntryEnum().getBaseSetEnum().getDateRangeCondition();
                Boolean startIsSatisfyDateRange = getDateRangeService()
                        .isSatisfyDateRange(startShiftDateType, startShift.getDateAttribute().getCode(),
                        startDy.getString(fieldDateRangeCondition));
                Boolean endIsSatisfyDateRange = getDateRangeService()
                        .isSatisfyDateRange(endShiftDateType, endShift.getDateAttribute().getCode(),
                        endDy.getString(fieldDateRangeCondition));
                // A 不满足时不可申请，B 不满足时仅提示，C 不校验
                switch (auditbegindate) {
                    case "A":
                        // isNotTrue treats null as not satisfied, so a missing answer blocks under
                        // A and only warns under B.
                        if (BooleanUtils.isNotTrue(startIsSatisfyDateRange)) {
                            success = false;
                            String failMsg = String.format(ResManager.loadKDString("开始时间不在该%1$s类型的日期范围中，不可以申请%2$s。",
                                    "BillCommonCheckerService_20", "wtc-wtbs-business", new Object[0]),
                                    unifyBillEnum.getDescriptionStr(), unifyBillEnum.getDescriptionStr());
                            msg.add(getMsg(entryEntity.size(), index, failMsg));
                        }
                        break;
                    case "B":
                        if (BooleanUtils.isNotTrue(startIsSatisfyDateRange)) {
                            String failMsg = ResManager.loadResFormat(ResManager.loadKDString("开始时间不在该%s类型的日期范围中。",
                                    "BillCommonCheckerService_21", "wtc-wtbs-business", new Object[0]),
                                    "VaBaseSetCheckService_10", "wtc-wtbs-business",
                                    unifyBillEnum.getDescriptionStr());
                            msg.add(getMsg(entryEntity.size(), index, failMsg));
                        }
                        break;
                    case "C":
                    default:
                        break;
                }
                // End time is judged the same way with its own audit code, so a bill can pass the
                // start test and still fail the end test.
                switch (auditenddate) {
                    case "A":
                        if (BooleanUtils.isNotTrue(endIsSatisfyDateRange)) {
                            success = false;
                            String failMsg = String.format(ResManager.loadKDString("结束时间不在该%1$s类型的日期范围中，不可以申请%2$s。",
                                    "BillCommonCheckerService_22", "wtc-wtbs-business", new Object[0]),
                                    unifyBillEnum.getDescriptionStr(), unifyBillEnum.getDescriptionStr());
                            msg.add(getMsg(entryEntity.size(), index, failMsg));
                        }
                        break;
                    case "B":
                        if (BooleanUtils.isNotTrue(endIsSatisfyDateRange)) {
                            String failMsg = ResManager.loadResFormat(ResManager.loadKDString("结束时间不在该%s类型的日期范围中。",
                                    "BillCommonCheckerService_23", "wtc-wtbs-business", new Object[0]),
                                    "VaBaseSetCheckService_10", "wtc-wtbs-business",
                                    unifyBillEnum.getDescriptionStr());
                            msg.add(getMsg(entryEntity.size(), index, failMsg));
                        }
                        break;
                    case "C":
                    default:
                        break;
                }
                index++;
            }
        }
        if (!success) {
            // Data is an empty string rather than null; on success the message list carries any B
            // warnings, which checkBaseSet then keeps.
            return BillResponse.error("", msg);
        }
        return BillResponse.success("", msg);
    }

    /**
     * 获取值为空的日期
     */
    private static List<Date> getNonRuleDays(Map<Date, DynamicObject> ruleDyMap) {
        // Keeps the keys whose value is null, in the map's iteration order; both the plan and rule
        // checks rely on it.
        List<Date> list = new ArrayList<>(4);
        Iterator<Map.Entry<Date, DynamicObject>> iterator = ruleDyMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Date, DynamicObject> next = iterator.next();
            if (Objects.isNull(next.getValue())) {
                list.add(next.getKey());
            }
        }
        return list;
    }

    /**
     * 获取已停止考勤的日期
     */
    private static List<Date> getnotInSuspend(Map<Date, Boolean> dateBooleanMap) {
        // Keeps the keys mapped to false, in the map's iteration order; checkNotInSuspend uses the
        // first and last of them.
        List<Date> list = new ArrayList<>(10);
        Iterator<Map.Entry<Date, Boolean>> iterator = dateBooleanMap.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Date, Boolean> next = iterator.next();
            if (!next.getValue().booleanValue()) {
                list.add(next.getKey());
            }
        }
        return list;
    }

    /**
     * 档案版本的生效区间是否与分录时段有交集
     */
    private boolean isVersionOverlapping(DynamicObject attFileDy, Date entryStartDate, Date entryEndDate) {
        // bsed and bsled are read as the version's effective start and end. Both ranges are
        // inclusive, so a version ending on the entry's start day still counts; any null yields
        // false.
        Date bsEd = attFileDy.getDate("bsed");
        Date bslEd = attFileDy.getDate("bsled");
        if (entryStartDate != null && entryEndDate != null && bsEd != null && bslEd != null
                && bsEd.compareTo(entryEndDate) <= 0 && entryStartDate.compareTo(bslEd) <= 0) {
            return true;
        }
        return false;
    }

    /**
     * 校验申请时段内的档案版本是否都有权限
     *
     * @return
     */
    public BillResponse checkAttfileHisAuth() {
        LOG.info("校验checkAttfileHisAuth开始");
        List<String> msg = new ArrayList<>(4);
        boolean success = true;
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            // Authorized versions and all versions are fetched once per bill and reused for each
            // of its entries.
            List<DynamicObject> attFileHisAuthList = check.getAttFileHisAuth(attfile);
            List<DynamicObject> attFileAllVersionList = check.getAttFileAllVersion(attfile);
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                // Both lists are narrowed to versions overlapping the entry's span before they are
                // compared.
                List<DynamicObject> dynamicObjects = Lists.newArrayListWithExpectedSize(attFileAllVersionList.size());
                for (DynamicObject attFileDy : attFileAllVersionList) {
                    if (isVersionOverlapping(attFileDy, startDate, endDate)) {
                        dynamicObjects.add(attFileDy);
                    }
                }
                List<DynamicObject> authVersions = Lists.newArrayListWithExpectedSize(attFileHisAuthList.size());
                for (DynamicObject attFileDy : attFileHisAuthList) {
                    if (isVersionOverlapping(attFileDy, startDate, endDate)) {
                        authVersions.add(attFileDy);
                    }
                }
                LOG.info("authVersions:{}", authVersions.size());
                if (!CollectionUtils.isEmpty(dynamicObjects)) {
                    Set<Long> hisSet = authVersions.stream().map(authVersion -> authVersion.getLong("id"))
                            .collect(Collectors.toSet());
                    // The per-version scan runs only when the number of distinct authorized ids
                    // differs from the number of overlapping versions.
                    if (hisSet.size() != dynamicObjects.size()) {
                        for (DynamicObject dy : dynamicObjects) {
                            if (!hisSet.contains(dy.getLong("id"))) {
                                Date bsed = dy.getDate("bsed");
                                Date bsled = dy.getDate("bsled");
                                // The message covers the part of the version inside the entry,
                                // from the later start to the earlier end. Example: entry from day
                                // 3 to day 10 and version from day 5 to day 20 give day 5 to day
                                // 10.
                                Date overlapStart = startDate.compareTo(bsed) > 0 ? startDate : bsed;
                                Date overlapEnd = endDate.compareTo(bsled) > 0 ? bsled : endDate;
                                String errorMsg = String.format(ResManager.loadKDString("您没有%1$s至%2$s之间的档案权限，无法申请。",
                                        "BillCommonCheckerService_24", "wtc-wtbs-business", new Object[0]),
                                        simpleDateFormat.format(overlapStart), simpleDateFormat.format(overlapEnd));
                                msg.add(getMsg(entryEntity.size(), index, errorMsg));
                                success = false;
                            }
                        }
                    }
                }
                index++;
            }
            // success is cumulative, so this log shows whether any bill so far has failed, not
            // only the current one.
            LOG.info("billNo:{},校验结果：{}, entryEntity:{}", dynamicObject.getString("billno"), success,
                    entryEntity.size());
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }


    /**
     * 校验提前、事后申请
     */
    public BillResponse checkAdviceAndAfter() {
        List<String> msg = new ArrayList<>(4);
        boolean success = true;

        // 校验开始或者结束时间
        boolean checkStartOrEnd = BillEntityCheckService.getCheckStartOrEnd();
        for (DynamicObject dynamicObject : dyList) {
            long attfile = dynamicObject.getLong(checkEnum.getAttfile() + ".id");
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            int index = 0;
            for (DynamicObject entry : entryEntity) {
                Date startDate = new Date(entry.getDate(checkEnum.getStartDate()).getTime());
                Date endDate = new Date(entry.getDate(checkEnum.getEndDate()).getTime());
                long type = entry.getLong(checkEnum.getType() + ".id");

                // 获取每天的提前事后信息
                Map<Date, UnifyBillAdvanceAfterInfo> advanceAndAfterInfo =
                        check.getAdvanceAndAfterInfo(attfile, startDate, endDate, type);

                // Days are sorted so index 0 is the first day of the span and the last index the
                // final day.
                List<Date> dates = advanceAndAfterInfo.keySet().stream().sorted().collect(Collectors.toList());
                // 按开始或结束取第一天或最后一天的设置进行校验
                UnifyBillAdvanceAfterInfo checkInfo = checkStartOrEnd?advanceAndAfterInfo.get(dates.get(0)) : advanceAndAfterInfo.get(dates.get(dates.size() - 1));
                // AdvanceAfterValidateUtil returns a pass flag and a message, given the chosen
                // day's info and the whole per-day map.
                Tuples.Tuple2<Boolean, String> advanceAfterResp = AdvanceAfterValidateUtil.buildAdvanceAfterResp(checkInfo, advanceAndAfterInfo);
                if (!advanceAfterResp.item1) {
                    // Failures are inserted at the front, so later entries' messages come before
                    // earlier ones.
                    msg.add(0,getMsg(entryEntity.size(), index, advanceAfterResp.item2));
                }
                success &= advanceAfterResp.item1;
                index++;
            }
        }
        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    /**
     * 人员信息校验
     *
     * @return
     */
    public BillResponse checkPersonInfo() {
        // Hook for subclasses; the base version always passes.
        return BillResponse.success();
    }


    /**
     * 变更单校验
     *
     * @return
     */
    protected BillResponse checkChangeSet() {
        List<String> msg = new ArrayList<>(4);
        boolean success = true;

        // Only bills flagged ischange are checked; with none, the method passes without any
        // lookup.
        List<DynamicObject> changeList = dyList.stream()
                .filter(dynamicObject -> dynamicObject.getBoolean("ischange")).collect(Collectors.toList());
        if (changeList.isEmpty()) {
            return BillResponse.success();
        }

        // entryparentid on a change entry holds the id of the original entry it refers to, as the
        // query below matches it against entry ids.
        Set<Long> entryparentids = new HashSet<>();
        for (DynamicObject dynamicObject : changeList) {
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            entryparentids
                    .addAll(entryEntity.stream().map(object -> object.getLong("entryparentid")).collect(Collectors.toSet()));
        }

        // Original bills are loaded in one query by entry id; their entries are then flattened and
        // indexed by primary key for lookup.
        DynamicObject[] dynamicObjects = getBaseServiceHelper().loadDynamicObjectArray(new QFilter[]{new QFilter("entryentity.id", "in", entryparentids)});
        DynamicObjectCollection dynamicObjectCollection = new DynamicObjectCollection();
        Arrays.stream(dynamicObjects).forEach(dynamicObject -> dynamicObjectCollection.addAll(dynamicObject.getDynamicObjectCollection("entryentity")));
        Map<Long, DynamicObject> dynamicObjectMap = dynamicObjectCollection.stream()
                .collect(Collectors.toMap(dy -> (Long) dy.getPkValue(), dy -> dy));

        for (DynamicObject dynamicObject : changeList) {
            DynamicObjectCollection entryEntity = dynamicObject.getDynamicObjectCollection("entryentity");
            for (DynamicObject entry : entryEntity) {
                long entryparentid = entry.getLong("entryparentid");
                DynamicObject entryDy = dynamicObjectMap.get(entryparentid);
                // The original entry's parent bill supplies the file used for the check service,
                // not the change bill's own file.
                DynamicObject parentBill = (DynamicObject) entryDy.getParent();

                long parentAttFile = parentBill.getLong(checkEnum.getAttfile() + ".id");
                BillEntityCheckService entryCheckService = getBillEntityCheckService(parentAttFile, entryDy, unifyBillEnum, checkEnum
                        , billApplyAttr.getAttFileF7AuthEntity());
                // The service built around the original entry judges the change entry; its
                // messages are added without getMsg formatting.
                BillResponse billResponse = entryCheckService.checkChangeSet(entry);
                if (!billResponse.isSuccess()) {
                    msg.addAll(billResponse.getMessage());
                    success = false;
                }
            }
        }

        if (!success) {
            return BillResponse.error(null, msg);
        }
        return BillResponse.success();
    }

    // Turns detail rows into preview objects grouped by vaentrydate, keeping the order in which
    // dates first appear; a null collection gives an empty list.
    public static List<VaDetailPreviewVo> transFormDetailList(DynamicObjectCollection subRowObjs) {
        // 转换为VaDetailPreviewVo
        if (Objects.isNull(subRowObjs)) {
            return Collections.emptyList();
        }

        // 按日期分组
        List<VaDetailPreviewVo> detailPreviewVos = new ArrayList<>(subRowObjs.size());
        Map<Date, VaDetailPreviewVo> cacheMap = new HashMap<>(16);
        for (DynamicObject rowObj : subRowObjs) {
            Date date = rowObj.getDate("vaentrydate");
            VaDetailPreviewVo vo = cacheMap.get(date);
            if (vo == null) {
                vo = new VaDetailPreviewVo();
                cacheMap.put(date, vo);
                detailPreviewVos.add(vo);
            }
            VaDetailItemPreviewVo itemPreviewVo = new VaDetailItemPreviewVo();
            // Each row becomes one item; its date is taken from the row's start time, not from
            // vaentrydate.
            itemPreviewVo.setDate(rowObj.getDate("vaentrystarttime"))
                    .setStartTime(rowObj.getDate("vaentrystarttime"))
                    .setEndTime(rowObj.getDate("vaentryendtime"))
                    .setApplyTimeDay(rowObj.getBigDecimal("vaentryapplytimeday"))
                    .setApplyTimeHour(rowObj.getBigDecimal("vaentryapplytimehour"))
                    .setUnit(rowObj.getString("vaentryunit"))
                    .setRowSeq(rowObj.getInt("vaentryseq"));
            vo.getItemVos().add(itemPreviewVo);
            // Date, unit and date type are written again for every row, so the last row of a group
            // sets them; adjustApplyTime reruns after each added item.
            vo.setDate(date);
            vo.setUnit(rowObj.getString("vaentryunit"));
            DynamicObject dateType = rowObj.getDynamicObject("vaentrydatetype");
            if (dateType != null) {
                vo.setDateType(dateType.getLong("id"));
            }
            vo.adjustApplyTime();
        }
        return detailPreviewVos;
    }

    /**
     * 初始化vaInfoBo，用于哺乳期重叠校验
     * @param dy
     * @param personId
     * @return
     */
    private VaInfoBo getVaInfoBo(DynamicObject dy, long personId) {
        // Fills the fields LactationCheckService needs for the overlap test; the person id goes
        // into the attFileBoid slot.
        VaInfoBo bo = new VaInfoBo();
        bo.setAttFileBoid(personId);
        bo.setStartDate(dy.getDate(checkEnum.getStartDate()));
        bo.setStartMethod(dy.getString(checkEnum.getStartMethod()));
        bo.setEndDate(dy.getDate(checkEnum.getEndDate()));
        bo.setEndMethod(dy.getString(checkEnum.getEndMethod()));
        bo.setOwnDate(dy.getDate(checkEnum.getOwndate()));
        bo.setVacationType(dy.getLong("entryvacationtype.id"));
        bo.setSpecialVaType(dy.getString("specialvatype"));
        // Only lactation leaves get the special method id, the detail list and the extra lactation
        // info that setLactationInfo derives from the filled object.
        if (LactationCheckService.isLactation(bo)){
            bo.setSpecialVaMethod(dy.getDynamicObject("specialvamethod").getLong("id"));
            bo.setDetailList(transFormDetailList(dy.getDynamicObjectCollection("vadetailentry")));
            LactationCheckService.setLactationInfo(bo);
        }
        return bo;
    }

    /**
     * 校验必填
     *
     * @return
     */
    public BillResponse checkMustInput() {
        // Hook for subclasses; the base version always passes.
        return BillResponse.success();
    }

    // Returns the separate field, which stays null under the constructors taking a
    // UnifyBillApplyAttr unless set here.
    public String getAttFileF7AuthEntity() {
        return attFileF7AuthEntity;
    }

    public void setAttFileF7AuthEntity(String attFileF7AuthEntity) {
        this.attFileF7AuthEntity = attFileF7AuthEntity;
    }

    // Leaves msg as is unless the source is IMPORT or OPENAPI and the bill has more than one
    // entry.
    public String getMsg(int count, int curIndex, String msg) {
        if (BillSourceTypeEnum.IMPORT != this.getBillApplyAttr().getSourceType()
                && BillSourceTypeEnum.OPENAPI != this.getBillApplyAttr().getSourceType()) {
            return msg;
        }
        if (count <= 1) {
            return msg;
        }
        StringBuilder sb = new StringBuilder();


        // Builds one segment per entry, labelled from 1 while curIndex counts from 0: with count 3
        // and curIndex 1, entries 1 and 3 get the "failed because of another entry" text and entry
        // 2 gets msg. Segments are joined with no separator.
        for (int index = 0; index < count; index++) {
            String entryLabel = ResManager.loadKDString("分录{0}", "BustripBillPeriodService_3", "wtc-wtbs-business", index + 1);
            sb.append(entryLabel);
            sb.append(WTCSymbolMultiLanguageUtil.getColonSymbol());
            if (index == curIndex) {

                sb.append(msg);
            } else {
                String otherEntryFailMsg = ResManager.loadKDString("因其他分录导入失败。", "BustripBillPeriodService_4", "wtc-wtbs-business");
                sb.append(otherEntryFailMsg);
            }
        }
        return sb.toString();
    }


}
