// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.entity;

import kd.bos.dataentity.entity.LocaleString;

/**
 * One item of a drop-down: stored value and shown name.
 */
public class ValueMapItem {

    private final String value;

    private final LocaleString name;

    public ValueMapItem(String value, LocaleString name) {
        this.value = value;
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public LocaleString getName() {
        return name;
    }
}
