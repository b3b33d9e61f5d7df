/*
 * Shows the add-beneficiary form, checks that every field is filled, and posts the values as a
 * SOAP request to the DMR service. method, requestType and customerNo are the hooks a subclass
 * overrides to send the same form to another web method and sender store. The reply's STCODE
 * decides between closing with RESULT_OK and showing STMSG. A reply that cannot be read falls back
 * to the common error dialog.
 */
package com.solritra.nppmoneytransfer;

import android.os.Bundle;
import android.widget.EditText;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.model.AppConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adds a beneficiary to the logged-in sender: name, mobile, bank, IFSC and account number. An
 * added beneficiary ends the screen with RESULT_OK, so that the sender's list is loaded again.
 */
public class NPPAddRecipient extends NPPBasePage {
    /**
     * These inputs are bound in onCreate, and add checks them in this order.
     */
    private EditText nameInput, mobileInput, bankInput, ifscInput, accountInput;

    /** The web method that adds a beneficiary, and its request type. */
    protected String method() {
        return "NPP_AddBeneficiary";
    }

    protected String requestType() {
        return "NAB";
    }

    /**
     * Reads the logged-in sender from SessionPrefs. When none has been saved, the result is an
     * empty string, and that string is still sent.
     */
    protected String customerNo() {
        return new SessionPrefs(this).getString(SessionPrefs.KEY_CUSTOMER_NO, "");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_recipient);
        nameInput = findViewById(R.id.recipient_name);
        mobileInput = findViewById(R.id.recipient_mobile);
        bankInput = findViewById(R.id.recipient_bank);
        ifscInput = findViewById(R.id.recipient_ifsc);
        accountInput = findViewById(R.id.recipient_account);
        findViewById(R.id.recipient_add).setOnClickListener(v -> add());
    }

    private void add() {
        // Fields are checked in form order, and only the first empty one is reported. Its hint
        // names it in the message, so each input needs a hint. Whitespace alone counts as empty.
        for (EditText input : new EditText[]{nameInput, mobileInput, bankInput, ifscInput, accountInput}) {
            if (input.getText().toString().trim().isEmpty()) {
                showErrorDialog(this, "Kindly Provide " + input.getHint());
                input.requestFocus();
                return;
            }
        }
        // Values are trimmed the same way for sending as for the check above.
        String request = RequestBuilder.addBeneficiaryRequest(requestType(), customerNo(), nameInput.getText().toString().trim(),
                mobileInput.getText().toString().trim(), bankInput.getText().toString().trim(), ifscInput.getText().toString().trim(),
                accountInput.getText().toString().trim());
        BasePage.showProgressDialog(this);
        // The body is the SOAP envelope built from the request and the method name, and the method
        // name also tags the call.
        AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx")
                .setContentType("application/soap+xml")
                .addByteBody(BasePage.buildSoapRequest(request, method()).getBytes())
                .setTag(method())
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onResponse(String response) {
                        BasePage.closeProgressDialog();
                        try {
                            JSONObject reply = BasePage.readReply(response);
                            // STCODE 0 is the only success. Any other code shows the server's
                            // STMSG and leaves the form filled for another try.
                            if (reply.getInt("STCODE") == 0) {
                                setResult(RESULT_OK);
                                finish();
                            } else {
                                showErrorDialog(NPPAddRecipient.this, reply.getString("STMSG"));
                            }
                        } catch (JSONException | RuntimeException e) {
                            onError(null);
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        BasePage.closeProgressDialog();
                        showErrorDialog(NPPAddRecipient.this, getString(R.string.common_error));
                    }
                });
    }
}
