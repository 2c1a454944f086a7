/*
 * Rules of the general-ledger payment bill (fr_glreim_paybill).
 */
package kd.fi.fr.helper;

import kd.bos.dataentity.utils.StringUtils;
import kd.bos.servicehelper.parameter.SystemParamServiceHelper;

public class GLReimPayBillCommonHelper {
    public static final String FORM_ID = "fr_glreim_paybill";
    // 同组织薪酬代垫付款协同生成收款：是否启用，及其生效的操作（audit 审核 / pay 付款）
    public static final String PARAM_PUSH_REC = "pushrec";
    public static final String PARAM_PUSH_REC_OP = "pushrecop";

    /**
     * 核算组织启用了“同组织薪酬代垫付款协同生成收款”，且参数在opKey所指的操作上生效时，才可下推收款
     */
    public static boolean pushRec(long billId, long accountingOrgId, String opKey) {
        Object enabled = SystemParamServiceHelper.getParameter(FORM_ID, accountingOrgId, PARAM_PUSH_REC);
        Object effectOp = SystemParamServiceHelper.getParameter(FORM_ID, accountingOrgId, PARAM_PUSH_REC_OP);
        // The result is true only when pushrec is Boolean.TRUE, opKey is non-blank, and opKey
        // equals pushrecop. For example, pushrec true with pushrecop "pay" and opKey "audit" gives
        // false, and a missing pushrecop also gives false.
        return Boolean.TRUE.equals(enabled) && StringUtils.isNotBlank(opKey) && opKey.equals(effectOp);
    }
}
