// Stand-in for the platform's tree control: keeps its nodes and the focused node.
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.List;

import kd.bos.entity.tree.TreeNode;
import kd.bos.form.IFormView;

public class TreeView extends Control {
    private final TreeState treeState = new TreeState();
    private final List<TreeNode> nodes = new ArrayList<>();

    public TreeView(String key, IFormView view) {
        super(key, view);
    }

    public List<TreeNode> getNodes() {
        return nodes;
    }

    public TreeState getTreeState() {
        return treeState;
    }

    public void addNode(TreeNode node) {
        List<TreeNode> siblings = owner(nodes, node.getParentid());
        if (siblings == null) {
            nodes.add(node);
        } else {
            find(siblings, node.getParentid()).getChildren().add(node);
        }
    }

    public void updateNode(TreeNode node) {
        List<TreeNode> siblings = owner(nodes, node.getId());
        if (siblings == null) {
            addNode(node);
        } else {
            siblings.set(siblings.indexOf(find(siblings, node.getId())), node);
        }
    }

    public void deleteNode(String id) {
        List<TreeNode> siblings = owner(nodes, id);
        if (siblings != null) {
            siblings.remove(find(siblings, id));
        }
    }

    public void focusNode(TreeNode node) {
        treeState.setFocusNodeId(node.getId());
    }

    // The list holding the node with this id, or null.
    private static List<TreeNode> owner(List<TreeNode> list, String id) {
        for (TreeNode node : list) {
            if (node.getId().equals(id)) {
                return list;
            }
            List<TreeNode> found = owner(node.getChildren(), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static TreeNode find(List<TreeNode> list, String id) {
        return list.stream().filter(n -> n.getId().equals(id)).findFirst().orElse(null);
    }

    public static class TreeState {
        private String focusNodeId;

        public String getFocusNodeId() {
            return focusNodeId;
        }

        public void setFocusNodeId(String focusNodeId) {
            this.focusNodeId = focusNodeId;
        }
    }
}
