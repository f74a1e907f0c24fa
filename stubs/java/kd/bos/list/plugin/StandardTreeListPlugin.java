// Stand-in for the platform's tree list plugin base: the hooks the list view calls.
package kd.bos.list.plugin;

import java.util.EventObject;

import kd.bos.entity.tree.TreeModel;
import kd.bos.form.control.events.ItemClickEvent;
import kd.bos.form.control.events.RefreshNodeEvent;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.ListView;
import kd.bos.list.events.BuildTreeListFilterEvent;

public class StandardTreeListPlugin extends AbstractFormPlugin {
    public ListView getTreeListView() {
        return (ListView) getView();
    }

    public TreeModel getTreeModel() {
        return getTreeListView().getTreeModel();
    }

    public void initializeTree(EventObject e) {
    }

    public void itemClick(ItemClickEvent e) {
    }

    public void setFilter(SetFilterEvent e) {
    }

    public void buildTreeListFilter(BuildTreeListFilterEvent e) {
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
    }

    public void refreshNode(RefreshNodeEvent e) {
    }
}
