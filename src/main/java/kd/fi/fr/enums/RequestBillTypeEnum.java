/*
 * Values of a payment bill's requestbilltype: the kind of request that the bill pays.
 */
package kd.fi.fr.enums;

public enum RequestBillTypeEnum {
    // 薪酬申请
    SALARYREQUEST("salaryrequest"),
    // 社保申请
    INSURANCEREQUEST("insurancerequest"),
    // 报账付款单
    REIMPAYBILL("reimpaybill");

    private final String value;

    RequestBillTypeEnum(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
