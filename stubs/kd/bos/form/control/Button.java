/*
 * Stand-in of the host platform: a button of a form. click() plays the user's click: each
 * listener gets an EventObject whose source is the button.
 */
package kd.bos.form.control;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import kd.bos.form.control.events.ClickListener;

public class Button {
    private final String key;
    private final List<ClickListener> listeners = new ArrayList<>();

    public Button(String key) {
        this.key = key;
    }

    public String getKey() {
        return key;
    }

    public void addClickListener(ClickListener listener) {
        listeners.add(listener);
    }

    public void click() {
        for (ClickListener listener : listeners) {
            listener.click(new EventObject(this));
        }
    }
}
