/*
 * Tells whether a bill list was opened for lookup. A missing isLookUp value becomes "null" and
 * reads as false.
 */
package kd.bos.designer.earlywarn.kit;

import kd.bos.list.BillList;

/**
 * 列表工具
 */
public class BillListKit {
    /** 列表是否以 F7 选择方式打开（显示参数 isLookUp） */
    public static boolean isF7Open(BillList billList) {
        return Boolean.parseBoolean(String.valueOf(billList.getView().getFormShowParameter().getCustomParam("isLookUp")));
    }
}
