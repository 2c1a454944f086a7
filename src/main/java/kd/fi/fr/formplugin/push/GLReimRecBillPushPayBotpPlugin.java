/*
 * Checks and completes a push from a receipt bill to a payment bill. After the source rows are
 * fetched, each source bill's accounting organization is re-read and
 * GLReimRecBillCommonHelper.pushPay must approve the bill, or the whole conversion stops with a
 * localized error. After fields are mapped, each target fr_glreim_paybill loses any business type
 * its bill type no longer allows. It also gets a payer account when none was mapped, has its first
 * tally detail's salary payment type set from the request bill type, and receives the sum of its
 * payment plan as every total.
 */
package kd.fi.fr.formplugin.push;

import java.math.BigDecimal;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.entity.ExtendedDataEntity;
import kd.bos.entity.ExtendedDataEntitySet;
import kd.bos.entity.botp.plugin.AbstractConvertPlugIn;
import kd.bos.entity.botp.plugin.args.AfterFieldMappingEventArgs;
import kd.bos.entity.botp.plugin.args.AfterGetSourceDataEventArgs;
import kd.bos.exception.KDBizException;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QFilter;
import kd.bos.orm.util.CollectionUtils;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.fr.dto.BankAccountDTO;
import kd.fi.fr.enums.RequestBillTypeEnum;
import kd.fi.fr.helper.GLReimBillHelper;
import kd.fi.fr.helper.GLReimRecBillCommonHelper;
import kd.fi.fr.listener.BeforeBusItemF7SelectListener;

/**
 * 总账收款报账单 下推 总账付款报账单
 *
 */
public class GLReimRecBillPushPayBotpPlugin extends AbstractConvertPlugIn {
    private static final Log log = LogFactory.getLog(GLReimRecBillPushPayBotpPlugin.class);

    @Override
    public void afterGetSourceData(AfterGetSourceDataEventArgs e) {
        super.afterGetSourceData(e);
        List<DynamicObject> sourceRows = e.getSourceRows();

        // Duplicate source rows collapse in the set, so each bill is checked once.
        Set<Long> idSet = new HashSet<>(sourceRows.size());

        for (DynamicObject dynamicObject : sourceRows) {
            idSet.add(dynamicObject.getLong("id"));
        }
        if (!idSet.isEmpty()) {
            // 判断是否需要下推生成付款单
            QFilter filter = new QFilter("id", "in", idSet);
            DynamicObjectCollection dynamicObjects = QueryServiceHelper
                    .query("fr_glreim_recbill", "id, billstatus, "
                            + "accountingorg.id accountingorgid", new QFilter[]{filter});

            for (DynamicObject dynamicObject : dynamicObjects) {
                long accountOrgId = dynamicObject.getLong("accountingorgid");
                // Only the bill id and its accounting organization decide the outcome; any refusal
                // throws and stops the entire batch.
                boolean pushPay = GLReimRecBillCommonHelper.pushPay(dynamicObject.getLong("id"),
                        accountOrgId);
                if (!pushPay) {
                    throw new KDBizException(
                            ResManager.loadKDString("未启用或未满足“收款协同付款”参数生效条件，"
                                    + "请到“基础服务云＞公共设置＞系统参数＞财务报账”中检查参数设置。",
                                    "GLReimRecBillPushPayBotpPlugin_1", "fi-fr-formplugin",
                                    new Object[0]));
                }

            }


        }
    }

