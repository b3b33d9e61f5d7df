/*
 * Holds one recipient row taken from a reply, and readAll builds the whole list from a reply's
 * RECP value. readAll accepts every shape that value can take and fills each field through its
 * setter. The object can then be passed between screens because it is Serializable. getName
 * returns the same value as getRecipientName, and getMobileNo reads the field that
 * setRecipientMobile writes.
 */
package com.solritra.dmrcmnmoneytransfer.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;

/** A recipient of the sender: the fields of a RECP row. It travels in intents, so it is Serializable. */
public class Recipient implements Serializable {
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
    private int status;

    /** The recipients of a reply's list: an array of rows, one row, or an object without RNO for none. */
    public static ArrayList<Recipient> readAll(Object rows) throws JSONException {
        ArrayList<Recipient> recipients = new ArrayList<>();
        // Only a JSONArray is used as it stands. Any other value starts from an empty array, so a
        // null, a string or a number gives an empty list.
        JSONArray array = rows instanceof JSONArray ? (JSONArray) rows : new JSONArray();
        // A lone row arrives as a bare object, and it is counted only when it has RNO. For
        // example, {"RNO":"5",...} gives one recipient, while {} gives none.
        if (rows instanceof JSONObject && ((JSONObject) rows).has("RNO")) {
            array.put(rows);
        }
        for (int i = 0; i < array.length(); i++) {
            // getJSONObject, getString and getInt throw JSONException when an element is not an
            // object or a key is missing, so one bad row fails the whole list instead of being
            // skipped.
            JSONObject row = array.getJSONObject(i);
            Recipient recipient = new Recipient();
            recipient.setRecipientNo(row.getString("RNO"));
            recipient.setRecipientId(row.getString("RID"));
            recipient.setRecipientName(row.getString("RNM"));
            recipient.setRecipientMobile(row.getString("RMNO"));
            recipient.setBankName(row.getString("RBNM"));
            recipient.setIfsc(row.getString("RIFSC"));
            recipient.setAccountNo(row.getString("RACNO"));
            // getInt also accepts numeric text, so "1" and 1 give the same status.
            recipient.setStatus(row.getInt("ASTATUS"));
            recipients.add(recipient);
        }
        return recipients;
    }

    public String getRecipientNo() {
        return recipientNo;
    }

    public void setRecipientNo(String recipientNo) {
        this.recipientNo = recipientNo;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    public String getRecipientName() {
        return recipientName;
    }

    /**
     * Returns the same value as getRecipientName.
     */
    public String getName() {
        return getRecipientName();
    }

    public void setRecipientName(String recipientName) {
        this.recipientName = recipientName;
    }

    public String getMobileNo() {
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

    public void setStatus(int status) {
        this.status = status;
    }
}
