/*
 * Contract for turning templates and rows into message text. Single-row methods take one
 * DynamicObject, the merged methods take only the context, and the group method takes a
 * MergeMessageArgs. Multi-language variants build MulilangConfig objects for the same three paths,
 * and email attachments are given either for one row or for a merged message.
 * EarlyWarnElement.getMessageCompiler supplies the implementation by instantiating the first
 * enabled compiler plug-in.
 */
package kd.bos.entity.earlywarn.warn.plugin;

import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.designer.earlywarn.utils.MulilangConfig;
import kd.bos.entity.earlywarn.EarlyWarnContext;
import kd.bos.entity.earlywarn.warn.events.MergeMessageArgs;
import kd.bos.entity.earlywarn.warnschedule.MessageContentFields;
import kd.bos.workflow.engine.msg.info.MessageAttachment;

/**
 * Plug-in rendering titles and contents of warning messages from their templates and rows.
 */
public interface IEarlyWarnMessageCompiler {
    String getSingleTitle(String template, List<String> fields, DynamicObject data, EarlyWarnContext context);

    String getSingleMessage(String template, List<String> fields, DynamicObject data, EarlyWarnContext context);

    /**
     * Title of a merged message; data is null as the title stands for all rows.
     */
    String getMergeTitle(String template, List<String> fields, DynamicObject data, EarlyWarnContext context);

    /**
     * Takes no row argument, so an implementation that needs rows must reach them through the
     * context.
     */
    String getMergeMessage(String template, List<String> fields, EarlyWarnContext context);

    String getGroupMergeMessage(MergeMessageArgs args);

    boolean isExistMulilangConfig(EarlyWarnContext context, List<MulilangConfig> configs);

    MulilangConfig buildSingleMulilangConfig(MulilangConfig config, List<String> fields, DynamicObject data,
                                             EarlyWarnContext context);

    List<MulilangConfig> buildMergeMulilangConfig(List<MulilangConfig> configs, List<String> mergeFields,
                                                  List<String> titleFields, EarlyWarnContext context);

    /**
     * Each per-language config is keyed to the content fields of its structured template. dataList
     * carries the rows to render, and titleFields carries the placeholders of the title.
     */
    List<MulilangConfig> buildGroupMergeMulilangConfig(Map<MulilangConfig, MessageContentFields> contentFields,
                                                       DynamicObjectCollection dataList, List<String> titleFields,
                                                       EarlyWarnContext context);

    MessageAttachment getSingleEmailMessageAttachment(DynamicObject data, EarlyWarnContext context);

    MessageAttachment getMergeEmailMessageAttachment(EarlyWarnContext context);
}
