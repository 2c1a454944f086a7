/*
 * One bank account: its id, account number and bank id.
 */
package kd.fi.fr.utils;

public class AccountInfo {
    private final Long id;
    private final String account;
    private final Long beBank;

    public AccountInfo(Long id, String account, Long beBank) {
        this.id = id;
        this.account = account;
        this.beBank = beBank;
    }

    public Long getId() {
        return id;
    }

    public String getAccount() {
        return account;
    }

    public Long getBeBank() {
        return beBank;
    }
}
