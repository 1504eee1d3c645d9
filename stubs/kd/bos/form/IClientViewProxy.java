// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.form;

/**
 * Sends calls to controls of the client view.
 */
public interface IClientViewProxy {

    void invokeControlMethod(String key, String method, Object... args);
}
