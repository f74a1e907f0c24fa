/*
 * Writes and maintains warning run logs: a main log per run, detail entries and message links.
 * createLog stores a Running row and returns its id; later calls add detail or message rows under
 * that id, and endLog stamps status, end time and duration. cleanLogByDate purges old detail and
 * main rows inside its own transaction.
 */
package kd.bos.servicehelper.earlywarn;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.DistributeCacheHAPolicy;
import kd.bos.cache.DistributeSessionlessCache;
import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityType;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.db.SqlParameter;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.entity.earlywarn.log.EarlyWarnDetailLog;
import kd.bos.entity.earlywarn.log.EarlyWarnLog;
import kd.bos.entity.earlywarn.log.EarlyWarnMsgLog;
import kd.bos.entity.earlywarn.log.WarnScheduleOperationType;
import kd.bos.entity.earlywarn.log.WarnScheduleStatus;
import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;
import kd.bos.entity.earlywarn.warnschedule.WarnScheduleCache;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.service.KDDateUtils;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.sdk.annotation.SdkInternal;
import kd.sdk.annotation.SdkPublic;

import org.apache.commons.collections4.CollectionUtils;

@SdkPublic
public class EarlyWarnLogHelper {
    public static final Log log = LogFactory.getLog(EarlyWarnLogHelper.class);
    private static final String WARN_MONITOR_LOG = "warn_earlywarn_log";

    /**
     * Start and end time both get the same now value and status is Running; endLog later replaces
     * them. The returned id is the key for all other methods here.
     */
    public static long createLog(String warnScheduleId, WarnScheduleOperationType operationType) {
        Long currentUserId = Long.valueOf(RequestContext.get().getUserId());
        WarnSchedule warnSchedule = WarnScheduleCache.load(warnScheduleId);
        Date now = KDDateUtils.now();
        long id = DBServiceHelper.genGlobalLongId();
        EarlyWarnLog log = new EarlyWarnLog();
        log.setId(id).setWarnScheduleId(warnScheduleId).setEarlyWarnId(warnSchedule.getEarlyWarnId()).setStartTime(now).setEndTime(now).setStatus(WarnScheduleStatus.Running.toString()).setOperationType(operationType.toString()).setOperatorId(currentUserId).setComment("");
        IDataEntityType type = OrmUtils.getDataEntityType(EarlyWarnLog.class);
        BusinessDataWriter.save(type, new EarlyWarnLog[]{log});
        return id;
    }

    /**
     * Any load error is swallowed by findById, so a failed lookup reads as not existing.
     */
    public static boolean existLog(long id) {
        return findById(id, "id") != null;
    }

    @SdkInternal
    public static DynamicObject findById(long id, String fields) {
        try {
            // Blank fields loads the whole object; otherwise only the listed fields.
            return StringUtils.isNotBlank(fields) ? BusinessDataServiceHelper.loadSingle(id, WARN_MONITOR_LOG, fields) : BusinessDataServiceHelper.loadSingle(id, WARN_MONITOR_LOG);
        } catch (Exception e) {
            // Every exception, including a missing row, becomes null.
            return null;
        }
    }

    @SdkInternal
    public static EarlyWarnDetailLog createBlankDetailLog(long earlyWarnLogId, String action, String result) {
        long id = DBServiceHelper.genGlobalLongId();
        DistributeSessionlessCache cache = CacheFactory.getCommonCacheFactory().getDistributeSessionlessCache("", new DistributeCacheHAPolicy(true, true));
        String accountId = RequestContext.get().getAccountId();
        String cacheKey = accountId + "_EarlyWarnDetailLog:" + earlyWarnLogId;
        Long seq = cache.inc(cacheKey, 28800);
        int seqValue = seq == null ? 1 : seq.intValue();
        EarlyWarnDetailLog log = new EarlyWarnDetailLog();
        log.setId(earlyWarnLogId).setEntryId(id).setSeq(seqValue).setAction(action).setCreateTime(KDDateUtils.now()).setResult(result).setLogformat("2").setResultTag("");
        return log;
    }

