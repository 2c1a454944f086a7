/*
 * Payee bank accounts. The accounts are base data that the host holds in ACCOUNT_ENTITY: each
 * names its owner's type (a PayerTypeEnum type) and id, its currency, whether it is the owner's
 * default, its account number and its bank.
 */
package kd.fi.fr.utils;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.QueryServiceHelper;

public class ReimbursePayerAcctUtils {
    public static final String ACCOUNT_ENTITY = "bd_accountbanks";
    public static final String OWNER_TYPE = "ownertype";
    public static final String OWNER = "owner";
    public static final String CURRENCY = "currency";
    public static final String IS_DEFAULT = "isdefault";
    /**
     * These are the columns read back by name here and in GLReimBillHelper.queryPayerAccount: id,
     * bankaccountnumber and bank.
     */
    public static final String ACCOUNT_FIELDS = "id, bankaccountnumber, bank, isdefault";

    /**
     * 收款人在该币别下的默认账户，没有则返回null
     */
    public static AccountInfo getPayeeDefaultInfo(String type, Long payeeId, Long currencyId) {
        // A capacity of 4 fits the most filters the method adds.
        List<QFilter> filters = new ArrayList<>(4);
        filters.add(new QFilter(OWNER_TYPE, "=", type));
        filters.add(new QFilter(OWNER, "=", payeeId));
        // Only the owner's default accounts qualify.
        filters.add(new QFilter(IS_DEFAULT, "=", true));
        // A null currency drops the currency filter, so a default account in any currency
        // qualifies; the two-argument overload depends on this.
        if (currencyId != null) {
            filters.add(new QFilter(CURRENCY, "=", currencyId));
        }
        DynamicObjectCollection accounts = QueryServiceHelper.query(ACCOUNT_ENTITY, ACCOUNT_FIELDS,
                filters.toArray(new QFilter[0]));
        if (accounts.isEmpty()) {
            return null;
        }
        // When several defaults match, the first row the query returns is used. Org 200 in the
        // example, with defaults in currencies 1 and 2, gets either one when no currency is given.
        DynamicObject account = accounts.get(0);
        return new AccountInfo(account.getLong("id"), account.getString("bankaccountnumber"),
                account.getLong("bank"));
    }

    /**
     * 收款人的默认账户（不限币别），没有则返回null
     */
    public static AccountInfo getPayeeDefaultInfo(String type, Long payeeId) {
        // Delegates with a null currency, so no currency filter is applied.
        return getPayeeDefaultInfo(type, payeeId, null);
    }

    /**
     * 回填收款账号、收款银行、收款账户id；没有账户时保持原值
     */
    public static void fillReceipterFinBankInfo(IDataModel model, IFormView view, AccountInfo accountInfo) {
        // A null accountInfo leaves all three fields unchanged rather than clearing them.
        if (accountInfo != null) {
            model.setValue("receipteraccount", accountInfo.getAccount());
            // receipterbank receives the bank id, a Long, not a bank object.
            model.setValue("receipterbank", accountInfo.getBeBank());
            model.setValue("receipteraccountid", accountInfo.getId());
        }
    }
}
