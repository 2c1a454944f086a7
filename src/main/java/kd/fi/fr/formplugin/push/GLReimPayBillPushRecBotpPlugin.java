/*
 * Guards and then completes a push from a payment bill to a receipt bill in two stages that share
 * no state. After the source rows are fetched, it re-reads each source bill's status and
 * accounting organization and lets GLReimPayBillCommonHelper.pushRec decide for each bill. The
 * first refusal aborts the whole conversion. After fields are mapped, it tidies each target
 * fr_glreim_recbill: it drops a business type or tally-line detail that the bill type no longer
 * allows. It then merges tally lines into one settlement line per settlement unit and fills in the
 * receiving organization and its default bank account.
 */
package kd.fi.fr.formplugin.push;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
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
import kd.bos.servicehelper.QueryServiceHelper;
import kd.bos.servicehelper.org.OrgUnitServiceHelper;
import kd.bos.servicehelper.org.model.OrgViewTypeEnum;
import kd.fi.fr.enums.BillStatusEnum;
import kd.fi.fr.enums.PayerTypeEnum;
import kd.fi.fr.helper.GLReimPayBillCommonHelper;
import kd.fi.fr.listener.BeforeBusItemF7SelectListener;
import kd.fi.fr.listener.BeforeExpItemF7SelectListener;
import kd.fi.fr.utils.AccountInfo;
import kd.fi.fr.utils.ReimbursePayerAcctUtils;

/**
 * 总账付款报账单 下推 总账收款报账单
 *
 */
public class GLReimPayBillPushRecBotpPlugin extends AbstractConvertPlugIn {
    private static final Log log = LogFactory.getLog(GLReimPayBillPushRecBotpPlugin.class);

