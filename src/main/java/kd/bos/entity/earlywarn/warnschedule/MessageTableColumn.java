package kd.bos.entity.earlywarn.warnschedule;

/**
 * A column of the merged message table, bound to a data source field.
 */
public class MessageTableColumn {
    private String field;

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }
}
