/*
 * Converts between a plugin list and the JSON text of the designer's plugin field. A null list is
 * serialized as an empty list, and blank text reads back as a new empty list.
 */
package kd.bos.designer.earlywarn.warn.kit;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.earlywarn.warn.EWPlugin;

/**
 * 插件列表与设计器插件字段的JSON文本互转
 */
public class IdePluginKit {

    public static String getIdeJson(List<EWPlugin> plugins) {
        return SerializationUtils.toJsonString(plugins == null ? new ArrayList<EWPlugin>() : plugins);
    }

    public static List<EWPlugin> getEWPlugins(String json) {
        if (StringUtils.isBlank(json)) {
            return new ArrayList<>();
        }
        return SerializationUtils.fromJsonStringToList(json, EWPlugin.class);
    }
}
