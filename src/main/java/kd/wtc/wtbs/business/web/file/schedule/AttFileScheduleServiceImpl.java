package kd.wtc.wtbs.business.web.file.schedule;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.enums.AttFileScheduleEnum;
import kd.wtc.wtbs.common.helper.WTCAppContextHelper;

/**
 * Matches attendance-file schedule rows to file versions.
 */
public class AttFileScheduleServiceImpl {

    public static AttFileScheduleServiceImpl getInstance() {
        return WTCAppContextHelper.getBean(AttFileScheduleServiceImpl.class);
    }

    /**
     * Rows of the same file (row attfile.id equals version boid) whose startdate..enddate overlaps
     * the version's bsed..bsled, keyed by version id. A null end date is open-ended. Versions with
     * no matching row are left out.
     */
    public Map<Long, List<DynamicObject>> queryAttFileScheduleGroupByFileVersion(AttFileScheduleEnum scheduleEnum,
                                                                                 List<DynamicObject> versions, List<DynamicObject> rows) {
        Map<Long, List<DynamicObject>> result = new HashMap<>(versions.size());
        for (DynamicObject version : versions) {
            long boId = version.getLong("boid");
            Date bsed = version.getDate("bsed");
            Date bsled = version.getDate("bsled");
            for (DynamicObject row : rows) {
                if (row.getLong("attfile.id") != boId) {
                    continue;
                }
                Date start = row.getDate("startdate");
                Date end = row.getDate("enddate");
                boolean startsInTime = bsled == null || !start.after(bsled);
                boolean endsInTime = end == null || !end.before(bsed);
                if (startsInTime && endsInTime) {
                    result.computeIfAbsent(version.getLong("id"), k -> new ArrayList<>()).add(row);
                }
            }
        }
        return result;
    }
}
