// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.dataentity.entity;

/**
 * A text that may vary by language.
 */
public interface ILocaleString {

    String getLocaleValue();
}
