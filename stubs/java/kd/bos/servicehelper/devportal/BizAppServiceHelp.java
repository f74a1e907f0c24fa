// Stand-in for the platform's app service: the cloud/app tree from bos_devportal_bizcloud and bos_devportal_bizapp.
package kd.bos.servicehelper.devportal;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.tree.TreeNode;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class BizAppServiceHelp {
    // Root "rootNode", one node per cloud, the cloud's apps under it; the three filters are not used here.
    public static Object getRuntimeSubsysTree(String cloudFilter, String appFilter, String isvFilter, String level) {
        TreeNode root = new TreeNode("", "rootNode", "rootNode");
        for (DynamicObject cloud : BusinessDataServiceHelper.load("bos_devportal_bizcloud", "id,name", null, "seq")) {
            TreeNode cloudNode = new TreeNode(root.getId(), cloud.getString("id"), cloud.getString("name"));
            for (DynamicObject app : apps(cloudNode.getId())) {
                cloudNode.getChildren().add(new TreeNode(cloudNode.getId(), app.getString("id"), app.getString("name")));
            }
            root.getChildren().add(cloudNode);
        }
        return root;
    }

    public static List<String> getAppsIdByCloudId(String cloudId) {
        List<String> ids = new ArrayList<>();
        for (DynamicObject app : apps(cloudId)) {
            ids.add(app.getString("id"));
        }
        return ids;
    }

    private static DynamicObject[] apps(String cloudId) {
        return BusinessDataServiceHelper.load("bos_devportal_bizapp", "id,name", new QFilter[]{new QFilter("bizcloud", "=", cloudId)}, "seq");
    }
}
