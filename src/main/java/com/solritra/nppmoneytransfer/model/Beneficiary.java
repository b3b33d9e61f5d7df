/*
 * Holds one beneficiary row taken from an NPP reply, and readAll turns the reply's RECP value into
 * a list. The value can be an array of rows, a single row object, or an object without RNO, which
 * means the list is empty. Each row is copied field by field through the setters.
 */
package com.solritra.nppmoneytransfer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** A beneficiary of the sender: the fields of a RECP row. */
public class Beneficiary {
    private String recipientNo;
    private String recipientId;
    private String recipientName;
    private String recipientMobile;
    private String bankName;
    private String ifsc;
    private String accountNo;
    /**
     * Holds ASTATUS as a number, read with getInt.
     */
    private int accountStatus;

    /** The beneficiaries of a reply's list: an array of rows, one row, or an object without RNO for none. */
    public static ArrayList<Beneficiary> readAll(Object rows) throws JSONException {
        ArrayList<Beneficiary> beneficiaries = new ArrayList<>();
        // Any value that is not a JSONArray, null included, starts from an empty array.
        JSONArray array = rows instanceof JSONArray ? (JSONArray) rows : new JSONArray();
        // A single row object is accepted only when it has RNO, so an object without RNO adds
        // nothing. For example, {"RNO":"7",...} gives one beneficiary, while {} gives none.
        if (rows instanceof JSONObject && ((JSONObject) rows).has("RNO")) {
            array.put(rows);
        }
        for (int i = 0; i < array.length(); i++) {
            // A non-object element or a missing key throws JSONException, so one bad row fails the
            // whole list.
            JSONObject row = array.getJSONObject(i);
            Beneficiary beneficiary = new Beneficiary();
            beneficiary.setRecipientNo(row.getString("RNO"));
            beneficiary.setRecipientId(row.getString("RID"));
            beneficiary.setRecipientName(row.getString("RNM"));
            beneficiary.setRecipientMobile(row.getString("RMNO"));
            beneficiary.setBankName(row.getString("RBNM"));
            beneficiary.setIfsc(row.getString("RIFSC"));
            beneficiary.setAccountNo(row.getString("RACNO"));
            // getInt also accepts numeric text, so "0" and 0 both give 0.
            beneficiary.setAccountStatus(row.getInt("ASTATUS"));
            beneficiaries.add(beneficiary);
        }
        return beneficiaries;
    }

    public String getRecipientNo() {
        return recipientNo;
    }

    public void setRecipientNo(String recipientNo) {
        this.recipientNo = recipientNo;
    }

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getRecipientMobile() {
        return recipientMobile;
    }

    public void setRecipientMobile(String recipientMobile) {
        this.recipientMobile = recipientMobile;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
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

    public void setAccountStatus(int accountStatus) {
        this.accountStatus = accountStatus;
    }
}
