/*
 * A changeable bean for one earlier beneficiary; every field is text and stays null until set.
 * OldBeneficiaryAdapter joins the fields into the row texts and, on a tap, passes on the bank
 * name, account, name and IFSC.
 */
package com.solritra.dmrcmnmoneytransfer.model;

/** A beneficiary found by its account number, to be added again: name, bank, IFSC, account, verified and last transfer. */
public class OldBeneficiary {
    private String beneficiaryName;
    private String bankName;
    private String ifsc;
    private String accountNo;
    /**
     * Kept as the text given and shown as it is; nothing here turns it into a flag.
     */
    private String verified;
    /**
     * A date held as text and shown unchanged, with no parsing or format check.
     */
    private String lastTransactionDate;

    public String getBeneficiaryName() {
        return beneficiaryName;
    }

    public void setBeneficiaryName(String beneficiaryName) {
        this.beneficiaryName = beneficiaryName;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getIfsc() {
        return ifsc;
    }

    public void setIfsc(String ifsc) {
        this.ifsc = ifsc;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        this.accountNo = accountNo;
    }

    public String getVerified() {
        return verified;
    }

    public void setVerified(String verified) {
        this.verified = verified;
    }

    public String getLastTransactionDate() {
        return lastTransactionDate;
    }

    public void setLastTransactionDate(String lastTransactionDate) {
        this.lastTransactionDate = lastTransactionDate;
    }
}
