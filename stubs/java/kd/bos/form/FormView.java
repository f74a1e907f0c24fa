// Stand-in for the platform's form view: built from forms/<formId>.properties, records and prints what it shows.
package kd.bos.form;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import kd.bos.entity.datamodel.DataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDException;
import kd.bos.form.control.AttachmentPanel;
import kd.bos.form.control.Control;
import kd.bos.form.control.EntryGrid;
import kd.bos.form.control.TreeView;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;
import kd.bos.list.BillList;

/**
 * Builds its layout from the classpath resource forms/<formId>.properties instead of platform
 * metadata, and records each message it would show instead of sending it to a client.
 */
public class FormView implements IFormView {
    protected final FormShowParameter param;
    protected final Properties layout = new Properties();
    protected AbstractFormPlugin plugin;
    private final IFormView parent;
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enable = new HashMap<>();
    private final IDataModel model;
    private final IPageCache pageCache = new PageCache();
    private final List<String> lines = new ArrayList<>();
    private final List<FormView> forms = new ArrayList<>();
    private ConfirmCallBackListener confirm;

    public FormView(FormShowParameter param, IFormView parent) {
        this.param = param;
        this.parent = parent;
        try (InputStream in = FormView.class.getResourceAsStream("/forms/" + param.getFormId() + ".properties")) {
            if (in != null) {
                layout.load(new InputStreamReader(in, StandardCharsets.UTF_8));
            }
            if (param.getCaption() == null) {
                param.setCaption(layout.getProperty("caption"));
            }
            for (String key : layout.stringPropertyNames()) {
                Control control = createControl(key, layout.getProperty(key));
                if (control != null) {
                    controls.put(key, control);
                }
            }
            model = new DataModel(layout);
            if (layout.getProperty("plugin") != null) {
                plugin = (AbstractFormPlugin) Class.forName(layout.getProperty("plugin")).getDeclaredConstructor().newInstance();
                plugin.setView(this);
            }
        } catch (IOException | ReflectiveOperationException e) {
            throw new KDException(e);
        }
    }

    private Control createControl(String key, String type) {
        switch (type) {
            case "Button":
                return new Control(key, this);
            case "EntryGrid":
                return new EntryGrid(key, this);
            case "AttachmentPanel":
                return new AttachmentPanel(key, this);
            case "TreeView":
                return new TreeView(key, this);
            case "BillList":
                return new BillList(key, this);
            default:
                return null;
        }
    }

    // The platform's part of opening a form: the plugin's events up to new data.
    public void open() {
        if (plugin != null) {
            EventObject e = new EventObject(this);
            plugin.registerListener(e);
            plugin.initialize();
            plugin.afterCreateNewData(e);
        }
    }

    // A user's click on a button.
    public void click(String key) {
        getControl(key).click();
    }

    // A user's answer to the open confirm.
    public void answer(MessageBoxResult result) {
        ConfirmCallBackListener listener = confirm;
        confirm = null;
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(listener.getCallBackId(), result));
    }

    public List<String> getLines() {
        return lines;
    }

    public List<FormView> getForms() {
        return forms;
    }

    protected void show(String line) {
        lines.add(line);
        System.out.println("[" + param.getFormId() + "] " + line);
    }

    public FormShowParameter getFormShowParameter() {
        return param;
    }

    public IFormView getParentView() {
        return parent;
    }

    public IDataModel getModel() {
        return model;
    }

    public IPageCache getPageCache() {
        return pageCache;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) controls.get(key);
    }

    /**
     * Visible and enabled flags are only stored and nothing reads them, so click still fires on a
     * hidden or disabled control, which the platform would not let a user do.
     */
    public void setVisible(Boolean value, String... keys) {
        for (String key : keys) {
            visible.put(key, value);
        }
    }

    public void setEnable(Boolean value, String... keys) {
        for (String key : keys) {
            enable.put(key, value);
        }
    }

    public void showTipNotification(String message) {
        show("tip: " + message);
    }

    /**
     * The duration is ignored here; on the platform it sets how long the tip stays up.
     */
    public void showTipNotification(String message, Integer duration) {
        show("tip: " + message);
    }

    public void showErrorNotification(String message) {
        show("error: " + message);
    }

    public void showSuccessNotification(String message) {
        show("success: " + message);
    }

    public void showMessage(String message) {
        show("message: " + message);
    }

    public void showErrMessage(String message, String title) {
        show("error: " + title + " " + message);
    }

    /**
     * The confirm type is dropped here and the three-argument form is used.
     */
    public void showConfirm(String message, MessageBoxOptions options, ConfirmTypes type, ConfirmCallBackListener listener) {
        showConfirm(message, options, listener);
    }

    public void showConfirm(String message, MessageBoxOptions options, ConfirmCallBackListener listener) {
        confirm = listener;
        show("confirm: " + message + " [" + options + "]");
    }

    // Opens the form as a child of this view.
    public void showForm(FormShowParameter p) {
        show("form: " + p.getFormId() + " " + p.getOpenStyle().getShowType() + " page=" + p.getPageId()
                + " status=" + p.getStatus() + " params=" + p.getCustomParams());
        FormView child = new FormView(p, this);
        forms.add(child);
        child.open();
    }

    public void openUrl(String url) {
        show("url: " + url);
    }

    public void close() {
        show("close");
        CloseCallBack callBack = param.getCloseCallBack();
        if (callBack != null) {
            callBack.getPlugin().closedCallBack(new ClosedCallBackEvent(callBack.getActionId()));
        }
    }
}
