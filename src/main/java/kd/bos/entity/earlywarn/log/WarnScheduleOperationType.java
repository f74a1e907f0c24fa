package kd.bos.entity.earlywarn.log;

/**
 * How a warning run was started; the stored text is the constant's name.
 */
public enum WarnScheduleOperationType {
    Task
}
