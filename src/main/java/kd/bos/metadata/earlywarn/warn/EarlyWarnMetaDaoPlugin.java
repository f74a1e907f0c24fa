/*
 * Metadata DAO plug-in for warning designs whose save does nothing and whose upgrade settings live
 * in static fields. Values passed to setUpgradeStrategy and setAppGroup on any instance are seen
 * by every instance, and getDesignMetaType reads them to build the design entity type.
 */
package kd.bos.metadata.earlywarn.warn;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.IMetadataDaoPlugIn;
import kd.bos.metadata.upgrade.UpgradeHelper;
import kd.bos.metadata.upgrade.UpgradeStrategy;

public class EarlyWarnMetaDaoPlugin implements IMetadataDaoPlugIn {
    private static IDataEntityType designMetaType;
    private static UpgradeStrategy upgradeStrategy;
    private static String appGroup;

    /**
     * Saving the given metadata performs no work here.
     */
    public void save(AbstractMetadata[] metadatas) {
    }

    public void setUpgradeStrategy(UpgradeStrategy upgradeStrategy) {
        EarlyWarnMetaDaoPlugin.upgradeStrategy = upgradeStrategy;
    }

    public void setAppGroup(String appGroup) {
        EarlyWarnMetaDaoPlugin.appGroup = appGroup;
    }

    /**
     * Rebuilds the type on each call from the current static strategy and app group, overwriting
     * the previous designMetaType.
     */
    private synchronized IDataEntityType getDesignMetaType() {
        designMetaType = UpgradeHelper.getDataEntityType(OrmUtils.getDataEntityType(DesignEarlyWarnMeta.class), upgradeStrategy, appGroup);
        return designMetaType;
    }
}
