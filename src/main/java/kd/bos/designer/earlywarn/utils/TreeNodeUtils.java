/*
 * Application tree helpers: they drop cloud nodes that have no child apps, and read the
 * kd.earlywarn.useNewAppInfo system property as a switch.
 */
package kd.bos.designer.earlywarn.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;

/**
 * 应用树工具
 */
public class TreeNodeUtils {
    /** 只保留含有应用的云节点 */
    public static List<TreeNode> filterCloudTreeNode(List<TreeNode> clouds) {
        List<TreeNode> result = new ArrayList<>();
        for (TreeNode cloud : clouds) {
            // A null children list counts the same as an empty one, so that cloud is dropped.
            if (cloud.getChildren() != null && !cloud.getChildren().isEmpty()) {
                result.add(cloud);
            }
        }
        return result;
    }

    /** 是否启用新的应用信息（系统参数 kd.earlywarn.useNewAppInfo） */
    public static boolean isUseNewAppInfo() {
        // Boolean.getBoolean gives true only when the property equals "true", ignoring case; an
        // unset property gives false.
        return Boolean.getBoolean("kd.earlywarn.useNewAppInfo");
    }
}
