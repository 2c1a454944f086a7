/*
 * Stand-in of the host platform: system parameters, read from PARAMETER records of the store
 * (formid: the bill or app they belong to, org, and one field per parameter); null when unset.
 */
package kd.bos.servicehelper.parameter;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class SystemParamServiceHelper {
    public static final String PARAMETER = "bos_sysparameter";

    public static Object getParameter(String formId, Long orgId, String name) {
        DynamicObjectCollection rows = QueryServiceHelper.query(PARAMETER, name,
                new QFilter[]{new QFilter("formid", "=", formId), new QFilter("org", "=", orgId)});
        return rows.isEmpty() ? null : rows.get(0).get(name);
    }
}
