/*
 * Drives EarlyWarnScheduleTask end to end against the seeded demo data. Each test clones the seed
 * schedule under a fresh id with schedule() and edits its message settings through a WarnSchedule
 * consumer. It then starts the task through run() with the single-entry params map the scheduler
 * passes, and gets back that run's log row. details() and messages() follow the log id into the
 * detail-log and message-log tables, and the message log leads to the stored msg_message rows. The
 * title and content columns of those rows are JSON keyed by language code and are read with
 * text(). seed() must have loaded the data before any schedule() call, because every clone starts
 * from the schedule with id DEMO.
 */
package kd.bos.service.earlywarn;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.context.RequestContext;
import kd.bos.data.BusinessDataWriter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.OrmUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.designer.earlywarn.utils.MulilangConfig;
import kd.bos.entity.earlywarn.EarlyWarnContext;
import kd.bos.entity.earlywarn.warn.EWPlugin;
import kd.bos.entity.earlywarn.warn.EarlyWarnElement;
import kd.bos.entity.earlywarn.warn.events.CustomReceiversArgs;
import kd.bos.entity.earlywarn.warn.plugin.IEarlyWarnCustomReceiver;
import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageReceiver;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageReceiverType;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageSendType;
import kd.bos.example.earlywarn.ExampleSeed;
import kd.bos.id.ID;
import kd.bos.metadata.earlywarn.warn.DesignEarlyWarnMeta;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.earlywarn.EarlyWarnMetaServicHelper;
import kd.bos.servicehelper.earlywarn.WarnScheduleMetaServiceHelper;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * Runs copies of the seed schedule ws_demo (rows EW-001..EW-003 of ew_demo_bill) through the task
 * as the scheduler starts it, and reads the run log and the messages the message center stored.
 */
class EarlyWarnScheduleTaskTest {
    /**
     * Id of the seed schedule ws_demo, which schedule() loads as the template for every copy.
     */
    private static final String DEMO = "3000000000000000001";

    @BeforeAll
    static void seed() throws Exception {
        // Runs once for the class; every test reads these rows, so they must exist before the
        // first schedule() call.
        ExampleSeed.load("ew_demo.warn", "ws_demo.ws", "ws_demo_zh_CN.wsx");
    }

