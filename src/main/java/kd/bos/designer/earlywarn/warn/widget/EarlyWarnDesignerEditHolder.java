/*
 * Moves one early-warning object between its metadata and the designer's edit form. setEditNode
 * copies a tree node's deserialized metadata into the form's model fields and sets which fields
 * can be edited. updateMeta reads those fields back into a metadata object that the caller passes
 * in. Plugin lists are kept in the form as JSON strings, which IdePluginKit converts in both
 * directions. The holder keeps no state of its own beyond the model and view it wraps, so both
 * methods act on whatever the form holds at the time of the call.
 */
package kd.bos.designer.earlywarn.warn.widget;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.designer.earlywarn.warn.kit.IdePluginKit;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.earlywarn.warn.EWPlugin;
import kd.bos.entity.earlywarn.warn.EarlyWarnDataSourceType;
import kd.bos.entity.earlywarn.warn.EarlyWarnElement;
import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.earlywarn.warn.EarlyWarnMetadata;
import kd.bos.servicehelper.BusinessDataServiceHelper;

/**
 * 编辑控件的持有器
 *
 */
public class EarlyWarnDesignerEditHolder {

    /**
     * Only failures of the multi-language name lookup are logged here; such failures never stop
     * the form from being filled.
     */
    private static final Log logger = LogFactory.getLog(EarlyWarnDesignerEditHolder.class);

    /**
     * Keys of fields on the edit form. ID is also the property read from the selected data source
     * object in updateMeta.
     */
    private static final String ID = "id";
    private static final String TXT_NUMBER = "number";
    private static final String BIZ_APP = "biz_app";
    private static final String TXT_NAME = "name";
    private static final String DATA_SOURCE = "data_source";
    private static final String CONDITION_FORM = "condition_form";

    /**
     * Each plugin field holds the JSON written by IdePluginKit.getIdeJson, and getPlugins parses
     * it back into EWPlugin lists.
     */
    public static final String DATA_SOURCE_PLUGIN = "plugin_get_data";
    public static final String WRITE_OUT_PLUGIN = "plugin_write_out";
    public static final String MESSAGE_COMPILER_PLUGIN = "plugin_message_compiler";
    public static final String MESSAGE_HANDLER_PLUGIN = "plugin_message_handler";
    public static final String CUSTOM_RECEIVER_PLUGIN = "plugin_custom_receiver";


    private static final String ISV_TIP = "isv_tip";
    private static final String ENABLED = "enabled";

    /**
     * Lists the five plugin field keys. Arrays.asList returns a fixed-size list, so entries cannot
     * be added or removed.
     */
    public static final List<String> PLUGINS = Arrays.asList(DATA_SOURCE_PLUGIN, WRITE_OUT_PLUGIN, MESSAGE_COMPILER_PLUGIN, MESSAGE_HANDLER_PLUGIN, CUSTOM_RECEIVER_PLUGIN);

    private IDataModel model;
    private IFormView view;

    /**
     * Values are written through the model while enablement and visibility go through the view, so
     * both must belong to the same form.
     */
    public EarlyWarnDesignerEditHolder(IDataModel model, IFormView view) {
        this.model = model;
        this.view = view;
    }

    /**
     * Returns without touching the form when the node is null or deserializes to null metadata, so
     * the previous values stay on screen.
     */
    public void setEditNode(WarnTreeDataNode node) {

        if (null == node) {
            return;
        }
        EarlyWarnMetadata meta = node.deserialize();
        if (null == meta) {
            return;
        }
        EarlyWarnElement element = meta.getWarnElement();
        // 设置预警应用信息
        this.model.setValue(BIZ_APP, meta.getBizappId());
        // The application field is always locked, whatever the node's modify flag says.
        this.view.setEnable(Boolean.FALSE, new String[]{BIZ_APP});

        // 设置预警标识
        this.model.setValue(TXT_NUMBER, element.getNumber());

        // 设置预警对象名称
        this.model.setValue(TXT_NAME, meta.getName());
        // Runs after the plain name is set, so that name stays whenever the lookup finds no record
        // or throws.
        trySetMultiLangName(meta);

        // 设置预警取数对象信息
        this.model.setValue(DATA_SOURCE, element.getDataSourceId());
        // The condition form is written as a raw id, but updateMeta reads it back through getFid
        // as the primary key of the referenced object.
        this.model.setValue(CONDITION_FORM, element.getConditionFormId());

        // 设置预警取数插件信息
        this.model.setValue(DATA_SOURCE_PLUGIN, IdePluginKit.getIdeJson(element.getDataSources()));

        // 设置预警输出插件信息
        this.model.setValue(WRITE_OUT_PLUGIN, IdePluginKit.getIdeJson(element.getWriteOuts()));

        // 设置预警消息编译插件信息
        this.model.setValue(MESSAGE_COMPILER_PLUGIN, IdePluginKit.getIdeJson(element.getMessageCompilers()));

        // 设置预警消息加工插件信息
        this.model.setValue(MESSAGE_HANDLER_PLUGIN, IdePluginKit.getIdeJson(element.getMessageHandlers()));

        // 设置预警自定义接收人插件信息
        this.model.setValue(CUSTOM_RECEIVER_PLUGIN, IdePluginKit.getIdeJson(element.getCustomReceivers()));


        // 设置属性是否可编辑
        this.view.setEnable(node.isCanModify(), new String[]{TXT_NUMBER, TXT_NAME, DATA_SOURCE, CONDITION_FORM,
                DATA_SOURCE_PLUGIN, WRITE_OUT_PLUGIN, MESSAGE_COMPILER_PLUGIN, MESSAGE_HANDLER_PLUGIN, CUSTOM_RECEIVER_PLUGIN});
        // 不可修改时显示isv提示
        this.view.setVisible(!node.isCanModify(), new String[]{ISV_TIP});

    }

