/*
 * Metadata DAO plug-in for warning schedules whose upgrade settings sit in static fields shared by
 * all instances. getDesignMetaType builds the schedule design entity type from whatever strategy
 * and app group were last set, and afterReadMeta leaves read metadata unchanged.
 */
package kd.bos.metadata.earlywarn.warnschedule;

import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.metadata.AbstractMetadata;
import kd.bos.metadata.dao.IMetadataDaoPlugIn;
import kd.bos.metadata.upgrade.UpgradeHelper;
import kd.bos.metadata.upgrade.UpgradeStrategy;

public class WarnScheduleMetaDaoPlugin implements IMetadataDaoPlugIn {
    /**
     * Static, so the setters below change state seen by every instance.
     */
    private static IDataEntityType designMetaType;
    private static UpgradeStrategy upgradeStrategy;
    private static String appGroup;

    public void setUpgradeStrategy(UpgradeStrategy upgradeStrategy) {
        WarnScheduleMetaDaoPlugin.upgradeStrategy = upgradeStrategy;
    }

    public void setAppGroup(String appGroup) {
        WarnScheduleMetaDaoPlugin.appGroup = appGroup;
    }

    /**
     * Recomputed on every call, so it reflects the most recent setUpgradeStrategy and setAppGroup
     * values.
     */
    private synchronized IDataEntityType getDesignMetaType() {
        designMetaType = UpgradeHelper.getDataEntityType(OrmUtils.getDataEntityType(DesignWarnScheduleMeta.class), upgradeStrategy, appGroup);
        return designMetaType;
    }

    /**
     * Leaves the metadata as read; no post-processing happens.
     */
    public void afterReadMeta(AbstractMetadata meta) {
    }
}
