// Stand-in for the platform's multi-select basedata property.
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class MulBasedataProp extends DynamicProperty {
    public MulBasedataProp(String name, String alias) {
        super(name, alias);
    }
}
