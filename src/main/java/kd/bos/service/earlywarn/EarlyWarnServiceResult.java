/*
 * Outcome of EarlyWarnService.execute: a status of SUCCESS or FAILURE, fixed at construction.
 */
package kd.bos.service.earlywarn;

public class EarlyWarnServiceResult {
    public enum Status {
        SUCCESS, FAILURE
    }

    private final Status status;

    public EarlyWarnServiceResult(Status status) {
        this.status = status;
    }

    public Status getStatus() {
        return status;
    }
}
