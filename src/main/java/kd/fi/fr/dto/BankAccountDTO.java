/*
 * A bank account as a payment bill takes it: its id and its bank id.
 */
package kd.fi.fr.dto;

public class BankAccountDTO {
    private final Long id;
    private final Long bank;

    public BankAccountDTO(Long id, Long bank) {
        this.id = id;
        this.bank = bank;
    }

    public Long getId() {
        return id;
    }

    public Long getBank() {
        return bank;
    }
}
