/*
 * Lists the early-warning metadata entries that share one master id and exports one chosen entry
 * as a downloadable zip. The static show method builds a modal form parameter carrying the master
 * id. afterCreateNewData reads that id back and fills one grid row per entry with its name and
 * number. When the confirm button is clicked, the selected row's number is used to reload the
 * metadata and write its deploy files to an export directory. That directory is zipped and served
 * through a temporary-file URL. Work directories are then removed and an operation log is
 * recorded.
 */
package kd.bos.designer.earlywarn.warn;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.EventObject;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.resource.promptenum.MultiLangEnumBridge;
import kd.bos.designer.earlywarn.utils.LogUtils;
import kd.bos.designer.earlywarn.warn.kit.FileKit;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.Control;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.log.api.OpLogAppInfo;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.deploy.DeployFile;
import kd.bos.metadata.devportal.AppMetadata;
import kd.bos.metadata.earlywarn.warn.EarlyWarnMetadata;
import kd.bos.orm.query.QFilter;
import kd.bos.service.TimeService;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.devportal.AppMetaServiceHelper;
import kd.bos.servicehelper.earlywarn.EarlyWarnMetaServicHelper;

public class EarlyWarnExportPlugin extends AbstractFormPlugin {
	
    private static final Log log = LogFactory.getLog(EarlyWarnExportPlugin.class);
    private static final String FORM_NUMBER = "warn_earlywarn_export";
    /**
     * Key shared by show, which stores the master id, and afterCreateNewData, which reads it back.
     */
    private static final String PARAM_MASTER_ID = "masterId";
    private static final String ENTRY_ENTITY = "entryentity";
    private static final String TXT_NAME = "name";
    private static final String TXT_NUMBER = "number";
    private static final String BTN_CONFIRM = "btn_confirm";
    private static final String BOS_EARLYWARN = "bos-earlywarn";

    @Override
	public void registerListener(EventObject e) {
		super.registerListener(e);
		// Only the confirm button is registered, yet click still checks the key because the base
		// class may dispatch other sources.
		addClickListeners(BTN_CONFIRM);
	}
    
    @Override
	public void click(EventObject e) {
		super.click(e);
		Control control = (Control) e.getSource();
		String key = control.getKey();
		if (!BTN_CONFIRM.equals(key)) {
			return;
		}
		
		AbstractGrid grid = this.getControl(ENTRY_ENTITY);
		int[] selectIndex = grid.getEntryState().getSelectedRows();
		// Exactly one row must be selected; zero or several rows show a tip and export nothing.
		if (selectIndex.length == 0){
			this.getView().showTipNotification(ResManager.loadKDString("请选择需要导出的业务预警对象。", "EarlyWarnExportPlugin_0", BOS_EARLYWARN ));
			return;
		}
		if (selectIndex.length > 1){
			this.getView().showTipNotification(ResManager.loadKDString("仅支持单个业务预警对象导出。", "EarlyWarnExportPlugin_1", BOS_EARLYWARN ));
			return;
		}
		
		// The number was written into this row index by afterCreateNewData, so it identifies the
		// entry to load.
		String number = (String) getModel().getValue(TXT_NUMBER, selectIndex[0]);
        EarlyWarnMetadata meta = EarlyWarnMetaServicHelper.loadMetaByNumber(number, false);
        List<DeployFile> list = MetadataDao.getEarlyWarnDeployFile(meta.getId());
        // A null or empty deploy list only shows a tip; no files are written and no operation log
        // is added.
        if(null != list && !list.isEmpty()){
        	String bizAppId = meta.getBizappId();
            AppMetadata appMeta = AppMetaServiceHelper.loadAppMetadataFromCacheById(bizAppId, false);
            String exportPath = FileKit.getExportPath(appMeta, "warn");
            for (DeployFile deployFile : list) {
            	// The export directory is ensured before each write, so the first file never lands
            	// in a missing folder.
            	FileKit.mkdirs(exportPath);
            	String fileName = deployFile.getFileName();
            	File file = new File(exportPath, fileName);
            	// Only files ending in .warn or .warnx are written; any other deploy file in the
            	// list is skipped.
            	if(FileKit.endWithOne(fileName, ".warn", ".warnx")){
            		FileKit.writeFile(file,deployFile.getFileContent());
            	}
			}
            String bizPath = FileKit.getBizPath(appMeta);
            // For number W001 the archive is named W001(EarlyWarn).zip and placed under the
            // application's biz path.
            File zipFile = new File(bizPath, number + "(EarlyWarn).zip");
            FileKit.zipFile(new File(exportPath), "datamodel", zipFile);
            
            // Starts as the success description and is replaced in the catch block, so the later
            // log reflects the real outcome.
            MultiLangEnumBridge opDescBridge = new MultiLangEnumBridge("业务预警对象导出成功。", "EarlyWarnExportPlugin_3", BOS_EARLYWARN);
            try (InputStream in = new FileInputStream(zipFile.getCanonicalFile())) {
                String url = CacheFactory.getCommonCacheFactory().getTempFileCache().saveAsUrl(number + "(EarlyWarn).zip", in, 5000);
                this.getView().openUrl(url);
                // The form closes only after the download URL has been opened; on failure it
                // stays open with the error shown.
                this.getView().close();
            } catch (Exception error) {
                this.getView().showErrorNotification(error.getMessage());
                opDescBridge = new MultiLangEnumBridge("业务预警对象导出失败。", "EarlyWarnExportPlugin_4", BOS_EARLYWARN);
            } finally {
            	//删除trace、app目录
                String tracePath = FileKit.getTracePath(appMeta);
                // Because this runs in finally, these directories are removed whether or not the
                // upload succeeded.
                FileKit.deleteFile(new File(tracePath));

                String appPath = FileKit.getAppPath(appMeta);
                FileKit.deleteFile(new File(appPath));
            }
            
            // Built after the try block, so an entry is logged for both successful and failed
            // exports.
            OpLogAppInfo logInfo = new OpLogAppInfo();
    		logInfo.setUserID(Long.valueOf(RequestContext.get().getUserId()));
    		TimeService timeService = new TimeService();
    		logInfo.setOpTime(timeService.getCurrentSystemTime());
    		logInfo.setClientType(RequestContext.get().getClient());
    		logInfo.setClientIP(RequestContext.get().getLoginIP());
            MultiLangEnumBridge opNameBridge = new MultiLangEnumBridge("导出", "EarlyWarnExportPlugin_5", BOS_EARLYWARN);
            logInfo.setOpName("export", opNameBridge);
            logInfo.setOpDesc(opDescBridge);
            logInfo.setBizObjID("warn_earlywarn");
    		LogUtils.addLog(getView(), logInfo);
        }else{
        	this.getView().showTipNotification(ResManager.loadKDString("获取DeployFile失败。", "EarlyWarnExportPlugin_2", BOS_EARLYWARN ));
        }
	}
    
