// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.orm.query;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.Collection;
import java.util.Objects;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * A condition on one property: "=" or "in". Numbers compare by value; a dotted property whose
 * first part is a row collection matches when any row matches the rest.
 */
public class QFilter {

    private final String property;

    private final String cp;

    private final Object value;

    public QFilter(String property, String cp, Object value) {
        this.property = property;
        this.cp = cp;
        this.value = value;
    }

    public String getProperty() {
        return property;
    }

    public String getCp() {
        return cp;
    }

    public Object getValue() {
        return value;
    }

    /**
     * Whether the record meets this condition.
     */
    public boolean test(DynamicObject row) {
        return test(row, property);
    }

    private boolean test(DynamicObject row, String name) {
        if (row == null) {
            return false;
        }
        int dot = name.indexOf('.');
        if (dot > 0) {
            Object head = row.get(name.substring(0, dot));
            String rest = name.substring(dot + 1);
            if (head instanceof DynamicObjectCollection) {
                for (DynamicObject item : (DynamicObjectCollection) head) {
                    if (test(item, rest)) {
                        return true;
                    }
                }
                return false;
            }
            if (head instanceof DynamicObject) {
                return test((DynamicObject) head, rest);
            }
            if (head == null) {
                return matches(row.get(name));
            }
            return false;
        }
        return matches(row.get(name));
    }

    private boolean matches(Object actual) {
        if ("in".equalsIgnoreCase(cp.trim())) {
            for (Object candidate : candidates()) {
                if (same(actual, candidate)) {
                    return true;
                }
            }
            return false;
        }
        if ("=".equals(cp.trim())) {
            return same(actual, value);
        }
        // Only "=" and "in" are evaluated in this stub, and any other compare, such as ">" or
        // "like", throws, unlike the platform's QFilter, which accepts those operators.
        throw new UnsupportedOperationException("unsupported compare: " + cp);
    }

    private Collection<?> candidates() {
        if (value instanceof Collection) {
            return (Collection<?>) value;
        }
        if (value != null && value.getClass().isArray()) {
            Object[] items = new Object[Array.getLength(value)];
            for (int i = 0; i < items.length; i++) {
                items[i] = Array.get(value, i);
            }
            return Arrays.asList(items);
        }
        return java.util.Collections.singletonList(value);
    }

    private static boolean same(Object actual, Object expected) {
        if (actual instanceof Number && expected instanceof Number) {
            return ((Number) actual).longValue() == ((Number) expected).longValue()
                    && ((Number) actual).doubleValue() == ((Number) expected).doubleValue();
        }
        return Objects.equals(actual, expected);
    }

    @Override
    public String toString() {
        return property + " " + cp + " " + value;
    }
}
