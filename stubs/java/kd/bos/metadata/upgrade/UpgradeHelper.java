// Stand-in for the platform's upgrade helper: no upgrades exist here, so the type is kept as given.
package kd.bos.metadata.upgrade;

import kd.bos.dataentity.metadata.IDataEntityType;

public class UpgradeHelper {
    public static IDataEntityType getDataEntityType(IDataEntityType type, UpgradeStrategy strategy, String appGroup) {
        return type;
    }
}
