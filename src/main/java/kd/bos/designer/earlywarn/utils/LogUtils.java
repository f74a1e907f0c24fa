/*
 * Writes an operation log entry to the platform's app log. Any of user, time, client type, client
 * IP and form id that the caller left null is first filled from the current request context or the
 * view.
 */
package kd.bos.designer.earlywarn.utils;

import kd.bos.context.RequestContext;
import kd.bos.form.IFormView;
import kd.bos.log.api.AppLogService;
import kd.bos.log.api.OpLogAppInfo;
import kd.bos.service.TimeService;

/**
 * 操作日志：补齐调用方未填的信息后写入平台操作日志
 */
public class LogUtils {
    public static void addLog(IFormView view, OpLogAppInfo info) {
        RequestContext context = RequestContext.get();
        if (info.getUserID() == null) {
            info.setUserID(context.getCurrUserId());
        }
        if (info.getOpTime() == null) {
            info.setOpTime(new TimeService().getCurrentSystemTime());
        }
        if (info.getClientType() == null) {
            info.setClientType(context.getClient());
        }
        if (info.getClientIP() == null) {
            info.setClientIP(context.getLoginIP());
        }
        // The form id stays null when no view is given.
        if (info.getFormID() == null && view != null) {
            info.setFormID(view.getFormShowParameter().getFormId());
        }
        AppLogService.addLog(info);
    }
}
