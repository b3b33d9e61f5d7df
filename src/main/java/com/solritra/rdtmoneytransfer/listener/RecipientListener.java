/*
 * Defines the callbacks from RecipientAdapter to its screen: a row was chosen, a delete was
 * answered, or a new list was handed over after an addition.
 */
package com.solritra.rdtmoneytransfer.listener;

import com.solritra.rdtmoneytransfer.model.Recipient;

import java.util.ArrayList;

/** What the recipient list tells its screen. */
public interface RecipientListener {
    /**
     * position is the row's index in the adapter's list.
     */
    void onRecipientSelected(int position);

    /**
     * A delete request was answered: with status 1 the deletion waits for the OTP (otp is filled
     * in for it), else the recipients are those left.
     */
    void onRecipientDeleted(String recipientNo, int status, String otp, ArrayList<Recipient> recipients);

    void onRecipientAdded(ArrayList<Recipient> recipients);
}
