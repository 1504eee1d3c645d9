// Stand-in for the host platform: a small working replacement, not the real implementation.
package kd.bos.dataentity.metadata;

import kd.bos.dataentity.entity.ILocaleString;

/**
 * A property of an entity.
 */
public interface IDataEntityProperty {

    String getName();

    ILocaleString getDisplayName();
}
