/*
 * Sends the early-warning messages for the rows a warning run has found. `execute` picks a message
 * compiler and an optional handler, then takes one of two paths. The merge path renders one
 * message per group of rows. The single path renders one message per row. Both paths resolve
 * receivers into a `MessageReceiver`, turn content plus receivers into `MessageInfo` objects,
 * split those by channel and hand them to `IMessageCenterService`, then record the ids of messages
 * that were sent successfully against the early-warn log. The instance field
 * `isExistMulilangConfig` is shared state: the send paths set it before grouping and before
 * `getMessageInfos`, because `groupMessagesByFieldValue` and `checkDataIntegrity` branch on it.
 */
package kd.bos.service.earlywarn.engine.action;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.metadata.dynamicobject.DynamicObjectType;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.earlywarn.utils.MulilangConfig;
import kd.bos.entity.BillEntityType;
import kd.bos.entity.EntityMetadataCache;
import kd.bos.entity.EntityType;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.earlywarn.EarlyWarnContext;
import kd.bos.entity.earlywarn.kit.StringTemplateParser;
import kd.bos.entity.earlywarn.kit.StringUtil;
import kd.bos.entity.earlywarn.warn.EarlyWarnElement;
import kd.bos.entity.earlywarn.warn.EarlyWarnMessageInfo;
import kd.bos.entity.earlywarn.warn.YzjPublicNumberInfo;
import kd.bos.entity.earlywarn.warn.events.CustomReceiversArgs;
import kd.bos.entity.earlywarn.warn.events.MergeMessageArgs;
import kd.bos.entity.earlywarn.warn.impl.KDEarlyWarnCustomReceiver;
import kd.bos.entity.earlywarn.warn.plugin.IEarlyWarnCustomReceiver;
import kd.bos.entity.earlywarn.warn.plugin.IEarlyWarnMessageCompiler;
import kd.bos.entity.earlywarn.warn.plugin.IEarlyWarnMessageHandler;
import kd.bos.entity.earlywarn.warnschedule.MessageContent;
import kd.bos.entity.earlywarn.warnschedule.MessageContentFields;
import kd.bos.entity.earlywarn.warnschedule.MessageTableColumn;
import kd.bos.entity.earlywarn.warnschedule.WarnMessageConfig;
import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.RelationReceiverTypeEnum;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageReceiver;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageReceiverType;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageReceiverTypeEnum;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageSendType;
import kd.bos.entity.property.MulBasedataProp;
import kd.bos.entity.property.SubEntryProp;
import kd.bos.exception.KDBizException;
import kd.bos.exception.KDException;
import kd.bos.id.ID;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.message.api.MessageChannels;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.IUserService;
import kd.bos.permission.cache.helper.PermRoleHelper;
import kd.bos.permission.cache.helper.UserGroupHelper;
import kd.bos.service.ServiceFactory;
import kd.bos.service.earlywarn.engine.MessageReceiver;
import kd.bos.service.earlywarn.engine.OrgReceiver;
import kd.bos.service.earlywarn.impl.DefaultBillMessageCompiler;
import kd.bos.service.earlywarn.impl.DefaultWarnMessageHandler;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.earlywarn.EarlyWarnLogHelper;
import kd.bos.workflow.engine.msg.info.MessageAttachment;
import kd.bos.workflow.engine.msg.info.MessageInfo;
import kd.bos.workflow.message.api.IMessageCenterService;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.collections4.MapUtils;

/**
 * @description: 预警发送消息
 */
public class MessageAction implements IEarlyWarnAction {

    /**
     * Class-wide logger. Inside `execute`, `doSendMergeMessage` and `doSendSingleMessage`, a
     * parameter named `log` hides it, so `log` there is the `EngineLog`. In the helper methods
     * `log` is this `Log`.
     */
    public static final Log log = LogFactory.getLog(MessageAction.class);

    /**
     * Resource group passed with every `MessageAction_N` key, both for the localized engine-log
     * entries and for the exception and tag texts.
     */
    private static final String BOS_EARLYWARN = "bos-earlywarn";

    /**
     * Separator for the channel list built by `getNotifyTypes` and split again in
     * `splitMessageByChannels`. It also joins receiver ids in the info log.
     */
    private static final char COMMA = ',';
    /**
     * 消息中是否存在多语模板
     */
    private boolean isExistMulilangConfig = false;

    /**
     * 批量发送传送的人员的最大数量， 如果大于这个值
     * 则按这个值分页 批量发送
     */
    private static final int BATCHRECEIVERSIZE = 2000;


    /**
     * 预警消息
     */
    public static final String ENTITY_NUMBER = "bos_warnschedule";

    /**
     * 发送提醒消息
     *
     * @param context 执行阶段会用到的数据
     * @param log     生成日志封装
     */
    @Override
    public void execute(EarlyWarnContext context, EngineLog log) {
        // Null only when the warning has no plugin compiler and its data source is neither
        // basedata nor bill. Nothing can be rendered then, so the action returns without writing
        // any engine-log entry.
        IEarlyWarnMessageCompiler compiler = getMessageCompiler(context);
        if (null == compiler) {
            return;
        }
        // With no rows found there is nothing to warn about, so no receivers are resolved and no
        // message is sent.
        DynamicObjectCollection list = context.getWarnDataList();
        if (null == list || list.isEmpty()) {
            return;
        }

        WarnSchedule schedule = context.getWarnSchedule();
        boolean needMergeMessage = schedule.getMessageConfig().isMergeSendMessage();
        boolean isQuickProcessing = schedule.getMessageConfig().isQuickProcessing();
        // May return null. Then every later lookup of content URL, mobile URL or public number
        // reads from an empty map and yields null.
        IEarlyWarnMessageHandler handler = getMessageHandler(context, isQuickProcessing);
        // Merging needs at least two rows. With merge enabled and exactly one row, the per-row
        // path is used, so the receiver gets the single-content template rather than the merge
        // template.
        if (needMergeMessage && list.size() > 1) {
            doSendMergeMessage(compiler, handler, list, context, log);
        } else {
            doSendSingleMessage(compiler, handler, list, context, log);
        }

    }

    /**
     * 获取消息生成插件，优先使用第三方插件
     *
     * @param context
     * @return
     */
    private IEarlyWarnMessageCompiler getMessageCompiler(EarlyWarnContext context) {
        EarlyWarnElement earlyWarn = context.getEarlyWarn();
        // A compiler supplied by the warning element always wins over the built-in default.
        IEarlyWarnMessageCompiler compiler = earlyWarn.getMessageCompiler();
        if (null != compiler) {
            return compiler;
        }
        // Only basedata and bill sources have a default compiler. Any other source type returns
        // null, which makes `execute` skip sending.
        switch (earlyWarn.getDataSourceTypeObj()) {
            case BASEDATA:
            case BILL:
                return new DefaultBillMessageCompiler();
            default:
                return null;
        }
    }

    /**
     * 获取消息处理插件，优先使用第三方插件
     *
     * @param context
     * @return
     */
    private IEarlyWarnMessageHandler getMessageHandler(EarlyWarnContext context, boolean isQuickProcessing) {
        EarlyWarnElement earlyWarn = context.getEarlyWarn();
        // A plugin handler is returned even when quick processing is off. The quick-processing
        // flag only gates the built-in default handler.
        IEarlyWarnMessageHandler handler = earlyWarn.getMessageHandler();
        if (null != handler) {
            return handler;
        }
        // Without quick processing and without a plugin, no handler is used, so messages carry no
        // content URL and no public number.
        if (!isQuickProcessing) {
            return null;
        }
        switch (earlyWarn.getDataSourceTypeObj()) {
            case BASEDATA:
            case BILL:
                return new DefaultWarnMessageHandler(context);
            default:
                return null;
        }
    }

