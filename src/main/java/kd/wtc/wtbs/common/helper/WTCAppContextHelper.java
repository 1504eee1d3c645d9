/*
 * Keeps one instance per class in a concurrent map. getBean creates it on the first request
 * through the class's declared no-argument constructor, even a private one, and returns the cached
 * instance after that.
 */
package kd.wtc.wtbs.common.helper;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.exception.KDBizException;

/**
 * The module's bean context: one shared instance per class, made by its no-argument constructor.
 */
public final class WTCAppContextHelper {

    /**
     * Keyed by the requested class; computeIfAbsent stores a single instance even when several
     * threads ask for the same class at once.
     */
    private static final Map<Class<?>, Object> BEANS = new ConcurrentHashMap<>(16);

    private WTCAppContextHelper() {
    }

    @SuppressWarnings("unchecked")
    public static <T> T getBean(Class<T> beanClass) {
        return (T) BEANS.computeIfAbsent(beanClass, WTCAppContextHelper::create);
    }

    private static Object create(Class<?> beanClass) {
        try {
            Constructor<?> constructor = beanClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new KDBizException("Cannot create bean " + beanClass.getName() + ": " + e);
        }
    }
}
