/*
 * Stored row of a warning schedule (T_META_WARNSCHEDULE); data is the WarnSchedule as JSON.
 */
package kd.bos.metadata.earlywarn.warnschedule;

import java.sql.Types;
import java.util.Date;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;
import kd.bos.metadata.AbstractDesignMeta;

/**
 * Columns come from the annotated getters; the setters are unmapped. Rows are written and deleted
 * by WarnScheduleWriter.
 */
@DataEntityTypeAttribute(tableName = "T_META_WARNSCHEDULE", dbRouteKey = "meta")
public class DesignWarnScheduleMeta extends AbstractDesignMeta {
    /**
     * Copied out of the schedule by WarnScheduleWriter.save and stored as its own column, next to
     * the FDATA text.
     */
    private String earlyWarnId;
    private String bizappId;
    /**
     * A primitive field, so an unset flag is stored as false. The writer copies it from the
     * schedule's isEnable.
     */
    private boolean enable;
    /**
     * Set to the current time by WarnScheduleWriter on every save, not only when the schedule is
     * first created.
     */
    private Date syncTime;
    private String data;

    /**
     * Overridden only to map the inherited id to the FID primary key.
     */
    @Override
    @SimplePropertyAttribute(alias = "FID", isPrimaryKey = true)
    public String getId() {
        return super.getId();
    }

    @Override
    @SimplePropertyAttribute(alias = "FNUMBER")
    public String getNumber() {
        return super.getNumber();
    }

    @SimplePropertyAttribute(alias = "FEARLYWARNID")
    public String getEarlyWarnId() {
        return earlyWarnId;
    }

    public void setEarlyWarnId(String earlyWarnId) {
        this.earlyWarnId = earlyWarnId;
    }

    @SimplePropertyAttribute(alias = "FBIZAPPID")
    public String getBizappId() {
        return bizappId;
    }

    public void setBizappId(String bizappId) {
        this.bizappId = bizappId;
    }

    @SimplePropertyAttribute(alias = "FENABLE", dbType = Types.BOOLEAN)
    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    @SimplePropertyAttribute(alias = "FSYNCTIME", dbType = Types.TIMESTAMP)
    public Date getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(Date syncTime) {
        this.syncTime = syncTime;
    }

    @SimplePropertyAttribute(alias = "FDATA", dbType = Types.CLOB)
    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
