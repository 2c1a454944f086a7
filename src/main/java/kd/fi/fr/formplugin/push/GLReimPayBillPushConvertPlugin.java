/*
 * Checks a general-ledger payment bill once the conversion has fetched its source rows. It reads
 * the first source row's id and bill number and logs the id. It reloads the full fr_glreim_paybill
 * record and stops the conversion with a localized business error when that record no longer
 * exists. It also stops it when any fr_receipt_changebill in status A, B or C has a change detail
 * that points at the same bill.
 */
package kd.fi.fr.formplugin.push;

import java.util.Arrays;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterGetSourceDataEventArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.QueryServiceHelper;

public class GLReimPayBillPushConvertPlugin extends AbstractConvertPlugIn {

    private static final Log log = LogFactory.getLog(GLReimPayBillPushConvertPlugin.class);

    @Override
    public void afterGetSourceData(AfterGetSourceDataEventArgs e) {
        List<DynamicObject> sourceRows = e.getSourceRows();
        // Only the first source row is examined; a null or empty row list skips every check.
        if (sourceRows != null && sourceRows.size() > 0) {
            // 获取下推源单fid
            Long sourceBillId = sourceRows.get(0).getLong("id");
            // 获取下推源单单号
            String number = sourceRows.get(0).getString("billno");
            log.info("下推付款信息变更单的总账付款报账单fid ："+sourceBillId);
            //加载源单数据
            DynamicObject glReimPayBill = BusinessDataServiceHelper
                    .loadSingle(sourceBillId, "fr_glreim_paybill");
            //判断当前的总账付款报账单是否存在
            if (glReimPayBill == null) {
                // Throwing here ends the push before any target bill is built.
                throw new KDBizException(
                        ResManager.loadKDString("当前单据数据未找到，可能已被删除，无法下推", "GLReimPayBillPushConvertPlugin_1", "fi-fr-formplugin", new Object[0]));
            }
            //查询总账付款报账单是否已在状态为A、B、C的付款信息变更单中
            QFilter statusFilter = new QFilter("billstatus", "in",
                    Arrays.asList("A","B","C"));
            // The source id is matched as its decimal text, so id 1001 is compared with "1001".
            QFilter sourceIdFilter = new QFilter("changedetail.esourcebillid", "=",
                    String.valueOf(sourceBillId));
            if (QueryServiceHelper.exists("fr_receipt_changebill",
                    new QFilter[]{statusFilter, sourceIdFilter})) {
                throw new KDBizException(
                        String.format(ResManager.loadKDString("总账付款报账单%s已存在未完成的付款信息变更单，无法下推", "GLReimPayBillPushConvertPlugin_2", "fi-fr-formplugin", new Object[0]), number));
            }
        }

    }
}