    /**
     * 发送汇总消息，接收人相同时的消息内容格式相同，分组字段不用则字段值不同。
     *
     * @param compiler
     * @param handler
     * @param list
     * @param context
     * @param log
     */
    private void doSendMergeMessage(IEarlyWarnMessageCompiler compiler, IEarlyWarnMessageHandler handler,
                                    DynamicObjectCollection list, EarlyWarnContext context, EngineLog log) {
        // The `log` here is the engine log, so each step of the merge send appears as a localized
        // batch entry under the message-action tag.
        log.logBatch(getActionTag(), EngineLog.toMultiLangJson("MessageAction_8", BOS_EARLYWARN));

        WarnSchedule schedule = context.getWarnSchedule();
        WarnMessageConfig messageConfig = schedule.getMessageConfig();
        String mergeTemplate = messageConfig.getMergeContent();
        String titleTemplate = messageConfig.getTitle();

        // 标题模板中的字段
        List<String> titleFields = getFieldsByTemplate(titleTemplate);
        // Starts as the raw template and is replaced only when the compiler returns a non-blank
        // merged title.
        String title = titleTemplate;
        MessageContent messageContent = messageConfig.getMergeMessageContent();
        // A comma-joined list of the configured channels, for example two send types A and B give
        // "A,B". It is logged once here and reused for every message built below.
        String channels = getNotifyTypes(messageConfig);
        log.logBatch(getActionTag(),
                EngineLog.toMultiLangWithArgsJson("MessageAction_2", BOS_EARLYWARN, Collections.singletonList(channels)));
        // Stays null unless the compiler supplies a merge attachment. `getMessageInfos` then
        // attaches nothing.
        MessageAttachment attachment = null;
        // key为分组字段，value为所有相同值分组字段的数据
        Map<DynamicObjectCollection, String> groupMessages = new HashMap<>();
        // 存多语配置集合
        Map<DynamicObjectCollection, List<MulilangConfig>> mulilangGroupConfigMap = null;
        // Created before grouping because `groupMessagesByFieldValue` registers each group's
        // plugin receivers into this object. `getAllReceiverIds` later adds the configured
        // receivers into the same instance.
        MessageReceiver messageReceiver = new MessageReceiver();
        if (compiler != null) {
            List<MulilangConfig> mulilangConfigTemplates = messageConfig.getMulilangConfigs();
            // 如果存在多语信息
            if (compiler.isExistMulilangConfig(context, mulilangConfigTemplates)) {
                // Must be set before `buildGroupMessagesByMulilang`, since the shared grouping
                // method reads the field rather than a parameter. The else branch resets it to
                // false, so a true value left by an earlier send on the same object does not carry
                // over.
                isExistMulilangConfig = true;
                // Multilingual path: the returned map pairs each row group with its rendered
                // per-language configs. `groupMessages` stays empty, so only the first send loop
                // below runs.
                mulilangGroupConfigMap = buildGroupMessagesByMulilang(compiler, list, context,
                        mulilangConfigTemplates, messageReceiver);
            } else {
                isExistMulilangConfig = false;
                // Single-language path: each row group maps to its rendered merged content string.
                groupMessages = getGroupMessages(compiler, list, context, mergeTemplate, messageContent,
                        messageReceiver);
            }
            attachment = compiler.getMergeEmailMessageAttachment(context);
            // Merged titles are rendered with null as the data row because they describe the whole
            // batch, not one record.
            String newMergeTitle = compiler.getMergeTitle(titleTemplate, titleFields, null, context);

            title = StringUtils.isNotBlank(newMergeTitle) ? newMergeTitle : titleTemplate;
        }
        // Stays empty when there is no handler. `get` on it then returns null for all three keys
        // passed into `getMessageInfos`.
        Map<String, String> handleResult = new HashMap<>(3);
        // Reloaded from the cache on every send. It is used only to let the handler pick a public
        // number.
        List<YzjPublicNumberInfo> yzjPublicNumberList = getYZJPublicNumberList();
        if (null != handler) {
            // A single handler result serves every group in the merge, so all merged messages
            // share the same URLs and public number.
            EarlyWarnMessageInfo messageInfo = handler.mergeMessageBuilder(context);
            handleResult = getMessageHandleResult(messageInfo, handler, yzjPublicNumberList);
        }
        // 获取所有接收人
        messageReceiver = getAllReceiverIds(list, context, messageReceiver);
        List<MessageInfo> messageInfos = new ArrayList<>();
        List<Long> msgIds = new ArrayList<>();
        DynamicObject data = null;
        // The first row is passed as `data` to every merged message. `getMessageInfos` uses it for
        // the bill id and number, so a merged message links to the first row's bill only.
        if (CollectionUtils.isNotEmpty(list)) {
            data = list.get(0);
        }
        // The multilingual map and `groupMessages` are filled by mutually exclusive branches
        // above, so at most one of these loops runs per send.
        if (MapUtils.isNotEmpty(mulilangGroupConfigMap)) {
            for (Map.Entry<DynamicObjectCollection, List<MulilangConfig>> entry : mulilangGroupConfigMap.entrySet()) {
                // 获取相同分组字段值所有的接收人
                List<Long> receivers = new ArrayList<>(messageReceiver.getGroupFieldReceiversByValue(entry.getKey()));
                //批量发送消息
                if (receivers.size() > BATCHRECEIVERSIZE) {
                    // Above 2000 receivers the group is sent at once in chunks, outside the final
                    // batch. Content is empty because the text lives in the per-language configs.
                    batchSendByReceivers(context, msgIds, channels, title, "", entry.getValue(), handleResult,
                            attachment, receivers, messageReceiver.getCustomReceivers(entry.getKey()), data, true);
                } else {
                    // Groups within the limit are collected and sent together in the single batch
                    // call after the loops.
                    messageInfos.addAll(getMessageInfos(channels, title, "", entry.getValue(),
                            handleResult.get("contentUrl"), handleResult.get("mobContentUrl"), receivers,
                            handleResult.get("publicNumber"), attachment,
                            messageReceiver.getCustomReceivers(entry.getKey()), context, data, true));
                }
            }
        } else if (MapUtils.isNotEmpty(groupMessages)) {
            for (Map.Entry<DynamicObjectCollection, String> entry : groupMessages.entrySet()) {
                // Copied into a new list because the chunking and the message builders work on
                // lists, and the copy keeps those steps from touching the receiver object's own
                // collection.
                List<Long> receivers = new ArrayList<>(messageReceiver.getGroupFieldReceiversByValue(entry.getKey()));
                //批量发送消息
                if (receivers.size() > BATCHRECEIVERSIZE) {
                    // The single-language path passes the group's rendered content and null
                    // configs. `getMessageInfos` then builds plain `LocaleString` title and
                    // content.
                    batchSendByReceivers(context, msgIds, channels, title, entry.getValue(), null, handleResult,
                            attachment, receivers, messageReceiver.getCustomReceivers(entry.getKey()), data, true);
                } else {
                    messageInfos.addAll(getMessageInfos(channels, title, entry.getValue(), null,
                            handleResult.get("contentUrl"), handleResult.get("mobContentUrl"), receivers,
                            handleResult.get("publicNumber"), attachment,
                            messageReceiver.getCustomReceivers(entry.getKey()), context, data, true));
                }
            }
        }
        // One batch call for every collected message. It runs even when the list is empty, for
        // example when every group went through the chunked path.
        Map<String, Object> sendResult = ServiceFactory.getService(IMessageCenterService.class)
                .batchSendMessages(messageInfos);
        // Only ids reported as successful are added. Ids from chunked sends are already in
        // `msgIds`, so the log below covers both.
        collectMsgIds(msgIds, sendResult);
        // Links every sent message id to this run's early-warn log record.
        EarlyWarnLogHelper.batchCreateMsgLog(context.getEarlyWarnLogId(), msgIds);
        log.logBatch(getActionTag(), EngineLog.toMultiLangJson("MessageAction_3", BOS_EARLYWARN));
    }

    /**
     * 根据多语言配置获取Map,key:数据集合 value:多语言集合
     *
     * @param compiler
     * @param list
     * @param context
     * @param mulilangConfigs
     * @param messageReceiver
     * @return
     */
    private Map<DynamicObjectCollection, List<MulilangConfig>> buildGroupMessagesByMulilang(
            IEarlyWarnMessageCompiler compiler, DynamicObjectCollection list, EarlyWarnContext context,
            List<MulilangConfig> mulilangConfigs, MessageReceiver messageReceiver) {
        // key:数据集合 value:多语言集合
        Map<DynamicObjectCollection, List<MulilangConfig>> mulilangGroupMessages = new HashMap<>(16);
        // The return value is ignored. The grouping fills `mulilangGroupMessages` as a side
        // effect, and passing null content makes it rely on each config's own message content.
        groupMessagesByFieldValue(compiler, list, context, null, messageReceiver, mulilangConfigs,
                mulilangGroupMessages);
        // Empty when no language config had structured message content, or when the compiler
        // returned nothing for every group. The whole row list then falls back to the plain
        // per-language merge templates as one group.
        if (MapUtils.isEmpty(mulilangGroupMessages)) {
            List<String> mergeFields = new ArrayList<>(16);
            List<String> titleFields = new ArrayList<>(16);
            for (MulilangConfig mulilangConfig : mulilangConfigs) {
                String mergeTemplate = mulilangConfig.getMergeContent();
                // 合并内容可能为空
                mergeTemplate = mergeTemplate == null ? "" : mergeTemplate;
                // Placeholders from every language are pooled into one list, so the compiler
                // receives the union of fields, duplicates included, for all languages.
                mergeFields.addAll(getFieldsByTemplate(mergeTemplate));
                titleFields.addAll(getFieldsByTemplate(mulilangConfig.getTitle()));
            }
            // If the compiler returns no configs, nothing is put and the map stays empty. The
            // merge path then sends no message for this run.
            List<MulilangConfig> newMulilangConfigs = compiler.buildMergeMulilangConfig(mulilangConfigs, mergeFields,
                    titleFields, context);
            if (CollectionUtils.isNotEmpty(newMulilangConfigs)) {
                mulilangGroupMessages.put(list, newMulilangConfigs);
            }
        }
        return mulilangGroupMessages;
    }

    /**
     * 构造消息内容，key为分组字段值，value为对应分组字段的具体值
     *
     * @param compiler
     * @param list
     * @param context
     * @param mergeTemplate
     * @param messageContent
     * @param messageReceiver
     * @return
     */
    private Map<DynamicObjectCollection, String> getGroupMessages(IEarlyWarnMessageCompiler compiler,
                                                                  DynamicObjectCollection list, EarlyWarnContext context, String mergeTemplate, MessageContent messageContent,
                                                                  MessageReceiver messageReceiver) {
        Map<DynamicObjectCollection, String> groupMessages = new HashMap<>();
        // Structured content, with a head, table and end, is grouped by the configured field.
        // Otherwise the whole list becomes one group rendered from the plain merge template.
        if (messageContent != null) {
            groupMessages = groupMessagesByFieldValue(compiler, list, context, messageContent, messageReceiver, null,
                    null);
        } else {
            // 合并内容可能为空
            mergeTemplate = mergeTemplate == null ? "" : mergeTemplate;
            List<String> mergeFields = getFieldsByTemplate(mergeTemplate);
            // The key is the full row list, so `getGroupFieldReceiversByValue` is queried with the
            // same collection the receivers were grouped under.
            groupMessages.put(list, compiler.getMergeMessage(mergeTemplate, mergeFields, context));
        }

        return groupMessages;
    }

