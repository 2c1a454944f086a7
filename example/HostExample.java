/*
 * Plays the host for one run of every job: it saves a few records into the stand-in's store, then
 * opens the multi-line edit form, calls the receipt-form helpers and runs each conversion plug-in
 * as the host runs a push (source rows, then field-mapped target bills), and prints what came back.
 */
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterFieldMappingEventArgs;
import kd.bos.entity.botp.plugin.args.AfterGetSourceDataEventArgs;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.exception.KDBizException;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.control.Button;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.operation.SaveServiceHelper;
import kd.fi.fr.formplugin.GLReimTxtAssgrpEdit;
import kd.fi.fr.formplugin.GlreimReceiptBillHelper;
import kd.fi.fr.formplugin.push.GLReimPayBillPushConvertPlugin;
import kd.fi.fr.formplugin.push.GLReimPayBillPushRecBotpPlugin;
import kd.fi.fr.formplugin.push.GLReimRecBillPushPayBotpPlugin;

public class HostExample {

    /**
     * The records are saved before any job runs, because the receipt helpers and the push plug-ins
     * read orgs, relations, accounts, parameters and bills from the store.
     */
    public static void main(String[] args) {
        DynamicObject org100 = DynamicObject.of("bos_org", "id", 100L, "name", "Accounting org 100");
        DynamicObject org200 = DynamicObject.of("bos_org", "id", 200L, "name", "Fund org 200");
        DynamicObject cny = DynamicObject.of("bd_currency", "id", 1L);
        // Org 200 is the only org saved in view 08, and a view-10-to-08 relation runs from org 100
        // to it. Org 200 has a default account in currency 1 and another in currency 2. The two
        // bos_sysparameter rows turn on, for org 100, pushing a receipt at audit and pushing a
        // payment. Both bills are saved approved (C) under org 100. The receipt bill type allows
        // business type 501, which allows expense item 601.
        SaveServiceHelper.save(new DynamicObject[]{
                org100, org200,
                DynamicObject.of("bos_org_structure", "id", 1L, "org", 200L, "view", "08"),
                DynamicObject.of("bos_org_biz_relation", "id", 1L, "fromviewtype", "10", "toviewtype", "08",
                        "fromorg", 100L, "toorg", 200L),
                DynamicObject.of("bd_accountbanks", "id", 1L, "ownertype", "bos_org", "owner", 200L,
                        "currency", 1L, "isdefault", true, "bankaccountnumber", "6222-0001", "bank", 11L),
                DynamicObject.of("bd_accountbanks", "id", 2L, "ownertype", "bos_org", "owner", 200L,
                        "currency", 2L, "isdefault", true, "bankaccountnumber", "6222-0002", "bank", 12L),
                DynamicObject.of("bos_sysparameter", "id", 1L, "formid", "fr_glreim_paybill", "org", 100L,
                        "pushrec", true, "pushrecop", "audit"),
                DynamicObject.of("bos_sysparameter", "id", 2L, "formid", "fr", "org", 100L, "pushpay", true),
                DynamicObject.of("fr_glreim_paybill", "id", 1001L, "billno", "FK-1001", "billstatus", "C",
                        "accountingorg", org100),
                DynamicObject.of("fr_glreim_recbill", "id", 2001L, "billno", "SK-2001", "billstatus", "C",
                        "accountingorg", org100),
                DynamicObject.of("fr_billtype_biztype", "id", 1L, "billentity", "fr_glreim_recbill", "biztype", 501L),
                DynamicObject.of("fr_biztype_expitem", "id", 1L, "biztype", 501L, "expitem", 601L),
                DynamicObject.of("fr_billtype_expitem", "id", 1L, "billentity", "fr_glreim_recbill", "expitem", 601L),
                DynamicObject.of("bd_customer", "id", 1L, "name", "Internal 100", "chkisinternalcompany", true,
                        "internal_company", org100),
                DynamicObject.of("bd_customer", "id", 2L, "name", "Internal 200", "chkisinternalcompany", true,
                        "internal_company", org200),
                DynamicObject.of("bd_customer", "id", 3L, "name", "Outside", "chkisinternalcompany", false)});

        // The edit form: confirm an edit, then open again and close without OK
        IFormView form = openEditForm();
        // The params " a" and "b " open as the trimmed lines "a" and "b" joined by a newline, and
        // the content editor's metadata carries a maxlength of 2000.
        System.out.println("Edit form content on open: " + text(form.getModel().getValue("content"))
                + ", editor: " + form.getControlMetadata("content"));
        // Each of the three lines is far under the 300-character limit per line, so OK accepts the
        // text, returns it unchanged and closes the form.
        form.getModel().setValue("content", "a\nb\nc");
        form.<Button>getControl("btnok").click();
        System.out.println("Edit form OK returns: " + text(form.getReturnData()) + ", closed: " + form.isClosed());
        // A second view opens with the same params and is closed without OK, so it returns the
        // text it opened with, "a\nb", not the edit made in the first view.
        form = openEditForm();
        form.close();
        System.out.println("Edit form close without OK returns: " + text(form.getReturnData()));

        // The receipt form's helpers
        IDataModel receipt = new IDataModel();
        receipt.setValue("receipter", org200);
        receipt.setValue("currencyfield", cny);
        receipt.setValue("accountingorg", org100);
        // Receipter org 200 and currency 1 pick org 200's default account in currency 1, so the
        // fields become 6222-0001, bank 11 and id 1; the currency-2 account is passed over
        // although it is also a default. The view is passed as null, as in the helper's tests.
        GlreimReceiptBillHelper.changeReceiptAccount(null, receipt);
        System.out.println("Receipt account: " + receipt.getValue("receipteraccount") + ", bank "
                + receipt.getValue("receipterbank") + ", id " + receipt.getValue("receipteraccountid"));
        List<QFilter> filters = new ArrayList<>();
        // The accounting org is org 100, so the appended filters keep internal companies other
        // than org 100; of the three saved customers, only Internal 200 is printed.
        GlreimReceiptBillHelper.beforeSubstituteF7(filters, receipt);
        System.out.print("F7 offers:");
        // The helper only appends filters; the query that applies them to bd_customer is made
        // here.
        for (DynamicObject row : QueryServiceHelper.query("bd_customer", "name", filters.toArray(new QFilter[0]))) {
            System.out.print(" " + row.getString("name"));
        }
        System.out.println();

        // Payment bill to change bill: a bill that exists, then one that was deleted
        DynamicObject source = DynamicObject.of("fr_glreim_paybill", "id", 1001L, "billno", "FK-1001");
        // No targets are passed, so the mapping step gets an empty set. Bill 1001 was saved and no
        // change bill names it, so the source check passes.
        push(new GLReimPayBillPushConvertPlugin(), "Change bill", source);
        // Id 9999 was never saved, so the source check throws KDBizException with the not-found
        // message, and push prints that message instead of the pass line.
        push(new GLReimPayBillPushConvertPlugin(), "Change bill of a deleted bill", DynamicObject.of("fr_glreim_paybill", "id", 9999L));

        // Payment bill to receipt bill
        DynamicObject recBill = DynamicObject.of("fr_glreim_recbill", "biztype", DynamicObject.of("bd_biztype", "id", 501L),
                "exchangerate", new BigDecimal("7"), "accountingorg", org100);
        DynamicObject unit = DynamicObject.of("bd_customer", "id", 1L, "name", "Internal 100");
        // The first two tally lines share one customer object, so the mapping merges them into one
        // settlement line: 100 + 50 = 150, or 1050 in standard currency at exchange rate 7.
        // Internal 200 gets 30 and 210.
        DynamicObject[] units = {unit, unit, DynamicObject.of("bd_customer", "id", 2L, "name", "Internal 200")};
        String[] amounts = {"100", "50", "30"};
        for (int i = 0; i < units.length; i++) {
            DynamicObject line = recBill.getDynamicObjectCollection("tallyentry").addNew();
            line.set("substitute", units[i]);
            line.set("tallyamount", new BigDecimal(amounts[i]));
        }
        // The source, bill 1001, is approved (C) under org 100, whose pushrec parameter is on at
        // audit; the plug-in's test shows that this status and operation pair lets the push
        // through.
        push(new GLReimPayBillPushRecBotpPlugin(), "Receipt bill", source, recBill);
        for (DynamicObject line : recBill.getDynamicObjectCollection("settleentry")) {
            System.out.println("Settlement line: " + line.get("payername") + " recamount " + line.get("recamount")
                    + " standardrecamount " + line.get("standardrecamount"));
        }
        // Org 100 is not in view 08 but relates to org 200, so, as in the test's entrusting case,
        // the receipter is expected to become org 200's id rather than the accounting org.
        System.out.println("Receipter " + recBill.get("receipter") + ", account " + recBill.get("receipteraccount")
                + ", bank " + recBill.get("receipterfinbank_id"));

        // Receipt bill to payment bill
        DynamicObject payBill = DynamicObject.of("fr_glreim_paybill", "payer", org200, "currencyfield", cny,
                "requestbilltype", "salaryrequest");
        // The payer is org 200 in currency 1, which has exactly one saved account, 6222-0001 at
        // bank 11; the bill carries two payment plan lines, 300 and 200.
        payBill.getDynamicObjectCollection("paymentplan").addNew().set("payamount", new BigDecimal("300"));
        payBill.getDynamicObjectCollection("paymentplan").addNew().set("payamount", new BigDecimal("200"));
        // Receipt bill 2001 is approved under org 100, and the fr app's pushpay parameter for org
        // 100 is saved as true, which is the switch GLReimRecBillCommonHelper.pushPay reads.
        push(new GLReimRecBillPushPayBotpPlugin(), "Payment bill", DynamicObject.of("fr_glreim_recbill", "id", 2001L), payBill);
        DynamicObject tally = payBill.getDynamicObjectCollection("tallydetails").get(0);
        System.out.println("Payer account " + payBill.get("payeraccount_id") + ", bank " + payBill.get("payerbank_id")
                + ", salarypaytype " + tally.get("salarypaytype") + ", totalamount " + payBill.get("totalamount"));
    }