    /**
     * Seq is the zero-based list index, so messages [7, 9] get seq 0 and 1. An empty list only
     * writes an info log and saves nothing.
     */
    public static void batchCreateMsgLog(long earlyWarnLogId, List<Long> msgIds) {
        List<EarlyWarnMsgLog> msgLogs = new ArrayList<>(16);

        for(int i = 0; i < msgIds.size(); ++i) {
            long entryId = DBServiceHelper.genGlobalLongId();
            EarlyWarnMsgLog msgLog = new EarlyWarnMsgLog();
            msgLog.setId(earlyWarnLogId);
            msgLog.setEntryId(entryId);
            msgLog.setSeq(i);
            msgLog.setMessageId(msgIds.get(i));
            msgLogs.add(msgLog);
        }

        if (CollectionUtils.isEmpty(msgLogs)) {
            log.info("msgLogs is Empty;earlyWarnLogId = " + earlyWarnLogId);
        } else {
            IDataEntityType type = OrmUtils.getDataEntityType(EarlyWarnMsgLog.class);
            BusinessDataWriter.save(type, msgLogs.toArray(new EarlyWarnMsgLog[0]));
        }
    }

    /**
     * Builds one detail entry with the next counter seq and saves it at once.
     */
    public static void saveDetailLog(long earlyWarnLogId, String action, String result) {
        EarlyWarnDetailLog log = createBlankDetailLog(earlyWarnLogId, action, result);
        IDataEntityType type = OrmUtils.getDataEntityType(EarlyWarnDetailLog.class);
        BusinessDataWriter.save(type, new EarlyWarnDetailLog[]{log});
    }

    public static void batchSaveDetailLogs(List<EarlyWarnDetailLog> detailLogs) {
        // Nothing is written for an empty list.
        if (!detailLogs.isEmpty()) {
            IDataEntityType type = OrmUtils.getDataEntityType(EarlyWarnDetailLog.class);
            BusinessDataWriter.save(type, detailLogs.toArray(new EarlyWarnDetailLog[detailLogs.size()]));
        }
    }

    public static void endLog(long id, WarnScheduleStatus status) {
        // A missing or unreadable log is silently ignored.
        DynamicObject obj = findById(id, null);
        if (null != obj) {
            EarlyWarnLog log = new EarlyWarnLog(obj);
            Date endTime = KDDateUtils.now();
            // Duration is now minus the stored start time, e.g. start at 1000 ms and end at 4500
            // ms gives 3500.
            long executeMillis = endTime.getTime() - log.getStartTime().getTime();
            log.setStatus(status.getStatus());
            log.setEndTime(endTime);
            log.setExecutionMillis(executeMillis);
            IDataEntityType type = OrmUtils.getDataEntityType(EarlyWarnLog.class);
            // The row is deleted and then saved again, replacing it rather than updating in place.
            // Both run in one transaction, so a failed save leaves the old row in place.
            TXHandle h = TX.required("EarlyWarnLog_End");
            try {
                BusinessDataWriter.delete(type, new Long[]{id});
                BusinessDataWriter.save(type, new EarlyWarnLog[]{log});
            } catch (RuntimeException e) {
                h.markRollback();
                throw e;
            } finally {
                h.close();
            }
        }
    }

    @SdkInternal
    public static void cleanLogByDate(Date time) {
        if (null != time) {
            try (TXHandle h = TX.requiresNew()) {
                try {
                    DBRoute dbRoute = DBRoute.basedata;
                    String detailSql = "delete from T_WARN_MONITOR_DETAILLOG where FCREATETIME <= ? ";
                    DB.execute(dbRoute, detailSql, new SqlParameter[]{new SqlParameter(":FCREATETIME", Types.DATE, time)});
                    String sql = "delete from T_WARN_MONITORLOG where FSTARTTIME <= ? ";
                    DB.execute(dbRoute, sql, new SqlParameter[]{new SqlParameter(":FSTARTTIME", Types.DATE, time)});
                } catch (Throwable e) {
                    h.markRollback();
                    throw e;
                }
            }
        }
    }
}
