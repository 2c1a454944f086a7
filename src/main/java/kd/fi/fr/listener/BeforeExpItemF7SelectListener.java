/*
 * The tally details (expense items) that a business type, or a bill type, allows, from the
 * relation records of BIZTYPE_EXPITEM (biztype, expitem) and BILL_EXPITEM (billentity, expitem).
 */
package kd.fi.fr.listener;

import java.util.Set;

import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;

public class BeforeExpItemF7SelectListener extends BeforeBusItemF7SelectListener {
    public static final String BIZTYPE_EXPITEM = "fr_biztype_expitem";
    public static final String BILL_EXPITEM = "fr_billtype_expitem";

    public BeforeExpItemF7SelectListener(IFormView view, String billEntity, String orgField, String deptField,
            String bizTypeField) {
        super(view, billEntity, orgField, deptField);
    }

    /**
     * 业务类型关联的业务小类id
     */
    public Set<Long> getRelatedExpItemsByBusItem(Long busItemId) {
        return relatedIds(BIZTYPE_EXPITEM, "expitem", new QFilter("biztype", "=", busItemId));
    }

    /**
     * 单据类型关联的业务小类id
     */
    public Set<Long> getRelatedExpItemsByBillType() {
        return relatedIds(BILL_EXPITEM, "expitem", new QFilter("billentity", "=", billEntity));
    }
}
