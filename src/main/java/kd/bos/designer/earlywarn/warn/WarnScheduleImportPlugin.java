/*
 * Drives a modal import form for warn schedule deployment packages. Uploads are tracked as
 * name/url JSON objects in the page cache. Pressing OK unpacks each cached zip, deploys the
 * schedule metadata inside and syncs their jobs. upload and remove keep the cache in step with the
 * attachment panel, while click reads it and calls importWarnSchedules once per attachment,
 * stopping at the first attachment that reports failure. Each attachment is imported in its own
 * transaction and gets its own summary message. The operation log is written and the form closed
 * only if every attachment returns true.
 */
package kd.bos.designer.earlywarn.warn;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import kd.bos.cache.CacheFactory;
import kd.bos.cache.TempFileCache;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.dataentity.serialization.DcxmlSerializer;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.db.tx.TX;
import kd.bos.db.tx.TXHandle;
import kd.bos.designer.earlywarn.kit.JobKit;
import kd.bos.designer.earlywarn.utils.LogUtils;
import kd.bos.designer.earlywarn.warn.bo.WSImportBo;
import kd.bos.designer.earlywarn.warn.kit.FileKit;
import kd.bos.entity.earlywarn.kit.StringUtil;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.events.UploadEvent;
import kd.bos.form.control.events.UploadListener;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.log.api.OpLogAppInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetaCategory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.deploy.DeployMetadata;
import kd.bos.metadata.earlywarn.warn.EarlyWarnMetadata;
import kd.bos.metadata.earlywarn.warnschedule.DesignWarnScheduleMeta;
import kd.bos.metadata.earlywarn.warnschedule.DesignWarnScheduleMetaL;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleReader;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.earlywarn.EarlyWarnMetaServicHelper;

/**
 * Holds no instance state; everything carried between events lives in the page cache under
 * ATTACHMENT_CACHE, as a JSON array string.
 */
public class WarnScheduleImportPlugin extends AbstractFormPlugin implements UploadListener {

    private static final String FORM_NUMBER = "bos_warnschedule_import";
    private static final String BTN_OK = "btnok";
    private static final String ATTACHMENT_PANEL = "attachmentpanelap";

    private static final String ATTACHMENT_CACHE = "ATTACHMENT_CACHE_WARN_SCHEDULE";
    private static final String BOS_EARLYWARN = "bos-earlywarn";

    private static final Log log = LogFactory.getLog(WarnScheduleImportPlugin.class);
    /**
     * 单个文件读取大小
     */
    private static final int LIMIT_SIZE = 5 * 1024 * 1024;

