/*
 * Checks how WarnScheduleMetaServiceHelper stores and reads schedule metadata. It covers a save
 * and load round trip of the message settings and lookups by id and number. It also covers enable
 * and disable, and how sync copies that state to the scheduler job. The remaining checks are
 * delete results, reading the deployed seed files, and WarnMessageReceiverTypeEnum lookups.
 * saveSchedule() is shared with EarlyWarnLogHelperTest; it builds a minimal schedule whose early
 * warn id, app id and names derive from its id, so callers can assert them.
 */
package kd.bos.servicehelper.earlywarn;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.designer.earlywarn.kit.JobKit;
import kd.bos.designer.earlywarn.utils.MulilangConfig;
import kd.bos.entity.earlywarn.warnschedule.MessageContent;
import kd.bos.entity.earlywarn.warnschedule.MessageTableColumn;
import kd.bos.entity.earlywarn.warnschedule.WarnMessageConfig;
import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageReceiver;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageReceiverType;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageReceiverTypeEnum;
import kd.bos.entity.earlywarn.warnschedule.messageconfig.WarnMessageSendType;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;
import kd.bos.servicehelper.BusinessDataServiceHelper;

class WarnScheduleMetaTest {
    /**
     * Traced for id "101": early warn id ew_101, app app_101, default name 方案101 and English name
     * "Scheme 101". It also asserts that the save reported success.
     */
    static WarnScheduleMetadata saveSchedule(String id, String number, boolean enable) {
        WarnSchedule schedule = new WarnSchedule();
        schedule.setId(id);
        schedule.setEarlyWarnId("ew_" + id);
        schedule.setEnable(enable);
        WarnScheduleMetadata meta = new WarnScheduleMetadata();
        meta.setId(id);
        meta.setNumber(number);
        meta.setBizappId("app_" + id);
        meta.setName(new LocaleString("方案" + id));
        meta.getName().setItem("en_US", "Scheme " + id);
        meta.setWarnSchedule(schedule);
        assertEquals(true, WarnScheduleMetaServiceHelper.save(meta).get("success"));
        return meta;
    }

    private static boolean jobEnabled(String id) {
        // Loads the sch_job row by the schedule's id, so the job is expected to share that id.
        return BusinessDataServiceHelper.loadSingle(id, "sch_job").getBoolean("enable");
    }

    @Test
    void saveAndLoadRoundTripsTheMessageSettings() {
        // Saved once bare and then again with settings under the same id, so the second save must
        // update the metadata rather than add a schedule.
        WarnScheduleMetadata meta = saveSchedule("101", "ws_101", false);
        WarnMessageConfig config = meta.getWarnSchedule().getMessageConfig();
        config.setTitle("{billno}");
        config.setGroupField("groupname");
        WarnMessageReceiver receiver = new WarnMessageReceiver();
        receiver.setReceiverType("relation_person");
        receiver.setField("creator");
        receiver.setRelationshipType("person");
        WarnMessageReceiverType type = new WarnMessageReceiverType();
        type.setType("relation_person");
        type.getReceivers().add(receiver);
        config.getReceiverTypes().add(type);
        WarnMessageSendType sendType = new WarnMessageSendType();
        sendType.setRealSendType("email");
        config.getSendTypes().add(sendType);
        MessageTableColumn column = new MessageTableColumn();
        column.setField("amount");
        MulilangConfig english = new MulilangConfig();
        english.setLangType("en_US");
        english.setMessageContent(new MessageContent());
        english.getMessageContent().getTableColumns().add(column);
        config.getMulilangConfigs().add(english);
        WarnScheduleMetaServiceHelper.save(meta);

        assertTrue(WarnScheduleMetaServiceHelper.exists("ws_101"));
        assertFalse(WarnScheduleMetaServiceHelper.exists("ws_none"));
        assertTrue(WarnScheduleMetaServiceHelper.idExists("101"));
        assertFalse(WarnScheduleMetaServiceHelper.idExists("none"));
        assertEquals("101", WarnScheduleMetaServiceHelper.getIdByNumber("ws_101"));
        // Unknown ids and numbers give null rather than throwing.
        assertNull(WarnScheduleMetaServiceHelper.loadMetaById("none", false));
        assertNull(WarnScheduleMetaServiceHelper.loadMetaByNumber("ws_none", true));

        WarnScheduleMetadata loaded = WarnScheduleMetaServiceHelper.loadMetaByNumber("ws_101", true);
        assertEquals("app_101", loaded.getBizappId());
        assertEquals("Scheme 101", loaded.getName().get("en_US"));
        assertEquals("ew_101", loaded.getWarnSchedule().getEarlyWarnId());
        WarnMessageConfig read = loaded.getWarnSchedule().getMessageConfig();
        assertEquals("{billno}", read.getTitle());
        assertEquals("groupname", read.getGroupField());
        WarnMessageReceiver readReceiver = read.getReceiverTypes().get(0).getReceivers().get(0);
        // The stored type string relation_person is read back as the RelationPerson constant.
        assertEquals(WarnMessageReceiverTypeEnum.RelationPerson, readReceiver.getReceiverTypeObj());
        assertEquals("creator", readReceiver.getField());
        assertEquals("person", readReceiver.getRelationshipType());
        assertEquals("email", read.getSendTypes().get(0).getRealSendType());
        assertEquals("amount", read.getMulilangConfigs().get(0).getMessageContent().getTableColumns().get(0).getField());
        // The bos_warnschedule row holds the name's default-language value.
        assertEquals("方案101", BusinessDataServiceHelper.loadSingle("101", "bos_warnschedule").getString("name"));
    }

