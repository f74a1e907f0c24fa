package kd.bos.service.earlywarn;

/**
 * Runs one warning schedule under an already opened run log.
 */
public interface EarlyWarnService {
    EarlyWarnServiceResult execute(String warnScheduleId, String operationType, long earlyWarnLogId);
}
