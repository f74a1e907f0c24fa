/*
 * Maintains the designer's tree of early-warning objects that share one master id. It keeps three
 * copies in step: the in-memory rootTreeNode, a flattened JSON node list in the page cache under
 * "Warns", and the TreeView control. buildTreeNodes loads the metadata, links nodes by parent id,
 * and fills both the cache and the control. When a holder instance has no root in memory,
 * getRootTreeNode rebuilds it from the cached list. Each edit (delete or extend) changes the data
 * tree first, then rewrites the cache through updateTreeDataNodeCache, then updates the control.
 * The current node id lives in the page cache under "currentNodeId", and focusNode writes it.
 */
package kd.bos.designer.earlywarn.warn.widget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.ILocaleString;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.tree.TreeNode;
import kd.bos.exception.KDBizException;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.control.TreeView;
import kd.bos.isv.ISVService;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.metadata.earlywarn.warn.EarlyWarnMetadata;
import kd.bos.metadata.earlywarn.warn.EarlyWarnTemplate;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.DBServiceHelper;
import kd.bos.servicehelper.earlywarn.EarlyWarnMetaServicHelper;
import kd.bos.util.StringUtils;

/**
 * 树形结构持有器
 *
 */
public class EarlyWarnDesignerTreeHolder {
    private static final Log log = LogFactory.getLog(EarlyWarnDesignerTreeHolder.class);
    public static final String TREE_VIEW = "tree_view";
    /**
     * Page cache key for the flattened node list. Whether this key is present also shows whether
     * the tree was already built on this page.
     */
    private static final String TREE_ROOT_CACHE = "Warns";
    private static final String TREE_CURRENT_NODE_ID = "currentNodeId";
    public static final String BTN_EXTEND = "btn_extend";
    public static final String BTN_DELETE = "btn_del";
    public static final String BTN_XML = "btn_xml";
    public static final String BTN_SAVE = "btn_save";
    public static final String BOS_DESIGNER_PLUGIN = "bos-designer-plugin";

    /**
     * Null in a fresh holder; getRootTreeNode fills it lazily from the page cache.
     */
    private WarnTreeDataNode rootTreeNode;

    private IFormView view;
    private IPageCache pageCache;

    public EarlyWarnDesignerTreeHolder(IFormView view, IPageCache pageCache) {
        this.view = view;
        this.pageCache = pageCache;
    }

    public void buildTreeNodes(String masterId, String currentId) {
        //加载所有预警对象元信息
        List<EarlyWarnMetadata> metas = EarlyWarnMetaServicHelper.loadMetasByMasterId(masterId);
        trySetMultiLangName(metas);
        // Must be read before the cache is overwritten below. A cached tree means the control
        // already has these nodes, so they are updated rather than added a second time.
        boolean rebuildFlag = pageCache.get(TREE_ROOT_CACHE) != null;
        String currentIsv = ISVService.getISVInfo().getId();

        //构建树节点
        WarnTreeDataNode rootDataNode = buildDataNodes(metas, currentIsv);
        //更新缓存
        List<WarnTreeDataNode> listNode = new ArrayList<>();
        // Flattens the tree into a list so it can be stored as a JSON list and rebuilt later with
        // listToTree.
        listNode = WarnTreeDataNode.treeToList(rootDataNode, listNode);
        pageCache.put(TREE_ROOT_CACHE, SerializationUtils.toJsonString(listNode));
        rootTreeNode = rootDataNode;

        //构建树控件节点
        TreeNode rootNode = rootDataNode.buildTreeNodes();

        //更新树视图控件
        TreeView tView = view.getControl(TREE_VIEW);
        // Only the root's children are sent to the control; the synthetic root with id "0" is
        // never added itself.
        for (TreeNode childNode : rootNode.getChildren()) {
            if (rebuildFlag) {
                tView.updateNode(childNode);
            } else {
                tView.addNode(childNode);
            }
        }
        // 设置当前节点
        focusNode(currentId);
    }

