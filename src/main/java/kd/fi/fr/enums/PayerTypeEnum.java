/*
 * Payee (payer) types: each names the entity that the payee comes from.
 */
package kd.fi.fr.enums;

public enum PayerTypeEnum {
    // 资金组织
    CASORG("bos_org");

    private final String type;

    PayerTypeEnum(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