    /**
     * 尝试读取已保存的多语言名字，如果没有则保持原来的
     */
    private void trySetMultiLangName(EarlyWarnMetadata meta) {
        try {
            // Reads only the name property of the warn_earlywarn record that has the same id as
            // the metadata, served from cache.
            DynamicObject earlywarnObj = BusinessDataServiceHelper.loadSingleFromCache(meta.getId(), "warn_earlywarn", TXT_NAME);
            if (earlywarnObj != null) {
                ILocaleString name = earlywarnObj.getLocaleString(TXT_NAME);
                // Replaces the plain metadata name with the stored multi-language value.
                model.setValue(TXT_NAME, name);
            }
        } catch (Exception e) {
            // Any exception is logged and swallowed, so editing carries on with the metadata name.
            logger.error(e);
        }
    }

    public String getId() {
        return getStr(ID);
    }

    /**
     * Casts directly, so the name field must hold an OrmLocaleValue when this is called.
     */
    public OrmLocaleValue getName() {
        return (OrmLocaleValue) this.model.getValue(TXT_NAME);
    }

    public String getNumber() {
        return getStr(TXT_NUMBER);
    }

    public boolean getEnabled() {
        // Unboxing cast: the enabled field must hold a non-null Boolean.
        return (boolean) this.model.getValue(ENABLED);
    }

    private DynamicObject getDynamicObject(String key) {
        return (DynamicObject) this.model.getValue(key);
    }

    private String getStr(String key) {
        return (String) this.model.getValue(key);
    }

    /**
     * Returns "" for an empty reference. Otherwise it looks up the name of the object type's
     * primary key, for example "id", and returns that property value cast to String.
     */
    private String getFid(String key) {
        DynamicObject obj = getDynamicObject(key);
        if (null == obj) {
            return "";
        }
        String primaryKey = obj.getDynamicObjectType().getPrimaryKey().getName();
        return (String) obj.get(primaryKey);
    }

    /**
     * Copies every locale entry of the form's name into a plain map, then builds a LocaleString
     * from that map for the metadata.
     */
    private LocaleString getLocaleStringName() {
        OrmLocaleValue name = getName();
        Map<String, String> localNameMap = new HashMap<>(16);
        for (String loId : name.keySet()) {
            localNameMap.put(loId, name.get(loId));
        }
        // 转换为多语言名称
        return LocaleString.fromMap(localNameMap);
    }

    /**
     * Modifies and returns the same meta instance. Its id, parent id and application are left as
     * they were.
     */
    public EarlyWarnMetadata updateMeta(EarlyWarnMetadata meta) {
        // 更新预警对象基础信息
        meta.setNumber(getStr(TXT_NUMBER));
        meta.setName(getLocaleStringName());

        // 更新预警元信息
        EarlyWarnElement element = meta.getWarnElement();
        // 更新预警插件信息
        element.setDataSources(getPlugins(DATA_SOURCE_PLUGIN));
        element.setWriteOuts(getPlugins(WRITE_OUT_PLUGIN));
        element.setMessageCompilers(getPlugins(MESSAGE_COMPILER_PLUGIN));
        element.setMessageHandlers(getPlugins(MESSAGE_HANDLER_PLUGIN));
        element.setCustomReceivers(getPlugins(CUSTOM_RECEIVER_PLUGIN));

        // An empty condition form reference is stored as "".
        element.setConditionFormId(getFid(CONDITION_FORM));

        // 取数对象取实体主键作为标识
        DynamicObject dataSource = getDynamicObject(DATA_SOURCE);
        // With no data source selected, both the id and the model type become "", and the empty
        // model type is still passed to getByModelType.
        String dataSourceId = dataSource == null ? "" : dataSource.getString(ID);
        String dataSourceModelType = dataSource == null ? "" : (String) dataSource.get("modeltype");
        // The stored type is the name of whatever EarlyWarnDataSourceType the model type maps to.
        String dataSourceType = EarlyWarnDataSourceType.getByModelType(dataSourceModelType).getName();

        element.setDataSourceId(dataSourceId);
        element.setDataSourceType(dataSourceType);
        return meta;
    }

    /**
     * Reads the JSON string held in a plugin field and parses it back into plugin objects.
     */
    private List<EWPlugin> getPlugins(String key) {
        String json = (String) model.getValue(key);
        return IdePluginKit.getEWPlugins(json);
    }

}
