/*
 * Message settings of a schedule: templates with {field} placeholders (title, per-row content,
 * merged content or structured merged content grouped by groupField), per-language templates,
 * receivers and send channels.
 */
package kd.bos.entity.earlywarn.warnschedule;

import java.util.ArrayList;
import java.util.List;

import kd.bos.designer.earlywarn.utils.MulilangConfig;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageReceiverType;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageSendType;

/**
 * A plain holder filled through its setters. The three list fields start empty, but the template
 * strings and mergeMessageContent stay null until set, so readers must check them.
 */
public class WarnMessageConfig {
    /**
     * Flag for sending one merged message instead of one message per row. The class does not
     * require that only the matching templates are filled.
     */
    private boolean mergeSendMessage;
    private boolean quickProcessing;
    private String title;
    private String singleContent;
    private String mergeContent;
    private MessageContent mergeMessageContent;
    /**
     * Names the data field whose values group the rows for the structured merged content.
     * CustomReceiversArgs passes it along with each group's rows.
     */
    private String groupField;
    private List<MulilangConfig> mulilangConfigs = new ArrayList<>();
    /**
     * Each list can hold several entries, and an empty list means none were configured.
     */
    private List<WarnMessageReceiverType> receiverTypes = new ArrayList<>();
    private List<WarnMessageSendType> sendTypes = new ArrayList<>();

    public boolean isMergeSendMessage() {
        return mergeSendMessage;
    }

    public void setMergeSendMessage(boolean mergeSendMessage) {
        this.mergeSendMessage = mergeSendMessage;
    }

    public boolean isQuickProcessing() {
        return quickProcessing;
    }

    public void setQuickProcessing(boolean quickProcessing) {
        this.quickProcessing = quickProcessing;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSingleContent() {
        return singleContent;
    }

    public void setSingleContent(String singleContent) {
        this.singleContent = singleContent;
    }

    public String getMergeContent() {
        return mergeContent;
    }

    public void setMergeContent(String mergeContent) {
        this.mergeContent = mergeContent;
    }

    public MessageContent getMergeMessageContent() {
        return mergeMessageContent;
    }

    public void setMergeMessageContent(MessageContent mergeMessageContent) {
        this.mergeMessageContent = mergeMessageContent;
    }

    public String getGroupField() {
        return groupField;
    }

    public void setGroupField(String groupField) {
        this.groupField = groupField;
    }

    public List<MulilangConfig> getMulilangConfigs() {
        return mulilangConfigs;
    }

    /**
     * The setters keep the caller's list as is, so later changes to that list show here, and
     * setting null replaces the empty default.
     */
    public void setMulilangConfigs(List<MulilangConfig> mulilangConfigs) {
        this.mulilangConfigs = mulilangConfigs;
    }

    public List<WarnMessageReceiverType> getReceiverTypes() {
        return receiverTypes;
    }

    public void setReceiverTypes(List<WarnMessageReceiverType> receiverTypes) {
        this.receiverTypes = receiverTypes;
    }

    public List<WarnMessageSendType> getSendTypes() {
        return sendTypes;
    }

    public void setSendTypes(List<WarnMessageSendType> sendTypes) {
        this.sendTypes = sendTypes;
    }
}
