/*
 * Stand-in of the host platform: loads a whole record by id from the records SaveServiceHelper
 * holds; null when there is none.
 */
package kd.bos.servicehelper;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {
    public static DynamicObject loadSingle(Object pk, String entityName) {
        List<DynamicObject> found = QueryServiceHelper.find(entityName, new QFilter[]{new QFilter("id", "=", pk)});
        return found.isEmpty() ? null : found.get(0);
    }
}
