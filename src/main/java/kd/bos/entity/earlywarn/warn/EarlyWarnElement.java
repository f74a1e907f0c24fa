/*
 * The definition of an early-warn object, stored as JSON: its number, the data source entity and
 * its kind, the condition form and five plug-in lists.
 */
package kd.bos.entity.earlywarn.warn;

import java.util.ArrayList;
import java.util.List;

import com.alibaba.fastjson.annotation.JSONField;

import kd.bos.entity.earlywarn.warn.plugin.IEarlyWarnCustomReceiver;
import kd.bos.entity.earlywarn.warn.plugin.IEarlyWarnMessageCompiler;
import kd.bos.entity.earlywarn.warn.plugin.IEarlyWarnMessageHandler;
import kd.bos.exception.KDBizException;

/**
 * The plain getters and setters form the JSON shape. The derived getters carry serialize = false,
 * so fastjson writes only the stored fields. Each plug-in getter builds a new instance through
 * newPlugin on every call.
 */
public class EarlyWarnElement {
    private String number;
    private String dataSourceId;
    private String dataSourceType;
    private String conditionFormId;
    /**
     * The five lists start empty rather than null. A setter can still store null, which newPlugin
     * treats as having no plug-in.
     */
    private List<EWPlugin> dataSources = new ArrayList<>();
    private List<EWPlugin> writeOuts = new ArrayList<>();
    private List<EWPlugin> messageCompilers = new ArrayList<>();
    private List<EWPlugin> messageHandlers = new ArrayList<>();
    private List<EWPlugin> customReceivers = new ArrayList<>();

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getDataSourceId() {
        return dataSourceId;
    }

    public void setDataSourceId(String dataSourceId) {
        this.dataSourceId = dataSourceId;
    }

    public String getDataSourceType() {
        return dataSourceType;
    }

    public void setDataSourceType(String dataSourceType) {
        this.dataSourceType = dataSourceType;
    }

    /**
     * Matching ignores case, so "bill" gives BILL, while null or unknown text gives OTHER.
     */
    @JSONField(serialize = false)
    public EarlyWarnDataSourceType getDataSourceTypeObj() {
        return EarlyWarnDataSourceType.getByName(dataSourceType);
    }

    public String getConditionFormId() {
        return conditionFormId;
    }

    public void setConditionFormId(String conditionFormId) {
        this.conditionFormId = conditionFormId;
    }

    public List<EWPlugin> getDataSources() {
        return dataSources;
    }

    public void setDataSources(List<EWPlugin> dataSources) {
        this.dataSources = dataSources;
    }

    public List<EWPlugin> getWriteOuts() {
        return writeOuts;
    }

    public void setWriteOuts(List<EWPlugin> writeOuts) {
        this.writeOuts = writeOuts;
    }

    public List<EWPlugin> getMessageCompilers() {
        return messageCompilers;
    }

    public void setMessageCompilers(List<EWPlugin> messageCompilers) {
        this.messageCompilers = messageCompilers;
    }

    public List<EWPlugin> getMessageHandlers() {
        return messageHandlers;
    }

    public void setMessageHandlers(List<EWPlugin> messageHandlers) {
        this.messageHandlers = messageHandlers;
    }

    public List<EWPlugin> getCustomReceivers() {
        return customReceivers;
    }

    public void setCustomReceivers(List<EWPlugin> customReceivers) {
        this.customReceivers = customReceivers;
    }

    /**
     * The first enabled compiler plug-in, or null.
     */
    @JSONField(serialize = false)
    public IEarlyWarnMessageCompiler getMessageCompiler() {
        return newPlugin(messageCompilers, null, IEarlyWarnMessageCompiler.class);
    }

    /**
     * Works like getMessageCompiler: it returns a new instance of the first enabled handler entry,
     * or null when none is enabled.
     */
    @JSONField(serialize = false)
    public IEarlyWarnMessageHandler getMessageHandler() {
        return newPlugin(messageHandlers, null, IEarlyWarnMessageHandler.class);
    }

    /**
     * The enabled custom-receiver plug-in whose class name is the given name, or null.
     */
    public IEarlyWarnCustomReceiver getSelectedCustomReceiver(String name) {
        // A null name is answered before the search runs. Otherwise newPlugin, given a null
        // className, would return the first enabled receiver.
        return name == null ? null : newPlugin(customReceivers, name, IEarlyWarnCustomReceiver.class);
    }

    /**
     * Instantiates the first enabled entry in list order, also matching className when it is not
     * null. Skipped entries never have their classes loaded. A missing class, a missing no-arg
     * constructor, a constructor error or a class of the wrong type is rethrown as KDBizException
     * naming the class.
     */
    private static <T> T newPlugin(List<EWPlugin> plugins, String className, Class<T> type) {
        if (plugins == null) {
            return null;
        }
        for (EWPlugin plugin : plugins) {
            // Because && binds tighter than ||, an entry is skipped when it is disabled, or when a
            // name is given and differs. For className "A" and entries [B enabled, A disabled, A
            // enabled], the third entry is used.
            if (!plugin.isEnabled() || className != null && !className.equals(plugin.getClassName())) {
                continue;
            }
            try {
                // Class.forName loads the class through the caller's class loader. A new object is
                // made on every call, and none is cached.
                return type.cast(Class.forName(plugin.getClassName()).getDeclaredConstructor().newInstance());
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new KDBizException("plugin " + plugin.getClassName() + ": " + e);
            }
        }
        return null;
    }
}