    @Test
    void singleRunSendsOneMessagePerRowToEveryReceiverKindAndLogsSuccess() {
        // Only the in-app channel mc is kept, so each row's users get one message rather than the
        // sms and mc,email pair checked in the channel test.
        DynamicObject log = run(schedule(null, ws -> ws.getMessageConfig().setSendTypes(sendTypes("mc"))));
        assertEquals("Success", log.getString("status"));
        // Each detail entry is a JSON object; its key values, read in fseq order, must match this
        // sequence exactly, so adding or reordering a logged step in the task breaks this
        // assertion.
        assertEquals(Arrays.asList("EarlyWarnScheduleTask_0", "MessageAction_4", "MessageAction_2", "MessageAction_5",
                "EarlyWarnScheduleTask_1"), details(log).stream().map(d -> JSON.parseObject(d).getString("key")).collect(Collectors.toList()));
        List<DynamicObject> messages = messages(log);
        // Three rows times two messages each: one to the internal users and one to the external
        // receivers. Ordered by message id, index 0 and 1 belong to EW-001 and index 2 is the next
        // row's users message.
        assertEquals(6, messages.size());
        DynamicObject users = messages.get(0);
        // user 1, role 10 (4), org 100 (3, 6; 7 is disabled), group 200 (6, its role 11: 5), creator 2
        assertEquals("[1,4,3,6,5,2]", users.getString("userids"));
        assertEquals("EW-001", users.getString("nestbillno"));
        // The seed title template fills {billno} from the row, giving EW-001 here.
        assertEquals("单据EW-001预警", text(users, "title", "zh_CN"));
        assertEquals("单据EW-001（办公用品采购）金额1200，请及时处理。", text(users, "content", "zh_CN"));
        // External receivers have no user ids, so their phones and emails travel as JSON arrays in
        // the params column instead.
        JSONObject external = JSON.parseObject(messages.get(1).getString("params"));
        assertEquals("[\"13800000000\",\"13900000001\"]", external.getString("phone"));
        assertEquals("[\"warn@example.com\",\"zhang@example.com\"]", external.getString("email"));
        // User 2 came from EW-001's creator field, and it is absent from the next row's list, so
        // the creator receiver is resolved per row.
        assertEquals("[1,4,3,6,5]", messages.get(2).getString("userids"));

        // two org relation receivers add up: row EW-001's id 1 names org 1 (user 4), its creator 2 org 2 (user 5)
        DB.execute(DBRoute.base, "MERGE INTO bos_org_user KEY (orgid, userid) VALUES (1, 4), (2, 5), (3, 6)", new Object[0]);
        DynamicObject orgs = messages(run(schedule(null, ws -> {
            ws.getMessageConfig().setSendTypes(sendTypes("mc"));
            ws.getMessageConfig().setReceiverTypes(receiverTypes(relation("id", "org"), relation("creator", "org")));
        }))).get(0);
        // Traced: EW-001's id field 1 names org 1, which gives user 4, and its creator 2 names org
        // 2, which gives user 5. The union {4, 5} is compared as a set, so the order of the two
        // relation receivers is not asserted.
        assertEquals(new HashSet<>(Arrays.asList(4L, 5L)), new HashSet<>(JSON.parseArray(orgs.getString("userids"), Long.class)));

        // 2001 users of role 12 go out in two chunks, the external phone with the first only: one copy a row
        DB.execute(DBRoute.base, "MERGE INTO perm_role KEY (id) VALUES ('12', 'ew_many', '大角色', TRUE)", new Object[0]);
        // SYSTEM_RANGE includes both ends, so 10000 through 12000 gives 2001 users, all linked to
        // role 12 in the next statement.
        DB.execute(DBRoute.base, "MERGE INTO bos_user (id, number, enable) KEY (id) SELECT x, 'u' || x, TRUE FROM SYSTEM_RANGE(10000, 12000)", new Object[0]);
        DB.execute(DBRoute.base, "MERGE INTO perm_userrole KEY (roleid, userid) SELECT '12', x FROM SYSTEM_RANGE(10000, 12000)", new Object[0]);
        WarnMessageReceiver phone = receiver("external_person", "13800000000");
        // Marks this external receiver's id as a phone number, which ends up under the phone key
        // of the params JSON.
        phone.setRelation("phone");
        List<DynamicObject> chunked = messages(run(schedule(null, ws -> {
            ws.getMessageConfig().setSendTypes(sendTypes("mc"));
            ws.getMessageConfig().setReceiverTypes(receiverTypes(receiver("role", "12"), phone));
        })));
        // Per row there are two user chunks plus one external message, and 3 rows times 3 makes 9.
        // The three messages whose userids read null show that the phone receiver is not repeated
        // for the second chunk.
        assertEquals(9, chunked.size());
        assertEquals(3, chunked.stream().filter(m -> "null".equals(m.getString("userids"))).count());
    }

    @Test
    void runWithoutEarlyWarnObjectFailsAndEmptyParamsDoNothing() {
        // An early warn id that names no stored object makes the run fail and send nothing, but a
        // log row is still written with status Failure.
        DynamicObject log = run(schedule("404", ws -> { }));
        assertEquals("Failure", log.getString("status"));
        assertTrue(messages(log).isEmpty());
        // The log count taken before the three calls must be unchanged after them. Null params,
        // params without the key, and a whitespace-only id therefore write no log row.
        int logs = BusinessDataServiceHelper.load("warn_earlywarn_log", null, null).length;
        EarlyWarnScheduleTask task = new EarlyWarnScheduleTask();
        task.execute(RequestContext.get(), null);
        task.execute(RequestContext.get(), new HashMap<>());
        task.execute(RequestContext.get(), Collections.singletonMap("warnScheduleId", " "));
        assertEquals(logs, BusinessDataServiceHelper.load("warn_earlywarn_log", null, null).length);
    }

