/*
 * Reads warning schedules from the bos_warnschedule view (names in every language from
 * T_META_WARNSCHEDULE_L) and their scheduler jobs from sch_job, whose ids are the schedule ids.
 * Design-time and runtime metadata are the same stored rows here.
 */
package kd.bos.metadata.earlywarn.warnschedule;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class WarnScheduleReader {
    private static final String ENTITY = "bos_warnschedule";

    /**
     * True when any row of the view has this number, judged by whether getIdByNumber finds an id.
     */
    public static boolean exists(String number) {
        return getIdByNumber(number) != null;
    }

    public static boolean idExists(String id) {
        // Loads only the id field of the row keyed by this id; a null result means no such
        // schedule.
        return BusinessDataServiceHelper.loadSingle(id, ENTITY, "id") != null;
    }

    public static String getIdByNumber(String number) {
        // Only the id field is loaded, filtered on the number column; the result is null when no
        // row matches.
        DynamicObject row = BusinessDataServiceHelper.loadSingle(ENTITY, "id", new QFilter[]{new QFilter("number", "=", number)});
        return row == null ? null : row.getString("id");
    }

    public static WarnScheduleMetadata loadMeta(String id, boolean runtime) {
        DynamicObject row = BusinessDataServiceHelper.loadSingle(id, ENTITY);
        if (row == null) {
            return null;
        }
        WarnScheduleMetadata meta = new WarnScheduleMetadata();
        meta.setId(row.getString("id"));
        meta.setNumber(row.getString("number"));
        meta.setBizappId(row.getString("biz_app_id"));
        // Names are read straight from the language table rather than the view, one LocaleString
        // item per FLOCALEID row. A schedule with no language rows gets an empty name, not null.
        meta.setName(DB.query(DBRoute.meta, "select FLOCALEID, FNAME from T_META_WARNSCHEDULE_L where FID = ?", new Object[]{id}, rs -> {
            LocaleString name = new LocaleString();
            while (rs.next()) {
                name.setItem(rs.getString(1), rs.getString(2));
            }
            return name;
        }));
        // The schedule itself is rebuilt from the JSON text in the data field, which is the form
        // WarnScheduleWriter.save writes.
        meta.setWarnSchedule(SerializationUtils.fromJsonString(row.getString("data"), WarnSchedule.class));
        return meta;
    }

    public static WarnScheduleMetadata loadMetaByNumber(String number, boolean runtime) {
        // Two lookups: number to id, then the full load. The result is null as soon as the number
        // is unknown.
        String id = getIdByNumber(number);
        return id == null ? null : loadMeta(id, runtime);
    }

    /**
     * Returns the id, number and enable fields of each sch_job row whose id is in the list, copied
     * into a new collection. Ids with no job are simply absent from the result.
     */
    public static DynamicObjectCollection getJobInfoByIds(List<String> ids) {
        DynamicObjectCollection jobs = new DynamicObjectCollection();
        jobs.addAll(Arrays.asList(BusinessDataServiceHelper.load("sch_job", "id,number,enable", new QFilter[]{new QFilter("id", "in", ids)})));
        return jobs;
    }
}
