/*
 * Codes of a bill's billstatus: A saved, B submitted, C approved, D paid.
 */
package kd.fi.fr.enums;

public enum BillStatusEnum {
    // 审核通过
    PASS_STATUS("C"),
    // 已付款
    PAYED_STATUS("D");

    private final String type;

    BillStatusEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
