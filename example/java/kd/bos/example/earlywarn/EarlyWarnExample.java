/*
 * Plays the platform's part for the early-warning module: each command starts the first-commit
 * code the way the platform would and prints what it shows. Run from the repository root with
 * -Dkd.db.url naming a file database so that commands share data (see README.md).
 */
package kd.bos.example.earlywarn;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import kd.bos.cache.CacheFactory;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.DcxmlSerializer;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.db.DB;
import kd.bos.db.DBRoute;
import kd.bos.designer.earlywarn.warn.EarlyWarnExportPlugin;
import kd.bos.designer.earlywarn.warn.widget.EarlyWarnDesignerEditHolder;
import kd.bos.designer.earlywarn.warn.widget.EarlyWarnDesignerTreeHolder;
import kd.bos.designer.earlywarn.warn.widget.WarnTreeDataNode;
import kd.bos.entity.tree.TreeNode;
import kd.bos.form.FormShowParameter;
import kd.bos.form.FormView;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.AbstractGrid;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.TreeView;
import kd.bos.list.ListView;
import kd.bos.metadata.AbstractDesignMeta;
import kd.bos.metadata.dao.MetadataDao;
import kd.bos.metadata.deploy.DeployMetadata;
import kd.bos.metadata.earlywarn.warn.EarlyWarnMetadata;
import kd.bos.metadata.earlywarn.warnschedule.DesignWarnScheduleMeta;
import kd.bos.orm.query.QFilter;
import kd.bos.schedule.executor.AbstractTask;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.earlywarn.EarlyWarnLogHelper;
import kd.bos.servicehelper.earlywarn.WarnScheduleMetaServiceHelper;

public class EarlyWarnExample {
    /**
     * Dispatches on args[0]. Later positional arguments are read by index without length checks,
     * so a command missing a required argument ends with ArrayIndexOutOfBoundsException.
     */
    public static void main(String[] args) throws Exception {
        // With no arguments the command is the empty string, which falls through to the usage
        // line.
        String command = args.length == 0 ? "" : args[0];
        switch (command) {
            case "init":
                init();
                break;
            case "run":
                run();
                break;
            case "messages":
                messages();
                break;
            case "logs":
                logs(args.length > 1 ? args[1] : null);
                break;
            case "clean-logs":
                // The cutoff must match yyyy-MM-dd, or parse throws ParseException. It is parsed
                // in the JVM's default time zone, and the printed message repeats the raw
                // argument.
                EarlyWarnLogHelper.cleanLogByDate(new SimpleDateFormat("yyyy-MM-dd").parse(args[1]));
                System.out.println("removed the logs started up to " + args[1]);
                break;
            case "list":
                // An optional second argument is a tree node id, focused before the tree and rows
                // are printed.
                printList(openList(args.length > 1 ? args[1] : null));
                break;
            case "new":
            case "edit":
            case "copy":
            case "enable":
            case "disable":
            case "delete":
            case "export":
            case "import":
                // The command word is dropped. The rest, possibly empty, are row ids, upload
                // paths, or for export the row ids followed by the output path.
                listAction(command, Arrays.copyOfRange(args, 1, args.length));
                break;
            case "export-warn":
                // The arguments are the master id, the row list and the output file, in that
                // order.
                exportWarn(args[1], args[2], args[3]);
                break;
            case "tree":
                // The action and node id are taken only together. With exactly three arguments the
                // third is ignored and the tree is only printed.
                tree(args[1], args.length > 3 ? args[2] : null, args.length > 3 ? args[3] : null);
                break;
            case "edit-form":
                // The master id and node id are required; a fourth argument picks a data source.
                editForm(args[1], args[2], args.length > 3 ? args[3] : null);
                break;
            default:
                System.out.println("usage: EarlyWarnExample <command> [args]; commands are listed in README.md");
        }
    }

