// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.dataentity.entity;

import java.util.ArrayList;
import java.util.Collection;

/**
 * A list of records. An owned collection makes its owner the parent of every row added.
 */
public class DynamicObjectCollection extends ArrayList<DynamicObject> {

    private static final long serialVersionUID = 1L;

    private final transient DynamicObject owner;

    public DynamicObjectCollection() {
        this.owner = null;
    }

    public DynamicObjectCollection(DynamicObject owner) {
        this.owner = owner;
    }

    @Override
    public boolean add(DynamicObject row) {
        adopt(row);
        return super.add(row);
    }

    @Override
    public void add(int index, DynamicObject row) {
        adopt(row);
        super.add(index, row);
    }

    @Override
    public boolean addAll(Collection<? extends DynamicObject> rows) {
        rows.forEach(this::adopt);
        return super.addAll(rows);
    }

    @Override
    public boolean addAll(int index, Collection<? extends DynamicObject> rows) {
        rows.forEach(this::adopt);
        return super.addAll(index, rows);
    }

    private void adopt(DynamicObject row) {
        if (owner != null && row != null) {
            row.setParent(owner);
        }
    }
}
