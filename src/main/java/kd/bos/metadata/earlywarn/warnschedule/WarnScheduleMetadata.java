/*
 * Carries one warning schedule between storage and callers. WarnScheduleReader fills the id,
 * number, biz app, the names from the language table and the schedule parsed from JSON.
 * WarnScheduleWriter splits it back into the main row and the language rows. The name starts as an
 * empty LocaleString, so save can iterate it even when no name was set. The schedule starts as
 * null and must be set before saving.
 */
package kd.bos.metadata.earlywarn.warnschedule;

import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;

/**
 * A warning schedule with its number, multi-language name and biz app.
 */
public class WarnScheduleMetadata {
    private String id;
    private String number;
    private LocaleString name = new LocaleString();
    private String bizappId;
    private WarnSchedule warnSchedule;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public LocaleString getName() {
        return name;
    }

    public void setName(LocaleString name) {
        this.name = name;
    }

    public String getBizappId() {
        return bizappId;
    }

    public void setBizappId(String bizappId) {
        this.bizappId = bizappId;
    }

    public WarnSchedule getWarnSchedule() {
        return warnSchedule;
    }

    public void setWarnSchedule(WarnSchedule warnSchedule) {
        this.warnSchedule = warnSchedule;
    }
}
