/*
 * A bank account as a payment bill takes it: the same account as AccountInfo, its bank read as
 * getBank().
 */
package kd.fi.fr.dto;

import kd.fi.fr.utils.AccountInfo;

public class BankAccountDTO extends AccountInfo {

    public BankAccountDTO(Long id, String account, Long bank) {
        super(id, account, bank);
    }

    public Long getBank() {
        return getBeBank();
    }
}
