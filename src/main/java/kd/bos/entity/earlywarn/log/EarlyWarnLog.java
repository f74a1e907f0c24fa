/*
 * One warning run (T_WARN_MONITORLOG, read back through the warn_earlywarn_log view).
 */
package kd.bos.entity.earlywarn.log;

import java.sql.Types;
import java.util.Date;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * One row per run, routed by the "basedata" key. The getters' attributes map fields to columns,
 * with FID as the primary key. The setters return this, so a run can be written in one chained
 * expression.
 */
@DataEntityTypeAttribute(tableName = "T_WARN_MONITORLOG", dbRouteKey = "basedata")
public class EarlyWarnLog {
    private long id;
    private String warnScheduleId;
    private String earlyWarnId;
    private Date startTime;
    private Date endTime;
    private long executionMillis;
    /**
     * Status and operationType are plain strings. The WarnScheduleStatus and
     * WarnScheduleOperationType enums describe their stored text as constant names such as
     * "Success" or "Task", but this class does not check the value against them.
     */
    private String status;
    private String operationType;
    /**
     * A boxed Long, so a run written through the setter can carry null for the operator. It is
     * mapped as a BIGINT column.
     */
    private Long operatorId;
    private String comment;

    /**
     * Used to build a new run with the chained setters. Fields stay null, false or zero until they
     * are set.
     */
    public EarlyWarnLog() {
    }

    /**
     * Copies one row read from the view. Each field comes from the lower-case property of the same
     * name, so a property renamed in the view must be renamed here too, or the read fails or the
     * field stays empty.
     */
    public EarlyWarnLog(DynamicObject obj) {
        id = obj.getLong("id");
        warnScheduleId = obj.getString("warnscheduleid");
        earlyWarnId = obj.getString("earlywarnid");
        startTime = obj.getDate("starttime");
        endTime = obj.getDate("endtime");
        executionMillis = obj.getLong("executionmillis");
        status = obj.getString("status");
        operationType = obj.getString("operationtype");
        operatorId = obj.getLong("operatorid");
        comment = obj.getString("comment");
    }

    /**
     * Primary key of the run. EarlyWarnDetailLog rows store this value in their own FID to point
     * back at the run.
     */
    @SimplePropertyAttribute(alias = "FID", isPrimaryKey = true, dbType = Types.BIGINT)
    public long getId() {
        return id;
    }

    public EarlyWarnLog setId(long id) {
        this.id = id;
        return this;
    }

    @SimplePropertyAttribute(alias = "FWARNSCHEDULEID")
    public String getWarnScheduleId() {
        return warnScheduleId;
    }

    public EarlyWarnLog setWarnScheduleId(String warnScheduleId) {
        this.warnScheduleId = warnScheduleId;
        return this;
    }

    @SimplePropertyAttribute(alias = "FEARLYWARNID")
    public String getEarlyWarnId() {
        return earlyWarnId;
    }

    public EarlyWarnLog setEarlyWarnId(String earlyWarnId) {
        this.earlyWarnId = earlyWarnId;
        return this;
    }

    @SimplePropertyAttribute(alias = "FSTARTTIME", dbType = Types.TIMESTAMP)
    public Date getStartTime() {
        return startTime;
    }

    public EarlyWarnLog setStartTime(Date startTime) {
        this.startTime = startTime;
        return this;
    }

    @SimplePropertyAttribute(alias = "FENDTIME", dbType = Types.TIMESTAMP)
    public Date getEndTime() {
        return endTime;
    }

    public EarlyWarnLog setEndTime(Date endTime) {
        this.endTime = endTime;
        return this;
    }

    @SimplePropertyAttribute(alias = "FEXECUTIONMILLIS", dbType = Types.BIGINT)
    public long getExecutionMillis() {
        return executionMillis;
    }

    public EarlyWarnLog setExecutionMillis(long executionMillis) {
        this.executionMillis = executionMillis;
        return this;
    }

    @SimplePropertyAttribute(alias = "FSTATUS")
    public String getStatus() {
        return status;
    }

    public EarlyWarnLog setStatus(String status) {
        this.status = status;
        return this;
    }

    @SimplePropertyAttribute(alias = "FOPERATIONTYPE")
    public String getOperationType() {
        return operationType;
    }

    public EarlyWarnLog setOperationType(String operationType) {
        this.operationType = operationType;
        return this;
    }

    @SimplePropertyAttribute(alias = "FOPERATORID", dbType = Types.BIGINT)
    public Long getOperatorId() {
        return operatorId;
    }

    public EarlyWarnLog setOperatorId(Long operatorId) {
        this.operatorId = operatorId;
        return this;
    }

    @SimplePropertyAttribute(alias = "FCOMMENT")
    public String getComment() {
        return comment;
    }

    public EarlyWarnLog setComment(String comment) {
        this.comment = comment;
        return this;
    }
}