    @Test
    void enableDisableAndSyncTheJob() {
        saveSchedule("102", "ws_102", false);
        // Enabling updates the schedule row, but the job follows only after sync. Its params JSON
        // then carries the schedule id under warnScheduleId, the key the task reads.
        WarnScheduleMetaServiceHelper.enable("102");
        assertTrue(BusinessDataServiceHelper.loadSingle("102", "bos_warnschedule").getBoolean("enable"));
        WarnScheduleMetaServiceHelper.sync("102");
        assertTrue(jobEnabled("102"));
        assertEquals("{\"warnScheduleId\":\"102\"}", BusinessDataServiceHelper.loadSingle("102", "sch_job").getString("params"));

        // Disabling changes the metadata only; the job stays enabled until the next sync.
        WarnScheduleMetaServiceHelper.disable("102");
        assertFalse(WarnScheduleMetaServiceHelper.loadMetaById("102", false).getWarnSchedule().isEnable());
        assertTrue(jobEnabled("102"));
        WarnScheduleMetaServiceHelper.sync("102");
        assertFalse(jobEnabled("102"));

        // Unknown ids are skipped, so two ids give one job, and deleting it leaves none for the
        // schedule.
        DynamicObjectCollection jobs = WarnScheduleMetaServiceHelper.getJobInfosBy(Arrays.asList("102", "none"));
        assertEquals(1, jobs.size());
        JobKit.deleteBatch(jobs);
        assertTrue(WarnScheduleMetaServiceHelper.getJobInfosBy(Collections.singletonList("102")).isEmpty());
    }

    @Test
    void deleteReportsItsOutcome() {
        saveSchedule("103", "ws_103", false);
        // A null or empty id list fails, and the message appends the list's string form.
        Map<String, Object> none = WarnScheduleMetaServiceHelper.delete(null);
        assertEquals(false, none.get("success"));
        assertEquals("删除失败,ids为空：null", none.get("message"));
        assertEquals("删除失败,ids为空：[]", WarnScheduleMetaServiceHelper.delete(Collections.emptyList()).get("message"));

        Map<String, Object> done = WarnScheduleMetaServiceHelper.delete(Collections.singletonList("103"));
        assertEquals(true, done.get("success"));
        assertEquals("删除成功", done.get("message"));
        assertFalse(WarnScheduleMetaServiceHelper.idExists("103"));
        // Deleting also removes the schedule's language rows.
        assertEquals(0, BusinessDataServiceHelper.load("T_META_WARNSCHEDULE_L", "fid", new kd.bos.orm.query.QFilter[]{
                new kd.bos.orm.query.QFilter("fid", "=", "103")}).length);
    }

    @Test
    void deployedSeedScheduleIsReadWithItsSettings() throws Exception {
        for (String file : new String[]{"ws_demo.ws", "ws_demo_zh_CN.wsx"}) {
            // Reads the seed files relative to the working directory, so this test must run from
            // the project root; the .wsx file supplies the zh_CN texts.
            MetadataDao.deployMetadata(new String(Files.readAllBytes(Paths.get("example/seed", file)), StandardCharsets.UTF_8));
        }
        // read as the install's job sync reads it
        WarnScheduleMetadata meta = WarnScheduleMetaServiceHelper.loadMetaById(WarnScheduleMetaServiceHelper.getIdByNumber("ws_demo"), false);
        assertEquals("3000000000000000001", meta.getId());
        assertEquals("演示预警方案", meta.getName().getLocaleValue());
        assertTrue(meta.getWarnSchedule().isEnable());
        WarnMessageConfig config = meta.getWarnSchedule().getMessageConfig();
        assertEquals("单据{billno}预警", config.getTitle());
        // The seed has seven receiver types and three send types; the channel tests in
        // EarlyWarnScheduleTaskTest rely on these three channels.
        assertEquals(7, config.getReceiverTypes().size());
        assertEquals(3, config.getSendTypes().size());
    }

    @Test
    void receiverTypeLookups() {
        // getBy and getName look up by type code and give null for unknown codes or null.
        // getOldReceiverType lists exactly three types, in this order.
        assertEquals(WarnMessageReceiverTypeEnum.UserGroup, WarnMessageReceiverTypeEnum.getBy("usergroup"));
        assertNull(WarnMessageReceiverTypeEnum.getBy("dept"));
        assertNull(WarnMessageReceiverTypeEnum.getBy(null));
        assertEquals("组织", WarnMessageReceiverTypeEnum.getName("org"));
        assertEquals("人员", WarnMessageReceiverTypeEnum.User.getName());
        assertNull(WarnMessageReceiverTypeEnum.getName("dept"));
        assertNull(WarnMessageReceiverTypeEnum.getName(null));
        List<Object> old = Arrays.asList(WarnMessageReceiverTypeEnum.getOldReceiverType());
        assertArrayEquals(new Object[]{WarnMessageReceiverTypeEnum.User, WarnMessageReceiverTypeEnum.RelationPerson,
                WarnMessageReceiverTypeEnum.CustomReceiver}, old.toArray());
    }
}
