/*
 * Runs the early-warning monitoring scheme list that sits beside an application tree. The tree
 * comes from the runtime subsystem tree after TreeNodeUtils.filterCloudTreeNode, and the focused
 * node narrows the list through a biz_app_id filter. Toolbar clicks arrive in itemClick; each
 * action first checks the current user's permission on bos_warnschedule in the cts app, then reads
 * the list's selected rows. Enable, disable and delete run in two steps: a confirm dialog is shown
 * with the button key as callback id, and confirmCallBack does the real work only on a Yes answer.
 * Edit, copy and import forms are opened with a close callback so that closedCallBack can refresh
 * the list, and most actions add an operation log entry.
 */
package kd.bos.designer.earlywarn.schedule;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.bill.OperationStatus;
import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.designer.earlywarn.kit.BillListKit;
import kd.bos.designer.earlywarn.kit.CollectionKit;
import kd.bos.designer.earlywarn.kit.JobKit;
import kd.bos.designer.earlywarn.kit.StringKit;
import kd.bos.designer.earlywarn.permission.EarlyWarnPermission;
import kd.bos.designer.earlywarn.permission.EarlyWarnPermissionEnum;
import kd.bos.designer.earlywarn.utils.EarlyWarnFileUtil;
import kd.bos.designer.earlywarn.utils.LogUtils;
import kd.bos.designer.earlywarn.utils.TreeNodeUtils;
import kd.bos.designer.earlywarn.warn.WarnScheduleImportPlugin;
import kd.bos.designer.earlywarn.warn.kit.FileKit;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.BillList;
import kd.bos.list.IListView;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.log.api.OpLogAppInfo;
import kd.bos.metadata.deploy.DeployFile;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.metadata.earlywarn.warnschedule.WarnScheduleMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.devportal.AppMetaServiceHelper;
import kd.bos.servicehelper.devportal.BizAppServiceHelp;
import kd.bos.servicehelper.earlywarn.WarnScheduleMetaServiceHelper;
import kd.bos.svc.util.TreeNodeFilter;

import org.apache.commons.collections4.CollectionUtils;

/**
 * 预警监控方案_树列表插件
 */
public class WarnScheduleTreeListPlugin extends StandardTreeListPlugin {

