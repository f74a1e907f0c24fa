/*
 * Carries the inputs of one warning run to the steps and plug-ins that receive it. The schedule,
 * the early-warn element and the log id are fixed when the context is built, while the found rows
 * are added later through setWarnDataList.
 */
package kd.bos.entity.earlywarn;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.earlywarn.warn.EarlyWarnElement;
import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;

/**
 * What one warning run works on: the schedule, its early-warn element, the rows found and the
 * id of the run log.
 */
public class EarlyWarnContext {
    private final WarnSchedule warnSchedule;
    private final EarlyWarnElement earlyWarn;
    private final long earlyWarnLogId;
    /**
     * This is the only mutable field, and it stays null until setWarnDataList is called, so a
     * reader that runs earlier gets null.
     */
    private DynamicObjectCollection warnDataList;

    public EarlyWarnContext(WarnSchedule warnSchedule, EarlyWarnElement earlyWarn, long earlyWarnLogId) {
        this.warnSchedule = warnSchedule;
        this.earlyWarn = earlyWarn;
        this.earlyWarnLogId = earlyWarnLogId;
    }

    public WarnSchedule getWarnSchedule() {
        return warnSchedule;
    }

    public EarlyWarnElement getEarlyWarn() {
        return earlyWarn;
    }

    public long getEarlyWarnLogId() {
        return earlyWarnLogId;
    }

    public DynamicObjectCollection getWarnDataList() {
        return warnDataList;
    }

    public void setWarnDataList(DynamicObjectCollection warnDataList) {
        this.warnDataList = warnDataList;
    }
}
