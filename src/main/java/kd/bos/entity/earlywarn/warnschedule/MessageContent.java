/*
 * Structured merged message: a head template, one table line per row from the columns' fields,
 * and an end template.
 */
package kd.bos.entity.earlywarn.warnschedule;

import java.util.ArrayList;
import java.util.List;

public class MessageContent {
    private String messageHead;
    private List<MessageTableColumn> tableColumns = new ArrayList<>();
    private String messageEnd;

    public String getMessageHead() {
        return messageHead;
    }

    public void setMessageHead(String messageHead) {
        this.messageHead = messageHead;
    }

    public List<MessageTableColumn> getTableColumns() {
        return tableColumns;
    }

    public void setTableColumns(List<MessageTableColumn> tableColumns) {
        this.tableColumns = tableColumns;
    }

    public String getMessageEnd() {
        return messageEnd;
    }

    public void setMessageEnd(String messageEnd) {
        this.messageEnd = messageEnd;
    }
}
