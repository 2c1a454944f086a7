/*
 * Stand-in of the host platform: organisation functions and relations, read from the store.
 * ORG_FUNCTION records (org, view) give an org a view such as bankroll ("08"); ORG_RELATION
 * records (fromviewtype, toviewtype, fromorg, toorg) say which org serves another in a view, such
 * as the fund org that an accounting org ("10") entrusts.
 */
package kd.bos.servicehelper.org;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class OrgUnitServiceHelper {
    public static final String ORG_FUNCTION = "bos_org_structure";
    public static final String ORG_RELATION = "bos_org_biz_relation";

    public static boolean checkOrgFunction(Long orgId, String viewType) {
        return QueryServiceHelper.exists(ORG_FUNCTION,
                new QFilter[]{new QFilter("org", "=", orgId), new QFilter("view", "=", viewType)});
    }

    /** The last argument is not consulted by this stand-in. */
    public static Long getToOrg(String fromViewType, String toViewType, Long orgId, boolean flag) {
        DynamicObjectCollection rows = QueryServiceHelper.query(ORG_RELATION, "toorg",
                new QFilter[]{new QFilter("fromviewtype", "=", fromViewType),
                        new QFilter("toviewtype", "=", toViewType), new QFilter("fromorg", "=", orgId)});
        return rows.isEmpty() ? null : rows.get(0).getLong("toorg");
    }
}
