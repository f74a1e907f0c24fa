package kd.bos.entity.earlywarn.warn.events;

import kd.bos.dataentity.entity.DynamicObjectCollection;

/**
 * The rows of one message group and the field they were grouped by.
 */
public class CustomReceiversArgs {
    private final DynamicObjectCollection dataList;
    private final String groupField;

    public CustomReceiversArgs(DynamicObjectCollection dataList, String groupField) {
        this.dataList = dataList;
        this.groupField = groupField;
    }

    public DynamicObjectCollection getDataList() {
        return dataList;
    }

    public String getGroupField() {
        return groupField;
    }
}