    // Empties the database (the first connection then creates the schema), loads the seed rows,
    // deploys the seed metadata like a package install and syncs the jobs of its schedules.
    private static void init() throws Exception {
        // Without kd.db.url this is an H2 in-memory database that DB_CLOSE_DELAY=-1 keeps open for
        // the JVM's life, so its data never reaches a later command.
        try (Connection con = DriverManager.getConnection(System.getProperty("kd.db.url", "jdbc:h2:mem:kd;DB_CLOSE_DELAY=-1"), "sa", "")) {
            // H2's DROP ALL OBJECTS removes every table, view and sequence before the seed script
            // runs.
            con.createStatement().execute("DROP ALL OBJECTS");
        }
        // RUNSCRIPT reads the SQL file through a path relative to the working directory.
        DB.execute(DBRoute.base, "RUNSCRIPT FROM ? CHARSET 'UTF-8'", new Object[]{"example/seed.sql"});
        List<String> scheduleIds = new ArrayList<>();
        File[] files = new File("example/seed").listFiles();
        // listFiles returns files in no set order. Sorting by name makes the deploy order
        // repeatable.
        Arrays.sort(files);
        for (File file : files) {
            String content = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            // The raw content is deployed as is. The next line parses the same text only to
            // collect the schedule ids it holds.
            MetadataDao.deployMetadata(content);
            DeployMetadata deploy = (DeployMetadata) new DcxmlSerializer(DeployMetadata.getDCBinder()).deserializeFromString(content, null);
            for (AbstractDesignMeta meta : deploy.getDesignMetas()) {
                if (meta instanceof DesignWarnScheduleMeta) {
                    scheduleIds.add(meta.getId());
                }
            }
            System.out.println("deployed " + file.getName());
        }
        // Jobs are synced only after every seed file is deployed, so each sync runs against the
        // full seed metadata.
        for (String id : scheduleIds) {
            WarnScheduleMetaServiceHelper.sync(id);
            System.out.println("job synced for schedule " + id);
        }
    }

    // The platform scheduler: runs the task of each enabled job with the job's params.
    private static void run() throws Exception {
        // Only enabled jobs run, in job number order. Each run gets a fresh task made through the
        // task class's public no-argument constructor.
        for (DynamicObject job : BusinessDataServiceHelper.load("sch_job", null, new QFilter[]{new QFilter("enable", "=", true)}, "number")) {
            AbstractTask task = (AbstractTask) Class.forName(job.getString("taskclassname")).getDeclaredConstructor().newInstance();
            // The job id becomes the task id shown in the run line.
            task.setTaskId(job.getString("id"));
            // The params column holds a JSON object. fastjson's JSONObject is itself a Map, so it
            // goes straight to execute.
            Map<String, Object> params = JSON.parseObject(job.getString("params"));
            System.out.println("run " + task.getTaskId() + " " + params);
            // Only RuntimeException is caught: such a failure is printed and the loop moves on to
            // the next job, while a checked exception ends the command.
            try {
                task.execute(RequestContext.get(), params);
            } catch (RuntimeException e) {
                System.out.println("  failed: " + e.getMessage());
            }
        }
    }

    private static void messages() {
        // Loads every message, ordered by create time with id breaking ties.
        for (DynamicObject m : BusinessDataServiceHelper.load("msg_message", null, null, "createtime, id")) {
            System.out.println(m.getString("id") + " [" + m.getString("notifytype") + "] users " + m.getString("userids")
                    + " params " + m.getString("params") + " bill " + m.getString("nestbillno") + " " + m.getString("contenturl"));
            System.out.println("  title   " + m.getString("title"));
            System.out.println("  content " + m.getString("content"));
        }
    }

    // Run logs with their detail entries (resource key and args) and the ids of the messages sent.
    private static void logs(String scheduleId) {
        // A null filter array loads every log; a schedule id narrows the result to that schedule's
        // runs.
        QFilter[] filters = scheduleId == null ? null : new QFilter[]{new QFilter("warnscheduleid", "=", scheduleId)};
        for (DynamicObject log : BusinessDataServiceHelper.load("warn_earlywarn_log", null, filters, "starttime")) {
            System.out.println("log " + log.getString("id") + " schedule " + log.getString("warnscheduleid") + " "
                    + log.getString("status") + " " + log.getString("operationtype") + " user " + log.getString("operatorid")
                    + " " + log.getString("starttime") + " " + log.getString("executionmillis") + " ms");
            // Detail and message rows point to their run log through fid and are printed in fseq
            // order.
            QFilter[] byLog = {new QFilter("fid", "=", log.get("id"))};
            for (DynamicObject d : BusinessDataServiceHelper.load("T_WARN_MONITOR_DETAILLOG", null, byLog, "fseq")) {
                System.out.println("  " + d.getString("fseq") + " " + text(d.getString("faction")) + ": " + text(d.getString("fresult")));
            }
            for (DynamicObject msg : BusinessDataServiceHelper.load("T_WARN_MONITOR_MSGLOG", null, byLog, "fseq")) {
                System.out.println("  message " + msg.getString("fmessageid"));
            }
        }
    }

    /**
     * Returns null and non-JSON text unchanged. Text starting with { is read as a resource key
     * plus optional args.
     */
    private static String text(String result) {
        if (result == null || !result.startsWith("{")) {
            return result;
        }
        JSONObject json = JSON.parseObject(result);
        // Example: {"key":"k","args":[1,"x"]} prints k [1,"x"], and {"key":"k"} prints only k.
        return json.getString("key") + (json.containsKey("args") ? " " + json.getJSONArray("args") : "");
    }

