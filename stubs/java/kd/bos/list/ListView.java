// Stand-in for the platform's tree list view: the list's rows follow the plugin's filters for the focused node.
package kd.bos.list;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.entity.datamodel.ListSelectedRowCollection;
import kd.bos.entity.tree.TreeModel;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.control.Control;
import kd.bos.form.control.TreeView;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.events.BuildTreeListFilterEvent;
import kd.bos.list.plugin.StandardTreeListPlugin;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class ListView extends FormView implements IListView {
    private final TreeModel treeModel = new TreeModel();
    private final ListSelectedRowCollection selectedRows = new ListSelectedRowCollection();
    private DynamicObject[] rows = new DynamicObject[0];

    // The list of the entity named by the form id.
    public ListView(FormShowParameter param) {
        super(param, null);
    }

    private StandardTreeListPlugin plugin() {
        return (StandardTreeListPlugin) plugin;
    }

    public void open() {
        EventObject e = new EventObject(this);
        plugin().registerListener(e);
        plugin().initialize();
        plugin().initializeTree(e);
        plugin().afterCreateNewData(e);
        refresh();
    }

    public TreeModel getTreeModel() {
        return treeModel;
    }

    public TreeView getTreeView() {
        return control("TreeView");
    }

    public void focusRootNode() {
        getTreeView().getTreeState().setFocusNodeId(treeModel.getRoot().getId());
    }

    // A user's click on a tree node.
    public void focusNode(String nodeId) {
        plugin().refreshNode(new RefreshNodeEvent(nodeId));
        getTreeView().getTreeState().setFocusNodeId(nodeId);
        refresh();
    }

    public void itemClick(String itemKey) {
        plugin().itemClick(new ItemClickEvent(itemKey));
    }

    /**
     * Only records the clicked row and calls the plugin; no bill opens afterwards, whereas the
     * platform opens the row's bill unless the plugin cancels.
     */
    public void hyperLinkClick(Object pk) {
        BillList list = control("BillList");
        list.setCurrentSelectedRowInfo(new ListSelectedRow(pk));
        plugin().billListHyperLinkClick(new HyperLinkClickArgs(new HyperLinkClickEvent(list)));
    }

    public void select(Object... pks) {
        selectedRows.clear();
        for (Object pk : pks) {
            selectedRows.add(new ListSelectedRow(pk));
        }
    }

    public ListSelectedRowCollection getSelectedRows() {
        return selectedRows;
    }

    public void clearSelection() {
        selectedRows.clear();
    }

    public void refresh() {
        SetFilterEvent filterEvent = new SetFilterEvent();
        plugin().setFilter(filterEvent);
        BuildTreeListFilterEvent treeEvent = new BuildTreeListFilterEvent(getTreeView().getTreeState().getFocusNodeId());
        plugin().buildTreeListFilter(treeEvent);
        List<QFilter> filters = new ArrayList<>(filterEvent.getCustomQFilters());
        filters.addAll(treeEvent.getQFilters());
        rows = BusinessDataServiceHelper.load(param.getFormId(), null, filters.toArray(new QFilter[0]), filterEvent.getOrderBy());
    }

    private <T extends Control> T control(String type) {
        for (String key : layout.stringPropertyNames()) {
            if (type.equals(layout.getProperty(key))) {
                return getControl(key);
            }
        }
        return null;
    }

    public DynamicObject[] getRows() {
        return rows;
    }
}
