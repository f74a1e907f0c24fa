/*
 * A warning schedule as stored (JSON) in its design meta: the bound early-warn object, the enable
 * flag, whether message integrity checks are skipped, and the message settings.
 */
package kd.bos.entity.earlywarn.warnschedule;

public class WarnSchedule {
    private String id;
    private String earlyWarnId;
    private boolean enable;
    private boolean disableIntegrity;
    private WarnMessageConfig messageConfig = new WarnMessageConfig();

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEarlyWarnId() {
        return earlyWarnId;
    }

    public void setEarlyWarnId(String earlyWarnId) {
        this.earlyWarnId = earlyWarnId;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public boolean isDisableIntegrity() {
        return disableIntegrity;
    }

    public void setDisableIntegrity(boolean disableIntegrity) {
        this.disableIntegrity = disableIntegrity;
    }

    public WarnMessageConfig getMessageConfig() {
        return messageConfig;
    }

    public void setMessageConfig(WarnMessageConfig messageConfig) {
        this.messageConfig = messageConfig;
    }
}
