/*
 * Tests the source-data check of GLReimPayBillPushConvertPlugin: push hands one payment-bill row
 * to afterGetSourceData, which stops the push by throwing KDBizException. A saved bill passes, an
 * id that was never saved stops the push with the not-found message, and a bill named in an
 * unfinished change bill stops it with a message that carries the bill number.
 */
package kd.fi.fr.formplugin.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.util.Collections;

import org.junit.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.botp.plugin.args.AfterGetSourceDataEventArgs;
import kd.bos.exception.KDBizException;
import kd.bos.servicehelper.operation.SaveServiceHelper;

public class GLReimPayBillPushConvertPluginTest {

    private static void push(long billId) {
        // The bill number "FK" is the one the change-bill message quotes.
        new GLReimPayBillPushConvertPlugin().afterGetSourceData(new AfterGetSourceDataEventArgs(
                Collections.singletonList(DynamicObject.of("fr_glreim_paybill", "id", billId, "billno", "FK"))));
    }

    @Test
    public void existingBillPassesAndDeletedBillStopsThePush() {
        SaveServiceHelper.save(new DynamicObject[]{DynamicObject.of("fr_glreim_paybill", "id", 901L)});
        push(901L);
        try {
            // Id 902 was never saved, so the check treats the bill as deleted.
            push(902L);
            fail("a deleted bill must stop the push");
        } catch (KDBizException e) {
            assertEquals("当前单据数据未找到，可能已被删除，无法下推", e.getMessage());
        }
    }

    @Test
    public void openChangeBillStopsThePush() {
        DynamicObject change = DynamicObject.of("fr_receipt_changebill", "id", 1L, "billstatus", "B");
        // The change bill, in status B, links to bill 903 through a detail line whose
        // esourcebillid is the id written as the string "903".
        change.getDynamicObjectCollection("changedetail").addNew().set("esourcebillid", "903");
        SaveServiceHelper.save(new DynamicObject[]{DynamicObject.of("fr_glreim_paybill", "id", 903L), change});
        try {
            push(903L);
            fail("a bill in an open change bill must not be pushed");
        } catch (KDBizException e) {
            assertEquals("总账付款报账单FK已存在未完成的付款信息变更单，无法下推", e.getMessage());
        }
    }
}
