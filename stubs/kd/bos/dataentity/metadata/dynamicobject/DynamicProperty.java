// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.dataentity.metadata.dynamicobject;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;

/**
 * A property with a value type and a display name.
 */
public class DynamicProperty implements IDataEntityProperty {

    private final String name;

    private final Class<?> propertyType;

    private final LocaleString displayName;

    public DynamicProperty(String name, Class<?> propertyType, String displayName) {
        this.name = name;
        this.propertyType = propertyType;
        this.displayName = new LocaleString(displayName);
    }

    @Override
    public String getName() {
        return name;
    }

    public Class<?> getPropertyType() {
        return propertyType;
    }

    @Override
    public LocaleString getDisplayName() {
        return displayName;
    }
}
