/*
 * A changeable bean for one bank row; LocalDatabase.insertBankList writes its four values into the
 * bank table's columns. Fields that were never set stay 0 or null.
 */
package com.solritra.dmrcmnmoneytransfer.model;

/** A bank that beneficiaries can have: its id, name, master IFSC and whether its accounts can be verified (1). */
public class Bank {
    private int bankId;
    private String bankName;
    private String masterIfsc;
    /**
     * Stored in the ACC_VER column; the master IFSC goes to IFSCStatus.
     */
    private int accountVerify;

    public int getBankId() {
        return bankId;
    }

    public void setBankId(int bankId) {
        this.bankId = bankId;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getMasterIfsc() {
        return masterIfsc;
    }

    public void setMasterIfsc(String masterIfsc) {
        this.masterIfsc = masterIfsc;
    }

    public int getAccountVerify() {
        return accountVerify;
    }

    public void setAccountVerify(int accountVerify) {
        this.accountVerify = accountVerify;
    }
}
