// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.util;

import java.util.Collection;

/**
 * Null-safe emptiness checks.
 */
public final class CollectionUtils {

    private CollectionUtils() {
    }

    public static boolean isEmpty(Collection<?> coll) {
        return coll == null || coll.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> coll) {
        return !isEmpty(coll);
    }
}
