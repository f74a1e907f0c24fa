/*
 * Bundles the structured message template, the fields it uses, one group's rows and the run
 * context into the single argument of IEarlyWarnMessageCompiler.getGroupMergeMessage. All four
 * references are fixed at construction and returned as given.
 */
package kd.bos.entity.earlywarn.warn.events;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.earlywarn.EarlyWarnContext;
import kd.bos.entity.earlywarn.warnschedule.MessageContent;
import kd.bos.entity.earlywarn.warnschedule.MessageContentFields;

/**
 * What a compiler needs to render the merged message of one group of rows.
 */
public class MergeMessageArgs {
    private final MessageContent messageContent;
    private final MessageContentFields contentFields;
    /**
     * Holds the group's own rows, kept apart from the row list stored in the context.
     */
    private final DynamicObjectCollection dataList;
    private final EarlyWarnContext context;

    public MergeMessageArgs(MessageContent messageContent, MessageContentFields contentFields,
                            DynamicObjectCollection dataList, EarlyWarnContext context) {
        this.messageContent = messageContent;
        this.contentFields = contentFields;
        this.dataList = dataList;
        this.context = context;
    }

    public MessageContent getMessageContent() {
        return messageContent;
    }

    public MessageContentFields getContentFields() {
        return contentFields;
    }

    public DynamicObjectCollection getDataList() {
        return dataList;
    }

    public EarlyWarnContext getContext() {
        return context;
    }
}
