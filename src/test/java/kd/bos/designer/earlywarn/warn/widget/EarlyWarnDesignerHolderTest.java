/*
 * Checks the designer's tree holder and edit holder on one page. The tree holder builds nodes into
 * the TreeView control and keeps the tree and the current node id in the page cache, so a second
 * holder on the same cache sees the same tree; extendNode and deleteNode change both the control
 * and the cache. The edit holder copies a node's metadata into the data model, enables or hides
 * fields according to the node's ISV, and updateMeta writes the form back into a metadata copy.
 * Each test gets a fresh designer view whose setEnable and setVisible calls are recorded.
 */
package kd.bos.designer.earlywarn.warn.widget;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.OrmLocaleValue;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.earlywarn.warn.EarlyWarnElement;
import kd.bos.entity.tree.TreeNode;
import kd.bos.example.earlywarn.ExampleSeed;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.TreeView;
import kd.bos.metadata.earlywarn.warn.EarlyWarnMetadata;

/**
 * The designer's tree and edit holders on the designer layout, over the seed object ew_demo (1..1),
 * its extension 1..2 (current ISV) and the extension 1..3 of another ISV.
 */
class EarlyWarnDesignerHolderTest {
    private static final String EW = "1000000000000000001";
    private static final String EXT = "1000000000000000002";
    private static final String ISV_EXT = "1000000000000000003";

    /**
     * These maps hold the last value passed for each key by the view's setEnable and setVisible. A
     * key that was never set reads as null, and unboxing it in an assertion fails.
     */
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    /**
     * Field initializers run for each test instance, and JUnit Jupiter creates one instance per
     * test method by default, so every test starts with an empty page cache.
     */
    private final FormView view = designer();
    private final IDataModel model = view.getModel();

    @BeforeAll
    static void seed() throws Exception {
        ExampleSeed.load("ew_demo.warn", "ew_demo_ext.warn", "ew_demo_isv.warn");
    }

    private FormView designer() {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("warn_earlywarn_designer");
        // The anonymous view records enable and visibility calls in the maps instead of applying
        // them to controls.
        return new FormView(param, null) {
            public void setEnable(Boolean value, String... keys) {
                for (String key : keys) {
                    enabled.put(key, value);
                }
            }

            public void setVisible(Boolean value, String... keys) {
                for (String key : keys) {
                    visible.put(key, value);
                }
            }
        };
    }

    private TreeView treeView() {
        return view.getControl(EarlyWarnDesignerTreeHolder.TREE_VIEW);
    }

    private static List<String> ids(List<TreeNode> nodes) {
        // Sorted, so assertions do not depend on the order of the children.
        return nodes.stream().map(TreeNode::getId).sorted().collect(Collectors.toList());
    }

    private EarlyWarnDesignerTreeHolder built(String currentId) {
        // A new holder on the same page cache, built from EW and focused on currentId; null
        // focuses the root.
        EarlyWarnDesignerTreeHolder holder = new EarlyWarnDesignerTreeHolder(view, view.getPageCache());
        holder.buildTreeNodes(EW, currentId);
        return holder;
    }

    @Test
    void buildsTreeIntoControlAndCache() {
        EarlyWarnDesignerTreeHolder holder = new EarlyWarnDesignerTreeHolder(view, view.getPageCache());
        // Before any build the cache holds no tree, so reading it throws this message.
        KDBizException e = assertThrows(KDBizException.class, holder::getRootTreeNode);
        assertEquals("从缓存中读取业务预警对象树失败！", e.getMessage());

        holder.buildTreeNodes(EW, null);
        List<TreeNode> nodes = treeView().getNodes();
        assertEquals(1, nodes.size());
        assertEquals("演示预警对象", nodes.get(0).getText());
        // Both extensions, the current ISV's and the other ISV's, hang directly under the root.
        assertEquals(ids(nodes.get(0).getChildren()).toString(), "[" + EXT + ", " + ISV_EXT + "]");
        assertEquals(EW, treeView().getTreeState().getFocusNodeId());
        assertEquals(EW, view.getPageCache().get("currentNodeId"));

        // a second build updates the control's nodes and focuses the given node
        holder.buildTreeNodes(EW, EXT);
        assertEquals(1, treeView().getNodes().size());
        assertEquals(EXT, treeView().getTreeState().getFocusNodeId());

        // a new holder of the page rebuilds the tree from the cache
        WarnTreeDataNode root = new EarlyWarnDesignerTreeHolder(view, view.getPageCache()).getRootTreeNode();
        // Only the current ISV's extension can be modified; the other ISV's extension cannot.
        assertEquals(EW, root.findById(EXT).getParentId());
        assertTrue(root.findById(EXT).isCanModify());
        assertFalse(root.findById(ISV_EXT).isCanModify());
        assertEquals("ew_demo_ext", root.findById(EXT).deserialize().getNumber());
    }

