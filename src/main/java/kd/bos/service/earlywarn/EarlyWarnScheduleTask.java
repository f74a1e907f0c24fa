/*
 * Scheduled job that runs one warning schedule, named by the warnScheduleId parameter, through
 * EarlyWarnService. It opens an EngineLog before the run and passes that log's id to the service,
 * then always writes a closing entry and ends the log with Success or Failure.
 */
package kd.bos.service.earlywarn;

import java.util.Map;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.earlywarn.log.WarnScheduleOperationType;
import kd.bos.entity.earlywarn.log.WarnScheduleStatus;
import kd.bos.exception.KDException;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.service.ServiceFactory;
import kd.bos.service.earlywarn.engine.action.EngineLog;

public class EarlyWarnScheduleTask extends AbstractTask {
    private static final String WARN_SCHEDULE_ID = "warnScheduleId";
    private static final String BOS_EARLYWARN = "bos-earlywarn";

    private String getActionTag() {
        return EngineLog.toMultiLangJson("DataSourceAction_7", BOS_EARLYWARN);
    }

    /**
     * Prefixes the id so this task's ids are distinct from other tasks using the same raw id.
     */
    public void setTaskId(String id) {
        super.setTaskId("EarlyWarnScheduleTask_" + id);
    }

    public void execute(RequestContext context, Map<String, Object> params) throws KDException {
        // Null params or a blank id returns at once, with no log created.
        String warnScheduleId = null == params ? "" : (String)params.get(WARN_SCHEDULE_ID);
        if (StringUtils.isNotBlank(warnScheduleId)) {
            WarnScheduleOperationType operationType = WarnScheduleOperationType.Task;
            // Created before the service call so its log id can be handed to the service and the
            // start time is recorded.
            EngineLog log = EngineLog.getInstance(warnScheduleId, operationType);
            log.logNow(this.getActionTag(), EngineLog.toMultiLangJson("EarlyWarnScheduleTask_0", BOS_EARLYWARN));
            WarnScheduleStatus status = WarnScheduleStatus.Success;

            try {
                EarlyWarnService service = ServiceFactory.getService(EarlyWarnService.class);
                EarlyWarnServiceResult result = service.execute(warnScheduleId, operationType.toString(), log.getEarlyWarnLogId());
                // A FAILURE result marks the run failed without throwing.
                if (EarlyWarnServiceResult.Status.FAILURE == result.getStatus()) {
                    status = WarnScheduleStatus.Failure;
                }
            } catch (Throwable e) {
                // Marks the run failed, then rethrows so the scheduler still sees the error.
                status = WarnScheduleStatus.Failure;
                throw e;
            } finally {
                // Runs on success, failure and exception alike, so the log is never left in the
                // Running state by this task.
                log.logNow(this.getActionTag(), EngineLog.toMultiLangJson("EarlyWarnScheduleTask_1", BOS_EARLYWARN));
                log.end(status);
            }

        }
    }
}