    @Override
	public void afterCreateNewData(EventObject e) {
		FormShowParameter param = getView().getFormShowParameter();
        String masterId = (String) param.getCustomParam(PARAM_MASTER_ID);
        List<EarlyWarnMetadata> list = EarlyWarnMetaServicHelper.loadMetasByMasterId(masterId);
        // With no entries the grid stays empty, and a later confirm click ends at the no-selection
        // tip.
        if (list.isEmpty()) {
        	return;
        }
        List<String> metadataIds = list.stream().map(EarlyWarnMetadata::getId)
                .collect(Collectors.toList());
        // Loads the names of all entries with one id-in query instead of one lookup per entry.
        QFilter[] qFilters = new QFilter[]{new QFilter("id", "in", metadataIds)};

        Map<Object, DynamicObject> metaIdNameMapping = BusinessDataServiceHelper.loadFromCache("warn_earlywarn", "id,name", qFilters);
        IDataModel model = this.getModel();
        // Rows are created up front so that row i lines up with list element i in the loop.
        model.batchCreateNewEntryRow(ENTRY_ENTITY, list.size());
        for (int i = 0; i < list.size(); i++) {
            EarlyWarnMetadata meta = list.get(i);
            String metaName = tryGetMetaName(metaIdNameMapping, meta);

            model.setValue(TXT_NAME, metaName, i);
            model.setValue(TXT_NUMBER, meta.getNumber(), i);
        }
	}
    
    /**
     * Prefers the name from the loaded business data. If the id is missing from the map, get
     * returns null and the resulting exception is logged. The metadata's own name is then used as
     * the fallback.
     */
    private String tryGetMetaName(Map<Object, DynamicObject> metaIdNameMapping,
            EarlyWarnMetadata meta) {
        try {

            return metaIdNameMapping.get(meta.getId())
                    .getLocaleString(TXT_NAME)
                    .getLocaleValue();
        } catch (Exception e) {
            log.error(e);
            return meta.getName().getLocaleValue();
        }
    }
    
    /**
     * Only builds the parameter; the caller must pass it to a view to open the modal form.
     */
    public static FormShowParameter show(String masterId) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId(FORM_NUMBER);
        param.setCustomParam(PARAM_MASTER_ID, masterId);
        param.getOpenStyle().setShowType(ShowType.Modal);

        return param;
    }
}
