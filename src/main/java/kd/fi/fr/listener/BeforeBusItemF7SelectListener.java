/*
 * The business types (business items) that a bill type allows, from the relation records of
 * BILL_BIZTYPE (billentity, biztype). The push plug-ins build it with no view, for this lookup.
 */
package kd.fi.fr.listener;

import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class BeforeBusItemF7SelectListener {
    public static final String BILL_BIZTYPE = "fr_billtype_biztype";

    protected final String billEntity;

    public BeforeBusItemF7SelectListener(IFormView view, String billEntity, String orgField, String deptField) {
        this.billEntity = billEntity;
    }

    /**
     * 单据类型关联的业务类型id
     */
    public Set<Long> getRelatedBusItemsByBillType() {
        return relatedIds(BILL_BIZTYPE, "biztype", new QFilter("billentity", "=", billEntity));
    }

    protected static Set<Long> relatedIds(String relation, String idField, QFilter filter) {
        Set<Long> ids = new HashSet<>(16);
        for (DynamicObject row : QueryServiceHelper.query(relation, idField, new QFilter[]{filter})) {
            ids.add(row.getLong(idField));
        }
        return ids;
    }
}
