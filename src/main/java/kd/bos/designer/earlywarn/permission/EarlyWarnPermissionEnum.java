/*
 * Early-warning schedule function permissions. Each constant carries the lowercase item id that
 * the permission check sends to the platform.
 */
package kd.bos.designer.earlywarn.permission;

/**
 * 预警监控方案的功能权限项
 */
public enum EarlyWarnPermissionEnum {
    NEW("new"), MODIFY("modify"), COPY("copy"), DELETE("delete"), ENABLE("enable"), DISABLE("disable"),
    IMPORT("import"), EXPORT("export");

    private final String permItemId;

    EarlyWarnPermissionEnum(String permItemId) {
        this.permItemId = permItemId;
    }

    public String getPermItemId() {
        return permItemId;
    }
}