    /**新增*/
    private static final String BTN_NEW = "btn_new";
    /**复制*/
    private static final String BTN_COPY = "btn_copy";
    /**删除*/
    private static final String BTN_DELETE = "btn_del";
    /**启用*/
    private static final String BTN_ENABLE = "btn_enable";
    /**禁用*/
    private static final String BTN_DISABLE = "btn_disable";
    /**导入*/
    private static final String BTN_IMPORT = "btn_import";
    /**导出*/
    private static final String BTN_EXPORT = "btn_export";
    /**实体名称*/
    private static final String ENTITY_NAME = "bos_warnschedule";
    /**应用ID*/
    private static final String APPID = "cts";
    /**资源项目*/
    private static final String BOS_EARLYWARN = "bos-earlywarn";
    /** 新增*/
    private static final String BTN_TREENEW = "btnnew";
    /** 修改*/
    private static final String BTN_TREEEDIT = "btnedit";
    /** 删除 */
    private static final String BTN_TREEDELETE = "btndel";

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
    }

    @Override
    public void initialize() {
        super.initialize();
        // Hides the three tree toolbar buttons; initializeTree later also disables them through
        // setBarItemEnable.
        getView().setVisible(false, new String[]{BTN_TREENEW, BTN_TREEEDIT, BTN_TREEDELETE});
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Cancels the default hyperlink handling so the click opens this plugin's own edit form
        // instead.
        args.setCancel(true);
        HyperLinkClickEvent e = args.getHyperLinkClickEvent();
        BillList billList = (BillList) e.getSource();
        // When the list is open as an F7 selector, the click ends here, already cancelled, and
        // nothing opens.
        if (BillListKit.isF7Open(billList)) {
            return;
        }

        ListSelectedRow selectedRow = billList.getCurrentSelectedRowInfo();
        // The row key is turned into a string; if that string is empty the method stops with a tip
        // asking the user to pick a scheme.
        String id = StringKit.toSafeString(selectedRow.getPrimaryKeyValue());
        if (StringUtils.isEmpty(id)) {
            getView().showTipNotification(ResManager.loadKDString("请选择需要修改的监控方案。",
                    "WarnScheduleTreeListPlugin_0", BOS_EARLYWARN));
            return;
        }
        //是否有修改权限
        boolean isView = !EarlyWarnPermission.permissionVerification(EarlyWarnPermissionEnum.MODIFY,
                RequestContext.get().getCurrUserId(), APPID, ENTITY_NAME);
        // The form opens for every user who gets this far; users without MODIFY permission get it
        // in view status (isView true), others get it editable. bizAppId is empty and copy is
        // false, so the page cache key is the plain id.
        showEditForm("", id, Boolean.FALSE, isView);
    }

    @Override
    public void itemClick(ItemClickEvent e) {
        // super runs first so the base tree list handling of the click still takes place.
        super.itemClick(e);
        switch (e.getItemKey()) {
            case BTN_NEW:
                // NEW permission is checked against the current user id parsed as a long; a
                // failing user gets the formatted no-permission error and no form.
                if (!EarlyWarnPermission.permissionVerification(EarlyWarnPermissionEnum.NEW,
                        Long.parseLong(RequestContext.get().getUserId()), APPID, ENTITY_NAME)) {
                    this.showNoPermissionErrorNotification(ResManager.loadKDString(
                            "新增", "WarnScheduleTreeListPlugin_17", BOS_EARLYWARN));
                    return;
                }
                // Opens a blank edit form under the focused node's app id, which is "" for the
                // root or a cloud node. The fixed id "new_warn_schedule" gives every new-scheme
                // request one shared page cache key, so a second click reuses the first page id.
                showEditForm(this.getBizAppId(), "new_warn_schedule", Boolean.FALSE, Boolean.FALSE);
                // The add log entry is written as soon as the form is shown, before any outcome of
                // that form is known.
                OpLogAppInfo logInfo = new OpLogAppInfo();
                MultiLangEnumBridge opNameBridge = new MultiLangEnumBridge("新增",
                        "WarnScheduleTreeListPlugin_17", BOS_EARLYWARN);
                logInfo.setOpName("add", opNameBridge);
                MultiLangEnumBridge opDescBridge = new MultiLangEnumBridge("新增成功。",
                        "WarnScheduleTreeListPlugin_16", BOS_EARLYWARN);
                logInfo.setOpDesc(opDescBridge);
                logInfo.setBizObjID(ENTITY_NAME);
                LogUtils.addLog(getView(), logInfo);
                break;
            case BTN_COPY:
                // Copy, enable, disable, delete, import and export each run their own permission
                // check inside the called method.
                doCopy();
                break;
            case BTN_ENABLE:
                showEnableConfirm();
                break;
            case BTN_DISABLE:
                showDisableConfirm();
                break;
            case BTN_DELETE:
                showDeleteConfirm();
                break;
            case BTN_IMPORT:
                showImportForm();
                break;
            case BTN_EXPORT:
                doExport();
                break;
            default:
                break;
        }
    }

    private void showImportForm() {
        if (!EarlyWarnPermission.permissionVerification(EarlyWarnPermissionEnum.IMPORT,
                Long.parseLong(RequestContext.get().getUserId()), APPID, ENTITY_NAME)) {
            this.showNoPermissionErrorNotification(ResManager.loadKDString(
                    "导入", "EarlyWarnTreeListPlugin_15", BOS_EARLYWARN));
            return;
        }
        // The import form reports back with action id BTN_IMPORT, and closedCallBack answers that
        // with a list refresh.
        FormShowParameter param = WarnScheduleImportPlugin.show(
                new CloseCallBack(this, BTN_IMPORT));
        getView().showForm(param);
    }

    private void doExport() {
        // 校验功能操作权限
        if (!EarlyWarnPermission.permissionVerification(EarlyWarnPermissionEnum.EXPORT,
                Long.parseLong(RequestContext.get().getUserId()), APPID, ENTITY_NAME)) {
            this.showNoPermissionErrorNotification(ResManager.loadKDString(
                    "导出", "EarlyWarnTreeListPlugin_16", BOS_EARLYWARN));
            return;
        }
        IListView view = (IListView) getView();
        ListSelectedRowCollection collection = view.getSelectedRows();
        // Export needs at least one selected row; a null or empty selection ends with a tip.
        if(null == collection || collection.isEmpty()){
            getView().showTipNotification(ResManager.loadKDString("请选择需要导出的预警监控方案。",
                    "EarlyWarnTreeListPlugin_26", BOS_EARLYWARN));
            return;
        }

        // Collects the deploy files of every selected scheme into one list, since one scheme may
        // add several files. If no file is found at all, the export stops with a tip.
        List<DeployFile> warnScheduleDeployFiles = new ArrayList<>(16);
        for (ListSelectedRow listSelectedRow : collection) {
            warnScheduleDeployFiles.addAll(EarlyWarnFileUtil.getWarnScheduleDeployFile(listSelectedRow.getPrimaryKeyValue().toString()));
        }
        if(CollectionUtils.isEmpty(warnScheduleDeployFiles)){
            getView().showTipNotification(ResManager.loadKDString("获取DeployFile失败。",
                    "EarlyWarnExportPlugin_2", BOS_EARLYWARN));
            return;
        }
        // Only the first selected scheme is loaded. Its biz app decides the export folder and its
        // number names the zip: number WS001 gives WS001_Scheme(EarlyWarn).zip even when three
        // schemes were selected.
        WarnScheduleMetadata warnScheduleMetadata = WarnScheduleMetaServiceHelper.loadMetaById(collection.get(0).getPrimaryKeyValue().toString(), false);
        String bizAppId = warnScheduleMetadata.getBizappId();
        AppMetadata appMeta = AppMetaServiceHelper.loadAppMetadataFromCacheById(bizAppId, false);

        String exportPath = FileKit.getExportPath(appMeta, "warnschedule");
        for (DeployFile deployFile : warnScheduleDeployFiles) {
            // mkdirs runs once per file, so the folder is only created when there is at least one
            // file to write.
            FileKit.mkdirs(exportPath);
            String fileName = deployFile.getFileName();
            File file = new File(exportPath, fileName);
            // Only files whose names end in ".ws" or "zh_CN.wsx" are written; any other deploy
            // file is left out of the export.
            if (FileKit.endWithOne(fileName, ".ws", "zh_CN.wsx")) {
                FileKit.writeFile(file, deployFile.getFileContent());
            }
        }

        String bizPath = FileKit.getBizPath(appMeta);
        File zipFile = new File(bizPath, warnScheduleMetadata.getNumber() + "_Scheme(EarlyWarn).zip");
        // Packs the export folder into the zip, passing "datamodel" as the entry name argument;
        // the zip is placed in the app's biz path, outside the export folder.
        FileKit.zipFile(new File(exportPath), "datamodel", zipFile);
        MultiLangEnumBridge opDescBridge = new MultiLangEnumBridge("预警监控方案导出成功。",
                "EarlyWarnExportPlugin_6", BOS_EARLYWARN);
        // The zip is streamed into the temp file cache and the returned URL is opened;
        // try-with-resources closes the stream in every case.
        try (InputStream in = new FileInputStream(zipFile.getCanonicalFile())) {
            String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(warnScheduleMetadata.getNumber() + "_Scheme(EarlyWarn).zip", in, 5000);
            getView().openUrl(url);
        } catch (Exception error) {
            getView().showErrorNotification(error.getMessage());
            opDescBridge = new MultiLangEnumBridge("预警监控方案导出失败。",
                    "EarlyWarnExportPlugin_7", BOS_EARLYWARN);
        } finally {
            // The finally block deletes the trace and app working directories whether or not the
            // download succeeded.
            String tracePath = FileKit.getTracePath(appMeta);
            FileKit.deleteFile(new File(tracePath));
            String appPath = FileKit.getAppPath(appMeta);
            FileKit.deleteFile(new File(appPath));
        }

        // Unlike the other actions, this log entry sets user, time, client type and IP itself
        // before it is added.
        OpLogAppInfo logInfo = new OpLogAppInfo();
        logInfo.setUserID(Long.valueOf(RequestContext.get().getUserId()));
        TimeService timeService = new TimeService();
        logInfo.setOpTime(timeService.getCurrentSystemTime());
        logInfo.setClientType(RequestContext.get().getClient());
        logInfo.setClientIP(RequestContext.get().getLoginIP());
        MultiLangEnumBridge opNameBridge = new MultiLangEnumBridge("导出",
                "EarlyWarnExportPlugin_5", BOS_EARLYWARN);
        logInfo.setOpName("export", opNameBridge);
        logInfo.setOpDesc(opDescBridge);
        logInfo.setBizObjID(ENTITY_NAME);
        LogUtils.addLog(getView(), logInfo);
    }

    private void showDeleteConfirm() {
        // 校验功能操作权限
        if (!EarlyWarnPermission.permissionVerification(EarlyWarnPermissionEnum.DELETE,
                Long.parseLong(RequestContext.get().getUserId()), APPID, ENTITY_NAME)) {
            this.showNoPermissionErrorNotification(ResManager.loadKDString("删除",
                    "WarnScheduleTreeListPlugin_18", BOS_EARLYWARN));
            return;
        }
        IListView view = (IListView) getView();
        ListSelectedRowCollection collection = view.getSelectedRows();
        if (null != collection && !collection.isEmpty()) {
            for (ListSelectedRow listSelectedRow : collection) {
                // Every selected scheme is loaded to read its enable flag before any confirm
                // appears. The first enabled one aborts with a tip, so a mixed selection deletes
                // nothing.
                boolean isEnable = WarnScheduleMetaServiceHelper.loadMetaById(((String)
                        listSelectedRow.getPrimaryKeyValue()), false).getWarnSchedule().isEnable();
                if (isEnable) {
                    getView().showTipNotification(
                            ResManager.loadKDString("选择的监控方案中存在已启用的方案，不可删除，请禁用已启用的方案后重试。",
                            "WarnScheduleTreeListPlugin_14", BOS_EARLYWARN));
                    return;
                }
            }
            // The Yes/No delete confirm appears only when all selected schemes are disabled; its
            // callback id BTN_DELETE sends the answer on to doDelete.
            ConfirmCallBackListener callBack = new ConfirmCallBackListener(BTN_DELETE, this);
            getView()
                    .showConfirm(ResManager.loadKDString("删除选中记录后将无法恢复，确定要删除该记录吗？", 
                    "EarlyWarnTreeListPlugin_25", BOS_EARLYWARN), MessageBoxOptions.YesNo, ConfirmTypes.Delete, callBack);
        } else {
            getView().showTipNotification(ResManager.loadKDString("请选择需要删除的监控方案。",
                     "WarnScheduleTreeListPlugin_1", BOS_EARLYWARN));
        }
    }

    private void showDisableConfirm() {
        // 校验功能操作权限
        if (!EarlyWarnPermission.permissionVerification(EarlyWarnPermissionEnum.DISABLE,
                Long.parseLong(RequestContext.get().getUserId()), APPID, ENTITY_NAME)) {
            this.showNoPermissionErrorNotification(ResManager.loadKDString("禁用",
                    "WarnScheduleTreeListPlugin_20", BOS_EARLYWARN));
            return;
        }
        IListView view = (IListView) getView();
        ListSelectedRowCollection collection = view.getSelectedRows();
        if (null != collection && !collection.isEmpty()) {
            // The confirm uses OK/Cancel options with callback id BTN_DISABLE; the actual
            // disabling waits for confirmCallBack.
            MessageBoxOptions options = MessageBoxOptions.OKCancel;
            ConfirmCallBackListener callBack = new ConfirmCallBackListener(BTN_DISABLE, this);
            getView().showConfirm(ResManager.loadKDString("确定要禁用监控方案吗？",
                    "WarnScheduleTreeListPlugin_5", BOS_EARLYWARN), options, callBack);
        } else {
            getView().showTipNotification(ResManager.loadKDString("请选择需要禁用的监控方案。",
                    "WarnScheduleTreeListPlugin_3", BOS_EARLYWARN));
        }
    }

    private void showEnableConfirm() {
        // 校验功能操作权限
        if (!EarlyWarnPermission.permissionVerification(EarlyWarnPermissionEnum.ENABLE,
                Long.parseLong(RequestContext.get().getUserId()), APPID, ENTITY_NAME)) {
            this.showNoPermissionErrorNotification(ResManager.loadKDString("启用",
                    "WarnScheduleTreeListPlugin_21", BOS_EARLYWARN));
            return;
        }
        IListView view = (IListView) getView();
        ListSelectedRowCollection collection = view.getSelectedRows();
        if (null != collection && !collection.isEmpty()) {
            // Same two-step flow as disabling, with callback id BTN_ENABLE leading to doEnable.
            MessageBoxOptions options = MessageBoxOptions.OKCancel;
            ConfirmCallBackListener callBack = new ConfirmCallBackListener(BTN_ENABLE, this);
            getView().showConfirm(ResManager.loadKDString("确定要启用监控方案吗？",
                    "WarnScheduleTreeListPlugin_8", BOS_EARLYWARN), options, callBack);
        } else {
            getView().showTipNotification(ResManager.loadKDString("请选择需要启用的监控方案。",
                    "WarnScheduleTreeListPlugin_6", BOS_EARLYWARN));
        }
    }

    @Override
    public void confirmCallBack(MessageBoxClosedEvent e) {
        super.confirmCallBack(e);
        // Any result other than Yes ends here, so closing or declining the dialog changes nothing.
        if (MessageBoxResult.Yes != e.getResult()) {
            return;
        }
        // The callback id is the button key passed when the confirm was shown, which maps each
        // confirm back to its action.
        switch (e.getCallBackId()) {
            case BTN_ENABLE:
                doEnable();
                break;
            case BTN_DISABLE:
                doDisable();
                break;
            case BTN_DELETE:
                doDelete();
                break;
            default:
                break;
        }
    }

    private void doDelete() {
        IListView view = (IListView) getView();
        // The selection is read again rather than carried over from showDeleteConfirm, so the rows
        // deleted are the ones selected when the dialog is answered.
        ListSelectedRowCollection collection = view.getSelectedRows();

        // Keys are turned into strings with String.valueOf; a numeric key 1001 becomes "1001".
        List<String> pkIds = collection.stream()
                .map(d -> String.valueOf(d.getPrimaryKeyValue()))
                .collect(Collectors.toList());

        // Job records for these ids are fetched before the schemes are deleted, which keeps the
        // lookup ahead of the delete of the same ids; the records are then removed as a batch.
        DynamicObjectCollection jobInfos = WarnScheduleMetaServiceHelper.getJobInfosBy(pkIds);

        // 批量删除监控方案
        WarnScheduleMetaServiceHelper.delete(pkIds);

        JobKit.deleteBatch(jobInfos);

        // After the deletes, the selection is cleared so removed rows are not left selected, and
        // the list is refreshed.
        getView().showSuccessNotification(ResManager.loadKDString("删除成功。",
                "WarnScheduleTreeListPlugin_9", BOS_EARLYWARN));
        view.clearSelection();
        view.refresh();
        OpLogAppInfo logInfo = new OpLogAppInfo();
        MultiLangEnumBridge opNameBridge = new MultiLangEnumBridge("删除",
                "WarnScheduleTreeListPlugin_18", BOS_EARLYWARN);
        logInfo.setOpName("delete", opNameBridge);
        MultiLangEnumBridge opDescBridge = new MultiLangEnumBridge("删除成功。",
                "WarnScheduleTreeListPlugin_9", BOS_EARLYWARN);
        logInfo.setOpDesc(opDescBridge);
        logInfo.setBizObjID(ENTITY_NAME);
        LogUtils.addLog(getView(), logInfo);
    }

    private void doEnable() {
        IListView view = (IListView) getView();
        ListSelectedRowCollection collection = view.getSelectedRows();
        // Each selected scheme is loaded, flagged enabled and passed to JobKit.sync in turn. An
        // exception on one row stops the loop, and rows before it stay processed.
        for (ListSelectedRow listSelectedRow : collection) {
            String id = StringKit.toSafeString(listSelectedRow.getPrimaryKeyValue());
            WarnScheduleMetadata meta = WarnScheduleMetaServiceHelper.loadMetaById(id, false);
            meta.getWarnSchedule().setEnable(true);
            JobKit.sync(meta);
        }
        // The success message, the selection clear and the refresh run only after every row has
        // been processed.
        getView().showSuccessNotification(ResManager.loadKDString("启用成功。",
                "WarnScheduleTreeListPlugin_10", BOS_EARLYWARN));
        view.clearSelection();
        // 刷新
        view.refresh();
        OpLogAppInfo logInfo = new OpLogAppInfo();
        MultiLangEnumBridge opNameBridge = new MultiLangEnumBridge("启用",
                "WarnScheduleTreeListPlugin_21", BOS_EARLYWARN);
        logInfo.setOpName("enable", opNameBridge);
        MultiLangEnumBridge opDescBridge = new MultiLangEnumBridge("启用成功。",
                "WarnScheduleTreeListPlugin_10", BOS_EARLYWARN);
        logInfo.setOpDesc(opDescBridge);
        logInfo.setBizObjID(ENTITY_NAME);
        LogUtils.addLog(getView(), logInfo);
    }

    private void doDisable() {
        IListView view = (IListView) getView();
        ListSelectedRowCollection collection = view.getSelectedRows();
        // Same as doEnable with the flag set to false; the per-row load and JobKit.sync order is
        // the same.
        for (ListSelectedRow listSelectedRow : collection) {
            String id = StringKit.toSafeString(listSelectedRow.getPrimaryKeyValue());
            WarnScheduleMetadata meta = WarnScheduleMetaServiceHelper.loadMetaById(id, false);
            meta.getWarnSchedule().setEnable(false);
            JobKit.sync(meta);
        }

        getView().showSuccessNotification(ResManager.loadKDString("禁用成功。",
                "WarnScheduleTreeListPlugin_11", BOS_EARLYWARN));
        view.clearSelection();
        // 刷新
        view.refresh();
        // The log pairs the "disable" operation key with the disable success text.
        OpLogAppInfo logInfo = new OpLogAppInfo();
        MultiLangEnumBridge opNameBridge = new MultiLangEnumBridge("禁用",
                "WarnScheduleTreeListPlugin_20", BOS_EARLYWARN);
        logInfo.setOpName("disable", opNameBridge);
        MultiLangEnumBridge opDescBridge = new MultiLangEnumBridge("禁用成功。",
                "WarnScheduleTreeListPlugin_11", BOS_EARLYWARN);
        logInfo.setOpDesc(opDescBridge);
        logInfo.setBizObjID(ENTITY_NAME);
        LogUtils.addLog(getView(), logInfo);
    }

    private void doCopy() {
        if (!EarlyWarnPermission.permissionVerification(EarlyWarnPermissionEnum.COPY,
                Long.parseLong(RequestContext.get().getUserId()), APPID, ENTITY_NAME)) {
            this.showNoPermissionErrorNotification(ResManager.loadKDString(
                    "复制", "WarnScheduleTreeListPlugin_22", BOS_EARLYWARN));
            return;
        }
        IListView view = (IListView) getView();
        ListSelectedRowCollection collection = view.getSelectedRows();
        // Copy works on exactly one row: no selection gives one tip, and more than one row gives
        // another.
        if (null == collection || collection.isEmpty()) {
            getView().showTipNotification(ResManager.loadKDString("请选择需要复制的监控方案。",
                    "WarnScheduleTreeListPlugin_12", BOS_EARLYWARN));
            return;
        }
        if(collection.size()>1){
            getView().showTipNotification(ResManager.loadKDString("暂不支持批量复制监控方案。",
                    "WarnScheduleTreeListPlugin_13", BOS_EARLYWARN));
            return;
        }

        String id = StringKit.toSafeString(collection.get(0).getPrimaryKeyValue());
        // Opens the edit form with copy true. The page cache key becomes id + "_copy", so copying
        // a scheme and editing it use separate cached pages.
        showEditForm("", id, Boolean.TRUE, Boolean.FALSE);
    }

    // 应用标识
    private String getBizAppId() {
        // 根节点或云节点不带应用标识
        String nodeId = this.getTreeListView().getTreeView().getTreeState().getFocusNodeId();
        // The root node carries no app id, so a new scheme opened from it gets an empty bizAppId.
        if ("rootNode".equals(nodeId)) {
            return "";
        }

        // A node that has apps under it counts as a cloud node and also returns ""; any other node
        // id is taken as the app id itself.
        List<String> appIds = BizAppServiceHelp.getAppsIdByCloudId(nodeId);
        if (CollectionKit.isNotEmpty(appIds)) {
            return "";
        }
        return nodeId;
    }

    private void showEditForm(String bizAppId, String id, boolean copy, boolean isView) {
        // Every form opened here reports back with action id BTN_NEW, copies included, so
        // closedCallBack refreshes the list after new, edit and copy forms alike.
        CloseCallBack callback = new CloseCallBack(this, BTN_NEW);
        FormShowParameter parameter = WarnScheduleEditPlugin.show(bizAppId, id, copy, callback);

        // With id "42", edit or view uses key "42" and copy uses "42_copy".
        String cacheKey = copy ? id + "_copy" : id;
        // A key seen before returns the page id stored on the first open, and the new parameter
        // reuses it; otherwise the parameter's own page id is stored under the key.
        String pageId = getPageCache().get(cacheKey);

        if (pageId == null) {
            this.getView().getPageCache().put(cacheKey, parameter.getPageId());
        } else {
            parameter.setPageId(pageId);
        }
        // View status is set only when isView is true; otherwise the status stays as
        // WarnScheduleEditPlugin.show set it.
        if( isView){
            parameter.setStatus(OperationStatus.VIEW);
        }

        this.getView().showForm(parameter);
    }

    @Override
    public void afterCreateNewData(EventObject e) {
        super.afterCreateNewData(e);
        // Focusing the root node means the list starts with no app filter, because
        // buildTreeListFilter adds none for "rootNode".
        this.getTreeListView().focusRootNode();
    }

    @Override
    public void initializeTree(EventObject e) {
        // The root is the runtime subsystem tree of type "app", with its children passed through
        // TreeNodeUtils.filterCloudTreeNode before it becomes the model's root.
        TreeNode root = (TreeNode) BizAppServiceHelp.getRuntimeSubsysTree(null, null, null, "app");
        root.setChildren(TreeNodeUtils.filterCloudTreeNode(root.getChildren()));
        this.getTreeModel().setRoot(root);
        if (root != null) {
            // The root becomes the current node, which matches the focus set in
            // afterCreateNewData.
            this.getTreeModel().setCurrentNodeId(root.getId());
        }
        // Disables the tree's new, edit and delete buttons, which initialize has already hidden.
        setBarItemEnable(false, true);
    }

    private void setBarItemEnable(boolean enable, boolean isSetAll) {
        // When isSetAll is false the method does nothing, so the enable argument alone never
        // changes the buttons.
        if (isSetAll) {
            this.getView().setEnable(enable, new String[]{BTN_TREENEW, BTN_TREEEDIT, BTN_TREEDELETE});
        }
    }

    @Override
    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
        super.buildTreeListFilter(e);
        // The filter depends on the node. The root adds none. A cloud node, one with apps under
        // it, filters by those apps and their direct child apps. Any other node counts as an app
        // and filters by itself plus its child apps.
        String nodeId = e.getNodeId().toString();
        if ("rootNode".equals(nodeId)) {
            return;
        }
        List<String> appIds = BizAppServiceHelp.getAppsIdByCloudId(nodeId);
        if (CollectionKit.isNotEmpty(appIds)) {
            QFilter filter = new QFilter("biz_app_id", "in", getAllAppIds(appIds));
            e.addQFilter(filter);
        } else {
            List<Object> extAppIds = getAllAppIds(Collections.singletonList(nodeId));
            QFilter filter = new QFilter("biz_app_id", "in", extAppIds);
            e.addQFilter(filter);
            // For an app node the event is also cancelled after the filter is added, which the
            // cloud case does not do.
            e.setCancel(true);
        }
    }

    /**
     * 根据应用ids 获取应用及其子应用的ids
     *
     * @param appIds 应用ids
     */
    private List<Object> getAllAppIds(List<String> appIds) {
        // Empty input returns a new empty list without querying.
        if(CollectionKit.isEmpty(appIds)){
            return new ArrayList<>();
        }
        QFilter qFilter = new QFilter("parentid", "in", appIds);
        // A single lookup of bos_devportal_bizapp rows whose parentid is among the given ids; only
        // the map keys, the child ids, are used.
        Map<Object, DynamicObject> dynamicObjectMap = BusinessDataServiceHelper.loadFromCache("bos_devportal_bizapp", "id", new QFilter[]{qFilter});
        // Input ["app1"] with child apps c1 and c2 returns ["app1", "c1", "c2"]. Only one level of
        // children is added; grandchildren are not looked up.
        List<Object> extAppIds = new ArrayList<>(appIds);
        extAppIds.addAll(dynamicObjectMap.keySet());
        return extAppIds;
    }

    public void setFilter(SetFilterEvent e) {
        // The custom app filter is added only when TreeNodeUtils reports new app info mode and
        // TreeNodeFilter returns a non-null filter.
        if (TreeNodeUtils.isUseNewAppInfo()) {
            TreeNodeFilter treeNodeFilter = new TreeNodeFilter();
            QFilter appFilter = treeNodeFilter.getAppFilter("biz_app_id");
            if (appFilter != null) {
                e.addCustomQFilter(appFilter);
            }
        }
        // 设置排序方式，以便表体展示根据最新的时间在第一行
        e.setOrderBy("sync_time desc");
    }

    @Override
    public void closedCallBack(ClosedCallBackEvent e) {
        super.closedCallBack(e);
        // BTN_NEW covers the new, edit and copy forms and BTN_IMPORT covers the import form; both
        // refresh the list so saved or imported schemes show up.
        switch (e.getActionId()) {
            case BTN_NEW:
            case BTN_COPY:
            case BTN_IMPORT:
                ((IListView) this.getView()).refresh();
                break;
            default:
                break;
        }
    }

    public void refreshNode(RefreshNodeEvent e) {
        // A blank node id leaves the event untouched.
        String nodeId = StringKit.toSafeString(e.getNodeId());
        if (StringKit.isBlank(nodeId)) {
            return;
        }

        // The whole tree is rebuilt on every refresh. The requested node is looked up in it, its
        // children are handed to the event, and the model's root is then replaced with the new
        // tree.
        TreeNode root = (TreeNode) BizAppServiceHelp.getRuntimeSubsysTree(null, null, null, "app");
        root.setChildren(TreeNodeUtils.filterCloudTreeNode(root.getChildren()));
        if (root != null) {
            // When the node is not found no child nodes are set, but the root is still replaced.
            TreeNode treeNode = root.getTreeNode(nodeId, 16);
            if (treeNode != null) {
                e.setChildNodes(treeNode.getChildren());
            }
        }
        this.getTreeModel().setRoot(root);
    }

    /**
     * 没有权限时，错误提示
     *
     * @param opName 操作名称
     */
    private void showNoPermissionErrorNotification(String opName) {
        // Fills the message with the form caption as %1$s and the operation name as %2$s, such as
        // the list's caption and the loaded text for 删除 on delete.
        getView().showErrorNotification(
                String.format(ResManager.loadKDString(
                        "您没有“%1$s”的“%2$s”功能操作权限。",
                        "WarnScheduleTreeListPlugin_23", BOS_EARLYWARN),
                        getView().getFormShowParameter().getCaption(),
                        opName));
    }
}