    @Test
    void extendsAndDeletesNodes() {
        EarlyWarnDesignerTreeHolder holder = built(null);
        // Extending EXT creates a new node under it. The node gets a fresh id, the parent EXT, the
        // number with _extend appended, dev type 2, and a name with _扩展 appended.
        WarnTreeDataNode node = holder.extendNode(holder.getRootTreeNode().findById(EXT));
        EarlyWarnMetadata meta = node.deserialize();
        String id = meta.getId();
        assertFalse(id.isEmpty() || EXT.equals(id));
        assertEquals(EXT, meta.getParentId());
        assertEquals("ew_demo_ext_extend", meta.getNumber());
        // The inherit path appends the new id to the parent's path, for example EW,EXT,newId.
        assertEquals(EW + "," + EXT + "," + id, meta.getInheritPath());
        assertEquals("2", meta.getDevType());
        assertEquals("演示预警对象扩展_扩展", meta.getName().getLocaleValue());
        // The new node is marked as new, becomes the focus, appears in the control under EXT, and
        // is written to the cache that a fresh holder reads.
        assertTrue(node.isNew());
        assertEquals(id, treeView().getTreeState().getFocusNodeId());
        TreeNode ext = node(treeView().getNodes().get(0).getChildren(), EXT);
        assertEquals("[" + id + "]", ids(ext.getChildren()).toString());
        assertEquals(EXT, new EarlyWarnDesignerTreeHolder(view, view.getPageCache()).getRootTreeNode().findById(id).getParentId());

        // deleting the extended node drops its extension too; the current node then resolves to none
        holder.deleteNode(EXT);
        assertEquals("[" + ISV_EXT + "]", ids(treeView().getNodes().get(0).getChildren()).toString());
        EarlyWarnDesignerTreeHolder fresh = new EarlyWarnDesignerTreeHolder(view, view.getPageCache());
        assertNull(fresh.getRootTreeNode().findById(id));
        // The current node id was the deleted extension, so it now resolves to an empty string
        // rather than null.
        assertEquals("", fresh.getCurrentTreeNodeId());
    }

    private static TreeNode node(List<TreeNode> nodes, String id) {
        // Returns null when no node has the id.
        return nodes.stream().filter(n -> id.equals(n.getId())).findFirst().orElse(null);
    }

    @Test
    void fillsEditFormByIsv() {
        WarnTreeDataNode root = built(null).getRootTreeNode();
        EarlyWarnDesignerEditHolder edit = new EarlyWarnDesignerEditHolder(model, view);
        // Editing the root node leaves number unset in the model.
        edit.setEditNode(root);
        assertNull(model.getValue("number"));

        edit.setEditNode(root.findById(EXT));
        assertEquals("ew_demo_ext", model.getValue("number"));
        assertEquals("演示预警对象扩展", ((OrmLocaleValue) model.getValue("name")).getLocaleValue());
        assertEquals("2000000000000000001", ((DynamicObject) model.getValue("biz_app")).getString("id"));
        assertEquals("ew_demo_bill", ((DynamicObject) model.getValue("data_source")).getString("id"));
        assertEquals("ew_demo_cond", ((DynamicObject) model.getValue("condition_form")).getString("id"));
        assertTrue(((String) model.getValue("plugin_message_compiler")).contains("DefaultBillMessageCompiler"));
        // No data plugins are stored as the JSON text [], while the message compiler list names
        // DefaultBillMessageCompiler.
        assertEquals("[]", model.getValue("plugin_get_data"));
        // For the current ISV's own extension, biz_app stays disabled, number and the plugin
        // fields are enabled, and the ISV tip is hidden.
        assertFalse(enabled.get("biz_app"));
        assertTrue(enabled.get("number") && enabled.get("plugin_custom_receiver"));
        assertFalse(visible.get("isv_tip"));

        edit.setEditNode(root.findById(ISV_EXT));
        // For another ISV's extension, biz_app, name and data_source are disabled and the ISV tip
        // is shown.
        assertFalse(enabled.get("biz_app") || enabled.get("name") || enabled.get("data_source"));
        assertTrue(visible.get("isv_tip"));
    }

    @Test
    void updatesMetaFromForm() {
        WarnTreeDataNode node = built(null).getRootTreeNode().findById(EXT);
        EarlyWarnDesignerEditHolder edit = new EarlyWarnDesignerEditHolder(model, view);
        edit.setEditNode(node);
        model.setValue("number", "ew_changed");
        model.setValue("data_source", "ew_demo_base");
        model.setValue("condition_form", null);
        model.setValue("plugin_get_data", "[{\"className\":\"a.B\",\"enabled\":false}]");
        // updateMeta is applied to a freshly deserialized copy, so each call starts from the
        // node's stored metadata plus the current form values.
        EarlyWarnMetadata meta = edit.updateMeta(node.deserialize());
        EarlyWarnElement element = meta.getWarnElement();
        assertEquals("ew_changed", meta.getNumber());
        assertEquals("演示预警对象扩展", meta.getName().getLocaleValue());
        // Fields not on the form keep their stored values: the name, the parent EW and the message
        // compilers.
        assertEquals(EW, meta.getParentId());
        assertEquals("ew_demo_base", element.getDataSourceId());
        // The data source type follows the chosen entity: ew_demo_base gives BASEDATA and
        // ew_demo_bill gives BILL. No entity gives an empty id and OTHER.
        assertEquals("BASEDATA", element.getDataSourceType());
        // A cleared condition form is stored as an empty string, not null.
        assertEquals("", element.getConditionFormId());
        assertEquals("a.B", element.getDataSources().get(0).getClassName());
        assertFalse(element.getDataSources().get(0).isEnabled());
        assertEquals("kd.bos.service.earlywarn.impl.DefaultBillMessageCompiler", element.getMessageCompilers().get(0).getClassName());

        model.setValue("data_source", "ew_demo_bill");
        assertEquals("BILL", edit.updateMeta(node.deserialize()).getWarnElement().getDataSourceType());
        model.setValue("data_source", null);
        element = edit.updateMeta(node.deserialize()).getWarnElement();
        assertEquals("", element.getDataSourceId());
        assertEquals("OTHER", element.getDataSourceType());
    }
}
