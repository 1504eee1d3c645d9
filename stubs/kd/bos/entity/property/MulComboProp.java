// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.entity.property;

/**
 * A drop-down field allowing several items.
 */
public class MulComboProp extends ComboProp {

    public MulComboProp(String name, Class<?> propertyType, String displayName) {
        super(name, propertyType, displayName);
    }
}
