/*
 * Fills in RecipientListAdapter's hooks for DMRCMN recipients: the row texts, selection by
 * position, and deletion through DMRCMN_DeleteBeneficiary on AppService.asmx. The context must
 * implement RecipientCallbacks, because selections and delete results are sent to it by a cast.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;

import com.norvalia.RequestBuilder;
import com.norvalia.adapter.RecipientListAdapter;
import com.norvalia.model.AppConfig;
import com.solritra.dmrcmnmoneytransfer.SenderDatabase;
import com.solritra.dmrcmnmoneytransfer.listener.RecipientCallbacks;
import com.solritra.dmrcmnmoneytransfer.model.Recipient;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/** The DMRCMN sender's recipients; its context is the screen, which listens to it. */
public class RecipientAdapter extends RecipientListAdapter<Recipient> {
    public RecipientAdapter(Context context) {
        super(context);
    }

    public void prepareAnimation() {
        initAnimation();
    }

    @Override
    protected String title(Recipient recipient) {
        return recipient.getRecipientName() + " - " + recipient.getMobileNo();
    }

    @Override
    protected String detail(Recipient recipient) {
        return recipient.getBankName() + " - " + recipient.getAccountNo() + " (" + recipient.getIfsc() + ")";
    }

    @Override
    protected void select(int position) {
        ((RecipientCallbacks) context).onRecipientSelected(position);
    }

    @Override
    protected void delete(Recipient recipient) {
        // Builds a DMRDB beneficiary request from the sender's customer number, read from
        // SenderDatabase ("" if none is stored), and the recipient's number.
        sendDelete(recipient, AppConfig.getBaseUrl() + "AppService.asmx", "DMRCMN_DeleteBeneficiary", RequestBuilder.beneficiaryRequest("DMRDB",
                new SenderDatabase(context).getString(SenderDatabase.KEY_CUSTOMER_NO, ""), recipient.getRecipientNo()));
    }

    /** DBFLAG 1: the deletion waits for an OTP; else STMSG holds the recipients left. */
    @Override
    protected void deleted(Recipient recipient, JSONObject reply) throws JSONException {
        // A missing DBFLAG throws JSONException. With flag 1 the list passed is empty and OTP
        // carries the code; otherwise the remaining recipients are read from STMSG and OTP may be
        // "".
        int flag = reply.getInt("DBFLAG");
        ((RecipientCallbacks) context).onRecipientAction(recipient.getRecipientNo(), flag, reply.optString("OTP"),
                flag == 1 ? new ArrayList<Recipient>() : Recipient.readAll(reply.get("STMSG")));
    }
}
