/*
 * Static helpers for an employee reimbursement receipt form. changeReceiptAccount refills the
 * payee account fields from the default account found for the current payee and currency.
 * beforeSubstituteF7 limits an F7 lookup to internal companies.
 */
package kd.fi.fr.formplugin;

import java.util.List;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.form.IFormView;
import kd.bos.orm.query.QFilter;
import kd.fi.fr.enums.PayerTypeEnum;
import kd.fi.fr.utils.AccountInfo;
import kd.fi.fr.utils.ReimbursePayerAcctUtils;

/**
 * 员工报销收款单工具类
 * 
 */
public class GlreimReceiptBillHelper {

	/**
	 * 变更收款人工具
	 * 
	 * @param view
	 * @param model
	 */
	public static void changeReceiptAccount(IFormView view, IDataModel model) {

		// 收款人
		DynamicObject receipter = (DynamicObject) model.getValue("receipter");
		// 币别
		DynamicObject currency = (DynamicObject) model.getValue("currencyfield");

		// 清空可能残余的值
		model.setValue("receipteraccount", null);
		// The account fields are always cleared before the lookup, so if the payee or currency is
		// empty the old account's bank data does not stay on the form.
		model.setValue("receipterbank", null);
		model.setValue("receipteraccountid", null);
		// 收款人、币别均不为空时，往下执行
		if (receipter != null && currency != null) {
			// 根据收款人、币别获取默认收款账户信息
			AccountInfo accountInfo = ReimbursePayerAcctUtils.getPayeeDefaultInfo(PayerTypeEnum.CASORG.getType(), receipter.getLong("id"), currency.getLong("id"));
			// 回填所有收款相关信息
			ReimbursePayerAcctUtils.fillReceipterFinBankInfo(model, view, accountInfo);
		}

	}

	/**
	 * 内部核算单位过滤条件 <br>
	 **/
	public static void beforeSubstituteF7(List<QFilter> customQFilters, IDataModel model) {
		DynamicObject accountingorg = (DynamicObject) model.getValue("accountingorg");
		// The filter always keeps only records flagged as internal companies. When an accounting
		// org is set, the next filter also removes the record whose internal company is that org,
		// so the org cannot select itself.
		customQFilters.add(new QFilter("chkisinternalcompany", "=", true));
		if (accountingorg != null) {
			// 排除当前核算组织
			customQFilters.add(new QFilter("internal_company.id", "!=", accountingorg.getLong("id")));
		}
	}
}
