/*
 * Defines the callbacks from BeneficiaryAdapter to the screen that hosts it: a row was chosen, a
 * delete was answered, or a new list was handed over after an addition.
 */
package com.solritra.nppmoneytransfer.listener;

import com.solritra.nppmoneytransfer.model.Beneficiary;

import java.util.ArrayList;

/** What the beneficiary list tells its screen. */
public interface BeneficiaryListener {
    /**
     * A delete request was answered: with flag 1 the deletion waits for the OTP (otp is filled in
     * for it), else the beneficiaries are those left.
     */
    void onBeneficiaryDeleteResult(String beneficiaryNo, int flag, String otp, ArrayList<Beneficiary> beneficiaries);

    /**
     * position is the row's index in the adapter's list.
     */
    void onBeneficiarySelected(int position);

    void onBeneficiaryAdded(ArrayList<Beneficiary> beneficiaries);
}
