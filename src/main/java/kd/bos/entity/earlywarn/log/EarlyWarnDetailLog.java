/*
 * One detail entry of a warning run (T_WARN_MONITOR_DETAILLOG); id is the run's log id.
 */
package kd.bos.entity.earlywarn.log;

import java.sql.Types;
import java.util.Date;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

/**
 * Maps to the table routed by the "basedata" key, with each getter's SimplePropertyAttribute
 * naming its column. The setters return this, so a detail row can be built in one chained
 * expression.
 */
@DataEntityTypeAttribute(tableName = "T_WARN_MONITOR_DETAILLOG", dbRouteKey = "basedata")
public class EarlyWarnDetailLog {
    private long id;
    private long entryId;
    private int seq;
    private String action;
    private Date createTime;
    private String result;
    private String logformat;
    private String resultTag;

    @SimplePropertyAttribute(alias = "FID", dbType = Types.BIGINT)
    public long getId() {
        return id;
    }

    public EarlyWarnDetailLog setId(long id) {
        this.id = id;
        return this;
    }

    /**
     * FENTRYID, not FID, is the primary key, so several detail rows can share one run's id as long
     * as each gets its own entryId.
     */
    @SimplePropertyAttribute(alias = "FENTRYID", isPrimaryKey = true, dbType = Types.BIGINT)
    public long getEntryId() {
        return entryId;
    }

    public EarlyWarnDetailLog setEntryId(long entryId) {
        this.entryId = entryId;
        return this;
    }

    /**
     * Stored as an INTEGER column. The value comes only from setSeq and is 0 until set.
     */
    @SimplePropertyAttribute(alias = "FSEQ", dbType = Types.INTEGER)
    public int getSeq() {
        return seq;
    }

    public EarlyWarnDetailLog setSeq(int seq) {
        this.seq = seq;
        return this;
    }

    @SimplePropertyAttribute(alias = "FACTION")
    public String getAction() {
        return action;
    }

    public EarlyWarnDetailLog setAction(String action) {
        this.action = action;
        return this;
    }

    @SimplePropertyAttribute(alias = "FCREATETIME", dbType = Types.TIMESTAMP)
    public Date getCreateTime() {
        return createTime;
    }

    public EarlyWarnDetailLog setCreateTime(Date createTime) {
        this.createTime = createTime;
        return this;
    }

    /**
     * Mapped as a CLOB, so a long result text fits. The other string columns give no dbType and
     * take the attribute's default.
     */
    @SimplePropertyAttribute(alias = "FRESULT", dbType = Types.CLOB)
    public String getResult() {
        return result;
    }

    public EarlyWarnDetailLog setResult(String result) {
        this.result = result;
        return this;
    }

    /**
     * Logformat and resultTag are stored as given, and nothing in this class checks their content.
     */
    @SimplePropertyAttribute(alias = "FLOGFORMAT")
    public String getLogformat() {
        return logformat;
    }

    public EarlyWarnDetailLog setLogformat(String logformat) {
        this.logformat = logformat;
        return this;
    }

    @SimplePropertyAttribute(alias = "FRESULTTAG")
    public String getResultTag() {
        return resultTag;
    }

    public EarlyWarnDetailLog setResultTag(String resultTag) {
        this.resultTag = resultTag;
        return this;
    }
}
