package kd.wtc.wtbs.business.web.file;

import java.util.Date;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.wtc.wtbs.common.model.attfile.AttFileQueryParam;

/**
 * Reads attendance-file versions.
 */
public interface IAttFileQueryService {

    /**
     * Versions meeting the query criteria.
     */
    List<DynamicObject> queryAttFiles(AttFileQueryParam param);

    /**
     * Versions whose effective range (bsed..bsled) overlaps start..end, both ends inclusive.
     */
    List<DynamicObject> filterAttFileByHisDateRange(List<DynamicObject> attFiles, Date start, Date end);
}
