/*
 * Exercises the early-warn schedule list end to end. Each test saves schedules through schedule(),
 * opens list or form views, clicks toolbar buttons, and then checks the view's recorded lines, the
 * T_SCH_JOB row and the count of operation log entries. All tests share one seeded database, so
 * schedule ids carry a per-test prefix (c-l, c-e, c-d, c-x, c-p) that rows() filters on, and log
 * counts are compared as deltas from a count taken before the action. runAs switches the acting
 * user through the kd.user.id system property.
 */
package kd.bos.designer.earlywarn.schedule;

import static kd.bos.example.earlywarn.EarlyWarnExample.openList;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.designer.earlywarn.kit.JobKit;
import kd.bos.designer.earlywarn.warn.EarlyWarnExportPlugin;
import kd.bos.entity.earlywarn.warnschedule.WarnSchedule;
import kd.bos.entity.tree.TreeNode;
import kd.bos.example.earlywarn.ExampleSeed;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.list.ListView;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;
import kd.bos.servicehelper.earlywarn.WarnScheduleMetaServiceHelper;

/**
 * Drives the schedule list, its import form and the early-warn export form through the stand-in views as a
 * user's clicks would, on the seed apps (cloud 9..1 with app 2..1 and its child app 2..2) and early-warn object.
 */
class WarnScheduleListTest {
    /**
     * EW is the seeded early-warn object. The ids ending in 98 and 99 used in the import test are,
     * respectively, never deployed here and deployed in seed() with a data source that does not
     * exist.
     */
    private static final String EW = "1000000000000000001";
    private static final String APP = "2000000000000000001";
    private static final String SUB = "2000000000000000002";

    @BeforeAll
    static void seed() throws Exception {
        // ExampleSeed runs the SQL script only when its demo table is absent, so repeated loads
        // from several test classes just redeploy these three files.
        ExampleSeed.load("ew_demo.warn", "ew_demo_ext.warn", "ew_demo_isv.warn");
        // The raw deploy text is reused, so the second object differs from ew_demo only in its id
        // and in every occurrence of the number ew_demo.
        String warn = ExampleSeed.read("ew_demo.warn");
        // a second object whose data source entity does not exist
        MetadataDao.deployMetadata(warn.replace(EW, "1000000000000000099").replace("ew_demo", "ew_nosource"));
    }

    private static WarnScheduleMetadata schedule(String id, String app, String earlyWarnId, boolean enable) throws Exception {
        // Spaces successive saves by at least 5 ms. The list assertions expect rows newest first,
        // for example c-l3 before c-l2 before c-l1.
        Thread.sleep(5);
        WarnSchedule schedule = new WarnSchedule();
        schedule.setId(id);
        schedule.setEarlyWarnId(earlyWarnId);
        schedule.setEnable(enable);
        schedule.getMessageConfig().setTitle("title " + id);
        WarnScheduleMetadata meta = new WarnScheduleMetadata();
        meta.setId(id);
        meta.setNumber("ws_" + id);
        meta.setBizappId(app);
        meta.setName(new LocaleString("方案" + id));
        meta.setWarnSchedule(schedule);
        // After this call a T_SCH_JOB row exists for the id; the delete test asserts false rather
        // than null for a schedule that has not been enabled yet.
        JobKit.sync(meta);
        return meta;
    }

    private static List<String> rows(ListView view, String prefix) {
        // Keeps the view's row order and drops rows of other tests, for example keeping only
        // c-l1..c-l4 for the prefix c-l.
        return Arrays.stream(view.getRows()).map(r -> r.getString("id")).filter(id -> id.startsWith(prefix)).collect(Collectors.toList());
    }

    private static String last(FormView view) {
        // The view records each tip, confirm, error, success, message or close as one text line;
        // the newest line is last.
        return view.getLines().get(view.getLines().size() - 1);
    }

    private static FormView lastForm(FormView view) {
        // The child form opened most recently by the view.
        return view.getForms().get(view.getForms().size() - 1);
    }

    private static Boolean jobEnabled(String id) {
        // Returns null when no job row exists, which lets the delete test prove that the job was
        // removed along with the schedule.
        return DB.query(DBRoute.base, "select FENABLE from T_SCH_JOB where FID = ?", new Object[]{id}, rs -> rs.next() ? rs.getBoolean(1) : null);
    }

