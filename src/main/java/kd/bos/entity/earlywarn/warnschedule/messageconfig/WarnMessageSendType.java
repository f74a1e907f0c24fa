package kd.bos.entity.earlywarn.warnschedule.messageconfig;

/**
 * A send channel of the warning messages, by the message center's channel number.
 */
public class WarnMessageSendType {
    private String realSendType;

    public String getRealSendType() {
        return realSendType;
    }

    public void setRealSendType(String realSendType) {
        this.realSendType = realSendType;
    }
}
