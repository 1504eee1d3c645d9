// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.dataentity.entity;

/**
 * One text for the current language.
 */
public class LocaleString implements ILocaleString {

    private final String localeValue;

    public LocaleString(String localeValue) {
        this.localeValue = localeValue;
    }

    @Override
    public String getLocaleValue() {
        return localeValue;
    }

    @Override
    public String toString() {
        return localeValue;
    }
}
