/*
 * Tests two receipt-form helpers on an IDataModel backed by saved records. changeReceiptAccount
 * refills the receipt account fields from the receipter's default bank account in the bill's
 * currency, and beforeSubstituteF7 appends QFilters that narrow the customer picker. Each test
 * saves its own base data under its own id ranges (700s and 800s) and runs the filters through
 * QueryServiceHelper.
 */
package kd.fi.fr.formplugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class GlreimReceiptBillHelperTest {

    private static DynamicObject account(long id, long currency, boolean isDefault, long bank) {
        // Every account belongs to org 700 as a bos_org owner, and its account number is "acc-"
        // plus its id, so each assertion can name the account that was picked.
        return DynamicObject.of("bd_accountbanks", "id", id, "ownertype", "bos_org", "owner", 700L,
                "currency", currency, "isdefault", isDefault, "bankaccountnumber", "acc-" + id, "bank", bank);
    }

    @Test
    public void changeReceiptAccountRefillsFromDefaultAccountOfCurrency() {
        // Currency 71 has a non-default account, 701, and a default one, 702; currency 72 has only
        // the default 703.
        SaveServiceHelper.save(new DynamicObject[]{account(701, 71, false, 710), account(702, 71, true, 711),
                account(703, 72, true, 712)});
        IDataModel model = new IDataModel();
        model.setValue("receipter", DynamicObject.of("bos_org", "id", 700L));
        model.setValue("currencyfield", DynamicObject.of("bd_currency", "id", 71L));
        GlreimReceiptBillHelper.changeReceiptAccount(null, model);
        // 702 wins over 701 because only the default counts, even though 701 was saved first; its
        // bank is 711.
        assertEquals("acc-702", model.getValue("receipteraccount"));
        assertEquals(711L, model.getValue("receipterbank"));
        assertEquals(702L, model.getValue("receipteraccountid"));

        model.setValue("currencyfield", DynamicObject.of("bd_currency", "id", 72L));
        GlreimReceiptBillHelper.changeReceiptAccount(null, model);
        assertEquals("acc-703", model.getValue("receipteraccount"));

        model.setValue("currencyfield", DynamicObject.of("bd_currency", "id", 79L));
        GlreimReceiptBillHelper.changeReceiptAccount(null, model);
        // Currency 79 has no account, so all three fields are cleared to null instead of keeping
        // 703's values.
        assertNull(model.getValue("receipteraccount"));
        assertNull(model.getValue("receipterbank"));
        assertNull(model.getValue("receipteraccountid"));

        model.setValue("currencyfield", DynamicObject.of("bd_currency", "id", 71L));
        GlreimReceiptBillHelper.changeReceiptAccount(null, model);
        model.setValue("receipter", null);
        GlreimReceiptBillHelper.changeReceiptAccount(null, model);
        // After the refill sets the id to 702, clearing the receipter and calling again clears the
        // account id.
        assertNull(model.getValue("receipteraccountid"));
    }

    /**
     * Applies the filters the helper appended for the given accounting org to bd_customer and
     * collects the offered ids.
     */
    private static Set<Long> offered(DynamicObject accountingOrg) {
        IDataModel model = new IDataModel();
        model.setValue("accountingorg", accountingOrg);
        List<QFilter> filters = new ArrayList<>();
        GlreimReceiptBillHelper.beforeSubstituteF7(filters, model);
        Set<Long> ids = new HashSet<>();
        for (DynamicObject row : QueryServiceHelper.query("bd_customer", "id", filters.toArray(new QFilter[0]))) {
            ids.add(row.getLong("id"));
        }
        return ids;
    }

    @Test
    public void f7OffersInternalCompaniesOtherThanOwnOrg() {
        DynamicObject org = DynamicObject.of("bos_org", "id", 800L);
        SaveServiceHelper.save(new DynamicObject[]{
                DynamicObject.of("bd_customer", "id", 801L, "chkisinternalcompany", true, "internal_company", org),
                DynamicObject.of("bd_customer", "id", 802L, "chkisinternalcompany", true,
                        "internal_company", DynamicObject.of("bos_org", "id", 810L)),
                DynamicObject.of("bd_customer", "id", 803L, "chkisinternalcompany", false)});
        // With accounting org 800, customer 801 (internal to org 800) and customer 803 (not
        // internal) are left out, so only 802 is offered.
        assertEquals(new HashSet<>(Arrays.asList(802L)), offered(org));
        // With no accounting org, both internal companies are offered and 803 still is not.
        assertEquals(new HashSet<>(Arrays.asList(801L, 802L)), offered(null));
    }
}