    private static int logs(String opKey, String bizObj) {
        // Operation log rows accumulate across tests, so callers compare this count before and
        // after one action.
        return DB.query(DBRoute.log, "select count(*) from bos_log_operation where opkey = ? and bizobjid = ?", new Object[]{opKey, bizObj},
                rs -> rs.next() ? rs.getInt(1) : 0);
    }

    private static String url(FormView view) {
        // Takes the last line starting with "url: " and strips that five-character prefix. get()
        // throws when the view opened no download.
        return view.getLines().stream().filter(l -> l.startsWith("url: ")).reduce((a, b) -> b).get().substring(5);
    }

    // Download name and entry names of the zip the view opened for download.
    private static List<String> download(FormView view) throws Exception {
        String url = url(view);
        List<String> entries = new ArrayList<>();
        // The first element is the download file name, the text after the last '/'. The zip entry
        // names follow in stream order.
        entries.add(url.substring(url.lastIndexOf('/') + 1));
        try (InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(url);
             ZipInputStream zip = new ZipInputStream(in)) {
            for (ZipEntry e = zip.getNextEntry(); e != null; e = zip.getNextEntry()) {
                entries.add(e.getName());
            }
        }
        return entries;
    }

    private static void runAs(String userId, Runnable action) {
        System.setProperty("kd.user.id", userId);
        try {
            action.run();
        } finally {
            // Cleared in finally, so a failing action cannot leave later tests running as the
            // other user.
            System.clearProperty("kd.user.id");
        }
    }

    @Test
    void treeAndRowsFollowTheFocusedNodeNewestFirst() throws Exception {
        schedule("c-l1", APP, EW, false);
        schedule("c-l2", SUB, EW, false);
        schedule("c-l3", "other_app", EW, false);
        ListView view = openList(null);
        List<String> clouds = view.getTreeModel().getRoot().getChildren().stream().map(TreeNode::getId).collect(Collectors.toList());
        assertEquals(Arrays.asList("9000000000000000001"), clouds);
        assertEquals(Arrays.asList("c-l3", "c-l2", "c-l1"), rows(view, "c-l"));
        assertEquals(Arrays.asList("c-l2", "c-l1"), rows(openList("9000000000000000001"), "c-l"));
        assertEquals(Arrays.asList("c-l2", "c-l1"), rows(openList(APP), "c-l"));
        assertEquals(Arrays.asList("c-l2"), rows(openList(SUB), "c-l"));

        // a schedule saved while the edit form is open shows once that form closes
        view.itemClick("btn_new");
        schedule("c-l4", APP, EW, false);
        lastForm(view).close();
        assertEquals("c-l4", rows(view, "c-l").get(0));
    }

    @Test
    void newEditAndCopyOpenTheEditForm() throws Exception {
        schedule("c-e1", APP, EW, false);
        ListView view = openList(APP);
        // Both clicks on btn_new are counted in the add log, even though they share one page.
        int addLogs = logs("add", "bos_warnschedule");
        view.itemClick("btn_new");
        view.itemClick("btn_new");
        FormShowParameter first = view.getForms().get(0).getFormShowParameter();
        FormShowParameter second = view.getForms().get(1).getFormShowParameter();
        assertEquals("bos_warnschedule_edit", first.getFormId());
        assertEquals(APP, first.getCustomParam("bizAppId"));
        // Equal page ids show that the second click reuses the first edit page rather than opening
        // another.
        assertEquals(first.getPageId(), second.getPageId());
        assertEquals(addLogs + 2, logs("add", "bos_warnschedule"));

        view.hyperLinkClick("c-e1");
        FormShowParameter edit = lastForm(view).getFormShowParameter();
        assertEquals("c-e1", edit.getCustomParam("id"));
        // A hyperlink opens the schedule in EDIT status for the default user, but in VIEW status
        // for user 2.
        assertEquals("EDIT", edit.getStatus().name());
        view.select("c-e1");
        view.itemClick("btn_copy");
        FormShowParameter copy = lastForm(view).getFormShowParameter();
        assertEquals(Boolean.TRUE, copy.getCustomParam("copy"));
        // A copy opens on its own page, separate from the edit page of the same schedule.
        assertNotEquals(edit.getPageId(), copy.getPageId());
        // Copy needs exactly one selected row: none gives one tip and two give another, and
        // neither opens a form.
        view.select();
        view.itemClick("btn_copy");
        assertEquals("tip: 请选择需要复制的监控方案。", last(view));
        view.select("c-e1", "c-l1");
        view.itemClick("btn_copy");
        assertEquals("tip: 暂不支持批量复制监控方案。", last(view));

        runAs("2", () -> view.hyperLinkClick("c-e1"));
        assertEquals("VIEW", lastForm(view).getFormShowParameter().getStatus().name());
    }

