/*
 * Maps one row of the T_Warn_Monitor_MsgLog table on the basedata route, tying a warning log run
 * (id) to one message (messageId) with an ordering seq. All setters except setMessageId return
 * this so calls can be chained; EarlyWarnLogHelper.batchCreateMsgLog builds one instance per
 * message id.
 */
package kd.bos.entity.earlywarn.log;

import java.sql.Types;

import kd.bos.dataentity.entity.DataEntityTypeAttribute;
import kd.bos.dataentity.entity.SimplePropertyAttribute;

@DataEntityTypeAttribute(
        tableName = "T_Warn_Monitor_MsgLog",
        dbRouteKey = "basedata"
)
public class EarlyWarnMsgLog {
    private long id;
    private long entryId;
    /**
     * Starts at 1, but batchCreateMsgLog always overwrites it with the zero-based list index.
     */
    private int seq = 1;
    private long messageId;

    @SimplePropertyAttribute(
            alias = "FId",
            dbType = Types.BIGINT
    )
    public long getId() {
        return this.id;
    }

    public EarlyWarnMsgLog setId(long id) {
        this.id = id;
        return this;
    }

    /**
     * FEntryId, not FId, is the primary key, so many rows can share the same log id.
     */
    @SimplePropertyAttribute(
            alias = "FEntryId",
            isPrimaryKey = true,
            dbType = Types.BIGINT
    )
    public long getEntryId() {
        return this.entryId;
    }

    public EarlyWarnMsgLog setEntryId(long entryId) {
        this.entryId = entryId;
        return this;
    }

    @SimplePropertyAttribute(
            alias = "FSeq",
            dbType = Types.INTEGER
    )
    public int getSeq() {
        return this.seq;
    }

    public EarlyWarnMsgLog setSeq(int seq) {
        this.seq = seq;
        return this;
    }

    @SimplePropertyAttribute(
            alias = "FMessageId",
            dbType = Types.BIGINT
    )
    public long getMessageId() {
        return this.messageId;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit inside a setter chain.
     */
    public void setMessageId(long messageId) {
        this.messageId = messageId;
    }
}