    /**
     * Hooks the OK button and the attachment panel; without the panel listener, upload and remove
     * never fire and the cache stays empty.
     */
    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        this.addClickListeners(BTN_OK);
        AttachmentPanel panel = this.getControl(ATTACHMENT_PANEL);
        panel.addUploadListener(this);
    }

    @Override
    public void click(EventObject e) {
        super.click(e);
        Control control = (Control) e.getSource();
        String key = control.getKey();
        if (!BTN_OK.equals(key)) {
            return;
        }
        // Empty when nothing was uploaded or every upload was removed; the tip is shown for two
        // seconds and nothing is imported.
        JSONArray attachments = this.getAttachmentCache();
        if (attachments.isEmpty()) {
            this.getView().showTipNotification(
                    ResManager.loadKDString("请先上传需要安装的部署包。", "EarlyWarnImportPlugin_0", BOS_EARLYWARN), 2000);
            return;
        }
        // Attachments run in cache order, each in its own transaction; a false return stops here,
        // so earlier attachments stay imported, later ones are never tried, and the form stays
        // open with no log written.
        for (int i = 0; i < attachments.size(); i++) {
            JSONObject attachment = attachments.getJSONObject(i);
            if (!this.importWarnSchedules(attachment)) {
                return;
            }
        }
        // 添加高级日志
        OpLogAppInfo logInfo = new OpLogAppInfo();
        logInfo.setUserID(Long.valueOf(RequestContext.get().getUserId()));
        TimeService timeService = new TimeService();
        logInfo.setOpTime(timeService.getCurrentSystemTime());
        logInfo.setClientType(RequestContext.get().getClient());
        logInfo.setClientIP(RequestContext.get().getLoginIP());
        MultiLangEnumBridge opNameBridge = new MultiLangEnumBridge("导入", "EarlyWarnTreeListPlugin_15", BOS_EARLYWARN);
        logInfo.setOpName("import", opNameBridge);
        logInfo.setOpDesc(new MultiLangEnumBridge("预警监控方案导入成功。", "WarnScheduleImportPlugin_6", BOS_EARLYWARN));
        logInfo.setBizObjID("bos_warnschedule");
        // The log is attached to the parent view, since this form is closed right after.
        LogUtils.addLog(this.getView().getParentView(), logInfo);

        this.getView().close();
    }

    /**
     * 导入预警监控方案
     *
     * @param attachment 待安装的预警监控方案部署包
     */
    private boolean importWarnSchedules(final JSONObject attachment) {
        // The url is the temp file cache key recorded by upload.
        final String url = attachment.getString("url");
        log.info("warn schedule import url=" + url);
        final TempFileCache cache = CacheFactory.getCommonCacheFactory().getTempFileCache();
        log.info("warn schedule import cache=" + cache.toString());
        final List<WSImportBo> files = new ArrayList<>();
        // Only entries ending in .ws or .wsx are kept; each is read fully into memory as UTF-8
        // text together with its entry name.
        try (InputStream in = cache.getInputStream(url); ZipInputStream zipIn = new ZipInputStream(in)) {
            for (ZipEntry zipEntry = zipIn.getNextEntry(); null != zipEntry; zipEntry = zipIn.getNextEntry()) {
                final String fileName = zipEntry.getName();
                if (zipEntry.isDirectory() || !FileKit.endWithOne(fileName, ".ws", ".wsx")) {
                    continue;
                }
                // Entries are read byte by byte into a LIMIT_SIZE buffer; an entry longer than
                // that throws inside the try, so the whole package is reported as bad data. For
                // example, a 3 KB entry gives len 3072 and only those bytes are decoded.
                int len = 0;
                final byte[] bufArr = new byte[LIMIT_SIZE];
                int readByte;
                while ((readByte = zipIn.read()) != -1) {
                    bufArr[len] = (byte) readByte;
                    len++;
                }
                final String content = new String(bufArr, 0, len, StandardCharsets.UTF_8);
                WSImportBo bo = new WSImportBo(zipEntry.getName(), content);
                files.add(bo);
                zipIn.closeEntry();
            }
        } catch (Exception e) {
            log.error("warn schedule import error", e);
            this.getView().showErrorNotification(
                ResManager.loadKDString("压缩包数据不正确，导入失败。", "EarlyWarnImportPlugin_7", BOS_EARLYWARN));
            return false;
        }
        // Also reached when the zip holds only directories or other file types.
        if (files.isEmpty()) {
            this.getView().showErrorNotification(
                ResManager.loadKDString("获取不到有效的导入信息，导入失败。", "EarlyWarnImportPlugin_3", BOS_EARLYWARN));
            return false;
        }
        // Joins or starts a transaction; it is rolled back only when an exception escapes the loop
        // below, so schedules rejected by the checks do not undo ones already deployed.
        final TXHandle tx = TX.required("Bos_WarnSchedule_Import");
        try {
            // 导入数量
            int count = 0;
            // 导入失败数量
            int failCount = 0;
            // 导入失败原因
            final Map<String, String> errorMsgs = new HashMap<>(16);
            // 待启动调度的方案
            final Set<String> schedules = new HashSet<>(16);
            // 导入失败的方案
            final Set<String> failSchedules = new HashSet<>(16);
            for (final WSImportBo bo : files) {
                String warnScheduleId = "";
                final DcxmlSerializer serializer = new DcxmlSerializer(DeployMetadata.getDCBinder());
                serializer.setColloctionIgnorePKValue(true);
                DeployMetadata newDeployMeta = null;
                try {
                    // An entry that fails to deserialize is only logged and skipped; it counts
                    // neither as imported nor as failed.
                    newDeployMeta = (DeployMetadata) serializer.deserializeFromString(bo.getContent(), null);
                } catch (Exception e) {
                    log.warn("Serialization problem:" + bo.getContent());
                    continue;
                }
                // .ws entries are main schedules and go through the checks; anything else reaching
                // here is a .wsx multilingual entry.
                if (FileKit.endWithOne(bo.getName(), ".ws")) {
                    count++;
                    // Takes the first design meta as the schedule; its id is queued for job sync
                    // before the checks, and a failed check keeps it out of that sync through
                    // failSchedules.
                    DesignWarnScheduleMeta meta = (DesignWarnScheduleMeta) newDeployMeta.getDesignMetas().get(0);
                    warnScheduleId = meta.getId();
                    schedules.add(warnScheduleId);
                    final String number = meta.getNumber();
                    final String earlyWarnId = meta.getEarlyWarnId();
                    // errorMsgs is keyed by schedule number, so two failing schedules with the
                    // same number leave one message while failCount still counts both.
                    EarlyWarnMetadata earlyWarnMetadata = EarlyWarnMetaServicHelper.loadMetaById(earlyWarnId, false);
                    if (earlyWarnMetadata == null) {
                        failSchedules.add(warnScheduleId);
                        // 绑定的业务预警对象不存在
                        failCount++;
                        errorMsgs.put(number, ResManager.loadKDString("预警监控方案绑定的业务预警对象不存在，请检查。",
                            "WarnScheduleImportPlugin_0", BOS_EARLYWARN));
                        continue;
                    }
                    // The warn element's data source must resolve to an entity id; null means the
                    // bound data source is not deployed.
                    final String id = MetadataDao.getIdByNumber(
                        earlyWarnMetadata.getWarnElement().getDataSourceId(), MetaCategory.Entity);
                    if (id == null) {
                        failSchedules.add(warnScheduleId);
                        // 绑定的业务预警对象的数据源不存在
                        failCount++;
                        errorMsgs.put(number, ResManager.loadKDString("预警监控方案绑定的业务预警对象的数据源不存在，请检查。",
                            "WarnScheduleImportPlugin_1", BOS_EARLYWARN));
                        continue;
                    }
                } else {
                    DesignWarnScheduleMetaL metaL = (DesignWarnScheduleMetaL) newDeployMeta.getDesignMetas().get(0);
                    // 如果主表导入失败，那么多语言方案不进行导入
                    if (failSchedules.contains(metaL.getId())) {
                        continue;
                    }
                }
                // Deploys the raw entry text, not the deserialized object.
                MetadataDao.deployMetadata(bo.getContent());
            }
            // 同步定时器
            final Map<String, String> syncErrorMsgs = new HashMap<>(16);
            // Runs after all deployment so each schedule is loaded as just deployed; the empty-id
            // check guards against the initial value of warnScheduleId.
            for (final String warnScheduleId : schedules) {
                if (StringUtils.isNotEmpty(warnScheduleId) && !failSchedules.contains(warnScheduleId)) {
                    WarnScheduleMetadata meta = WarnScheduleReader.loadMeta(warnScheduleId, false);
                    try {
                        // A sync failure does not roll back the import; it is only reported, keyed
                        // by schedule number.
                        JobKit.sync(meta);
                    } catch (Exception e) {
                        // Continue if one fails
                        log.warn("Sync Error:" + e);
                        String message = e.getMessage();
                        if (StringUtils.isNotBlank(message)) {
                            syncErrorMsgs.put(meta.getNumber(), message);
                        } else {
                            syncErrorMsgs.put(meta.getNumber(), ResManager.loadKDString("请检查预警方案配置。",
                                "WarnScheduleImportPlugin_7", BOS_EARLYWARN));
                        }
                    }
                }
            }

            // With no rejected schedules both placeholders get count, so 3 schedule files read as
            // 3 total, 3 imported.
            String tips = String.format(ResManager.loadKDString("导入完成，共%1$s个预警监控方案，导入成功%2$s个。", "WarnScheduleImportPlugin_4",
                BOS_EARLYWARN), count, count);
            if (errorMsgs.size() > 0) {
                final StringBuilder errorMsg = new StringBuilder();
                // Success is count minus failCount: 5 .ws files with 2 rejected read 5 total, 3
                // imported, followed by one line per failing number.
                errorMsg.append(String.format(ResManager.loadKDString("导入完成，共%1$s个预警监控方案，导入成功%2$s个。失败原因：",
                    "WarnScheduleImportPlugin_2", BOS_EARLYWARN), count, count - failCount));
                for (Map.Entry<String, String> entry : errorMsgs.entrySet()) {
                    errorMsg.append("\n").append(String.format("“%s”", entry.getKey()))
                        .append(ResManager.loadKDString("导入失败：", "WarnScheduleImportPlugin_3", BOS_EARLYWARN))
                        .append(entry.getValue());
                }
                tips = errorMsg.toString();
            }
            if (syncErrorMsgs.size() > 0) {
                final StringBuilder syncErrorMsg = new StringBuilder();
                syncErrorMsg.append(String.format(
                    ResManager.loadKDString("导入成功，但同步调度计划失败%d个。失败原因：", "WarnScheduleImportPlugin_8",
                        BOS_EARLYWARN), syncErrorMsgs.size()));
                for (Map.Entry<String, String> entry : syncErrorMsgs.entrySet()) {
                    syncErrorMsg.append("\n").append(String.format("“%s”", entry.getKey()))
                        .append(ResManager.loadKDString("同步失败：", "WarnScheduleImportPlugin_9", BOS_EARLYWARN))
                        .append(entry.getValue());
                }
                // Sync failures are appended after the import summary rather than replacing it.
                tips += "\n" + syncErrorMsg;
            }
            this.getView().showMessage(tips);

            // False only when every .ws file was rejected, including when count and failCount are
            // both zero because no .ws entry deserialized; a false return makes click stop.
            return count != failCount;
        } catch (Exception e) {
            log.error("warn schedule import error", e);
            // Marks rollback so this attachment's deployments made so far are undone; close in
            // finally ends the transaction either way.
            tx.markRollback();
            this.getView().showErrMessage(e.getMessage(),
                ResManager.loadKDString("预警监控方案导入失败。", "WarnScheduleImportPlugin_5", BOS_EARLYWARN));
            return false;
        } finally {
            tx.close();
        }
    }

    /**
     * A null event or a null url list means the file server returned nothing; each case is
     * reported and the cache is left unchanged.
     */
    @Override
    public void upload(final UploadEvent e) {
        if (null == e) {
            this.getView().showErrorNotification(ResManager.loadKDString("文件上传失败，请确认文件服务器zk配置是否正确。",
                "EarlyWarnImportPlugin_6", BOS_EARLYWARN));
            return;
        }
        final Object[] args = e.getUrls();
        if (null == args) {
            this.getView().showErrorNotification(ResManager.loadKDString("文件上传失败，请确认文件服务器zk配置是否正确。",
                "EarlyWarnImportPlugin_6", BOS_EARLYWARN));
            return;
        }
        final JSONArray list = new JSONArray();
        for (final Object arg : args) {
            // Each url entry is cast to a map carrying name and url; only those two keys are kept.
            @SuppressWarnings("unchecked") final Map<String, Object> argMap = (Map<String, Object>) arg;
            final String name = (String) argMap.get("name");
            final String url = (String) argMap.get("url");
            final JSONObject obj = new JSONObject();
            obj.put("name", name);
            obj.put("url", url);
            list.add(obj);
        }
        // Merged with the existing cache rather than replacing it, so several uploads accumulate.
        this.updateCache(list);
    }

    private JSONArray getAttachmentCache() {
        final String json = this.getPageCache().get(ATTACHMENT_CACHE);
        // A missing or empty cache value reads as an empty array, so callers never see null.
        return StringUtils.isEmpty(json) ? new JSONArray() : JSONArray.parseArray(json);
    }

    /**
     * Entries are deduplicated by url, and a newly uploaded entry replaces a cached one with the
     * same url. The stored order follows HashMap iteration, not upload order, and an empty list
     * returns at once.
     */
    private void updateCache(JSONArray list) {
        if (list.isEmpty()) {
            return;
        }
        JSONArray cacheList = this.getAttachmentCache();
        final Map<String, JSONObject> cacheMap = new HashMap<>(16);
        for (int i = 0; i < cacheList.size(); i++) {
            final JSONObject obj = cacheList.getJSONObject(i);
            cacheMap.put(obj.getString("url"), obj);
        }
        for (int i = 0; i < list.size(); i++) {
            final JSONObject obj = list.getJSONObject(i);
            cacheMap.put(obj.getString("url"), obj);
        }
        cacheList = new JSONArray();
        cacheList.addAll(cacheMap.values());
        this.getPageCache().put(ATTACHMENT_CACHE, cacheList.toJSONString());
    }

    @Override
    public void remove(final UploadEvent e) {
        final Object[] urls = e.getUrls();
        // Removing nothing leaves the cache untouched.
        if (null == urls || urls.length == 0) {
            return;
        }
        final Set<String> deleteUrls = new HashSet<>();
        for (Object url : urls) {
            @SuppressWarnings("unchecked") final Map<String, Object> urlMap = (Map<String, Object>) url;
            String deleteUrl = (String) urlMap.get("url");
            // Blank urls are ignored, so they never match a cached entry.
            if (StringUtil.isNotBlank(deleteUrl)) {
                deleteUrls.add(deleteUrl);
            }
        }
        final JSONArray cacheList = this.getAttachmentCache();
        final Iterator<Object> iter = cacheList.iterator();
        while (iter.hasNext()) {
            final JSONObject obj = (JSONObject) iter.next();
            if (deleteUrls.contains(obj.getString("url"))) {
                iter.remove();
            }
        }
        // Written back even when nothing matched.
        this.getPageCache().put(ATTACHMENT_CACHE, cacheList.toJSONString());
    }

    /**
     * Builds, but does not open, a modal show parameter for this form; the callback is invoked on
     * the caller's side when the form closes.
     */
    public static FormShowParameter show(final CloseCallBack callback) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId(FORM_NUMBER);
        param.getOpenStyle().setShowType(ShowType.Modal);
        param.setCloseCallBack(callback);
        return param;
    }
}