    @Test
    void enableDisableAndDeleteFollowTheConfirm() throws Exception {
        schedule("c-d1", APP, EW, false);
        ListView view = openList(null);
        int deleteLogs = logs("delete", "bos_warnschedule");
        view.select("c-d1");
        view.itemClick("btn_enable");
        // Enabling asks for confirmation first. Answering No leaves the job disabled.
        assertTrue(last(view).startsWith("confirm: "));
        view.answer(MessageBoxResult.No);
        assertFalse(jobEnabled("c-d1"));
        view.select("c-d1");
        view.itemClick("btn_enable");
        view.answer(MessageBoxResult.Yes);
        assertTrue(WarnScheduleMetaServiceHelper.loadMetaById("c-d1", false).getWarnSchedule().isEnable());
        assertTrue(jobEnabled("c-d1"));
        // After a confirmed enable, both the schedule and its job are enabled and the selection is
        // cleared.
        assertTrue(view.getSelectedRows().isEmpty());

        view.select("c-d1");
        view.itemClick("btn_del");
        // Deleting an enabled schedule is refused with a tip and no confirmation. The selection
        // set just before stays in place for the disable that follows.
        assertEquals("tip: 选择的监控方案中存在已启用的方案，不可删除，请禁用已启用的方案后重试。", last(view));
        view.itemClick("btn_disable");
        view.answer(MessageBoxResult.Yes);
        assertFalse(jobEnabled("c-d1"));
        view.select("c-d1");
        view.itemClick("btn_del");
        view.answer(MessageBoxResult.Yes);
        assertEquals("success: 删除成功。", last(view));
        // A confirmed delete removes the schedule's metadata, its job row and its list row, and
        // writes one delete log entry.
        assertFalse(WarnScheduleMetaServiceHelper.idExists("c-d1"));
        assertNull(jobEnabled("c-d1"));
        assertTrue(rows(view, "c-d1").isEmpty());
        assertEquals(deleteLogs + 1, logs("delete", "bos_warnschedule"));
    }

