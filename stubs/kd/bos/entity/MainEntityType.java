// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.entity;

import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

/**
 * Metadata of an entity: its number and its properties by name.
 */
public class MainEntityType {

    private final String name;

    private final Map<String, IDataEntityProperty> properties = new LinkedHashMap<>();

    public MainEntityType(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public Map<String, IDataEntityProperty> getProperties() {
        return properties;
    }

    public MainEntityType addProperty(DynamicProperty property) {
        properties.put(property.getName(), property);
        return this;
    }
}
