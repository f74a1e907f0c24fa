/*
 * Detail log of one warning run. logNow saves an entry at once, logBatch keeps it until flush or
 * end. Results are JSON holding a resource key, its group and args, so they can be shown in any
 * language later.
 */
package kd.bos.service.earlywarn.engine.action;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.JSONObject;

import kd.bos.entity.earlywarn.log.EarlyWarnDetailLog;
import kd.bos.entity.earlywarn.log.WarnScheduleOperationType;
import kd.bos.entity.earlywarn.log.WarnScheduleStatus;
import kd.bos.servicehelper.earlywarn.EarlyWarnLogHelper;

public class EngineLog {
    private final long earlyWarnLogId;
    private final List<EarlyWarnDetailLog> batch = new ArrayList<>();

    public EngineLog(long earlyWarnLogId) {
        this.earlyWarnLogId = earlyWarnLogId;
    }

    /**
     * Opens a new run log (status Running) for the schedule.
     */
    public static EngineLog getInstance(String warnScheduleId, WarnScheduleOperationType operationType) {
        return new EngineLog(EarlyWarnLogHelper.createLog(warnScheduleId, operationType));
    }

    public long getEarlyWarnLogId() {
        return earlyWarnLogId;
    }

    public void logNow(String action, String result) {
        EarlyWarnLogHelper.saveDetailLog(earlyWarnLogId, action, result);
    }

    public void logBatch(String action, String result) {
        batch.add(EarlyWarnLogHelper.createBlankDetailLog(earlyWarnLogId, action, result));
    }

    public void flush() {
        EarlyWarnLogHelper.batchSaveDetailLogs(batch);
        batch.clear();
    }

    public void end(WarnScheduleStatus status) {
        flush();
        EarlyWarnLogHelper.endLog(earlyWarnLogId, status);
    }

    public static String toMultiLangJson(String key, String group) {
        return toMultiLangWithArgsJson(key, group, null);
    }

    public static String toMultiLangWithArgsJson(String key, String group, List<String> args) {
        JSONObject json = new JSONObject();
        json.put("key", key);
        json.put("group", group);
        if (args != null) {
            json.put("args", args);
        }
        return json.toJSONString();
    }
}