    @Test
    void mergeSendsOneMessagePerGroupOrOneForAllAndFailsOnUnknownGroupField() {
        // Reused as the base setting; andThen applies later group-field changes after merge and
        // the channel are set.
        Consumer<WarnSchedule> merge = ws -> {
            ws.getMessageConfig().setMergeSendMessage(true);
            ws.getMessageConfig().setSendTypes(sendTypes("mc"));
        };
        // The seed's group field splits the three rows into two groups, and EW-001 and EW-003
        // share the purchase group.
        List<DynamicObject> groups = userMessages(run(schedule(null, merge)));
        assertEquals(2, groups.size());
        String purchase = groups.stream().map(m -> text(m, "content", "zh_CN")).filter(c -> c.startsWith("采购部")).findFirst().get();
        // A merged content is a heading line, one line per row with the configured columns joined
        // by " | ", and a closing line, all joined with the platform line separator.
        assertEquals(String.join(System.lineSeparator(), "采购部的待处理单据：", "EW-001 | 办公用品采购 | 1200",
                "EW-003 | 设备维修 | 860", "请及时处理。"), purchase);
        // a merged title stands for all rows, so its row placeholders stay empty
        assertEquals(Arrays.asList("单据预警"), groups.stream().map(m -> text(m, "title", "zh_CN")).distinct().collect(Collectors.toList()));

        List<DynamicObject> all = userMessages(run(schedule(null, merge.andThen(ws -> ws.getMessageConfig().setGroupField("")))));
        assertEquals(1, all.size());
        // An empty group field puts all rows in one message: 1 heading, 3 rows and 1 closing line
        // make 5 lines.
        assertEquals(5, text(all.get(0), "content", "zh_CN").split(System.lineSeparator()).length);

        DynamicObject failed = run(schedule(null, merge.andThen(ws -> ws.getMessageConfig().setGroupField("nosuch"))));
        assertEquals("Failure", failed.getString("status"));
        // An unknown group field fails the whole run, and the reason is stored as a detail entry's
        // result text.
        assertTrue(details(failed).contains("字段:nosuch不存在，请重新配置消息分组依据字段。"));
    }

    @Test
    void customReceiverPluginAddsUsersAndNoReceiversFailIntegrityUnlessTurnedOff() {
        WarnMessageReceiver custom = receiver("custom_receiver", "custom_receiver");
        // For a custom receiver, the name carries the plugin class name, which must match the
        // plugin that earlyWarn() registers on the early warn object.
        custom.setName(RowReceiver.class.getName());
        String pluginObject = earlyWarn(RowReceiver.class);
        List<DynamicObject> messages = messages(run(schedule(pluginObject,
                ws -> ws.getMessageConfig().setReceiverTypes(receiverTypes(custom)))));
        // RowReceiver gives rows 1, 2 and 3 users 91, 92 and 93. The seed's channels stay, so each
        // row yields more than one message, and distinct collapses them to one list per row.
        assertEquals(Arrays.asList("[91]", "[92]", "[93]"), messages.stream().map(m -> m.getString("userids")).distinct().collect(Collectors.toList()));

        DynamicObject failed = run(schedule(null, ws -> ws.getMessageConfig().setReceiverTypes(new ArrayList<>())));
        assertEquals("Failure", failed.getString("status"));
        // With no receivers, the integrity check fails the run; setting disableIntegrity lets the
        // same empty configuration finish as Success.
        assertTrue(details(failed).contains("预警方案执行过程中标题、内容或接收人的字段值为空，请检查方案配置或业务预警对象插件。"));
        DynamicObject unchecked = run(schedule(null, ws -> {
            ws.getMessageConfig().setReceiverTypes(new ArrayList<>());
            ws.setDisableIntegrity(true);
        }));
        assertEquals("Success", unchecked.getString("status"));
    }