    /**
     * 尝试读取已保存的多语言名字，如果没有则保持原来的
     */
    private void trySetMultiLangName(List<EarlyWarnMetadata> metaList) {
        try {
            // One batched query by all metadata ids, instead of one load per object.
            List<String> metadataIds = metaList.stream().map(EarlyWarnMetadata::getId).collect(Collectors.toList());
            QFilter[] qFilters = {new QFilter("id", "in", metadataIds)};
            Map<Object, DynamicObject> metaIdNameMapping = BusinessDataServiceHelper.loadFromCache("warn_earlywarn", "id,name", qFilters);
            for (EarlyWarnMetadata meta : metaList) {
                // If any step throws, the exception is logged. Objects handled before the failure
                // keep their new names, and the rest keep their original names.
                DynamicObject saved = metaIdNameMapping.get(meta.getId());
                ILocaleString name = saved == null ? null : saved.getLocaleString("name");
                if (name != null) {
                    // Copies the entries into a new LocaleString because setName takes a
                    // LocaleString, while the loaded value is only an ILocaleString.
                    LocaleString nameLocaleString = new LocaleString();
                    nameLocaleString.putAll(name);
                    meta.setName(nameLocaleString);
                }
            }
        } catch (Exception e) {
            log.error(e);
        }
    }

    /**
     * Uses two passes, so every parent is already in the map when children are attached, whatever
     * order the metadata arrives in.
     */
    private WarnTreeDataNode buildDataNodes(List<EarlyWarnMetadata> metas, String currentIsv) {
        EarlyWarnTemplate template = new EarlyWarnTemplate();
        // Synthetic root with id "0" and empty remaining fields. It groups every object that has
        // no parent.
        WarnTreeDataNode rootNode = new WarnTreeDataNode("0", ResManager.loadKDString("全部预警对象", "EarlyWarnDesignerTreeHolder_0", BOS_DESIGNER_PLUGIN), "", "", "");
        // Keyed by metadata id; if an id appears twice, the later node replaces the earlier one.
        Map<String, WarnTreeDataNode> metaMap = new HashMap<>(16);

        // meta -> node
        for (EarlyWarnMetadata meta : metas) {
            WarnTreeDataNode node = WarnTreeDataNode.build(template, meta, currentIsv);
            metaMap.put(meta.getId(), node);
        }
        // 挂载到父节点，无父节点的挂到根节点
        for (WarnTreeDataNode node : metaMap.values()) {
            // A non-empty parent id is looked up among the loaded metadata only.
            String parentId = node.getParentId();
            if (StringUtils.isEmpty(parentId)) {
                rootNode.addChild(node);
            } else {
                WarnTreeDataNode parent = metaMap.get(parentId);
                parent.addChild(node);
            }
        }
        return rootNode;
    }

    /**
     * 将pageCache缓存中的节点信息反序列化为DataNode
     */
    public WarnTreeDataNode getRootTreeNode() {
        if (null != rootTreeNode) {
            return rootTreeNode;
        }

        String json = pageCache.get(TREE_ROOT_CACHE);
        // Throws when nothing is cached, which happens when buildTreeNodes has not run for this
        // page.
        if (StringUtils.isEmpty(json)) {
            throw new KDBizException(ResManager.loadKDString("从缓存中读取业务预警对象树失败！", "EarlyWarnDesignerTreeHolder_1", BOS_DESIGNER_PLUGIN));
        }
        List<WarnTreeDataNode> listNode = SerializationUtils.fromJsonStringToList(json, WarnTreeDataNode.class);
        rootTreeNode = WarnTreeDataNode.listToTree(listNode);
        return rootTreeNode;
    }

    /**
     * Resolves the current node and writes the resolved id back, so the cache never keeps an id
     * the tree lacks. Example: if the stored id was deleted, findById finds nothing and both the
     * result and the cache become "".
     */
    public String getCurrentTreeNodeId() {
        String currentNodeId = pageCache.get(TREE_CURRENT_NODE_ID);
        WarnTreeDataNode rootTreeNode = getRootTreeNode();
        WarnTreeDataNode currentTreeNode;
        if (StringUtils.isEmpty(currentNodeId)) {
            // 未记录当前节点时取第一个孩子
            currentTreeNode = rootTreeNode.getChildren().isEmpty() ? null : rootTreeNode.getChildren().get(0);
        } else {
            currentTreeNode = rootTreeNode.findById(currentNodeId);
        }
        currentNodeId = currentTreeNode == null ? "" : currentTreeNode.getId();
        pageCache.put(TREE_CURRENT_NODE_ID, currentNodeId);
        return currentNodeId;
    }

