// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.hr.hbp.business.servicehelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

/**
 * Rows of one entity in an in-memory store that stands in for the database.
 */
public class HRBaseServiceHelper {

    private static final Map<String, List<DynamicObject>> STORE = new ConcurrentHashMap<>();

    private final String entityName;

    public HRBaseServiceHelper(String entityName) {
        this.entityName = entityName;
    }

    public String getEntityName() {
        return entityName;
    }

    /**
     * First row meeting the filter, or null.
     */
    public DynamicObject loadDynamicObject(QFilter filter) {
        DynamicObject[] rows = loadDynamicObjectArray(new QFilter[]{filter});
        return rows.length == 0 ? null : rows[0];
    }

    /**
     * All rows meeting every filter (null filters are ignored).
     */
    public DynamicObject[] loadDynamicObjectArray(QFilter[] filters) {
        return rowsOf(entityName, filters).toArray(new DynamicObject[0]);
    }

    /**
     * Lays a row into the store; a stored row with the same id is replaced.
     */
    public void saveOne(DynamicObject row) {
        List<DynamicObject> rows = STORE.computeIfAbsent(entityName, k -> new CopyOnWriteArrayList<>());
        synchronized (rows) {
            Object id = row.getPkValue();
            if (id != null) {
                for (int i = 0; i < rows.size(); i++) {
                    if (Objects.equals(id, rows.get(i).getPkValue())) {
                        rows.set(i, row);
                        return;
                    }
                }
            }
            rows.add(row);
        }
    }

    /**
     * Stored rows of an entity meeting every filter.
     */
    public static List<DynamicObject> rowsOf(String entityName, QFilter[] filters) {
        List<DynamicObject> result = new ArrayList<>();
        for (DynamicObject row : STORE.getOrDefault(entityName, new ArrayList<>())) {
            if (meetsAll(row, filters)) {
                result.add(row);
            }
        }
        return result;
    }

    private static boolean meetsAll(DynamicObject row, QFilter[] filters) {
        if (filters == null) {
            return true;
        }
        for (QFilter filter : filters) {
            if (filter != null && !filter.test(row)) {
                return false;
            }
        }
        return true;
    }
}
