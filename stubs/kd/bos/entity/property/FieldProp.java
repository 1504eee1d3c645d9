// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * A field property with a filter control type.
 */
public class FieldProp extends DynamicProperty {

    private String filterControlType;

    public FieldProp(String name, Class<?> propertyType, String displayName) {
        super(name, propertyType, displayName);
    }

    public String getFilterControlType() {
        return filterControlType;
    }

    public void setFilterControlType(String filterControlType) {
        this.filterControlType = filterControlType;
    }
}
