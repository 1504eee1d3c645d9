// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.entity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;

/**
 * Registry of entity metadata by number.
 */
public final class EntityMetadataCache {

    private static final Map<String, MainEntityType> TYPES = new ConcurrentHashMap<>();

    private EntityMetadataCache() {
    }

    public static void register(MainEntityType type) {
        TYPES.put(type.getName(), type);
    }

    public static MainEntityType getDataEntityType(String number) {
        MainEntityType type = number == null ? null : TYPES.get(number);
        if (type == null) {
            throw new KDBizException("unknown entity: " + number);
        }
        return type;
    }
}
