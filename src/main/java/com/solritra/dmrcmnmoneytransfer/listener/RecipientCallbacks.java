/*
 * Every method has an empty default body, so each screen implements only the calls of its own
 * list. The adapters call these methods through a cast or through a reference they hold.
 */
package com.solritra.dmrcmnmoneytransfer.listener;

import com.solritra.dmrcmnmoneytransfer.model.Recipient;

import java.util.ArrayList;

/** What the DMRCMN lists tell their screen; each screen takes the calls of its own list. */
public interface RecipientCallbacks {
    /**
     * A delete request was answered: with action 1 the deletion waits for the OTP (otp is filled
     * in for it), else the recipients are those left.
     */
    default void onRecipientAction(String recipientNo, int action, String otp, ArrayList<Recipient> recipients) {
    }

    /**
     * Receives the index of the tapped recipient in the adapter's list.
     */
    default void onRecipientSelected(int position) {
    }

    /** An earlier beneficiary was picked to be added again. */
    default void onBeneficiarySelected(String bankName, String bankId, String accountNo, String name, String ifscCode) {
    }
}
