/*
 * Stand-in of the host platform: an open form. An interface on the host; one plain class here,
 * which holds the show parameter, the data model and the buttons by key, and keeps what the
 * plug-in hands back: the data returned to the parent, the tips shown, the control metadata
 * updated and whether the form closed. show() runs the host's opening events on the plug-in;
 * close() fires its beforeClosed first, as the host does.
 */
package kd.bos.form;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.control.Button;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.plugin.AbstractFormPlugin;

public class IFormView {
    private final FormShowParameter formShowParameter;
    private final AbstractFormPlugin plugin;
    private final IDataModel model = new IDataModel();
    private final Map<String, Object> controls = new HashMap<>();
    private final List<String> tips = new ArrayList<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private Object returnData;
    private boolean closed;

    public IFormView(FormShowParameter formShowParameter, AbstractFormPlugin plugin, String... buttonKeys) {
        this.formShowParameter = formShowParameter;
        this.plugin = plugin;
        for (String key : buttonKeys) {
            controls.put(key, new Button(key));
        }
    }

    public void show() {
        plugin.setView(this);
        EventObject e = new EventObject(this);
        plugin.registerListener(e);
        plugin.afterCreateNewData(e);
        plugin.afterBindData(e);
    }

    @SuppressWarnings("unchecked")
    public <T> T getControl(String key) {
        return (T) controls.get(key);
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    public IDataModel getModel() {
        return model;
    }

    public void returnDataToParent(Object data) {
        returnData = data;
    }

    public void showTipNotification(String tip) {
        tips.add(tip);
    }

    public void updateControlMetadata(String key, Map<String, Object> props) {
        controlMetadata.put(key, props);
    }

    public void close() {
        plugin.beforeClosed(new BeforeClosedEvent(this));
        closed = true;
    }

    public Object getReturnData() {
        return returnData;
    }

    public List<String> getTips() {
        return tips;
    }

    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    public boolean isClosed() {
        return closed;
    }
}
