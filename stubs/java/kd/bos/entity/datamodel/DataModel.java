// Stand-in for the platform's form data model: field values and the form's entry rows.
package kd.bos.entity.datamodel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class DataModel implements IDataModel {
    private final Properties layout;
    private final Map<String, Object> values = new HashMap<>();
    private final List<Map<String, Object>> rows = new ArrayList<>();

    public DataModel(Properties layout) {
        this.layout = layout;
    }

    public Object getValue(String key) {
        return values.get(key);
    }

    public Object getValue(String key, int row) {
        return rows.get(row).get(key);
    }

    public void setValue(String key, Object value) {
        values.put(key, toFieldValue(key, value));
    }

    public void setValue(String key, Object value, int row) {
        rows.get(row).put(key, toFieldValue(key, value));
    }

    /**
     * The entryKey argument is ignored here and in getEntryRowCount, so every entry of the form
     * shares one row list, unlike the platform's model, which keeps the rows of each entry apart.
     */
    public void batchCreateNewEntryRow(String entryKey, int count) {
        for (int i = 0; i < count; i++) {
            rows.add(new HashMap<>());
        }
    }

    public int getEntryRowCount(String entryKey) {
        return rows.size();
    }

    // A multi-language value is held as an OrmLocaleValue; a basedata field (layout type
    // basedata:<entity>) set by id holds that entity's row.
    private Object toFieldValue(String key, Object value) {
        if (value instanceof ILocaleString) {
            return new OrmLocaleValue((ILocaleString) value);
        }
        String type = layout.getProperty(key, "");
        if (!type.startsWith("basedata:") || value == null || value instanceof DynamicObject) {
            return value;
        }
        return BusinessDataServiceHelper.loadSingle(value, type.substring("basedata:".length()));
    }
}
