/*
 * Stand-in of the host platform: saving records. Here they go into an in-memory store, kept by
 * entity and id (saving an id again replaces the record), which the stand-in's query, load, org
 * and parameter services read.
 */
package kd.bos.servicehelper.operation;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import kd.bos.dataentity.entity.DynamicObject;

public class SaveServiceHelper {
    private static final Map<String, Map<Object, DynamicObject>> STORE = new HashMap<>();

    public static void save(DynamicObject[] dataEntities) {
        for (DynamicObject dataEntity : dataEntities) {
            STORE.computeIfAbsent(dataEntity.getDataEntityType().getName(), k -> new LinkedHashMap<>())
                    .put(dataEntity.getLong("id"), dataEntity);
        }
    }

    /** Stand-in only: the records saved for an entity. */
    public static Collection<DynamicObject> saved(String entityName) {
        return STORE.getOrDefault(entityName, Collections.emptyMap()).values();
    }
}