    // The platform opens the schedule list beside the app tree, then a click on a tree node focuses it.
    public static ListView openList(String nodeId) {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("bos_warnschedule");
        ListView view = new ListView(param);
        view.open();
        // A null node id focuses nothing and leaves the list as first opened.
        if (nodeId != null) {
            view.focusNode(nodeId);
        }
        return view;
    }

    private static void printList(ListView view) {
        // Prints the whole tree from its root, then every row the view holds at this point.
        printTree(view.getTreeModel().getRoot(), "");
        for (DynamicObject row : view.getRows()) {
            System.out.println(row.getString("id") + " " + row.getString("number") + " " + row.getString("name") + " app="
                    + row.getString("biz_app_id") + " enable=" + row.get("enable") + " sync=" + row.get("sync_time"));
        }
    }

    /**
     * Walks depth-first, parent before children, indenting two spaces per level.
     */
    private static void printTree(TreeNode node, String indent) {
        System.out.println(indent + node.getId() + " " + node.getText());
        for (TreeNode child : node.getChildren()) {
            printTree(child, indent + "  ");
        }
    }

    // Edit is the hyperlink of a row; the others select the rows, click the toolbar item and answer Yes;
    // import then uploads each zip to the opened import form, removes each -<name> upload and clicks OK.
    private static void listAction(String command, String[] args) throws Exception {
        // Each action opens a fresh list with no node focused.
        ListView view = openList(null);
        boolean export = "export".equals(command);
        if ("edit".equals(command)) {
            // Only the first argument is used, as the row whose hyperlink is clicked.
            view.hyperLinkClick(args[0]);
        } else if ("import".equals(command)) {
            view.itemClick("btn_import");
            // The import form is taken to be the last form the list has opened.
            FormView form = view.getForms().get(view.getForms().size() - 1);
            AttachmentPanel panel = form.getControl("attachmentpanelap");
            for (String zip : args) {
                // Arguments apply in order, so -a.zip removes an earlier upload named a.zip: a.zip
                // b.zip -a.zip leaves only b.zip.
                if (zip.startsWith("-")) {
                    panel.remove(zip.substring(1));
                    continue;
                }
                try (InputStream in = new FileInputStream(zip)) {
                    // Uploads use the base file name, so dir/a.zip is removed with -a.zip, not
                    // with -dir/a.zip.
                    panel.upload(new File(zip).getName(), in);
                }
            }
            form.click("btnok");
        } else {
            // For export the last argument is the output path, not a row: export r1 r2 out.zip
            // selects r1 and r2.
            view.select((Object[]) Arrays.copyOfRange(args, 0, export ? args.length - 1 : args.length));
            // The toolbar key is btn_ plus the command, except for delete, whose key is btn_del.
            view.itemClick("delete".equals(command) ? "btn_del" : "btn_" + command);
        }
        List<String> lines = view.getLines();
        // Only the last printed line is checked. Yes is answered only when that line is a confirm
        // prompt.
        if (!lines.isEmpty() && lines.get(lines.size() - 1).startsWith("confirm: ")) {
            view.answer(MessageBoxResult.Yes);
        }
        // The download is saved after any confirmation, from the url lines the view holds by then.
        if (export) {
            saveDownload(view, args[args.length - 1]);
        }
        // Reprints the tree and rows so the effect of the action shows.
        printList(view);
    }

    // The early-warn export form of a master id: rows "-" (none) or a comma list, then confirm.
    private static void exportWarn(String masterId, String rows, String out) throws Exception {
        FormView view = new FormView(EarlyWarnExportPlugin.show(masterId), null);
        view.open();
        // The printed index is the number to pass in the row list.
        for (int i = 0; i < view.getModel().getEntryRowCount("entryentity"); i++) {
            System.out.println(i + ": " + view.getModel().getValue("name", i) + " " + view.getModel().getValue("number", i));
        }
        AbstractGrid grid = view.getControl("entryentity");
        // "-" selects no rows and "0,2" selects rows 0 and 2; any non-integer item throws
        // NumberFormatException.
        grid.selectRows("-".equals(rows) ? new int[0] : Arrays.stream(rows.split(",")).mapToInt(Integer::parseInt).toArray());
        view.click("btn_confirm");
        saveDownload(view, out);
    }

    private static void saveDownload(FormView view, String out) throws Exception {
        // Each "url: " line carries a temp-file cache key after its five-character prefix. Every
        // match writes to the same out file, so the last match wins; with no match nothing is
        // saved or printed.
        for (String line : view.getLines()) {
            if (line.startsWith("url: ")) {
                try (InputStream in = CacheFactory.getCommonCacheFactory().getTempFileCache().getInputStream(line.substring(5))) {
                    Files.copy(in, new File(out).toPath(), StandardCopyOption.REPLACE_EXISTING);
                }
                System.out.println("saved " + out);
            }
        }
    }

