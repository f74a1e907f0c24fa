/*
 * Checks a user's early-warning function permission on an app and entity by passing the enum's
 * item id to the platform check.
 */
package kd.bos.designer.earlywarn.permission;

import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 * 功能权限校验
 */
public class EarlyWarnPermission {
    public static boolean permissionVerification(EarlyWarnPermissionEnum permission, long userId, String appId, String entityNum) {
        return PermissionServiceHelper.checkFunctionPermission(userId, appId, entityNum, permission.getPermItemId());
    }
}
