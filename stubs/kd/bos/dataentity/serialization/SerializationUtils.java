// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.dataentity.serialization;

import com.alibaba.fastjson.JSON;

/**
 * JSON serialization.
 */
public final class SerializationUtils {

    private SerializationUtils() {
    }

    public static String toJsonString(Object value) {
        return JSON.toJSONString(value);
    }
}
