// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.logging;

/**
 * A logger with "{}" placeholders.
 */
public interface Log {

    void info(String msg, Object... args);

    void warn(String msg, Object... args);

    void warn(String msg, Throwable t);

    void debug(String msg, Object... args);

    boolean isDebugEnabled();
}
