// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.form;

/**
 * A form view; the form host hands it in.
 */
public interface IFormView {

    <T> T getService(Class<T> serviceClass);
}
