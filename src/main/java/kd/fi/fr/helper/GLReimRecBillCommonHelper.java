/*
 * Rules of the general-ledger receipt bill (fr_glreim_recbill).
 */
package kd.fi.fr.helper;

import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class GLReimRecBillCommonHelper {
    // 财务报账应用的系统参数“收款协同付款”
    public static final String APP_ID = "fr";
    public static final String PARAM_PUSH_PAY = "pushpay";

    /**
     * 核算组织启用了“收款协同付款”时，才可下推付款
     */
    public static boolean pushPay(long billId, long accountingOrgId) {
        // The parameter is read under the app id "fr", not a form id; only Boolean.TRUE enables
        // the push, so a missing parameter (null) gives false.
        return Boolean.TRUE.equals(SystemParamServiceHelper.getParameter(APP_ID, accountingOrgId, PARAM_PUSH_PAY));
    }
}
