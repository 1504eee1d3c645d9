/*
 * Loads attendance-file versions from "wtp_attfilebase" by a set of boids plus optional
 * current-version and tag filters. It can then narrow a list of versions in memory to those whose
 * effective range meets a span. The instance is taken from the application context and holds no
 * state.
 */
package kd.wtc.wtbs.business.web.file;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;

/**
 * Reads versions of the attendance-file entity from the store.
 */
public class AttFileQueryServiceImpl implements IAttFileQueryService {

    /** 考勤档案 */
    public static final String ENTITY_ATT_FILE = "wtp_attfilebase";

    /**
     * Looks the instance up through WTCAppContextHelper by this class.
     */
    public static IAttFileQueryService getInstance() {
        return WTCAppContextHelper.getBean(AttFileQueryServiceImpl.class);
    }

    /**
     * Versions by boid in the BoId set, plus iscurrentversion and atttag when those are set.
     */
    @Override
    public List<DynamicObject> queryAttFiles(AttFileQueryParam param) {
        // The boid filter is always applied; the other two are added only when their values are
        // non-null.
        List<QFilter> filters = new ArrayList<>(3);
        filters.add(new QFilter("boid", "in", param.getSetBoIds()));
        if (param.getBeCurrent() != null) {
            filters.add(new QFilter("iscurrentversion", "=", param.getBeCurrent()));
        }
        if (param.getAttStatus() != null) {
            filters.add(new QFilter("atttag", "=", param.getAttStatus()));
        }
        DynamicObject[] rows = new HRBaseServiceHelper(ENTITY_ATT_FILE).loadDynamicObjectArray(filters.toArray(new QFilter[0]));
        // The array is copied into an ArrayList, so the caller may add to or remove from the
        // result.
        return new ArrayList<>(Arrays.asList(rows));
    }

    /**
     * Keeps versions with bsed <= end and bsled >= start; a null bsled is open-ended.
     */
    @Override
    public List<DynamicObject> filterAttFileByHisDateRange(List<DynamicObject> attFiles, Date start, Date end) {
        // Keeps the input order.
        List<DynamicObject> result = new ArrayList<>(attFiles.size());
        for (DynamicObject attFile : attFiles) {
            Date bsed = attFile.getDate("bsed");
            Date bsled = attFile.getDate("bsled");
            // bsed is read without a null check, so each version needs one. Example: a version
            // from day 10 to day 20 is kept for the span day 20 to day 25, because both ends are
            // inclusive.
            if (!bsed.after(end) && (bsled == null || !bsled.before(start))) {
                result.add(attFile);
            }
        }
        return result;
    }
}
