/*
 * Saves a warning schedule as its design meta (the WarnSchedule as JSON, stamped with the sync
 * time) plus one name row per language, and deletes both.
 */
package kd.bos.metadata.earlywarn.warnschedule;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.KDDateUtils;

public class WarnScheduleWriter {
    private static final Log log = LogFactory.getLog(WarnScheduleWriter.class);
    private static final String DELETE_NAMES = "delete from T_META_WARNSCHEDULE_L where FID = ?";

    /**
     * meta.getWarnSchedule() must be non-null, because its early-warn id, enable flag and JSON are
     * read before anything is written.
     */
    public static Map<String, Object> save(WarnScheduleMetadata meta) {
        WarnSchedule schedule = meta.getWarnSchedule();
        DesignWarnScheduleMeta design = new DesignWarnScheduleMeta();
        design.setId(meta.getId());
        design.setNumber(meta.getNumber());
        design.setEarlyWarnId(schedule.getEarlyWarnId());
        design.setBizappId(meta.getBizappId());
        design.setEnable(schedule.isEnable());
        design.setSyncTime(KDDateUtils.now());
        design.setData(SerializationUtils.toJsonString(schedule));
        List<DesignWarnScheduleMetaL> names = new ArrayList<>();
        for (Map.Entry<String, String> name : meta.getName().entrySet()) {
            DesignWarnScheduleMetaL metaL = new DesignWarnScheduleMetaL();
            // Key of the language row: schedule id "1001" with locale "en_US" gives "1001_en_US".
            metaL.setPkId(meta.getId() + "_" + name.getKey());
            metaL.setId(meta.getId());
            metaL.setLocaleId(name.getKey());
            metaL.setName(name.getValue());
            names.add(metaL);
        }
        // Order matters: the main row is saved first, then every old language row of this id is
        // deleted before the new ones are saved. A language dropped from the name therefore leaves
        // no stale row, and re-saving the same keys does not clash.
        BusinessDataWriter.save(OrmUtils.getDataEntityType(DesignWarnScheduleMeta.class), new Object[]{design});
        DB.execute(DBRoute.meta, DELETE_NAMES, new Object[]{meta.getId()});
        BusinessDataWriter.save(OrmUtils.getDataEntityType(DesignWarnScheduleMetaL.class), names.toArray());
        // Every return from save carries success true and the id; unlike delete, there is no false
        // result here.
        Map<String, Object> result = new HashMap<>();
        result.put("success", true);
        result.put("id", meta.getId());
        return result;
    }

    /**
     * Removes the main rows, then each id's language rows. Any exception is logged and turned into
     * a false result.
     */
    public static boolean delete(String[] ids) {
        try {
            BusinessDataWriter.delete(OrmUtils.getDataEntityType(DesignWarnScheduleMeta.class), ids);
            // The same statement that save uses clears the language rows, run once per id.
            for (String id : ids) {
                DB.execute(DBRoute.meta, DELETE_NAMES, new Object[]{id});
            }
            return true;
        } catch (Exception e) {
            log.error("delete warn schedules failed", e);
            return false;
        }
    }
}