    @Test
    void exportedSchedulesImportBackThroughTheImportForm() throws Exception {
        // c-x1 is enabled and valid; c-x2 points at an object that does not exist; c-x3 points at
        // the object whose data source does not exist.
        WarnScheduleMetadata meta = schedule("c-x1", APP, EW, true);
        schedule("c-x2", APP, "1000000000000000098", false);
        schedule("c-x3", APP, "1000000000000000099", false);
        ListView view = openList(null);
        view.select("c-x1", "c-x2", "c-x3");
        view.itemClick("btn_export");
        List<String> zip = download(view);
        // The zip is named after the first selected schedule's number and holds a .ws entry per
        // schedule plus a zh_CN .wsx entry.
        assertEquals("ws_c-x1_Scheme(EarlyWarn).zip", zip.get(0));
        assertTrue(zip.containsAll(Arrays.asList("datamodel/ws_c-x1.ws", "datamodel/ws_c-x1_zh_CN.wsx", "datamodel/ws_c-x2.ws")));
        // The exported bytes are kept so that the same package can be uploaded again after the
        // schedules are deleted.
        byte[] bytes = Files.readAllBytes(TempFileCache.file(url(view)).toPath());
        view.select("c-x1", "c-x2", "c-x3");
        // The schedules are disabled before deletion, because deleting enabled ones is refused.
        view.itemClick("btn_disable");
        view.answer(MessageBoxResult.Yes);
        view.select("c-x1", "c-x2", "c-x3");
        view.itemClick("btn_del");
        view.answer(MessageBoxResult.Yes);

        view.itemClick("btn_import");
        FormView form = lastForm(view);
        form.click("btnok");
        // Confirming with no upload gives a tip, and an upload that is not a zip gives an error
        // line.
        assertEquals("tip: 请先上传需要安装的部署包。", last(form));
        AttachmentPanel panel = form.getControl("attachmentpanelap");
        panel.upload("bad.zip", new ByteArrayInputStream("no zip".getBytes(StandardCharsets.UTF_8)));
        form.click("btnok");
        assertTrue(last(form).startsWith("error: "));

        int importLogs = logs("import", "bos_warnschedule");
        view.itemClick("btn_import");
        form = lastForm(view);
        panel = form.getControl("attachmentpanelap");
        panel.upload("ws.zip", new ByteArrayInputStream(bytes));
        panel.upload("bad.zip", new ByteArrayInputStream("no zip".getBytes(StandardCharsets.UTF_8)));
        // A removed attachment is not imported; only ws.zip is installed.
        panel.remove("bad.zip");
        form.click("btnok");
        String message = form.getLines().get(0);
        // Of the three schedules in the package only c-x1 imports. The reason given for c-x2 is
        // the same text that EarlyWarnServiceImpl throws when the bound object is missing.
        assertTrue(message.startsWith("message: 导入完成，共3个预警监控方案，导入成功1个。"), message);
        assertTrue(message.contains("“ws_c-x2”导入失败：预警监控方案绑定的业务预警对象不存在"), message);
        assertTrue(message.contains("“ws_c-x3”导入失败：预警监控方案绑定的业务预警对象的数据源不存在"), message);
        // The form closes after the summary message, and one import log entry is written for the
        // whole package.
        assertEquals("close", last(form));
        assertEquals(importLogs + 1, logs("import", "bos_warnschedule"));
        WarnScheduleMetadata back = WarnScheduleMetaServiceHelper.loadMetaById("c-x1", false);
        assertEquals(meta.getName().getLocaleValue(), back.getName().getLocaleValue());
        assertEquals("title c-x1", back.getWarnSchedule().getMessageConfig().getTitle());
        // The imported schedule comes back enabled, as it was at export time, with its name and
        // message title intact.
        assertTrue(jobEnabled("c-x1"));
        assertEquals(Arrays.asList("c-x1"), rows(view, "c-x"));
        assertFalse(WarnScheduleMetaServiceHelper.idExists("c-x2") || WarnScheduleMetaServiceHelper.idExists("c-x3"));
        // The failed schedules leave no rows behind, not even in the multilingual table.
        assertEquals(0, (int) DB.query(DBRoute.meta, "select count(*) from T_META_WARNSCHEDULE_L where FID in ('c-x2', 'c-x3')",
                null, rs -> rs.next() ? rs.getInt(1) : -1));
    }

    @Test
    void earlyWarnExportFormExportsTheSelectedObject() throws Exception {
        // The export form lists ew_demo and its two extensions, three rows in all, with ew_demo
        // first.
        FormView view = new FormView(EarlyWarnExportPlugin.show(EW), null);
        view.open();
        assertEquals(3, view.getModel().getEntryRowCount("entryentity"));
        assertEquals("ew_demo", view.getModel().getValue("number", 0));
        int exportLogs = logs("export", "warn_earlywarn");
        AbstractGrid grid = view.getControl("entryentity");
        // Confirming with no row selected gives one tip, and two rows give another. Only a single
        // row produces the download.
        view.click("btn_confirm");
        assertEquals("tip: 请选择需要导出的业务预警对象。", last(view));
        grid.selectRows(0, 1);
        view.click("btn_confirm");
        assertEquals("tip: 仅支持单个业务预警对象导出。", last(view));
        grid.selectRows(0);
        view.click("btn_confirm");
        // One .warn entry for the chosen object, in a zip named after its number; the form then
        // closes and one export log entry is written.
        assertEquals(Arrays.asList("ew_demo(EarlyWarn).zip", "datamodel/ew_demo.warn"), download(view));
        assertEquals("close", last(view));
        assertEquals(exportLogs + 1, logs("export", "warn_earlywarn"));
    }

    @Test
    void toolbarActionsNeedTheirPermission() throws Exception {
        schedule("c-p1", APP, EW, false);
        ListView view = openList(null);
        // Each pair is a toolbar key and the operation name that the permission error quotes.
        String[][] actions = {{"btn_new", "新增"}, {"btn_copy", "复制"}, {"btn_enable", "启用"}, {"btn_disable", "禁用"},
                {"btn_del", "删除"}, {"btn_import", "导入"}, {"btn_export", "导出"}};
        for (String[] action : actions) {
            view.select("c-p1");
            runAs("2", () -> view.itemClick(action[0]));
            assertEquals("error: 您没有“预警监控方案”的“" + action[1] + "”功能操作权限。", last(view));
        }
        // None of the denied actions opened a form.
        assertTrue(view.getForms().isEmpty());
    }
}