    /**
     * 根据多语言设置将不同的分组数据分开,key为分组字段值，value为对应分组字段的具体值
     *
     * @param compiler
     * @param list
     * @param context
     * @param messageContent
     * @param messageReceiver
     * @param mulilangConfigs
     * @param mulilangGroupMessages
     * @return
     */
    private Map<DynamicObjectCollection, String> groupMessagesByFieldValue(IEarlyWarnMessageCompiler compiler,
                                                                           DynamicObjectCollection list, EarlyWarnContext context, MessageContent messageContent,
                                                                           MessageReceiver messageReceiver, List<MulilangConfig> mulilangConfigs,
                                                                           Map<DynamicObjectCollection, List<MulilangConfig>> mulilangGroupMessages) {
        // Result for the single-language path only. On the multilingual path, results go into the
        // `mulilangGroupMessages` argument instead and this map comes back empty.
        Map<DynamicObjectCollection, String> contents = new HashMap<>(16);
        WarnMessageConfig messageConfig = context.getWarnSchedule().getMessageConfig();
        // May be a dotted path. Only its first segment is checked against the row type below, but
        // the full path is used to read each row's value.
        String groupField = messageConfig.getGroupField();
        // The empty default is used only in the multilingual case, where it is never read. The
        // single-language branch replaces it.
        MessageContentFields contentFields = new MessageContentFields();
        Map<MulilangConfig, MessageContentFields> mulilangContentFieldMap = new HashMap<>(16);
        List<String> titleFields = new ArrayList<>(16);
        if (isExistMulilangConfig) {
            if (mulilangConfigs != null) {
                for (MulilangConfig mulilangConfig : mulilangConfigs) {
                    titleFields.addAll(getFieldsByTemplate(mulilangConfig.getTitle()));
                    // Each language's head, table and end placeholders are extracted separately,
                    // while title placeholders from all languages are pooled into `titleFields`.
                    MessageContentFields mulilangContentFields = getMessageContentFields(
                            mulilangConfig.getMessageContent());
                    // A language without structured content is left out of the map. If every
                    // language lacks it, no multilingual group is built and the caller falls back
                    // to the plain templates.
                    if (mulilangContentFields == null) {
                        continue;
                    }
                    mulilangContentFieldMap.put(mulilangConfig, mulilangContentFields);
                }
            }
        } else {
            // Single-language case: placeholders come from the one shared message content.
            contentFields = getMessageContentFields(messageContent);
        }

        // 未设置分组字段时，不需要分组
        if (StringUtils.isBlank(groupField)) {
            // Without a group field all rows form one group keyed by the full list. The custom
            // receiver plugin is not asked for group receivers in this case.
            if (isExistMulilangConfig) {
                if (mulilangContentFieldMap.size() > 0) {
                    List<MulilangConfig> newMulilangConfigList = compiler.buildGroupMergeMulilangConfig(
                            mulilangContentFieldMap, list, titleFields, context);
                    if (CollectionUtils.isNotEmpty(newMulilangConfigList)) {
                        mulilangGroupMessages.put(list, newMulilangConfigList);
                    }
                }
            }
            if (!isExistMulilangConfig) {
                contents.put(list, compiler.getGroupMergeMessage(
                        new MergeMessageArgs(messageContent, contentFields, list, context)));
            }
            return contents;
        }

        // 分组字段存在
        String[] splitFields = StringUtils.split(groupField, ".");
        // Reads the first row's type. This is reached only from the merge path, which requires at
        // least two rows, so `list.get(0)` has an element.
        DynamicObjectType dynamicObjectType = list.get(0).getDynamicObjectType();
        IDataEntityProperty property = dynamicObjectType.getProperties().get(splitFields[0]);
        // An unknown first segment aborts the whole send with a localized error naming the
        // configured field, rather than silently putting every row into one group.
        if (null == property) {
            throw new KDException(String.format(
                    ResManager.loadKDString("字段:%s不存在，请重新配置消息分组依据字段。",
                            "MessageAction_100", BOS_EARLYWARN), groupField));
        }
        // Keyed by the raw field value. `HashMap` accepts a null key, so rows with an empty value
        // form their own group. For example, values A, A, B give two groups holding 2 and 1 rows.
        Map<Object, DynamicObjectCollection> groupData = new HashMap<>();
        for (DynamicObject dynamicObject : list) {
            // 按分组字段值分组
            Object value = dynamicObject.get(groupField);
            groupData.computeIfAbsent(value, v -> new DynamicObjectCollection()).add(dynamicObject);
        }
        // Looked up once for all groups. Null when no custom-receiver type is configured, in which
        // case groups get no plugin receivers.
        IEarlyWarnCustomReceiver customReceiver = getCustomReceiverPlugin(context);
        for (DynamicObjectCollection currentData : groupData.values()) {
            /**
             * 存在多语言的情况下
             */
            if (isExistMulilangConfig) {
                if (mulilangContentFieldMap.size() > 0) {
                    // The compiler renders the per-language configs from this group's rows only,
                    // so each group's message shows just its own values.
                    List<MulilangConfig> newMulilangConfigList = compiler.buildGroupMergeMulilangConfig(
                            mulilangContentFieldMap, currentData, titleFields, context);
                    if (CollectionUtils.isNotEmpty(newMulilangConfigList)) {
                        mulilangGroupMessages.put(currentData, newMulilangConfigList);
                    }
                }
            }
            if (!isExistMulilangConfig) {
                // Bundles the content template, its extracted fields and this group's rows for the
                // compiler.
                MergeMessageArgs mergeMessageArgs = new MergeMessageArgs(messageContent, contentFields, currentData,
                        context);
                contents.put(currentData, compiler.getGroupMergeMessage(mergeMessageArgs));
            }
            if (customReceiver != null) {
                // The plugin receives the group's rows and the group field name. An empty or null
                // result adds nothing for this group.
                Set<Long> groupMessageReceivers = customReceiver.getGroupMessageReceivers(new
                        CustomReceiversArgs(currentData, groupField));
                if (CollectionUtils.isNotEmpty(groupMessageReceivers)) {
                    // Registered under the same collection object used as the content key, so the
                    // later lookup by `entry.getKey()` finds these receivers.
                    messageReceiver.addGroupFieldReceivers(currentData, groupMessageReceivers);
                }

            }
        }

        return contents;
    }

    private MessageContentFields getMessageContentFields(MessageContent messageContent) {
        // Null content gives null. Callers treat that as "no structured content": the multilingual
        // loop skips that language.
        if (messageContent == null) {
            return null;
        }
        MessageContentFields contentFields = new MessageContentFields();
        // The parser's replacement callback returns an empty string because only the placeholder
        // names are wanted. The rendered output is discarded.
        StringTemplateParser parser = new StringTemplateParser();
        String messageHead = messageContent.getMessageHead();
        if (StringUtils.isNotBlank(messageHead)) {
            parser.parse(messageHead, field -> {
                contentFields.addMessageHeadField(field);
                return "";
            });
        }
        // Table columns contribute their field names directly rather than through template
        // parsing.
        contentFields.setMessageTableFields(getMessageTableFields(messageContent.getTableColumns()));
        String messageEnd = messageContent.getMessageEnd();
        if (StringUtils.isNotBlank(messageEnd)) {
            parser.parse(messageEnd, field -> {
                contentFields.addMessageEndField(field);
                return "";
            });
        }
        return contentFields;
    }

    private List<String> getMessageTableFields(List<MessageTableColumn> tableColumns) {
        // Column order is kept. A null or empty column list yields an empty list, not null.
        List<String> fields = new LinkedList<>();
        if (CollectionUtils.isEmpty(tableColumns)) {
            return fields;
        }
        for (MessageTableColumn tableColumn : tableColumns) {
            String field = tableColumn.getField();
            // Columns without a bound field, such as ones with a blank field, are left out of the
            // field list.
            if (StringUtils.isBlank(field)) {
                continue;
            }
            fields.add(field);
        }
        return fields;
    }

    private MessageReceiver getAllReceiverIds(DynamicObjectCollection list, EarlyWarnContext context,
                                              MessageReceiver messageReceiver) {
        // 一些通用配置获取的消息接收人
        MessageReceiver commonReceiverIds = getCommonReceiverIds(list, context, messageReceiver);
        // With no rows there are no per-row custom receivers to add, so only the configured
        // receivers are returned.
        if (CollectionUtils.isEmpty(list)) {
            return commonReceiverIds;
        }
        // Every row is reloaded and passed to the custom receiver plugin once per configured
        // custom-receiver entry. The result is added to that row's own receiver group.
        list.forEach(data -> commonReceiverIds.addReceiverToGroup(data, getCustomReceiverIds(data, context)));
        return commonReceiverIds;
    }

