/*
 * Tells RecipientListAdapter how a beneficiary is shown and how it is deleted for the NPP service.
 * A delete posts NPP_DeleteBeneficiary with request type NDB, the stored NPP customer number and
 * the beneficiary's number. The answer comes back to deleted, which passes it on to the screen.
 * The context must be an activity that implements BeneficiaryListener, or the casts fail.
 */
package com.solritra.nppmoneytransfer.adapter;

import android.content.Context;

import com.norvalia.RequestBuilder;
import com.norvalia.adapter.RecipientListAdapter;
import com.norvalia.model.AppConfig;
import com.solritra.nppmoneytransfer.SessionPrefs;
import com.solritra.nppmoneytransfer.listener.BeneficiaryListener;
import com.solritra.nppmoneytransfer.model.Beneficiary;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The NPP sender's beneficiaries; its context is the screen, which listens to it. */
public class BeneficiaryAdapter extends RecipientListAdapter<Beneficiary> {
    public BeneficiaryAdapter(Context context) {
        super(context);
    }

    @Override
    protected String title(Beneficiary beneficiary) {
        // The title shows the name and mobile number, and the detail line shows the bank and
        // account number. A null field is printed as the text null.
        return beneficiary.getRecipientName() + " - " + beneficiary.getRecipientMobile();
    }

    @Override
    protected String detail(Beneficiary beneficiary) {
        return beneficiary.getBankName() + " - " + beneficiary.getAccountNo();
    }

    @Override
    protected void select(int position) {
        ((BeneficiaryListener) context).onBeneficiarySelected(position);
    }

    @Override
    protected void delete(Beneficiary beneficiary) {
        sendDelete(beneficiary, AppConfig.getBaseUrl() + "DMRService.asmx", "NPP_DeleteBeneficiary", RequestBuilder.beneficiaryRequest("NDB",
                new SessionPrefs(context).getString(SessionPrefs.KEY_CUSTOMER_NO, ""), beneficiary.getRecipientNo()));
    }

    /** DBFLAG 1: the deletion waits for an OTP; else STMSG holds the beneficiaries left. */
    @Override
    protected void deleted(Beneficiary beneficiary, JSONObject reply) throws JSONException {
        // A reply without DBFLAG throws JSONException before the screen hears anything.
        int flag = reply.getInt("DBFLAG");
        ((BeneficiaryListener) context).onBeneficiaryDeleteResult(beneficiary.getRecipientNo(), flag, reply.optString("OTP"),
                flag == 1 ? new ArrayList<Beneficiary>() : Beneficiary.readAll(reply.get("STMSG")));
    }
}
