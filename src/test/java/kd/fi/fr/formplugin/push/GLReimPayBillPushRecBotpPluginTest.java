/*
 * Tests both stages of GLReimPayBillPushRecBotpPlugin. The source stage lets a push through only
 * when the accounting org's pushrec parameter is on for the operation that fits the bill's status.
 * The mapping stage completes each target receipt bill: it merges tally lines into settlement
 * lines per customer, clears a business type or expense item the relation records do not allow,
 * and fills the receipter and its account from the org's view-08 structure or from its biz
 * relation.
 */
package kd.fi.fr.formplugin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.botp.plugin.args.AfterFieldMappingEventArgs;
import kd.bos.entity.botp.plugin.args.AfterGetSourceDataEventArgs;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class GLReimPayBillPushRecBotpPluginTest {

    private static DynamicObject org(long id) {
        return DynamicObject.of("bos_org", "id", id);
    }

    /**
     * The rows carry only ids, so the different outcomes show that the plug-in reads the saved
     * bills' status and org. The method returns true when afterGetSourceData returns and false
     * when it throws KDBizException.
     */
    private static boolean pushes(long... billIds) {
        List<DynamicObject> rows = new ArrayList<>();
        for (long billId : billIds) {
            rows.add(DynamicObject.of("fr_glreim_paybill", "id", billId));
        }
        try {
            new GLReimPayBillPushRecBotpPlugin().afterGetSourceData(new AfterGetSourceDataEventArgs(rows));
            return true;
        } catch (KDBizException e) {
            return false;
        }
    }

    @Test
    public void pushNeedsParameterOnForTheBillsOperation() {
        // Org 1100 has pushrec on at audit, org 1200 has it off, and org 1300 has it on at pay.
        SaveServiceHelper.save(new DynamicObject[]{
                DynamicObject.of("bos_sysparameter", "id", 1100L, "formid", "fr_glreim_paybill", "org", 1100L,
                        "pushrec", true, "pushrecop", "audit"),
                DynamicObject.of("bos_sysparameter", "id", 1200L, "formid", "fr_glreim_paybill", "org", 1200L,
                        "pushrec", false, "pushrecop", "audit"),
                DynamicObject.of("bos_sysparameter", "id", 1300L, "formid", "fr_glreim_paybill", "org", 1300L,
                        "pushrec", true, "pushrecop", "pay"),
                DynamicObject.of("fr_glreim_paybill", "id", 1101L, "billstatus", "C", "accountingorg", org(1100)),
                DynamicObject.of("fr_glreim_paybill", "id", 1102L, "billstatus", "D", "accountingorg", org(1100)),
                DynamicObject.of("fr_glreim_paybill", "id", 1103L, "billstatus", "B", "accountingorg", org(1100)),
                DynamicObject.of("fr_glreim_paybill", "id", 1201L, "billstatus", "C", "accountingorg", org(1200)),
                DynamicObject.of("fr_glreim_paybill", "id", 1301L, "billstatus", "D", "accountingorg", org(1300))});
        // Approved bill 1101 under audit passes, even when the same id appears twice.
        assertTrue(pushes(1101L, 1101L));
        // Paid bill 1102 fails under an audit setting.
        assertFalse(pushes(1102L));
        // Submitted bill 1103 (B) fails.
        assertFalse(pushes(1103L));
        // One bill from org 1200, where pushrec is off, makes the whole batch fail.
        assertFalse(pushes(1101L, 1201L));
        // Paid bill 1301 passes under a pay setting, so C pairs with audit and D pairs with pay.
        assertTrue(pushes(1301L));
    }

    private static DynamicObject recBill(long accountingOrg, long bizType) {
        DynamicObject bill = DynamicObject.of("fr_glreim_recbill", "accountingorg", org(accountingOrg),
                "biztype", DynamicObject.of("bd_biztype", "id", bizType), "exchangerate", new BigDecimal("7"),
                "receipteraccount", "mapped");
        DynamicObject unitX = DynamicObject.of("bd_customer", "id", 1701L, "name", "X");
        DynamicObject unitY = DynamicObject.of("bd_customer", "id", 1702L, "name", "Y");
        // Tally lines are X 100 with expense item 1601, X 50 with 1602 and Y 30 with 1603. X is
        // one shared object, and the exchange rate is 7.
        Object[][] lines = {{unitX, "100", 1601L}, {unitX, "50", 1602L}, {unitY, "30", 1603L}};
        for (Object[] line : lines) {
            DynamicObject tally = bill.getDynamicObjectCollection("tallyentry").addNew();
            tally.set("substitute", line[0]);
            tally.set("tallyamount", new BigDecimal((String) line[1]));
            tally.set("tbiztypedetail", DynamicObject.of("bd_expitem", "id", line[2]));
        }
        return bill;
    }

    @Test
    public void targetBillIsCompleted() {
        // The receipt bill type allows business type 1501. Business type 1501 allows expense items
        // 1601 and 1602, and the bill type allows 1601 and 1603. Org 1400 is in view 08 and has a
        // default account; org 1410 relates from view 10 to org 1420.
        SaveServiceHelper.save(new DynamicObject[]{
                DynamicObject.of("fr_billtype_biztype", "id", 1501L, "billentity", "fr_glreim_recbill", "biztype", 1501L),
                DynamicObject.of("fr_biztype_expitem", "id", 1601L, "biztype", 1501L, "expitem", 1601L),
                DynamicObject.of("fr_biztype_expitem", "id", 1602L, "biztype", 1501L, "expitem", 1602L),
                DynamicObject.of("fr_billtype_expitem", "id", 1601L, "billentity", "fr_glreim_recbill", "expitem", 1601L),
                DynamicObject.of("fr_billtype_expitem", "id", 1603L, "billentity", "fr_glreim_recbill", "expitem", 1603L),
                DynamicObject.of("bos_org_structure", "id", 1400L, "org", 1400L, "view", "08"),
                DynamicObject.of("bos_org_biz_relation", "id", 1410L, "fromviewtype", "10", "toviewtype", "08",
                        "fromorg", 1410L, "toorg", 1420L),
                DynamicObject.of("bd_accountbanks", "id", 1401L, "ownertype", "bos_org", "owner", 1400L,
                        "currency", 71L, "isdefault", true, "bankaccountnumber", "acc-1400", "bank", 1499L)});
        DynamicObject bankroll = recBill(1400, 1501);
        // The bankroll bill has org 1400 and the allowed business type 1501; the entrusting bill
        // has org 1410 and business type 1599, which no relation allows.
        DynamicObject entrusting = recBill(1410, 1599);
        new GLReimPayBillPushRecBotpPlugin().afterFieldMapping(
                new AfterFieldMappingEventArgs(new ExtendedDataEntitySet(bankroll, entrusting)));

        Set<String> settle = new HashSet<>();
        for (DynamicObject line : bankroll.getDynamicObjectCollection("settleentry")) {
            settle.add(line.get("payername") + " " + line.get("recamount") + " " + line.get("standardrecamount")
                    + " " + line.getDynamicObject("customer").get("name") + " " + line.get("payertype"));
        }
        // X's lines merge into 100 + 50 = 150, or 150 × 7 = 1050 in standard currency; Y gives 30
        // and 210. The customer and payertype bd_customer are set on each line, and the set
        // comparison ignores line order.
        assertEquals(new HashSet<>(Arrays.asList("X 150 1050 X bd_customer", "Y 30 210 Y bd_customer")), settle);
        DynamicObjectCollection tallies = bankroll.getDynamicObjectCollection("tallyentry");
        // An expense item is kept only when both the business type and the bill type allow it:
        // 1601 is allowed by both, 1602 only by the business type, and 1603 only by the bill type.
        assertEquals(1601L, tallies.get(0).getDynamicObject("tbiztypedetail").getLong("id"));
        assertNull(tallies.get(1).get("tbiztypedetail"));
        assertNull(tallies.get(2).get("tbiztypedetail"));
        assertEquals(1501L, bankroll.getDynamicObject("biztype").getLong("id"));
        // An accounting org in view 08 becomes its own receipter, as the same object.
        assertSame(bankroll.get("accountingorg"), bankroll.get("receipter"));
        assertEquals("acc-1400", bankroll.get("receipteraccount"));
        // The account fields come from org 1400's default account, and receipterfinbank_id
        // receives its bank id, 1499.
        assertEquals(1499L, bankroll.get("receipterfinbank_id"));
        assertEquals(1401L, bankroll.get("receipteraccountid"));

        assertNull(entrusting.get("biztype"));
        // Business type 1599 is cleared, and expense item 1601 is cleared with it, although the
        // bill type alone allows 1601.
        assertNull(entrusting.getDynamicObjectCollection("tallyentry").get(0).get("tbiztypedetail"));
        // The receipter becomes the id 1420, the toorg of the relation from org 1410.
        assertEquals(1420L, entrusting.get("receipter"));
        // Org 1420 has no saved account, so the mapped account number is kept.
        assertEquals("mapped", entrusting.get("receipteraccount"));
    }
}