    @Override
    public void afterGetSourceData(AfterGetSourceDataEventArgs e) {
        super.afterGetSourceData(e);
        List<DynamicObject> sourceRows = e.getSourceRows();

        // Ids are gathered into a set, so duplicate source rows are checked only once; the rows
        // themselves are read only for their id.
        Set<Long> idSet = new HashSet<>(sourceRows.size());

        for (DynamicObject dynamicObject : sourceRows) {
            idSet.add(dynamicObject.getLong("id"));
        }
        // 校验源单是否满足协同生成收款的参数条件
        if (!idSet.isEmpty()) {

            // Status and accounting organization come from a fresh query rather than from the
            // source rows; the alias accountingorgid lets getLong read the nested id.
            QFilter filter = new QFilter("id", "in", idSet);
            DynamicObjectCollection dynamicObjects = QueryServiceHelper
                    .query("fr_glreim_paybill", "id, billstatus, "
                            + "accountingorg.id accountingorgid", new QFilter[]{filter});

            for (DynamicObject dynamicObject : dynamicObjects) {
                // The operation key passed to pushRec is "audit" for a passed bill and "pay" for a
                // paid one, and stays empty for any other status.
                String opKey = "";
                String billStatus = dynamicObject.getString("billstatus");
                if (StringUtils.equals(billStatus,
                        BillStatusEnum.PASS_STATUS.getType())) {
                    opKey = "audit";
                }
                if (StringUtils.equals(billStatus,
                        BillStatusEnum.PAYED_STATUS.getType())) {
                    opKey = "pay";
                }
                long accountOrgId = dynamicObject.getLong("accountingorgid");
                boolean pushRec = GLReimPayBillCommonHelper.pushRec(dynamicObject.getLong("id"),
                        accountOrgId, opKey);
                // Any bill that fails throws, so one unqualified bill stops the whole batch even
                // when the others qualify.
                if (!pushRec) {
                    throw new KDBizException(
                            ResManager.loadKDString("未启用或未满足“同组织薪酬代垫付款协同生成收款”参数生效条件，"
                                    + "请到“基础服务云＞公共设置＞系统参数＞财务报账＞总账付款报账单”中检查参数设置。",
                                    "GLReimPayBillPushRecBotpPlugin_1", "fi-fr-formplugin",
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
                targetExtDataEntitySet.FindByEntityKey("fr_glreim_recbill");
        for (ExtendedDataEntity extendedDataEntity : extendedDataEntities) {
            DynamicObject dataEntity = extendedDataEntity.getDataEntity();
            DynamicObjectCollection tallyentrys =
                    dataEntity.getDynamicObjectCollection("tallyentry");

            // The listener is built with no view and used here only for its lookup: it gives the
            // business types the target's bill type allows, scoped by the accountingorg and
            // userdept fields.
            BeforeBusItemF7SelectListener busItemF7Select =
                    new BeforeBusItemF7SelectListener(null,
                            dataEntity.getDataEntityType().getName(), "accountingorg"
                            , "userdept");
            Set<Long> relatedBusItemsByBillType = busItemF7Select.getRelatedBusItemsByBillType();
            DynamicObject bizType = dataEntity.getDynamicObject("biztype");
            //校验业务类型是否在单据类型关联的业务类型中
            Set<Long> expItemsByBusItem =  new HashSet<Long>(16);
            Set<Long> expItemsByBillType =  new HashSet<Long>(16);
            if (bizType != null) {
                if (relatedBusItemsByBillType.contains(bizType.getLong("id"))) {
                    BeforeExpItemF7SelectListener expItemF7Select =
                            new BeforeExpItemF7SelectListener(null,
                                    dataEntity.getDataEntityType().getName(), "accountingorg"
                                    , "userdept",
                                    "biztype");
                    // A tally-line detail survives only if it is related both to the chosen
                    // business type and to the bill type.
                    expItemsByBusItem = expItemF7Select.getRelatedExpItemsByBusItem(bizType.getLong("id"));
                    expItemsByBillType = expItemF7Select.getRelatedExpItemsByBillType();
                } else {
                    dataEntity.set("biztype", null);//清除掉不满足过滤条件的业务类型
                }
            }
            //存储相同的结算单位数据
            Map<Long, List<DynamicObject>> map =  new HashMap<Long, List<DynamicObject>>(tallyentrys.size());
            //遍历所有分录，按结算单位分组
            for (DynamicObject tallyEntry:tallyentrys){
                DynamicObject substitute = tallyEntry.getDynamicObject("substitute");//结算单位
                //结算单位信息存在
                if(substitute!=null){
                    Long fid =  substitute.getLong("id");
                    List<DynamicObject> dynamicObjectList =  map.get(fid);
                    if(dynamicObjectList!=null){//已存在则追加分录
                        dynamicObjectList.add(tallyEntry);
                    }else{
                        dynamicObjectList =  new ArrayList<DynamicObject>(10);
                        dynamicObjectList.add(tallyEntry);
                        map.put(fid,dynamicObjectList);
                    }
                }
                // 校验业务类型是否过滤失效
                DynamicObject biztypedetail =
                        tallyEntry.getDynamicObject("tbiztypedetail");
                boolean clearDetail = false;
                if (biztypedetail != null) {
                    // The detail is cleared unless it is in both sets. For example, detail 5 that
                    // is in the business-type set but missing from the bill-type set is cleared.
                    // With no business type, every detail is cleared.
                    if (!expItemsByBusItem.contains(biztypedetail.getLong("id")) || !expItemsByBillType.contains(biztypedetail.getLong("id"))) {
                        clearDetail = true;
                    }
                }
                if (clearDetail) {//清除掉不满足过滤条件的业务小类
                    tallyEntry.set("tbiztypedetail", null);
                }
            }
            //按结算单位生成结算分录
            if (!map.isEmpty()) {
                // Settlement lines are added only when at least one tally line had a settlement
                // unit. Because the map is a HashMap, their order follows the hash order of unit
                // ids, not the order of the tally lines.
                DynamicObjectCollection settleentrys =
                        dataEntity.getDynamicObjectCollection("settleentry");
                BigDecimal exchangerate = dataEntity.getBigDecimal("exchangerate");
                //每个结算单位生成一条settleentry分录并累计金额
                Set<Map.Entry<Long, List<DynamicObject>>> entries = map.entrySet();
                for (Map.Entry<Long, List<DynamicObject>> entry : entries) {
                    DynamicObject dynamicObject=settleentrys.addNew();
                    List<DynamicObject> tallys = entry.getValue();
                    for (DynamicObject tally:tallys){
                        // Payer name, customer and payer type are rewritten for every line of the
                        // group, but all lines in a group share the same unit id, so each write
                        // carries the same unit.
                        dynamicObject.set("payername", tally.getDynamicObject("substitute").get("name"));
                        dynamicObject.set("customer", tally
                                .getDynamicObject("substitute"));
                        dynamicObject.set("payertype", "bd_customer");
                        // Amounts accumulate only while the new line's recamount is non-null; a
                        // tally line with a null amount is skipped.
                        if (dynamicObject.getBigDecimal("recamount") != null
                                && tally.getBigDecimal("tallyamount") != null) {
                            dynamicObject.set("recamount", dynamicObject.getBigDecimal(
                                    "recamount").add(tally.getBigDecimal("tallyamount")));
                        }
                        // The local amount is recomputed after each addition, so it ends as total
                        // times rate. Tally lines of 100 and 50 at rate 7 give recamount 150 and
                        // standardrecamount 1050 when recamount starts at zero.
                        if (dynamicObject.getBigDecimal("recamount") != null
                                && exchangerate != null) {
                            dynamicObject.set("standardrecamount", dynamicObject.getBigDecimal(
                                    "recamount").multiply(exchangerate));
                        }
                    }
                }

                //设置收款账户
                // 设置收款组织、银行账号、银行信息
                DynamicObject accountingorg = dataEntity.getDynamicObject("accountingorg");
                if (accountingorg != null) {
                    Long orgId = accountingorg.getLong("id");
                    Long receipterId = 0L;
                    // An accounting organization with the bankroll function receives the money
                    // itself; otherwise the receiver comes from getToOrg.
                    boolean isBankRole = OrgUnitServiceHelper.checkOrgFunction(orgId,
                            OrgViewTypeEnum.IS_BANKROLL.getViewType());
                    if (isBankRole) {
                        receipterId = accountingorg.getLong("id");
                        dataEntity.set("receipter", accountingorg);
                    } else {
                        // 获取委托的资金组织
                        Long entrustOrgId = OrgUnitServiceHelper.getToOrg("10", "08", orgId, false);
                        if (entrustOrgId != null) {
                            receipterId = entrustOrgId;
                            // This branch sets receipter by id, while the bankroll branch sets the
                            // organization object.
                            dataEntity.set("receipter", entrustOrgId);
                        }
                    }


                    // A receipterId of 0 means neither branch found a receiver, so no account is
                    // looked up and the account fields keep their mapped values.
                    if (receipterId != 0) {
                        // 查询收款组织的默认银行账号
                        AccountInfo accountInfo = ReimbursePayerAcctUtils
                                .getPayeeDefaultInfo(PayerTypeEnum.CASORG.getType(), receipterId);
                        // The default account is looked up as a fund organization's account; when
                        // none exists, the account, bank and account id stay as mapped.
                        if (accountInfo != null) {
                            String payerAccount = accountInfo.getAccount();
                            Long bankId = accountInfo.getBeBank();
                            dataEntity.set("receipteraccount", payerAccount);
                            dataEntity.set("receipterfinbank_id", bankId);
                            dataEntity.set("receipteraccountid", accountInfo.getId());
                        }
                    }
                }
            }



        }
    }
}
