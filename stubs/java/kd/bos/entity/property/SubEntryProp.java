// Stand-in for the platform's sub-entry property (an entry inside an entry row).
package kd.bos.entity.property;

import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;

public class SubEntryProp extends DynamicProperty {
    public SubEntryProp(String name, String alias) {
        super(name, alias);
    }
}
