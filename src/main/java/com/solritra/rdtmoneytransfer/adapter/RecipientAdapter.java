/*
 * Tells RecipientListAdapter how an RDT recipient is shown and deleted. A delete posts
 * RDT_DeleteBeneficiary with request type RDTDB, the customer number from SenderSession and the
 * recipient's number. deleted then passes the answer to the screen. The context must implement
 * RecipientListener, or the casts fail.
 */
package com.solritra.rdtmoneytransfer.adapter;

import android.content.Context;

import com.norvalia.RequestBuilder;
import com.norvalia.adapter.RecipientListAdapter;
import com.norvalia.model.AppConfig;
import com.solritra.rdtmoneytransfer.SenderSession;
import com.solritra.rdtmoneytransfer.listener.RecipientListener;
import com.solritra.rdtmoneytransfer.model.Recipient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The RDT sender's recipients; its context is the screen, which listens to it. */
public class RecipientAdapter extends RecipientListAdapter<Recipient> {
    public RecipientAdapter(Context context) {
        super(context);
    }

    @Override
    protected String title(Recipient recipient) {
        // The title shows the name and mobile number, and the detail line shows the bank and
        // account number. A null field is printed as null.
        return recipient.getRecipientName() + " - " + recipient.getMobileNo();
    }

    @Override
    protected String detail(Recipient recipient) {
        return recipient.getBankName() + " - " + recipient.getAccountNo();
    }

    @Override
    protected void select(int position) {
        ((RecipientListener) context).onRecipientSelected(position);
    }

    @Override
    protected void delete(Recipient recipient) {
        sendDelete(recipient, AppConfig.getBaseUrl() + "DMRService.asmx", "RDT_DeleteBeneficiary", RequestBuilder.beneficiaryRequest("RDTDB",
                new SenderSession(context).getString(SenderSession.CUSTOMER_NO, ""), recipient.getRecipientNo()));
    }

    /** DBFLAG 1: the deletion waits for an OTP; else STMSG holds the recipients left. */
    @Override
    protected void deleted(Recipient recipient, JSONObject reply) throws JSONException {
        // A reply without DBFLAG throws JSONException before the screen is told.
        int flag = reply.getInt("DBFLAG");
        ((RecipientListener) context).onRecipientDeleted(recipient.getRecipientNo(), flag, reply.optString("OTP"),
                flag == 1 ? new ArrayList<Recipient>() : Recipient.readAll(reply.get("STMSG")));
    }
}