    // The early-warn designer form: its layout has the tree control and the edit fields; the view
    // prints which fields it enables and shows.
    private static FormView openDesigner() {
        FormShowParameter param = new FormShowParameter();
        param.setFormId("warn_earlywarn_designer");
        // This anonymous subclass keeps the normal enable and visibility behavior, then passes to
        // show a line naming the new value and the keys.
        return new FormView(param, null) {
            public void setEnable(Boolean value, String... keys) {
                super.setEnable(value, keys);
                show("enable " + value + ": " + String.join(",", keys));
            }

            public void setVisible(Boolean value, String... keys) {
                super.setVisible(value, keys);
                show("visible " + value + ": " + String.join(",", keys));
            }
        };
    }

    // The designer builds the tree of a master id, then extends or deletes a node as its buttons do.
    private static void tree(String masterId, String action, String nodeId) {
        FormView view = openDesigner();
        // The holder works on this view and its page cache.
        EarlyWarnDesignerTreeHolder holder = new EarlyWarnDesignerTreeHolder(view, view.getPageCache());
        holder.buildTreeNodes(masterId, null);
        if ("extend".equals(action)) {
            // Extends the node with the given id, then parses the returned node's content to print
            // the new metadata.
            EarlyWarnMetadata meta = holder.extendNode(holder.getRootTreeNode().findById(nodeId)).deserialize();
            System.out.println("extension " + meta.getId() + " " + meta.getNumber() + " " + meta.getName() + " parent="
                    + meta.getParentId() + " path=" + meta.getInheritPath() + " devtype=" + meta.getDevType());
        } else if ("delete".equals(action)) {
            holder.deleteNode(nodeId);
        }
        // The tree control is read after the action, so the printed nodes include an extension and
        // leave out a deleted node.
        TreeView treeView = view.getControl(EarlyWarnDesignerTreeHolder.TREE_VIEW);
        for (TreeNode node : treeView.getNodes()) {
            printTree(node, "");
        }
        // Prints both the tree control's focused id and the holder's own current node id.
        System.out.println("focused " + treeView.getTreeState().getFocusNodeId() + ", current node " + holder.getCurrentTreeNodeId());
    }

    // The designer shows a node in the edit form, the user picks a data source, and saving reads the form back.
    private static void editForm(String masterId, String nodeId, String dataSourceId) {
        FormView view = openDesigner();
        EarlyWarnDesignerTreeHolder tree = new EarlyWarnDesignerTreeHolder(view, view.getPageCache());
        tree.buildTreeNodes(masterId, nodeId);
        // findById searches the built tree depth-first and returns the first node with that id.
        WarnTreeDataNode node = tree.getRootTreeNode().findById(nodeId);
        EarlyWarnDesignerEditHolder edit = new EarlyWarnDesignerEditHolder(view.getModel(), view);
        // Fills the form from the node. printFields then shows that state before any data source
        // is picked.
        edit.setEditNode(node);
        printFields(view);
        if (dataSourceId != null) {
            // Sets the data source the way a user pick would, then reads it back.
            view.getModel().setValue("data_source", dataSourceId);
            System.out.println("picked data_source = " + fieldText(view.getModel().getValue("data_source")));
        }
        // The form is read back onto metadata parsed from the node's stored content, and the
        // result is printed as JSON.
        EarlyWarnMetadata meta = edit.updateMeta(node.deserialize());
        System.out.println("updated meta: " + SerializationUtils.toJsonString(meta));
    }

    private static void printFields(FormView view) {
        // Reference fields print through fieldText; plugin fields print their raw value.
        for (String key : Arrays.asList("number", "name", "biz_app", "data_source", "condition_form")) {
            System.out.println("  " + key + " = " + fieldText(view.getModel().getValue(key)));
        }
        for (String key : EarlyWarnDesignerEditHolder.PLUGINS) {
            System.out.println("  " + key + " = " + view.getModel().getValue(key));
        }
    }

    private static String fieldText(Object value) {
        // Non-reference values print through String.valueOf, so null shows as the text null.
        if (!(value instanceof DynamicObject)) {
            return String.valueOf(value);
        }
        DynamicObject row = (DynamicObject) value;
        // A reference prints its id and name, plus modeltype when that property is not null.
        return row.getString("id") + " " + row.getString("name") + (row.get("modeltype") == null ? "" : " " + row.get("modeltype"));
    }
}
