package kd.bos.entity.earlywarn.log;

/**
 * Outcome of a warning run; the stored text is the constant's name.
 */
public enum WarnScheduleStatus {
    Running, Success, Failure;

    public String getStatus() {
        return toString();
    }
}
