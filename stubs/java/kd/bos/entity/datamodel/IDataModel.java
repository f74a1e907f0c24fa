// Stand-in for the platform's form data model interface.
package kd.bos.entity.datamodel;

public interface IDataModel {
    Object getValue(String key);

    Object getValue(String key, int row);

    void setValue(String key, Object value);

    void setValue(String key, Object value, int row);

    void batchCreateNewEntryRow(String entryKey, int count);

    int getEntryRowCount(String entryKey);
}