    @Test
    void inAppAndEmailDropTheTitlePrefixOtherChannelsKeepItAndNoInAppMarksNoSave() {
        // seed channels mc, email, sms: the users' message of a row is split in two
        DynamicObject log = run(schedule(null, ws -> { }));
        List<DynamicObject> split = userMessages(log);
        assertEquals("sms", split.get(0).getString("notifytype"));
        // The sms copy starts with the title in brackets and a line separator before the body,
        // while the mc,email copy starts directly with the body.
        assertTrue(text(split.get(0), "content", "zh_CN").startsWith("[单据EW-001预警]" + System.lineSeparator() + "单据EW-001"));
        // noSaveMessage is set only on the copy that lacks the in-app channel; the mc,email copy
        // has null params.
        assertEquals("{\"noSaveMessage\":true}", split.get(0).getString("params"));
        assertEquals("mc,email", split.get(1).getString("notifytype"));
        assertTrue(text(split.get(1), "content", "zh_CN").startsWith("单据EW-001"));
        assertEquals("null", split.get(1).getString("params"));
        // the external receivers' sms copy keeps their phones beside the mark
        JSONObject externalSms = JSON.parseObject(messages(log).get(1).getString("params"));
        assertEquals(true, externalSms.get("noSaveMessage"));
        assertEquals("[\"13800000000\",\"13900000001\"]", externalSms.getString("phone"));

        // With email as the only channel, the title prefix is still dropped, but the mark is set
        // because no in-app channel is present.
        DynamicObject email = userMessages(run(schedule(null, ws -> ws.getMessageConfig().setSendTypes(sendTypes("email"))))).get(0);
        assertTrue(text(email, "content", "zh_CN").startsWith("单据EW-001"));
        assertEquals("{\"noSaveMessage\":true}", email.getString("params"));
    }

    @Test
    void multiLanguageConfigsGiveOneTitleAndContentPerLanguage() {
        DynamicObject message = userMessages(run(schedule(null, ws -> {
            ws.getMessageConfig().setSendTypes(sendTypes("sms"));
            // Two language configs replace the default texts, and each yields its own entry in the
            // title and content JSON.
            ws.getMessageConfig().setMulilangConfigs(Arrays.asList(lang("zh_CN", "单据{billno}预警", "金额{amount}"),
                    lang("en_US", "Bill {billno}", "Amount {amount}")));
        }))).get(0);
        assertEquals("Bill EW-001", text(message, "title", "en_US"));
        assertEquals("单据EW-001预警", text(message, "title", "zh_CN"));
        // Each language's sms content is prefixed with that language's own bracketed title.
        assertEquals("[Bill EW-001]" + System.lineSeparator() + "Amount 1200", text(message, "content", "en_US"));
        assertEquals("[单据EW-001预警]" + System.lineSeparator() + "金额1200", text(message, "content", "zh_CN"));
    }

    /**
     * Gives row n the user 90 + n.
     */
    public static class RowReceiver implements IEarlyWarnCustomReceiver {
        /**
         * Uses only rows[0]; the distinct 91, 92, 93 lists in the custom-receiver test show that
         * the task passes one row per call here.
         */
        @Override
        public List<Long> getReceiverIds(EarlyWarnContext context, DynamicObject[] rows) {
            return Collections.singletonList(90 + rows[0].getLong("id"));
        }

        @Override
        public Set<Long> getGroupMessageReceivers(CustomReceiversArgs args) {
            return Collections.emptySet();
        }
    }

    /**
     * Loads the seed metadata and gives the metadata, its number and its inner schedule the same
     * new id, so the save creates a separate schedule and never overwrites ws_demo. A null
     * earlyWarnId keeps the seed's early warn object, and the change is applied before saving.
     */
    private static String schedule(String earlyWarnId, Consumer<WarnSchedule> change) {
        WarnScheduleMetadata meta = WarnScheduleMetaServiceHelper.loadMetaById(DEMO, false);
        String id = String.valueOf(ID.genLongId());
        meta.setId(id);
        meta.setNumber("ws_" + id);
        meta.getWarnSchedule().setId(id);
        if (earlyWarnId != null) {
            meta.getWarnSchedule().setEarlyWarnId(earlyWarnId);
        }
        change.accept(meta.getWarnSchedule());
        WarnScheduleMetaServiceHelper.save(meta);
        return id;
    }

    /**
     * Copies the early warn object with id 1000000000000000001, appends the plugin class to its
     * custom receivers, and saves the copy as a new design metadata row. The returned id is passed
     * to schedule() so that only that schedule uses the plugin.
     */
    private static String earlyWarn(Class<?> customReceiver) {
        EarlyWarnElement element = EarlyWarnMetaServicHelper.loadMetaById("1000000000000000001", false).getWarnElement();
        EWPlugin plugin = new EWPlugin();
        plugin.setClassName(customReceiver.getName());
        element.getCustomReceivers().add(plugin);
        DesignEarlyWarnMeta meta = new DesignEarlyWarnMeta();
        meta.setId(String.valueOf(ID.genLongId()));
        meta.setNumber("ew_" + meta.getId());
        meta.setData(SerializationUtils.toJsonString(element));
        BusinessDataWriter.save(OrmUtils.getDataEntityType(DesignEarlyWarnMeta.class), new Object[]{meta});
        return meta.getId();
    }