    /**
     * 根据传入的根节点更新业务预警对象的树在缓存中的节点信息
     *
     * @param rootDataNode 树根节点
     */
    public void updateTreeDataNodeCache(WarnTreeDataNode rootDataNode) {
        // Also replaces the in-memory root, so later getRootTreeNode calls return this tree
        // without reading the cache.
        List<WarnTreeDataNode> listNode = new ArrayList<>();
        listNode = WarnTreeDataNode.treeToList(rootDataNode, listNode);
        pageCache.put(TREE_ROOT_CACHE, SerializationUtils.toJsonString(listNode));
        rootTreeNode = rootDataNode;
    }

    /**
     * 根据业务预警对象treeNode删除对应树节点
     *
     * @param currentNodeId 待删除的树节点id
     */
    public void deleteNode(String currentNodeId) {
        // 获取树根节点
        WarnTreeDataNode rootNode = getRootTreeNode();
        // The id must exist in the tree; the cache and control are changed only after the data
        // tree.
        WarnTreeDataNode currentNode = rootNode.findById(currentNodeId);
        // 删除树节点
        currentNode.delete();
        // 更新缓存
        updateTreeDataNodeCache(rootNode);
        // 更新视图
        TreeView tView = view.getControl(TREE_VIEW);
        // The cached current node id is not touched here, so it may still name the deleted node
        // until getCurrentTreeNodeId resolves it to "".
        tView.deleteNode(currentNode.getId());
    }

    /**
     * 聚焦节点并记录为当前节点
     *
     * @param id 待查看节点id
     */
    public void focusNode(String id) {
        // 若id为空，则选取当前选中节点；若id不为空，则选取id对应节点
        id = StringUtils.isEmpty(id) ? getCurrentTreeNodeId() : id;
        TreeView tView = view.getControl(TREE_VIEW);
        // A bare TreeNode carrying only the id is enough for the control to find and focus the
        // node.
        TreeNode treeNode = new TreeNode();
        treeNode.setId(id);
        tView.focusNode(treeNode);
        // Records the id as current even when it was passed in explicitly.
        pageCache.put(TREE_CURRENT_NODE_ID, id);
    }

    /**
     * 业务预警对象扩展
     */
    public WarnTreeDataNode extendNode(WarnTreeDataNode currentNode) {
        EarlyWarnMetadata meta = currentNode.deserialize();
        // The extension gets a new global id, and the extended node becomes its parent.
        String newId = String.valueOf(DBServiceHelper.genGlobalLongId());
        String parentId = currentNode.getId();
        LocaleString name = meta.getName();
        // 对扩展的标题适配多语言资源文件
        name.setLocaleValue(String.format(ResManager.loadKDString("%s_扩展", "EarlyWarnDesignerTreeHolder_2", "bos-earlywarn"), name.getLocaleValue()));
        // 更新id，父节点信息，预警对象名称
        meta.setId(newId);
        meta.setParentId(parentId);
        meta.setName(name);
        meta.setDevType("2");
        // For example, number "W001" becomes "W001_extend" and inherit path "a,b" becomes "a,b,"
        // followed by the new id.
        meta.setNumber(meta.getNumber() + "_extend");
        meta.setInheritPath(meta.getInheritPath() + "," + newId);
        // 1.缓存中新增树节点
        WarnTreeDataNode rootNode = getRootTreeNode();
        EarlyWarnTemplate template = new EarlyWarnTemplate();
        String currentIsv = ISVService.getISVInfo().getId();
        WarnTreeDataNode newNode = WarnTreeDataNode.build(template, meta, currentIsv);
        newNode.setNew(true);
        // Attached under the extended node, so the tree position matches the parent id set above
        // before the cache is rewritten.
        currentNode.addChild(newNode);
        updateTreeDataNodeCache(rootNode);
        // 更新树视图
        TreeView tView = view.getControl(TREE_VIEW);
        // The new node is added to the control directly, without rebuilding the whole tree.
        tView.addNode(newNode.buildTreeNodes());
        // 选中新增节点
        focusNode(newNode.getId());
        return newNode;
    }

}
