package kd.bos.entity.earlywarn.warnschedule;

import java.util.ArrayList;
import java.util.List;

/**
 * The fields a structured message content uses: placeholders of its head and end, and the fields
 * of its table columns.
 */
public class MessageContentFields {
    private final List<String> messageHeadFields = new ArrayList<>();
    private List<String> messageTableFields = new ArrayList<>();
    private final List<String> messageEndFields = new ArrayList<>();

    public void addMessageHeadField(String field) {
        messageHeadFields.add(field);
    }

    public void addMessageEndField(String field) {
        messageEndFields.add(field);
    }

    public void setMessageTableFields(List<String> messageTableFields) {
        this.messageTableFields = messageTableFields;
    }

    public List<String> getMessageTableFields() {
        return messageTableFields;
    }
}
