package kd.bos.entity.earlywarn.warnschedule;

import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleReader;

/**
 * Runtime access to a stored schedule; null when it does not exist.
 */
public class WarnScheduleCache {
    public static WarnSchedule load(String id) {
        WarnScheduleMetadata meta = WarnScheduleReader.loadMeta(id, true);
        return meta == null ? null : meta.getWarnSchedule();
    }
}
