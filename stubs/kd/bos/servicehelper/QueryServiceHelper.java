// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.servicehelper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Flat queries over the store.
 */
public final class QueryServiceHelper {

    private QueryServiceHelper() {
    }

    /**
     * Rows meeting every filter, each copied with just the selected fields ("f1,f2"); a dotted
     * field is kept under its dotted name.
     */
    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        String[] fields = selectFields.split(",");
        DynamicObjectCollection result = new DynamicObjectCollection();
        for (DynamicObject row : HRBaseServiceHelper.rowsOf(entityName, filters)) {
            DynamicObject copy = new DynamicObject(entityName);
            for (String field : fields) {
                String name = field.trim();
                if (!name.isEmpty()) {
                    copy.set(name, row.get(name));
                }
            }
            result.add(copy);
        }
        return result;
    }
}
