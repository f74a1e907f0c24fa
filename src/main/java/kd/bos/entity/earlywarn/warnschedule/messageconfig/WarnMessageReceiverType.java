/*
 * Holds the receivers of one kind under its type id. The list starts as an empty ArrayList, so a
 * fresh object can be added to at once. setReceivers stores the caller's list itself, so a null
 * set there makes getReceivers return null.
 */
package kd.bos.entity.earlywarn.warnschedule.messageconfig;

import java.util.ArrayList;
import java.util.List;

/**
 * The receivers of one kind (type is a WarnMessageReceiverTypeEnum id).
 */
public class WarnMessageReceiverType {
    private String type;
    private List<WarnMessageReceiver> receivers = new ArrayList<>();

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<WarnMessageReceiver> getReceivers() {
        return receivers;
    }

    public void setReceivers(List<WarnMessageReceiver> receivers) {
        this.receivers = receivers;
    }
}