    @Override
    public void afterFieldMapping(AfterFieldMappingEventArgs e) {
        super.afterFieldMapping(e);
        ExtendedDataEntitySet targetExtDataEntitySet = e.getTargetExtDataEntitySet();
        ExtendedDataEntity[] extendedDataEntities =
                targetExtDataEntitySet.FindByEntityKey("fr_glreim_paybill");
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObjectCollection paymentplans =
                    dataEntity.getDynamicObjectCollection("paymentplan");

            // The allowed business types are scoped by the target's accountingorg and dept fields.
            BeforeBusItemF7SelectListener busItemF7Select =
                    new BeforeBusItemF7SelectListener(null,
                            dataEntity.getDataEntityType().getName(), "accountingorg"
                            , "dept");
            Set<Long> relatedBusItemsByBillType = busItemF7Select.getRelatedBusItemsByBillType();
            DynamicObject bizType = dataEntity.getDynamicObject("biztype");
            if (bizType != null) {
                //检验单据的业务类型是否过滤失效
                if (!relatedBusItemsByBillType.contains(bizType.getLong("id"))) {
                    dataEntity.set("biztype", null);//清除掉不满足过滤条件的业务类型
                }

            }

            // 获取单据的付款账户
            DynamicObject payerAccount =
                    dataEntity.getDynamicObject("payeraccount");
            // A mapped payer account is kept as is; the lookup runs only when it is empty and both
            // payer and currency are present.
            if (payerAccount == null) {
                DynamicObject payer = dataEntity.getDynamicObject("payer");
                DynamicObject currency =
                        dataEntity.getDynamicObject("currencyfield");
                //单据的结算方式
                DynamicObject settleType =
                        dataEntity.getDynamicObject("settletype");
                if (payer != null && currency != null) {
                    // 根据付款人、币别和结算方式类型查询付款账户
                    String settlementtype = null;
                    // With no settlement type, null is passed to queryPayerAccount as the
                    // settlement type.
                    if (settleType != null) {
                        settlementtype = settleType.getString("settlementtype");
                    }
                    BankAccountDTO bankAccount =
                            GLReimBillHelper.queryPayerAccount(payer.getLong("id"),
                                    currency.getLong("id"), settlementtype);
                    // If no matching account is found, both the payer account and the bank stay
                    // empty.
                    if (bankAccount != null) {
                        dataEntity.set("payeraccount_id", bankAccount.getId());
                        dataEntity.set("payerbank_id", bankAccount.getBank());
                    }
                }
            }
            // 取第一条记账明细，没有则新增
            DynamicObjectCollection tallydetails =
                    dataEntity.getDynamicObjectCollection("tallydetails");
            DynamicObject tallydetail;
            // The first existing tally detail receives the salary type and amounts. A new detail
            // is created only when the collection is empty, so any further details keep their
            // mapped values.
            if (CollectionUtils.isEmpty(tallydetails)) {
                tallydetail = tallydetails.addNew();
            } else {
                tallydetail = tallydetails.get(0);
            }
            String requestBillType =
                    dataEntity.getString("requestbilltype");
            // 根据请求单类型设置薪酬付款类型
            if (StringUtils.equals(RequestBillTypeEnum.SALARYREQUEST.getValue(), requestBillType)
                    || StringUtils.equals(RequestBillTypeEnum.INSURANCEREQUEST.getValue(),
                    requestBillType)) {
                // Salary and insurance requests map to C and reimbursement payment bills to A; any
                // other request type leaves the mapped value.
                tallydetail.set("salarypaytype", "C");
            } else if (StringUtils.equals(RequestBillTypeEnum.REIMPAYBILL.getValue(),
                    requestBillType)) {
                tallydetail.set("salarypaytype", "A");
            }

            //计算总金额
            BigDecimal allAmt = BigDecimal.ZERO;
            // Every payment plan row needs a non-null payamount, because BigDecimal.add rejects
            // null. Plans of 300 and 200 give 500 for the tally amount, the approved amount and
            // the total; no plans give zero.
            for (DynamicObject paymentplan : paymentplans) {
                BigDecimal payamount = paymentplan.getBigDecimal("payamount");
                allAmt = allAmt.add(payamount);
            }
            // Both tally amounts are overwritten with the same sum, which replaces whatever the
            // field mapping put there.
            tallydetail.set("tallyamount", allAmt);
            tallydetail.set("approvedamount", allAmt);
            dataEntity.set("totalamount", allAmt);

        }
    }
}
