/*
 * Stand-in of the host platform: a form's data, its field values by name. An interface on the
 * host; one plain class here.
 */
package kd.bos.entity.datamodel;

import java.util.HashMap;
import java.util.Map;

public class IDataModel {
    private final Map<String, Object> values = new HashMap<>();

    public Object getValue(String key) {
        return values.get(key);
    }

    public void setValue(String key, Object value) {
        values.put(key, value);
    }
}
