// Stand-in for the platform's tree node refresh event.
package kd.bos.form.control.events;

import java.util.List;

import kd.bos.entity.tree.TreeNode;

public class RefreshNodeEvent {
    private final Object nodeId;
    private List<TreeNode> childNodes;

    public RefreshNodeEvent(Object nodeId) {
        this.nodeId = nodeId;
    }

    public Object getNodeId() {
        return nodeId;
    }

    /**
     * Stored but never read, so children set here never reach the tree, unlike the platform, which
     * adds them under the refreshed node.
     */
    public void setChildNodes(List<TreeNode> childNodes) {
        this.childNodes = childNodes;
    }
}
