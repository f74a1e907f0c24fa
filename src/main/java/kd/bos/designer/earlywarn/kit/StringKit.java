/*
 * Null-tolerant string helpers: null becomes an empty string, and null or whitespace-only text
 * counts as blank.
 */
package kd.bos.designer.earlywarn.kit;

/**
 * 字符串工具
 */
public class StringKit {
    /** null 转为空串，其余取 toString */
    public static String toSafeString(Object value) {
        return value == null ? "" : value.toString();
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
