/*
 * Mutable holder of one language's message texts: a title, a single content, a merge content and a
 * MessageContent. Its getters and setters do no checks and set no defaults, so every field is null
 * until it is set.
 */
package kd.bos.designer.earlywarn.utils;

import kd.bos.entity.earlywarn.warnschedule.MessageContent;

/**
 * Message templates of one language (langType such as "en_US").
 */
public class MulilangConfig {
    private String langType;
    private String title;
    private String singleContent;
    private String mergeContent;
    private MessageContent messageContent;

    public String getLangType() {
        return langType;
    }

    public void setLangType(String langType) {
        this.langType = langType;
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

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public void setMessageContent(MessageContent messageContent) {
        this.messageContent = messageContent;
    }
}
