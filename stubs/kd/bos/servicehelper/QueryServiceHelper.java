/*
 * Stand-in of the host platform: queries over the records that SaveServiceHelper holds. The
 * select list names fields, dotted paths through references among them, each with an optional
 * alias ("accountingorg.id accountingorgid"); each result row holds them under the alias.
 */
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class QueryServiceHelper {

    public static DynamicObjectCollection query(String entityName, String selectFields, QFilter[] filters) {
        DynamicObjectCollection rows = new DynamicObjectCollection(entityName);
        for (DynamicObject record : find(entityName, filters)) {
            DynamicObject row = rows.addNew();
            for (String field : selectFields.split(",")) {
                String[] pathAndAlias = field.trim().split("\\s+");
                Object value = record;
                for (String name : pathAndAlias[0].split("\\.")) {
                    value = value == null ? null : ((DynamicObject) value).get(name);
                }
                row.set(pathAndAlias[pathAndAlias.length - 1], value);
            }
        }
        return rows;
    }

    public static boolean exists(String entityName, QFilter[] filters) {
        return !find(entityName, filters).isEmpty();
    }

    static List<DynamicObject> find(String entityName, QFilter[] filters) {
        List<DynamicObject> found = new ArrayList<>();
        for (DynamicObject record : SaveServiceHelper.saved(entityName)) {
            boolean all = true;
            for (QFilter filter : filters) {
                all = all && filter.test(record);
            }
            if (all) {
                found.add(record);
            }
        }
        return found;
    }
}