    /**
     * Users are added immediately. Role, org and user-group ids are only collected in the loop,
     * then resolved after it with one bulk lookup per kind.
     */
    private MessageReceiver getCommonReceiverIds(DynamicObjectCollection list, EarlyWarnContext context,
                                                 MessageReceiver messageReceiver) {
        WarnMessageConfig messageConfig = context.getWarnSchedule().getMessageConfig();
        if (messageReceiver == null) {
            // The per-row path passes null and gets a fresh receiver object. The merge path passes
            // the one already holding group receivers.
            messageReceiver = new MessageReceiver();
        }
        List<WarnMessageReceiverType> receiverTypes = messageConfig.getReceiverTypes();
        Set<String> roleIds = new HashSet<>();
        Set<Long> userGroupIds = new HashSet<>();
        Set<OrgReceiver> orgReceivers = new HashSet<>();
        Map<DynamicObject, Set<OrgReceiver>> orgReceiverGroup = new HashMap<>();
        for (WarnMessageReceiverType type : receiverTypes) {
            for (WarnMessageReceiver receiver : type.getReceivers()) {
                WarnMessageReceiverTypeEnum receiverType = receiver.getReceiverTypeObj();
                switch (receiverType) {
                    case User:
                        String userId = receiver.getId();
                        // The configured id is parsed as a number. A non-numeric id makes
                        // `Long.valueOf` throw `NumberFormatException`, which stops the whole
                        // send.
                        messageReceiver.addCommonReceiver(Long.valueOf(userId));
                        break;
                    case Role:
                        roleIds.add(receiver.getId());
                        break;
                    case Org:
                        // A fixed org receiver carries the org id plus the configured relationship
                        // type and scope, which `convertToMap` turns into one query condition.
                        orgReceivers.add(new OrgReceiver(Long.valueOf(receiver.getId()), receiver.getRelationshipType(),
                                receiver.getScope()));
                        break;
                    case UserGroup:
                        userGroupIds.add(Long.valueOf(receiver.getId()));
                        break;
                    case RelationPerson:
                        // Relation receivers are read from each row's fields, so they are stored
                        // per row. Orgs found this way go into `orgReceiverGroup` for the bulk org
                        // lookup below.
                        collectRelationPerson(receiver, list, messageReceiver, orgReceiverGroup);
                        break;
                    case ExternalPerson:
                        collectExternalPerson(receiver, messageReceiver);
                        break;
                    // Receiver kinds not listed here, custom receivers among them, add nothing at
                    // this stage. Custom receivers are resolved per row in `getCustomReceiverIds`.
                    default:
                        break;
                }
            }
        }
        // These run after the loop so that every role, org and user group from all receiver types
        // is resolved in one call each.
        collectRolePerson(roleIds, messageReceiver);
        collectOrgPerson(orgReceivers, messageReceiver, orgReceiverGroup);
        collectUserGroupPerson(userGroupIds, messageReceiver);
        return messageReceiver;
    }

    /**
     * 收集指定邮箱和指定手机
     *
     * @param receiver
     * @param messageReceiver
     */
    private void collectExternalPerson(WarnMessageReceiver receiver, MessageReceiver messageReceiver) {
        // The receiver id holds the phone number or email address itself. Any relation value other
        // than "phone" or "email" is ignored.
        if (StringUtils.equals(receiver.getRelation(), "phone")) {
            // 指定手机
            messageReceiver.addCommonPhones(receiver.getId());
        } else if (StringUtils.equals(receiver.getRelation(), "email")) {
            // 指定邮箱
            messageReceiver.addCommonEmails(receiver.getId());
        }
    }

    /**
     * 收集部门中的人员
     *
     * @param orgReceivers
     * @param messageReceiver
     * @param orgReceiverGroup
     */
    private void collectOrgPerson(Set<OrgReceiver> orgReceivers, MessageReceiver messageReceiver,
                                  Map<DynamicObject, Set<OrgReceiver>> orgReceiverGroup) {
        // One user service call per kind: one for all fixed orgs and one for all orgs taken from
        // row fields.
        IUserService userService = ServiceFactory.getService(IUserService.class);
        // 1.收集通用部门中的人员
        if (CollectionUtils.isNotEmpty(orgReceivers)) {
            // Each fixed org becomes one condition map, and all of them are sent in a single
            // query.
            List<Map<String, Object>> commonQueryParam = new ArrayList<>(orgReceivers.size());
            for (OrgReceiver orgReceiver : orgReceivers) {
                commonQueryParam.add(orgReceiver.convertToMap());
            }
            log.info("获取部门中的人员，参数为：" + commonQueryParam.toString());
            Map<String, List<Long>> commonPerson = userService.getPersonByCondition(commonQueryParam);
            log.info("获取部门中的人员，人员信息为：" + commonPerson.toString());
            // Every returned person list goes to the common receivers whatever its key. Null lists
            // are skipped.
            commonPerson.values().forEach(p -> {
                if (p != null) {
                    messageReceiver.addCommonReceivers(p);
                }
            });
        }
        // 2.收集变量中的人员
        if (MapUtils.isNotEmpty(orgReceiverGroup)) {
            // Conditions from all rows are pooled into one query. An org referenced by several
            // rows is listed once per row.
            List<Map<String, Object>> groupQueryParam = new ArrayList<>();
            for (Set<OrgReceiver> receivers : orgReceiverGroup.values()) {
                if (CollectionUtils.isEmpty(receivers)) {
                    continue;
                }
                receivers.forEach(r -> groupQueryParam.add(r.convertToMap()));
            }
            log.info("获取变量中部门的人员，参数为：" + groupQueryParam.toString());
            Map<String, List<Long>> groupPerson = userService.getPersonByCondition(groupQueryParam);
            log.info("获取变量中部门的人员，人员信息为：" + groupPerson.toString());
            for (Map.Entry<DynamicObject, Set<OrgReceiver>> entry : orgReceiverGroup.entrySet()) {
                DynamicObject key = entry.getKey();
                Set<OrgReceiver> orgReceiverSet = entry.getValue();
                if (CollectionUtils.isEmpty(orgReceiverSet)) {
                    continue;
                }
                for (OrgReceiver orgReceiver : orgReceiverSet) {
                    // Results are looked up by the org id as a string, so each row receives only
                    // the persons of the orgs its own fields referenced. An org missing from the
                    // result passes null for that row.
                    messageReceiver.addReceiverToGroup(key, groupPerson.get(String.valueOf(orgReceiver.getOrgId())));
                }
            }
        }
    }

    /**
     * 收集角色表中的人员
     *
     * @param roleIds
     * @param messageReceiver
     */
    private void collectRolePerson(Set<String> roleIds, MessageReceiver messageReceiver) {
        // With no roles the permission lookup is skipped.
        if (CollectionUtils.isEmpty(roleIds)) {
            return;
        }
        // Users are resolved through `PermRoleHelper.getEnableUserIds` in one call for all roles
        // and added as common receivers.
        Set<Long> enableUserIds = PermRoleHelper.getEnableUserIds(roleIds);
        messageReceiver.addCommonReceivers(enableUserIds);
    }

    /**
     * 收集人员组中的用户
     *
     * @param userGroupIds
     * @param messageReceiver
     */
    private void collectUserGroupPerson(Set<Long> userGroupIds, MessageReceiver messageReceiver) {
        if (CollectionUtils.isEmpty(userGroupIds)) {
            return;
        }
        // The group's direct members become common receivers first. The roles assigned to each
        // group are expanded separately below.
        Set<Long> userIds = UserGroupHelper.getUserListBySet(userGroupIds);
        messageReceiver.addCommonReceivers(userIds);
        // 按人员组中的角色取角色权限的用户
        Map<Long, Set<String>> usrGrpRoleIdSetMap = UserGroupHelper.getUsrGrpRoleIdSetMap(userGroupIds);
        // Each group's roles are resolved by their own call to `collectRolePerson`, so N groups
        // mean N permission lookups.
        for (Set<String> groupRoleIds : usrGrpRoleIdSetMap.values()) {
            collectRolePerson(groupRoleIds, messageReceiver);
        }
    }

    /**
     * 获取关系人的数据
     *
     * @param receiver
     * @param list
     * @param messageReceiver
     * @param orgReceiversGroup
     */
    private void collectRelationPerson(WarnMessageReceiver receiver, DynamicObjectCollection list,
                                       MessageReceiver messageReceiver, Map<DynamicObject, Set<OrgReceiver>> orgReceiversGroup) {
        // Relation receivers depend on row values, so without rows there is nothing to collect.
        if (CollectionUtils.isEmpty(list)) {
            return;
        }
        // An unrecognized relationship type makes this receiver contribute nothing rather than
        // fail.
        RelationReceiverTypeEnum relationTypeEnum = RelationReceiverTypeEnum.getBy(receiver.getRelationshipType());
        if (relationTypeEnum == null) {
            return;
        }
        for (DynamicObject data : list) {
            // 判断需要涉及到的分录和字段
            String fullFieldName = getFullFieldName(receiver.getField(), data);
            if (RelationReceiverTypeEnum.PERSON == relationTypeEnum) {
                // Person ids found in the row's field become receivers of that row's group only.
                messageReceiver.addReceiverToGroup(data, getRelationFieldValues(fullFieldName, data));
            } else if (RelationReceiverTypeEnum.ORG == relationTypeEnum) {
                Set<OrgReceiver> orgReceivers = orgReceiversGroup.computeIfAbsent(data, k -> new HashSet<>());
                // Org ids from the row are wrapped as org receivers carrying only the id. They are
                // resolved to persons later in `collectOrgPerson`.
                getRelationFieldValues(fullFieldName, data).forEach(v -> orgReceivers.add(new OrgReceiver(v)));
            } else if (RelationReceiverTypeEnum.EMAIL == relationTypeEnum) {
                // Email and phone values are strings read straight from the row and kept per row.
                messageReceiver.addEmailsGroup(data, getExternalReceivers(fullFieldName, data));
            } else if (RelationReceiverTypeEnum.PHONE == relationTypeEnum) {
                messageReceiver.addPhonesGroup(data, getExternalReceivers(fullFieldName, data));
            }
        }
    }

