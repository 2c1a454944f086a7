/*
 * Lookups for general-ledger reimbursement bills.
 */
package kd.fi.fr.helper;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;
import kd.fi.fr.dto.BankAccountDTO;
import kd.fi.fr.enums.PayerTypeEnum;
import kd.fi.fr.utils.ReimbursePayerAcctUtils;

public class GLReimBillHelper {
    // 现金结算方式的settlementtype
    public static final String CASH_SETTLEMENT_TYPE = "0";

    /**
     * 付款人在该币别下的银行账户，默认账户优先；现金结算无需银行账户，返回null
     */
    public static BankAccountDTO queryPayerAccount(Long payerId, Long currencyId, String settlementType) {
        // A cash settlement ("0") needs no bank account, so the method returns null before any
        // query; a null settlementType does not match the constant and goes on to the query.
        if (CASH_SETTLEMENT_TYPE.equals(settlementType)) {
            return null;
        }
        // isdefault is not filtered, so non-default accounts of the payer and currency also count.
        QFilter[] filters = new QFilter[]{
                new QFilter(ReimbursePayerAcctUtils.OWNER_TYPE, "=", PayerTypeEnum.CASORG.getType()),
                new QFilter(ReimbursePayerAcctUtils.OWNER, "=", payerId),
                new QFilter(ReimbursePayerAcctUtils.CURRENCY, "=", currencyId)};
        DynamicObject found = null;
        for (DynamicObject account : QueryServiceHelper.query(ReimbursePayerAcctUtils.ACCOUNT_ENTITY,
                ReimbursePayerAcctUtils.ACCOUNT_FIELDS, filters)) {
            // The first row is taken, then replaced by each default row. For example, rows of
            // non-default A, default B and default C give C; A alone gives A.
            if (found == null || Boolean.TRUE.equals(account.get(ReimbursePayerAcctUtils.IS_DEFAULT))) {
                found = account;
            }
        }
        // With no matching row, the result is null.
        return found == null ? null : new BankAccountDTO(found.getLong("id"),
                found.getString("bankaccountnumber"), found.getLong("bank"));
    }
}