    /**
     * Prints each newline as a backslash followed by n, so a multi-line value stays on one printed
     * line; the value must not be null.
     */
    private static String text(Object value) {
        return value.toString().replace("\n", "\\n");
    }

    /**
     * Opens the edit form the same way the form's tests do, with the padded params " a" and "b ",
     * and shows it before returning, so the model already holds the joined text.
     */
    private static IFormView openEditForm() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setCustomParam("params", Arrays.asList(" a", "b "));
        IFormView view = new IFormView(parameter, new GLReimTxtAssgrpEdit(), "btnok", "btncancel");
        view.show();
        return view;
    }

    /** Runs a push as the host does: the source rows, then the mapped target bills. */
    private static void push(AbstractConvertPlugIn plugin, String job, DynamicObject source, DynamicObject... targets) {
        // The source check runs first. When it throws, field mapping never runs, the targets stay
        // as they were, and the catch prints the job as stopped.
        try {
            // The single source row is wrapped in a one-element list, which is the shape the event
            // args take.
            plugin.afterGetSourceData(new AfterGetSourceDataEventArgs(Collections.singletonList(source)));
            plugin.afterFieldMapping(new AfterFieldMappingEventArgs(new ExtendedDataEntitySet(targets)));
            System.out.println(job + " push passed");
        } catch (KDBizException e) {
            System.out.println(job + " push stopped: " + e.getMessage());
        }
    }
}
