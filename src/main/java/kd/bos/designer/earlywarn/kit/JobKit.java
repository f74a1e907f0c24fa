/*
 * Keeps a warning schedule's scheduler job in step with the schedule: the job has the schedule's
 * id, runs EarlyWarnScheduleTask with {"warnScheduleId": id} and is enabled as the schedule is.
 */
package kd.bos.designer.earlywarn.kit;

import java.util.Collections;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleWriter;
import kd.bos.service.earlywarn.EarlyWarnScheduleTask;

public class JobKit {
    private static final DBRoute SCH = DBRoute.of("sch");
    private static final String TASK_CLASS = EarlyWarnScheduleTask.class.getName();

    // Saves the schedule first, then writes its job.
    public static void sync(WarnScheduleMetadata meta) {
        WarnScheduleWriter.save(meta);
        String params = SerializationUtils.toJsonString(Collections.singletonMap("warnScheduleId", meta.getId()));
        DB.execute(SCH, "merge into T_SCH_JOB (FID, FNUMBER, FNAME, FTASKCLASSNAME, FPARAMS, FENABLE, FAPPID) key (FID) values (?, ?, ?, ?, ?, ?, ?)",
                new Object[]{meta.getId(), meta.getNumber(), meta.getName().getLocaleValue(), TASK_CLASS,
                        params, meta.getWarnSchedule().isEnable(), meta.getBizappId()});
    }

    public static void deleteBatch(DynamicObjectCollection jobs) {
        for (DynamicObject job : jobs) {
            DB.execute(SCH, "delete from T_SCH_JOB where FID = ?", new Object[]{job.getPkValue()});
        }
    }
}