    /**
     * 获取字段的完整名称，子分录字段前加上所属分录名
     *
     * @param field
     * @param data
     * @return
     */
    private String getFullFieldName(String field, DynamicObject data) {
        // Only the first path segment decides whether a prefix is needed.
        String[] splitFields = StringUtils.split(field, ".");
        // 判断需要涉及到的分录和字段
        IDataEntityProperty entityProperty = ((EntityType) data.getDataEntityType()).findProperty(splitFields[0]);
        // For a first segment that is a sub-entry, the parent entry's name is prefixed. For
        // example, "sub.person", where "sub" sits under "entry", becomes "entry.sub.person". An
        // unknown first segment fails the `instanceof` test and leaves the name unchanged.
        if (entityProperty instanceof SubEntryProp) {
            return entityProperty.getParent().getName() + "." + field;
        } else {
            return field;
        }
    }

    private Set<String> getExternalReceivers(String fieldName, DynamicObject data) {
        // A set, so an address found in several entry rows is kept once.
        Set<String> fieldValues = new HashSet<>();
        if (StringUtils.isBlank(fieldName)) {
            return fieldValues;
        }
        String[] splitFields = StringUtils.split(fieldName, ".");
        // Walks the dotted path. For example, "entry.email" reads the entry collection, then
        // "email" on each entry row.
        Object value = data.get(splitFields[0]);
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection collection = (DynamicObjectCollection) value;
            for (DynamicObject dynamicObject : collection) {
                fieldValues.addAll(getExternalReceivers(getNextField(splitFields), dynamicObject));
            }
        } else if (value instanceof String) {
            // Only string leaf values are collected. Null or non-string values contribute nothing.
            fieldValues.add((String) value);
        }
        return fieldValues;
    }

    /**
     * Drops the first path segment: "a.b.c" becomes "b.c". A single segment gives an empty string,
     * which ends recursion through the callers' blank-name check.
     */
    private String getNextField(String[] splitFields) {
        if (null != splitFields && splitFields.length > 1) {
            StringBuilder sb = new StringBuilder();
            for (int i = 1; i < splitFields.length; i++) {
                sb.append(splitFields[i]);
                if (i < splitFields.length - 1) {
                    sb.append('.');
                }
            }
            return sb.toString();
        }
        return "";
    }

    private Set<Long> getRelationFieldValues(String fieldName, DynamicObject data) {
        Set<Long> fieldValues = new HashSet<>();
        if (StringUtils.isBlank(fieldName)) {
            return fieldValues;
        }
        String[] splitFields = StringUtils.split(fieldName, ".");
        IDataEntityProperty property = data.getDataEntityType().getProperties().get(splitFields[0]);
        // An unknown field yields an empty set instead of an error.
        if (null == property) {
            return fieldValues;
        }
        Object value = data.get(splitFields[0]);
        if (value instanceof DynamicObjectCollection) {
            DynamicObjectCollection collection = (DynamicObjectCollection) value;
            // For a multi-select basedata field, each selected row's id column is read and the
            // rest of the path is ignored. An id that is not a `Long` is added as 0.
            if (property instanceof MulBasedataProp) {
                for (DynamicObject mulBaseData : collection) {
                    Object baseDataId = mulBaseData.get("fbasedataid_id");
                    fieldValues.add(baseDataId instanceof Long ? (Long) baseDataId : 0L);
                }
                return fieldValues;
            }
            // Other collections are entry rows. The remaining path is resolved in each row, and
            // the results are merged.
            for (DynamicObject dynamicObject : collection) {
                fieldValues.addAll(getRelationFieldValues(getNextField(splitFields), dynamicObject));
            }
        } else if (value instanceof DynamicObject) {
            Object id = ((DynamicObject) value).getPkValue();
            // An operator record is mapped to its linked user by loading it from the cache. An
            // operator without a linked user adds no receiver.
            if (((DynamicObject) value).getDataEntityType().getName().equals("bd_operator")) {
                DynamicObject operator = BusinessDataServiceHelper.loadSingleFromCache(id, "bd_operator");
                DynamicObject userObj = (DynamicObject) operator.get("operatorid");
                if (userObj != null) {
                    Object operatorid = userObj.getPkValue();
                    Long receiverId = operatorid instanceof Number ? ((Number) operatorid).longValue() : 0L;
                    fieldValues.add(receiverId);
                }
            } else {
                // Any other basedata contributes its primary key. A non-numeric key is added as 0.
                Long receiverId = id instanceof Number ? ((Number) id).longValue() : 0L;
                fieldValues.add(receiverId);
            }
        } else if (value instanceof Number) {
            // A plain numeric value is taken directly as the receiver id.
            Long receiverId = ((Number) value).longValue();
            fieldValues.add(receiverId);
        }
        return fieldValues;
    }

    private List<Long> getCustomReceiverIds(DynamicObject object, EarlyWarnContext context) {
        List<Long> receiverIds = new LinkedList<>();
        WarnMessageConfig messageConfig = context.getWarnSchedule().getMessageConfig();
        List<WarnMessageReceiverType> receiverTypes = messageConfig.getReceiverTypes();
        for (WarnMessageReceiverType type : receiverTypes) {
            for (WarnMessageReceiver receiver : type.getReceivers()) {
                WarnMessageReceiverTypeEnum receiverType = receiver.getReceiverTypeObj();
                // Only custom-receiver entries contribute, and each one calls the plugin again, so
                // two such entries query the plugin twice per row.
                if (WarnMessageReceiverTypeEnum.CustomReceiver == receiverType) {
                    // Never null: `getCustomReceiver` falls back to the built-in custom receiver
                    // when no plugin matches.
                    IEarlyWarnCustomReceiver customReceiver = getCustomReceiver(context);
                    DynamicObject[] dynamicObjects = null;
                    if (object != null) {
                        // The row is loaded again by its "id" value using the row's own type, so
                        // the plugin receives an array of at most one object. A null row passes a
                        // null array.
                        dynamicObjects = BusinessDataServiceHelper.load(new Object[]{object.get("id")}, object.getDynamicObjectType());
                    }
                    receiverIds.addAll(customReceiver.getReceiverIds(context, dynamicObjects));
                }
            }
        }
        return receiverIds;
    }

    /**
     * 发送普通消息，接收人相同时的消息内容格式相同，分组字段不用则字段值不同。
     *
     * @param compiler
     * @param handler
     * @param list
     * @param context
     * @param log
     */
    private void doSendSingleMessage(IEarlyWarnMessageCompiler compiler, IEarlyWarnMessageHandler handler,
                                     DynamicObjectCollection list, EarlyWarnContext context, EngineLog log) {
        // The `log` here is the engine log. The start, the channels and finally the count and ids
        // of the sent messages are recorded as localized batch entries.
        log.logBatch(getActionTag(), EngineLog.toMultiLangJson("MessageAction_4", BOS_EARLYWARN));

        WarnSchedule schedule = context.getWarnSchedule();
        WarnMessageConfig messageConfig = schedule.getMessageConfig();
        String singleTemplate = messageConfig.getSingleContent();
        String titleTemplate = messageConfig.getTitle();
        // 内容模板中的字段
        List<String> singleFields = getFieldsByTemplate(singleTemplate);
        // 标题模板中的字段
        List<String> titleFields = getFieldsByTemplate(titleTemplate);
        // Worked out once for the whole run, because every per-row message uses the same channels.
        String channels = getNotifyTypes(messageConfig);
        log.logBatch(getActionTag(),
                EngineLog.toMultiLangWithArgsJson("MessageAction_2", BOS_EARLYWARN, Collections.singletonList(channels)));
        List<YzjPublicNumberInfo> yzjPublicNumberList = getYZJPublicNumberList();
        // Configured receivers and relation receivers for all rows are resolved once before the
        // loop. Inside the loop only each row's custom receivers are added.
        MessageReceiver messageReceiver = getCommonReceiverIds(list, context, null);
        List<MessageInfo> messageInfos = new ArrayList<>();
        List<Long> msgIds = new ArrayList<>();
        for (DynamicObject data : list) {
            // Attachments are per row, so each message can carry files for its own record.
            MessageAttachment attachment = compiler.getSingleEmailMessageAttachment(data, context);
            Map<String, String> handleResult = new HashMap<>(3);
            if (null != handler) {
                // The handler builds this row's URLs. A null result leaves both URLs empty.
                EarlyWarnMessageInfo messageInfo = handler.singleMessageBuilder(data, context);
                handleResult = getMessageHandleResult(messageInfo, handler, yzjPublicNumberList);
            }
            // 每条数据特有的自定义接收人
            messageReceiver.addReceiverToGroup(data, getCustomReceiverIds(data, context));
            // A blank rendered title falls back to the raw template, so the title is never blank
            // unless the template itself is.
            String newSingleTitle = compiler.getSingleTitle(titleTemplate, titleFields, data, context);
            String title = StringUtils.isNotBlank(newSingleTitle) ? newSingleTitle : titleTemplate;
            String content = compiler.getSingleMessage(singleTemplate, singleFields, data, context);
            // 获取多语言配置信息
            List<MulilangConfig> mulilangConfigTemplates = messageConfig.getMulilangConfigs();
            List<MulilangConfig> mulilangConfigs = new ArrayList<>(16);
            // Checked per row, and the field is set or reset before `getMessageInfos` reads it in
            // `checkDataIntegrity`. When it is false the configs list stays empty and the plain
            // title and content are used.
            if (compiler.isExistMulilangConfig(context, mulilangConfigTemplates)) {
                isExistMulilangConfig = true;
                mulilangConfigs = buildMulilangConfig(compiler, mulilangConfigTemplates, data, context);
            } else {
                isExistMulilangConfig = false;
            }
            //根据不同分组获取messageInfo
            List<Long> receivers = new ArrayList<>(messageReceiver.getReceiversByGroup(data));
            //批量发送消息
            if (receivers.size() > BATCHRECEIVERSIZE) {
                // Above 2000 receivers this row's message goes out at once in chunks. Smaller rows
                // wait for the batch call after the loop.
                batchSendByReceivers(context, msgIds, channels, title, content, mulilangConfigs, handleResult,
                        attachment, receivers, messageReceiver.getCustomReceiversByGroup(data), data, false);
            } else {
                messageInfos.addAll(
                        getMessageInfos(channels, title, content, mulilangConfigs, handleResult.get("contentUrl"),
                                handleResult.get("mobContentUrl"), receivers, handleResult.get("publicNumber"),
                                attachment, messageReceiver.getCustomReceiversByGroup(data), context, data, false));
            }
        }
        // All rows within the receiver limit are sent in one call after the loop, so a failure in
        // any row's building aborts before anything in this batch is sent.
        Map<String, Object> sendResult = ServiceFactory.getService(IMessageCenterService.class)
                .batchSendMessages(messageInfos);
        collectMsgIds(msgIds, sendResult);

        EarlyWarnLogHelper.batchCreateMsgLog(context.getEarlyWarnLogId(), msgIds);
        // The count and ids include those from chunked sends, since `batchSendByReceivers` adds to
        // the same `msgIds`.
        List<String> args = new ArrayList<>(2);
        args.add(String.valueOf(msgIds.size()));
        args.add(StringUtil.join(msgIds));
        log.logBatch(getActionTag(), EngineLog.toMultiLangWithArgsJson("MessageAction_5", BOS_EARLYWARN, args));
    }

    /**
     * 批量发送消息
     *
     * @param context
     * @param msgIds
     * @param channels
     * @param title
     * @param content
     * @param mulilangConfigs
     * @param handleResult
     * @param attachment
     * @param receivers
     * @param customReceiversByGroup
     * @param data
     * @param isMerge
     */
    private void batchSendByReceivers(EarlyWarnContext context, List<Long> msgIds, String channels, String title,
                                      String content, List<MulilangConfig> mulilangConfigs, Map<String, String> handleResult
            , MessageAttachment attachment, List<Long> receivers, Map<String, List<String>> customReceiversByGroup,
                                      DynamicObject data, boolean isMerge) {
        // Splits the receivers into views of at most 2000. For example, 4500 receivers give slices
        // [0,2000), [2000,4000) and [4000,4500).
        List<List<Long>> batchReceivers = new ArrayList<>(16);
        for (int i = 0; i < receivers.size(); i += BATCHRECEIVERSIZE) {
            batchReceivers.add(receivers.subList(i, Math.min(i + BATCHRECEIVERSIZE, receivers.size())));
        }
        List<MessageInfo> batchMessageInfos = new ArrayList<>();
        // Each chunk is built and sent immediately. The custom-receiver map goes with the first
        // chunk only, so custom receivers get one message.
        for (List<Long> batchReceiver : batchReceivers) {
            batchMessageInfos.addAll(
                    getMessageInfos(channels, title, content, mulilangConfigs, handleResult.get("contentUrl"),
                            handleResult.get("mobContentUrl"), batchReceiver, handleResult.get("publicNumber"),
                            attachment, batchReceiver == batchReceivers.get(0) ? customReceiversByGroup : null,
                            context, data, isMerge));
            Map<String, Object> sendResult = ServiceFactory.getService(IMessageCenterService.class)
                    .batchSendMessages(batchMessageInfos);
            collectMsgIds(msgIds, sendResult);
            // Cleared after each send so the next chunk does not resend earlier messages.
            batchMessageInfos.clear();
        }
    }

    /**
     * 收集消息id
     *
     * @param msgIds
     * @param sendResult
     */
    private void collectMsgIds(List<Long> msgIds, Map<String, Object> sendResult) {
        // Expects a "data" map holding a "successMsgIds" list. A null result or a missing entry
        // adds nothing.
        Object successMsgIds = null;
        if (sendResult != null && sendResult.get("data") != null) {
            successMsgIds = ((Map<?, ?>) sendResult.get("data")).get("successMsgIds");
        }
        if (null != successMsgIds) {
            // Unchecked cast: a "successMsgIds" value of another type fails with
            // `ClassCastException` here, after the messages were already sent.
            msgIds.addAll((List<Long>) successMsgIds);
        }
    }

    /**
     * 根据多语言模板来构造多语言信息
     *
     * @param compiler
     * @param mulilangConfigTemplates
     * @param data
     * @param context
     * @return
     */
    private List<MulilangConfig> buildMulilangConfig(IEarlyWarnMessageCompiler compiler,
                                                     List<MulilangConfig> mulilangConfigTemplates, DynamicObject data, EarlyWarnContext context) {
        // Each language is rendered separately for this row. A language the compiler returns null
        // for is left out of the message.
        List<MulilangConfig> mulilangConfigs = new ArrayList<>(mulilangConfigTemplates.size());
        for (MulilangConfig mulilangConfig : mulilangConfigTemplates) {
            String titleTemplate = mulilangConfig.getTitle();
            String singleTemplate = mulilangConfig.getSingleContent();
            // 内容模板中的字段
            List<String> singleFields = getFieldsByTemplate(singleTemplate);
            // 标题模板中的字段
            List<String> titleFields = getFieldsByTemplate(titleTemplate);
            // Title placeholders are appended to the content placeholders so the compiler gets
            // every field for both in one list.
            singleFields.addAll(titleFields);
            MulilangConfig newMulilangConfig = compiler.buildSingleMulilangConfig(mulilangConfig, singleFields, data,
                    context);
            if (newMulilangConfig == null) {
                continue;
            }
            mulilangConfigs.add(newMulilangConfig);
        }
        return mulilangConfigs;
    }

    /**
     * 抠取模板中涉及的字段
     *
     * @param template 消息模板
     * @return
     */
    private List<String> getFieldsByTemplate(String template) {
        // The replacement callback returns an empty string because only the placeholder names are
        // collected. Blank names are skipped, while duplicates and their order of appearance are
        // kept.
        StringTemplateParser parser = new StringTemplateParser();
        List<String> fields = new ArrayList<>();
        parser.parse(template, macroField -> {
            if (StringUtil.isNotBlank(macroField)) {
                fields.add(macroField);
            }
            return "";
        });
        return fields;
    }

    /**
     * 开发者定义消息内容处理返回结果
     *
     * @param messageInfo
     * @param handler
     * @param yzjPublicNumberList
     * @return
     */
    private Map<String, String> getMessageHandleResult(EarlyWarnMessageInfo messageInfo,
                                                       IEarlyWarnMessageHandler handler,
                                                       List<YzjPublicNumberInfo> yzjPublicNumberList) {
        // All three keys are always present. The URLs are empty strings when the handler gave no
        // message info, and each value is whatever the message info returns otherwise.
        Map<String, String> result = new HashMap<>(3);
        if (null == messageInfo) {
            result.put("contentUrl", "");
            result.put("mobContentUrl", "");
        } else {
            result.put("contentUrl", messageInfo.getContentUrl());
            result.put("mobContentUrl", messageInfo.getMobContentUrl());
        }
        // The handler picks the public number from the loaded list. Without a pick, an empty
        // string is stored, and `getMessageInfos` then sets none.
        YzjPublicNumberInfo publicNumberInfo = handler.getYZJMessagePublicNumber(yzjPublicNumberList);
        if (null == publicNumberInfo) {
            result.put("publicNumber", "");
        } else {
            result.put("publicNumber", publicNumberInfo.getPubNumber());
        }
        return result;
    }

    /**
     * 获取发送类型，以逗号隔开
     *
     * @param messageConfig
     * @return
     */
    private String getNotifyTypes(WarnMessageConfig messageConfig) {
        // No send types gives an empty string. `splitMessageByChannels` then sees one empty
        // channel name and leaves the messages unsplit.
        List<WarnMessageSendType> sendTypes = messageConfig.getSendTypes();
        if (CollectionUtils.isEmpty(sendTypes)) {
            return "";
        }
        StringBuilder channels = new StringBuilder();
        for (WarnMessageSendType sendType : sendTypes) {
            channels.append(sendType.getRealSendType()).append(COMMA);
        }
        // Each type is appended with a trailing comma, which is cut off here. For example "A,B,"
        // becomes "A,B".
        return StringUtils.isBlank(channels) ? "" : channels.substring(0, channels.length() - 1);
    }

    /**
     * 获取开发者定义的消息接收处理插件
     *
     * @param context
     * @return
     */
    private IEarlyWarnCustomReceiver getCustomReceiver(EarlyWarnContext context) {
        EarlyWarnElement earlyWarn = context.getEarlyWarn();
        IEarlyWarnCustomReceiver customReceiver = null;
        List<WarnMessageReceiverType> receiverTypes = context.getWarnSchedule().getMessageConfig().getReceiverTypes();
        for (WarnMessageReceiverType receiverType : receiverTypes) {
            // Matches on the first receiver's id of each type, and the last match wins. Unlike
            // `getCustomReceiverPlugin`, this never returns null.
            if (receiverType.getReceivers().get(0).getId().equals("custom_receiver")) {
                customReceiver = earlyWarn
                        .getSelectedCustomReceiver(receiverType.getReceivers().get(0).getName());
            }
        }

        if (customReceiver != null) {
            return customReceiver;
        }
        // Fallback when no plugin is selected, so `getCustomReceiverIds` can always call
        // `getReceiverIds`.
        return new KDEarlyWarnCustomReceiver();
    }

    /**
     * 获取开发者定义的消息接收处理插件
     *
     * @param context
     * @return
     */
    private IEarlyWarnCustomReceiver getCustomReceiverPlugin(EarlyWarnContext context) {
        EarlyWarnElement earlyWarn = context.getEarlyWarn();
        IEarlyWarnCustomReceiver customReceiver = null;
        List<WarnMessageReceiverType> receiverTypes = context.getWarnSchedule().getMessageConfig().getReceiverTypes();
        // Returns null rather than a default, so the grouping step skips plugin group receivers
        // when nothing is configured.
        if (CollectionUtils.isEmpty(receiverTypes)) {
            return null;
        }
        for (WarnMessageReceiverType receiverType : receiverTypes) {
            // Matches on the receiver type "custom_receiver", not on a receiver id as
            // `getCustomReceiver` does.
            if (!StringUtils.equals(receiverType.getType(), "custom_receiver")) {
                continue;
            }
            List<WarnMessageReceiver> receiverTypeReceivers = receiverType.getReceivers();
            if (CollectionUtils.isEmpty(receiverTypeReceivers)) {
                continue;
            }
            String pluginName = receiverTypeReceivers.get(0).getName();
            if (StringUtils.isBlank(pluginName)) {
                // A blank plugin name ends the search, keeping whatever an earlier matching type
                // selected, or null.
                break;
            }
            customReceiver = earlyWarn.getSelectedCustomReceiver(pluginName);
        }
        return customReceiver;
    }

    /**
     * 生成消息发送对象
     *
     * @param channels        发送渠道
     * @param title           消息标题
     * @param content         消息内容
     * @param contentUrl      URL
     * @param mobContentUrl   移动端消息链接地址
     * @param receiverIds     接收人
     * @param publicNumber    云之家公众号
     * @param attachment      附件信息
     * @param customReceivers 特定接收人
     * @return 消息对象
     */
    private List<MessageInfo> getMessageInfos(String channels, String title, String content,
                                              List<MulilangConfig> mulilangConfigs, String contentUrl, String mobContentUrl, List<Long> receiverIds,
                                              String publicNumber, MessageAttachment attachment, Map<String, List<String>> customReceivers,
                                              EarlyWarnContext context, DynamicObject data, boolean isMerge) {
        List<MessageInfo> messageInfos = new ArrayList<>();
        // Filled as a shared template, then copied once for internal users and once for custom
        // receivers, so both copies carry the same title, links and channels.
        MessageInfo messageInfo = new MessageInfo();
        // 只有不通知站内信才设置noSaveMessage为true
        setSendMC(channels, messageInfo);
        messageInfo.setType("warning");
        messageInfo.setTitle(title);
        // The plain content is prefixed with the bracketed title and a line break. For example,
        // title T and content C give "[T]", a line separator, then "C".
        messageInfo.setContent("[" + title + "]" + System.lineSeparator() + content);

        // An attachment is set only when both the file list and the name list are non-empty.
        if (verifyMessageAttachment(attachment)) {
            messageInfo.setAttachment(attachment);
        }
        messageInfo.setNotifyType(channels);
        messageInfo.setContentUrl(contentUrl);
        messageInfo.setMobContentUrl(mobContentUrl);//回调网站地址
        // Bill linking needs a data source entity. Without one, the message carries no bill id or
        // number.
        if (StringUtils.isNotBlank(context.getEarlyWarn().getDataSourceId())) {
            try {

                BillEntityType mainType = null;
                MainEntityType mainEntityType = EntityMetadataCache
                        .getDataEntityType(context.getEarlyWarn().getDataSourceId());
                // Only bill entity types are linked. A basedata source leaves `mainType` null, and
                // linking is skipped.
                if ((mainEntityType instanceof BillEntityType)) {
                    mainType = (BillEntityType) mainEntityType;
                }
                if ((mainType != null) && (data != null)) {

                    // The bill id is read from the row by the primary key's name, so the row must
                    // include that field.
                    Long billId = data.getLong(mainType.getPrimaryKey().getName());
                    //获取数据包中字段为则直接赋值
                    if ((StringUtils.isNotBlank(mainType.getBillNo())) && (StringUtils.isNotBlank(data.getString(mainType.getBillNo())))) {
                        // Prefers the bill number already present in the row. Otherwise it is
                        // queried by primary key below.
                        messageInfo.setNestBillno(data.getString(mainType.getBillNo()));
                    } else {
                        try {
                            QFilter[] filters = new QFilter[]{new QFilter(mainType.getPrimaryKey().getName(), "=", billId)};
                            DynamicObject billData = BusinessDataServiceHelper.loadSingle(context.getEarlyWarn()
                                    .getDataSourceId(), mainType
                                    .getBillNo(), filters);
                            if ((StringUtils.isNotBlank(mainType.getBillNo())) && (billData != null)) {
                                messageInfo.setNestBillno(billData.getString(mainType.getBillNo()));
                            }
                        } catch (Exception e) {
                            // A failed lookup is only logged. The message is still sent, just
                            // without a bill number.
                            log.error("BusinessDataServiceHelper.loadSingle error, billNumber:{},billId:{}", context.getEarlyWarn()
                                    .getDataSourceId(), billId);
                        }
                    }

                    messageInfo.setNestBillId(billId);
                    messageInfo.setNestEntityNumber(context.getEarlyWarn().getDataSourceId());
                    // 根据单据类型设置应用标识
                    messageInfo.setNestAppid(mainType.getAppId());
                    // 关联预警方案
                    messageInfo.setEntityNumber(ENTITY_NUMBER);
                    // Links the message back to this warning schedule through the
                    // `bos_warnschedule` entity number and the schedule id.
                    messageInfo.setBizDataId(Long.valueOf(context.getWarnSchedule().getId()));
                }
            } catch (Exception e) {
                // Any metadata or conversion error in the linking block is logged and swallowed,
                // so linking problems never stop sending.
                log.error(e);
            }
        }
        if (StringUtils.isNotBlank(publicNumber)) {
            messageInfo.setPubaccNumber(publicNumber);
        }
        // 对消息的设置内容做完整性校验
        checkDataIntegrity(title, content, receiverIds, customReceivers, mulilangConfigs, context, isMerge);
        // Multilingual configs, when present, replace the plain title and content with
        // per-language `LocaleString` values.
        if (CollectionUtils.isNotEmpty(mulilangConfigs)) {
            buildMsgContentByMulilangConfig(messageInfo, mulilangConfigs, isMerge);
        } else {
            messageInfo.setMessageTitle(new LocaleString(title));
            // 消息内容需要加上 [ 标题 ] + 回车
            messageInfo.setMessageContent(new LocaleString("[" + title + "]" + System.lineSeparator() + content));
        }
        messageInfo.setSource("cts");
        messageInfo.setMessageTag(
                ResManager.getLocaleString("预警消息通知", "MessageAction_0", BOS_EARLYWARN));
        messageInfo.setMessageSenderName(
                ResManager.getLocaleString("系统发送", "MessageAction_1", BOS_EARLYWARN));
        // 内部人员
        if (CollectionUtils.isNotEmpty(receiverIds)) {
            // A copy per audience keeps the user list and the custom-receiver parameters in
            // separate messages.
            MessageInfo messageInfoForUser = messageInfo.copy();
            messageInfoForUser.setUserIds(new ArrayList<>(receiverIds));
            messageInfos.add(messageInfoForUser);
            log.info("消息发送内部人员：" + StringUtils.join(receiverIds.toArray(), COMMA));
        }
        // 自定义人员
        if (MapUtils.isNotEmpty(customReceivers)) {
            MessageInfo messageInfoForCustom = messageInfo.copy();
            // The custom receivers are passed as the message parameters map, replacing whatever
            // parameters the template carried.
            messageInfoForCustom.setParams(new HashMap<>(customReceivers));
            messageInfos.add(messageInfoForCustom);
        }
        // Runs after both copies exist, so each of them is split by channel in the same way.
        splitMessageByChannels(channels, messageInfos, content, mulilangConfigs, isMerge);
        return messageInfos;
    }

    /**
     * 对消息的完整性进行校验，以防做了消息的手工处理插件后，导致消息没有发送出去
     *
     * @param title
     * @param content
     * @param receiverIds
     * @param customReceivers
     * @param mulilangConfigs
     * @param context
     * @param isMerge
     */
    private void checkDataIntegrity(String title, String content, List<Long> receiverIds,
                                    Map<String, List<String>> customReceivers, List<MulilangConfig> mulilangConfigs, EarlyWarnContext context,
                                    boolean isMerge) {
        // Loaded before the switch check so every failure below throws the same localized message.
        final String checkDataIntegrityTips = ResManager.loadKDString(
                "预警方案执行过程中标题、内容或接收人的字段值为空，请检查方案配置或业务预警对象插件。", "MessageAction_101",
                BOS_EARLYWARN);
        // The schedule can turn off these checks. Messages are then built even with blank text or
        // no receivers.
        if (context.getWarnSchedule().isDisableIntegrity()) {
            return;
        }
        // Neither internal users nor custom receivers: the exception aborts the whole send,
        // although chunks already sent stay sent.
        if (CollectionUtils.isEmpty(receiverIds) && MapUtils.isEmpty(customReceivers)) {
            log.info("title:" + title + "\ncontent:" + content);
            throw new KDBizException(checkDataIntegrityTips);
        }
        // Reads the instance field set by the send path rather than checking whether
        // `mulilangConfigs` is empty.
        if (!isExistMulilangConfig) {
            if (StringUtils.isBlank(title) || StringUtils.isBlank(content)) {
                log.info("title:" + title + "\ncontent:" + content);
                throw new KDBizException(checkDataIntegrityTips);
            }
        } else {
            List<Boolean> isEmptyMulilangTitle = new ArrayList<>(mulilangConfigs.size());
            List<Boolean> isEmptyMulilangContent = new ArrayList<>(mulilangConfigs.size());
            for (MulilangConfig mulilangConfig : mulilangConfigs) {
                isEmptyMulilangTitle.add(StringUtils.isBlank(mulilangConfig.getTitle()));
                isEmptyMulilangContent.add(StringUtils.isBlank(isMerge ? mulilangConfig.getMergeContent()
                        : mulilangConfig.getSingleContent()));
            }
            // Fails only when every language title is blank, or every language content is blank.
            // For example, titles "" and "X" pass, because one entry is not blank.
            if (!isEmptyMulilangTitle.contains(false) || !isEmptyMulilangContent.contains(false)) {
                log.info("MulilangTitle OR MulilangContent Is Empty");
                throw new KDBizException(checkDataIntegrityTips);
            }
        }
    }

    /**
     * 根据多语言模板来构造多语言信息
     *
     * @param messageInfo
     * @param mulilangConfigs
     * @param isMerge
     */
    private void buildMsgContentByMulilangConfig(MessageInfo messageInfo, List<MulilangConfig> mulilangConfigs,
                                                 boolean isMerge) {
        // Each language sets its own item in both strings. As in the plain path, the bracketed
        // title and the content are joined with a line break.
        LocaleString title = new LocaleString();
        LocaleString content = new LocaleString();
        for (MulilangConfig mulilangConfig : mulilangConfigs) {
            String langType = mulilangConfig.getLangType();
            String mulilangTitle = mulilangConfig.getTitle();

            title.setItem(langType, mulilangTitle);
            content.setItem(langType, "[" + mulilangTitle + "]" + System.lineSeparator()
                    + (isMerge ? mulilangConfig.getMergeContent() : mulilangConfig.getSingleContent()));
        }
        messageInfo.setMessageTitle(title);
        messageInfo.setMessageContent(content);
    }

    /**
     * 根据不同的消息通道对消息进行拆分，站内信和邮件的消息内容不带标题前缀
     *
     * @param channels
     * @param messageInfos
     * @param content
     * @param mulilangConfigs
     * @param isMerge
     */
    private void splitMessageByChannels(String channels, List<MessageInfo> messageInfos, String content,
                                        List<MulilangConfig> mulilangConfigs, boolean isMerge) {
        // A comma-separated list. For example, in-app, email and one other channel give two
        // in-app/email names and one other name.
        String[] notifyTypes = channels.split(String.valueOf(COMMA));
        StringBuilder noNeedTitleChannels = new StringBuilder();
        StringBuilder needTitleChannels = new StringBuilder();
        // 站内信和发送邮箱不需要带标题前缀，其他渠道需要
        for (String notifyType : notifyTypes) {
            if (notifyType.equals(MessageChannels.MC.getNumber())
                    || notifyType.equals(MessageChannels.EMAIL.getNumber())) {
                noNeedTitleChannels.append(notifyType).append(COMMA);
            } else {
                needTitleChannels.append(notifyType).append(COMMA);
            }
        }
        // No in-app or email channel: every message keeps the title-prefixed content and the list
        // is left unchanged.
        if (StringUtils.isBlank(noNeedTitleChannels)) {
            // 用户自定义的通道类型中不存在 站内信 和 发送邮件--那么不对消息进行拆分
            return;
        }
        // Only in-app and email channels: the prefix is dropped in place on every message, with no
        // copies made.
        if (StringUtils.isBlank(needTitleChannels)) {
            // 全部为站内信或发送邮件，则全部不进行消息的前缀处理
            for (MessageInfo messageInfo : messageInfos) {
                messageInfo.setContent(content);
                setMessageContentByMulilangConfig(content, mulilangConfigs, isMerge, messageInfo);
            }
            return;
        }
        // 站内信和发送邮箱不需要带标题前缀，其他渠道需要拆分消息
        String noNeedTitleChannelStr = noNeedTitleChannels.substring(0, noNeedTitleChannels.length() - 1);
        String needTitleChannelsStr = needTitleChannels.substring(0, needTitleChannels.length() - 1);
        List<MessageInfo> noNeedTitleMessageInfos = new ArrayList<>(messageInfos.size());
        // One generated id, shared by every message in the list and by each message's channel
        // copy.
        Long messageInfoId = ID.genLongId();
        for (MessageInfo messageInfo : messageInfos) {
            messageInfo.setId(messageInfoId);
            // The notify type is narrowed before copying. The copy then overwrites it with the
            // in-app/email channels, while the original keeps the others.
            messageInfo.setNotifyType(needTitleChannelsStr);
            MessageInfo noNeedTitleMessageInfo = messageInfo.copy();
            // Called after the copy is taken, so each message gets its own parameters for its own
            // channel set.
            setSendMC(needTitleChannelsStr, messageInfo);
            noNeedTitleMessageInfo.setNotifyType(noNeedTitleChannelStr);
            setSendMC(noNeedTitleChannelStr, noNeedTitleMessageInfo);
            noNeedTitleMessageInfo.setContent(content);
            setMessageContentByMulilangConfig(content, mulilangConfigs, isMerge, noNeedTitleMessageInfo);
            noNeedTitleMessageInfos.add(noNeedTitleMessageInfo);
        }
        // Copies are appended after the loop, so the list is not modified while it is being
        // iterated.
        messageInfos.addAll(noNeedTitleMessageInfos);
    }

    /**
     * 根据多语言模板和消息内容设置消息内容
     *
     * @param content
     * @param mulilangConfigs
     * @param isMerge
     * @param messageInfo
     */
    private void setMessageContentByMulilangConfig(String content, List<MulilangConfig> mulilangConfigs,
                                                   boolean isMerge, MessageInfo messageInfo) {
        // In the multilingual case each language gets its content without the bracketed title.
        // Otherwise the plain content string is used.
        if (CollectionUtils.isNotEmpty(mulilangConfigs)) {
            LocaleString mulilangContent = new LocaleString();
            for (MulilangConfig mulilangConfig : mulilangConfigs) {
                mulilangContent.setItem(mulilangConfig.getLangType(),
                        isMerge ? mulilangConfig.getMergeContent() : mulilangConfig.getSingleContent());
            }
            messageInfo.setMessageContent(mulilangContent);
        } else {
            messageInfo.setMessageContent(new LocaleString(content));
        }
    }

    /**
     * 用户取消了站内信通道时，标记不保存消息
     *
     * @param channels
     * @param messageInfo
     */
    private void setSendMC(String channels, MessageInfo messageInfo) {
        // A substring check on the whole comma-separated list. When in-app is absent, `noSaveMessage`
        // true is added to the message parameters, keeping the external receivers already there.
        if (!channels.contains(MessageChannels.MC.getNumber())) {
            Map<String, Object> params = messageInfo.getParams() == null ? new HashMap<>(1) : new HashMap<>(messageInfo.getParams());
            params.put("noSaveMessage", true);
            messageInfo.setParams(params);
        }
    }

    /**
     * 附件校验
     *
     * @param attachment
     * @return
     */
    private boolean verifyMessageAttachment(MessageAttachment attachment) {
        // An attachment counts only when it has both files and names. A null attachment or an
        // empty list of either fails.
        if (null == attachment) {
            return false;
        }
        if (null == attachment.getAttachments() || 0 == attachment.getAttachments().size()) {
            return false;
        }
        if (null == attachment.getAttachmentNames() || 0 == attachment.getAttachmentNames().size()) {
            return false;
        }
        return true;
    }

    /**
     * 获取云之家应用信息
     *
     * @return
     */
    private static List<YzjPublicNumberInfo> getYZJPublicNumberList() {
        List<YzjPublicNumberInfo> publicList = new ArrayList<>();
        // Loads the message-channel record numbered "yunzhijia" from the cache. With none, an
        // empty list is returned.
        Map<Object, DynamicObject> publicNumbers = BusinessDataServiceHelper.loadFromCache("msg_channel",
                "mobileappconfig", new QFilter[]{new QFilter("number", "=", "yunzhijia")});
        if (null == publicNumbers || publicNumbers.size() == 0) {
            return publicList;
        }
        JSONArray publicNumberArr = null;
        // When several records match, only the last one's configuration array is kept.
        for (DynamicObject value : publicNumbers.values()) {
            publicNumberArr = JSONArray.parseArray(value.getString("mobileappconfig"));
        }
        if (null != publicNumberArr) {
            // Each array entry becomes one public-number info. Missing keys come back as null from
            // `getString`.
            for (int i = 0; i < publicNumberArr.size(); i++) {
                JSONObject publicNumber = publicNumberArr.getJSONObject(i);
                String pubName = publicNumber.getString("pubaccname");
                String pubNumber = publicNumber.getString("pubaccnumber");
                String pubAppId = publicNumber.getString("appid");
                String pubApiUrl = publicNumber.getString("pubaccapiurl");
                String pubAccessUrl = publicNumber.getString("accrediturl");
                String pubId = publicNumber.getString("pubaccid");
                publicList.add(new YzjPublicNumberInfo(pubName, pubNumber, pubId, pubAppId, pubApiUrl,
                        pubAccessUrl));
            }
        }
        return publicList;
    }

    private String getActionTag() {
        // Tag used as the first argument of every engine-log batch entry written by this action.
        return EngineLog.toMultiLangJson("MessageAction_7", BOS_EARLYWARN);
    }

}
