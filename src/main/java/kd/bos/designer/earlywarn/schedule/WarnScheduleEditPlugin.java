/*
 * Builds the show parameter that opens the schedule edit form as a modal. It passes the app id,
 * schedule id and copy flag as custom params, and the caller's close callback receives the result.
 */
package kd.bos.designer.earlywarn.schedule;

import kd.bos.bill.OperationStatus;
import kd.bos.form.CloseCallBack;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.plugin.AbstractFormPlugin;

/**
 * 预警监控方案_编辑插件（编辑表单本身不在本模块中，这里只构造其显示参数）
 */
public class WarnScheduleEditPlugin extends AbstractFormPlugin {
    private static final String FORM_NUMBER = "bos_warnschedule_edit";
    private static final String NEW_ID = "new_warn_schedule";

    /**
     * 新增（id 为 new_warn_schedule）和复制以新增状态打开，其余以修改状态打开
     */
    public static FormShowParameter show(String bizAppId, String id, boolean copy, CloseCallBack callback) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId(FORM_NUMBER);
        param.setCustomParam("bizAppId", bizAppId);
        param.setCustomParam("id", id);
        param.setCustomParam("copy", copy);
        // For example, id new_warn_schedule or copy true gives ADDNEW, while copy false with any
        // other id gives EDIT.
        param.setStatus(copy || NEW_ID.equals(id) ? OperationStatus.ADDNEW : OperationStatus.EDIT);
        param.getOpenStyle().setShowType(ShowType.Modal);
        param.setCloseCallBack(callback);
        return param;
    }
}
