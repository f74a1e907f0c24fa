/*
 * Builds the early-warning tree from metadata, one node per metadata with its content serialized
 * by the template. treeToList flattens a linked tree depth-first with the root first, and
 * listToTree relinks such a list through parentId. buildTreeNodes then turns the linked tree into
 * the platform tree control's nodes. While the tree is linked, parent, children, addChild and
 * delete keep both directions of each link in step.
 */
package kd.bos.designer.earlywarn.warn.widget;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.annotation.JSONField;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.metadata.earlywarn.warn.EarlyWarnMetadata;
import kd.bos.metadata.earlywarn.warn.EarlyWarnTemplate;

/**
 * 预警对象树的数据节点，以JSON列表形式保存在页面缓存中
 */
public class WarnTreeDataNode {
    private String id;
    private String name;
    private String parentId;
    private String number;
    private String content;
    /**
     * Set by build: true only when the metadata's ISV matches the current one.
     */
    private boolean canModify;
    private boolean isNew;
    // Neither is serialized: the cache holds a flat list and listToTree relinks it.
    private WarnTreeDataNode parent;
    private List<WarnTreeDataNode> children = new ArrayList<>();

    public WarnTreeDataNode() {
    }

    /**
     * Leaves canModify and isNew false.
     */
    public WarnTreeDataNode(String id, String name, String parentId, String number, String content) {
        this.id = id;
        this.name = name;
        this.parentId = parentId;
        this.number = number;
        this.content = content;
    }

    public static WarnTreeDataNode build(EarlyWarnTemplate template, EarlyWarnMetadata meta, String currentIsv) {
        // Falls back to the number when the metadata has no name.
        String name = meta.getName() == null ? meta.getNumber() : meta.getName().getLocaleValue();
        WarnTreeDataNode node = new WarnTreeDataNode(meta.getId(), name, meta.getParentId(), meta.getNumber(), template.serialize(meta));
        node.setCanModify(StringUtils.equals(meta.getIsv(), currentIsv));
        return node;
    }

    /**
     * Parses content with a new template on each call.
     */
    public EarlyWarnMetadata deserialize() {
        return new EarlyWarnTemplate().deserialize(content);
    }

    /**
     * Sets the back link that delete needs. Pass a detached node: the old parent's list is left
     * alone, so re-adding an attached node would leave it in two child lists.
     */
    public void addChild(WarnTreeDataNode child) {
        child.parent = this;
        children.add(child);
    }

    /**
     * 从父节点上移除本节点及其子节点
     */
    public void delete() {
        // Must not be called on the root or on an already deleted node, because their parent is
        // null. The subtree stays hanging from this node, and parentId is unchanged.
        parent.children.remove(this);
        parent = null;
    }

    /**
     * Depth-first, parent before children; returns the first node with a matching id, or null if
     * none matches.
     */
    public WarnTreeDataNode findById(String nodeId) {
        if (StringUtils.equals(id, nodeId)) {
            return this;
        }
        for (WarnTreeDataNode child : children) {
            WarnTreeDataNode found = child.findById(nodeId);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Appends in preorder to the given list and returns that same list. A root R with children A
     * (which has child A1) and B gives [R, A, A1, B].
     */
    public static List<WarnTreeDataNode> treeToList(WarnTreeDataNode node, List<WarnTreeDataNode> list) {
        list.add(node);
        for (WarnTreeDataNode child : node.children) {
            treeToList(child, list);
        }
        return list;
    }

    /**
     * The first node of the list is the root; a node whose parent is not in the list hangs under it.
     */
    public static WarnTreeDataNode listToTree(List<WarnTreeDataNode> list) {
        // The map is filled before any linking, so a node finds its parent even when the parent
        // comes later in the list. With duplicate ids the later node wins the lookup.
        Map<String, WarnTreeDataNode> nodes = new LinkedHashMap<>();
        for (WarnTreeDataNode node : list) {
            nodes.put(node.getId(), node);
        }
        // The list must not be empty, or get(0) throws IndexOutOfBoundsException. The root's own
        // parentId is not used for linking.
        WarnTreeDataNode root = list.get(0);
        for (WarnTreeDataNode node : list.subList(1, list.size())) {
            // A null or empty parentId also falls to the root. For example, [R, A with parent R, X
            // with an unknown parent] hangs both A and X under R.
            WarnTreeDataNode parent = StringUtils.isEmpty(node.getParentId()) ? null : nodes.get(node.getParentId());
            (parent == null ? root : parent).addChild(node);
        }
        return root;
    }

    /**
     * 构建本节点及其子节点的树控件节点
     */
    public TreeNode buildTreeNodes() {
        TreeNode node = new TreeNode();
        node.setId(id);
        node.setText(name);
        // Uses the linked parent's id when there is one. Otherwise, as for the root, it keeps the
        // stored parentId.
        node.setParentid(parent == null ? parentId : parent.getId());
        List<TreeNode> childNodes = new ArrayList<>();
        for (WarnTreeDataNode child : children) {
            childNodes.add(child.buildTreeNodes());
        }
        node.setChildren(childNodes);
        return node;
    }

    /**
     * fastjson skips this property both ways, so the cached form holds no nested children.
     */
    @JSONField(serialize = false, deserialize = false)
    public List<WarnTreeDataNode> getChildren() {
        return children;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCanModify() {
        return canModify;
    }

    public void setCanModify(boolean canModify) {
        this.canModify = canModify;
    }

    public boolean isNew() {
        return isNew;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }
}
