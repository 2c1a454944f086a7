/*
 * Tests the push plug-in through its two conversion events. The first test saves per-org system
 * parameters and receipt bills, then calls afterGetSourceData with rows that carry only bill ids.
 * It expects the push to fail when any bill's accounting org has pushpay off. The second test
 * builds three payment bills in memory and runs afterFieldMapping over all of them at once. It
 * then checks the payer account and bank, the business type, the tally rows and the totals of each
 * bill. SaveServiceHelper keeps its records in a static store that is never cleared, so each test
 * uses its own id range (2100s, 2300s, 2500s).
 */
package kd.fi.fr.formplugin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.math.BigDecimal;
import java.util.Arrays;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.botp.plugin.args.AfterFieldMappingEventArgs;
import kd.bos.entity.botp.plugin.args.AfterGetSourceDataEventArgs;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class GLReimRecBillPushPayBotpPluginTest {

    /**
     * Each source row holds only the bill id under entity fr_glreim_recbill, so the org check can
     * only succeed or fail through records saved beforehand.
     */
    private static void push(long... billIds) {
        DynamicObject[] rows = new DynamicObject[billIds.length];
        for (int i = 0; i < billIds.length; i++) {
            rows[i] = DynamicObject.of("fr_glreim_recbill", "id", billIds[i]);
        }
        new GLReimRecBillPushPayBotpPlugin().afterGetSourceData(new AfterGetSourceDataEventArgs(Arrays.asList(rows)));
    }

    @Test
    public void pushNeedsParameterOnForEveryBillsOrg() {
        SaveServiceHelper.save(new DynamicObject[]{
                DynamicObject.of("bos_sysparameter", "id", 2100L, "formid", "fr", "org", 2100L, "pushpay", true),
                DynamicObject.of("bos_sysparameter", "id", 2200L, "formid", "fr", "org", 2200L, "pushpay", false),
                DynamicObject.of("fr_glreim_recbill", "id", 2101L, "accountingorg", DynamicObject.of("bos_org", "id", 2100L)),
                DynamicObject.of("fr_glreim_recbill", "id", 2102L, "accountingorg", DynamicObject.of("bos_org", "id", 2100L)),
                DynamicObject.of("fr_glreim_recbill", "id", 2201L, "accountingorg", DynamicObject.of("bos_org", "id", 2200L))});
        // Bills 2101 and 2102 both belong to org 2100, whose pushpay is true, so this push must
        // not throw.
        push(2101L, 2102L);
        try {
            // 2201 belongs to org 2200 with pushpay false, so one such bill mixed with a valid one
            // must raise KDBizException.
            push(2101L, 2201L);
            fail("an org with the parameter off must stop the push");
        } catch (KDBizException expected) {
        }
    }

    /**
     * Every bill gets payer org 2300 and currency 71, which match the bank accounts saved in the
     * second test. Business type 2599 has no fr_billtype_biztype record. Each amount adds one
     * paymentplan row.
     */
    private static DynamicObject payBill(String requestBillType, String... payAmounts) {
        DynamicObject bill = DynamicObject.of("fr_glreim_paybill", "payer", DynamicObject.of("bos_org", "id", 2300L),
                "currencyfield", DynamicObject.of("bd_currency", "id", 71L), "requestbilltype", requestBillType,
                "biztype", DynamicObject.of("bd_biztype", "id", 2599L));
        for (String payAmount : payAmounts) {
            bill.getDynamicObjectCollection("paymentplan").addNew().set("payamount", new BigDecimal(payAmount));
        }
        return bill;
    }

    @Test
    public void targetBillIsCompleted() {
        // Org 2300 has three accounts: 2301 in currency 71 that is not the default, 2302 that is
        // the default in currency 71, and 2303 that is a default but in currency 72.
        SaveServiceHelper.save(new DynamicObject[]{
                DynamicObject.of("fr_billtype_biztype", "id", 2501L, "billentity", "fr_glreim_paybill", "biztype", 2501L),
                DynamicObject.of("bd_accountbanks", "id", 2301L, "ownertype", "bos_org", "owner", 2300L,
                        "currency", 71L, "isdefault", false, "bank", 2311L),
                DynamicObject.of("bd_accountbanks", "id", 2302L, "ownertype", "bos_org", "owner", 2300L,
                        "currency", 71L, "isdefault", true, "bank", 2312L),
                DynamicObject.of("bd_accountbanks", "id", 2303L, "ownertype", "bos_org", "owner", 2300L,
                        "currency", 72L, "isdefault", true, "bank", 2313L)});
        // Plan rows of 300 and 200 give 500, the expected tally, approved and total amount.
        DynamicObject salary = payBill("salaryrequest", "300", "200");
        DynamicObject reim = payBill("reimpaybill");
        // Business type 2501 is registered for fr_glreim_paybill, so it is expected to stay on the
        // bill.
        reim.set("biztype", DynamicObject.of("bd_biztype", "id", 2501L));
        reim.set("payeraccount", DynamicObject.of("bd_accountbanks", "id", 2303L));
        DynamicObject mapped = reim.getDynamicObjectCollection("tallydetails").addNew();
        DynamicObject cash = payBill("insurancerequest", "10");
        // Settlement type "0" is expected to leave this bill's payer account unset.
        cash.set("settletype", DynamicObject.of("bd_settlementtype", "settlementtype", "0"));
        new GLReimRecBillPushPayBotpPlugin().afterFieldMapping(
                new AfterFieldMappingEventArgs(new ExtendedDataEntitySet(salary, reim, cash)));

        assertEquals(2302L, salary.get("payeraccount_id"));
        assertEquals(2312L, salary.get("payerbank_id"));
        // Business type 2599 has no fr_billtype_biztype record, so it is expected to be cleared.
        assertNull(salary.get("biztype"));
        DynamicObject tally = salary.getDynamicObjectCollection("tallydetails").get(0);
        assertEquals("C", tally.get("salarypaytype"));
        // assertEquals compares BigDecimal scale too, so 300 plus 200 must give exactly 500 at
        // scale 0.
        assertEquals(new BigDecimal("500"), tally.get("tallyamount"));
        assertEquals(new BigDecimal("500"), tally.get("approvedamount"));
        assertEquals(new BigDecimal("500"), salary.get("totalamount"));

        assertNull(reim.get("payeraccount_id"));
        assertEquals(2501L, reim.getDynamicObject("biztype").getLong("id"));
        assertEquals("A", mapped.get("salarypaytype"));
        // With no plan rows the total is expected to be BigDecimal.ZERO.
        assertEquals(BigDecimal.ZERO, reim.get("totalamount"));

        assertNull(cash.get("payeraccount_id"));
        assertEquals("C", cash.getDynamicObjectCollection("tallydetails").get(0).get("salarypaytype"));
    }
}
