package kd.wtc.wtbs.common.util;

/**
 * A key and a value, such as a period's entry id and the period id.
 */
public class Tuple<K, V> {
    private final K key;
    private final V value;

    public Tuple(K key, V value) {
        this.key = key;
        this.value = value;
    }

    public K getKey() {
        return key;
    }

    public V getValue() {
        return value;
    }
}
