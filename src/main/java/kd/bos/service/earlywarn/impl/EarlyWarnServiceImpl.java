/*
 * The engine: loads the schedule and its early-warn object, reads the rows of the object's data
 * source into the context and sends the messages. Errors end in a FAILURE result with the error
 * text in the run's detail log.
 */
package kd.bos.service.earlywarn.impl;

import java.util.Arrays;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.earlywarn.EarlyWarnContext;
import kd.bos.entity.earlywarn.warn.EarlyWarnElement;
import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;
import kd.bos.entity.earlywarn.warnschedule.WarnScheduleCache;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.earlywarn.warn.EarlyWarnMetadata;
import kd.bos.service.earlywarn.EarlyWarnService;
import kd.bos.service.earlywarn.EarlyWarnServiceResult;
import kd.bos.service.earlywarn.engine.action.EngineLog;
import kd.bos.service.earlywarn.engine.action.MessageAction;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.earlywarn.EarlyWarnMetaServicHelper;

public class EarlyWarnServiceImpl implements EarlyWarnService {
    private static final Log logger = LogFactory.getLog(EarlyWarnServiceImpl.class);

    @Override
    public EarlyWarnServiceResult execute(String warnScheduleId, String operationType, long earlyWarnLogId) {
        // Created before the try so that the catch block and the finally block both write to the
        // same run log, keyed by earlyWarnLogId.
        EngineLog log = new EngineLog(earlyWarnLogId);
        String tag = EngineLog.toMultiLangJson("DataSourceAction_7", "bos-earlywarn");
        try {
            WarnSchedule schedule = WarnScheduleCache.load(warnScheduleId);
            EarlyWarnMetadata meta = EarlyWarnMetaServicHelper.loadMetaById(schedule.getEarlyWarnId(), false);
            // loadMetaById returns null when no warn_earlywarn row has the schedule's object id.
            // Throwing here sends that case through the catch, so the run fails with this text in
            // its detail log.
            if (meta == null) {
                throw new KDBizException(ResManager.loadKDString("预警监控方案绑定的业务预警对象不存在。",
                        "EarlyWarnServiceImpl_0", "bos-earlywarn"));
            }
            EarlyWarnElement element = meta.getWarnElement();
            EarlyWarnContext context = new EarlyWarnContext(schedule, element, earlyWarnLogId);
            DynamicObjectCollection rows = new DynamicObjectCollection();
            // The rows of the data source entity are loaded with no filter and copied into a fresh
            // collection before MessageAction reads them from the context.
            rows.addAll(Arrays.asList(BusinessDataServiceHelper.load(element.getDataSourceId(), null, null)));
            context.setWarnDataList(rows);
            new MessageAction().execute(context, log);
            return new EarlyWarnServiceResult(EarlyWarnServiceResult.Status.SUCCESS);
        } catch (RuntimeException e) {
            logger.error("early warn " + warnScheduleId + " failed", e);
            // String.valueOf turns a null exception message into the text "null" rather than
            // passing null to the log.
            log.logBatch(tag, String.valueOf(e.getMessage()));
            return new EarlyWarnServiceResult(EarlyWarnServiceResult.Status.FAILURE);
        } finally {
            // Runs on success and on failure, after the result has been built, so entries batched
            // by MessageAction or by the catch block are written out.
            log.flush();
        }
    }
}