    /**
     * Builds one send type per channel code; only the real send type is set.
     */
    private static List<WarnMessageSendType> sendTypes(String... channels) {
        List<WarnMessageSendType> types = new ArrayList<>();
        for (String channel : channels) {
            WarnMessageSendType type = new WarnMessageSendType();
            type.setRealSendType(channel);
            types.add(type);
        }
        return types;
    }

    /**
     * Uses the id as the name too; callers overwrite the name where it must differ, as the custom
     * receiver does with the class name.
     */
    private static WarnMessageReceiver receiver(String receiverType, String id) {
        WarnMessageReceiver receiver = new WarnMessageReceiver();
        receiver.setReceiverType(receiverType);
        receiver.setId(id);
        receiver.setName(id);
        return receiver;
    }

    /**
     * The row field name serves as both the id and the field. The relationship type decides how
     * the field's value becomes users; org uses the bos_org_user links.
     */
    private static WarnMessageReceiver relation(String field, String relationshipType) {
        WarnMessageReceiver receiver = receiver("relation_person", field);
        receiver.setField(field);
        receiver.setRelationshipType(relationshipType);
        return receiver;
    }

    /**
     * Builds one receiver-type entry per receiver, with its type copied from the receiver, so two
     * receivers of the same kind become two entries.
     */
    private static List<WarnMessageReceiverType> receiverTypes(WarnMessageReceiver... receivers) {
        List<WarnMessageReceiverType> types = new ArrayList<>();
        for (WarnMessageReceiver receiver : receivers) {
            WarnMessageReceiverType type = new WarnMessageReceiverType();
            type.setType(receiver.getReceiverType());
            type.getReceivers().add(receiver);
            types.add(type);
        }
        return types;
    }

    private static MulilangConfig lang(String langType, String title, String content) {
        MulilangConfig config = new MulilangConfig();
        config.setLangType(langType);
        config.setTitle(title);
        config.setSingleContent(content);
        return config;
    }

    /**
     * Runs the task in the calling thread, then loads the log by schedule id. Because schedule()
     * always issues a fresh id, only this run's log can match.
     */
    private static DynamicObject run(String scheduleId) {
        new EarlyWarnScheduleTask().execute(RequestContext.get(), Collections.singletonMap("warnScheduleId", scheduleId));
        return BusinessDataServiceHelper.loadSingle("warn_earlywarn_log", null, new QFilter[]{new QFilter("warnscheduleid", "=", scheduleId)});
    }

    /**
     * Returns each entry's result text in fseq order; for the task's own steps this is JSON with a
     * key field.
     */
    private static List<String> details(DynamicObject log) {
        return Arrays.stream(BusinessDataServiceHelper.load("T_WARN_MONITOR_DETAILLOG", null,
                new QFilter[]{new QFilter("fid", "=", log.get("id"))}, "fseq")).map(d -> d.getString("fresult")).collect(Collectors.toList());
    }

    /**
     * Follows the message-log links to the message rows. The result is ordered by message id, not
     * by link sequence, and is empty when the run stored no link.
     */
    private static List<DynamicObject> messages(DynamicObject log) {
        List<Object> ids = Arrays.stream(BusinessDataServiceHelper.load("T_WARN_MONITOR_MSGLOG", null,
                new QFilter[]{new QFilter("fid", "=", log.get("id"))}, "fseq")).map(m -> m.get("fmessageid")).collect(Collectors.toList());
        return Arrays.asList(BusinessDataServiceHelper.load("msg_message", null, new QFilter[]{new QFilter("id", "in", ids)}, "id"));
    }

    private static List<DynamicObject> userMessages(DynamicObject log) {
        // External receivers' messages read "null" for userids, so this keeps only messages
        // addressed to platform users.
        return messages(log).stream().filter(m -> !"null".equals(m.getString("userids"))).collect(Collectors.toList());
    }

    private static String text(DynamicObject message, String column, String lang) {
        // Parses a language-keyed JSON column and returns that language's text.
        return JSON.parseObject(message.getString(column)).getString(lang);
    }
}
