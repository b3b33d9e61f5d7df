/*
 * Validates the registration dialog's fields in a fixed order. At the first empty or wrong field
 * it shows a message, focuses that field and returns. When all checks pass it builds the
 * enrollment SOAP body with the selected state's name, opens the progress dialog and posts the
 * body. EnrollCallback handles the reply.
 */
package com.solritra.nppmoneytransfer;

import android.view.View;

import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.model.AppConfig;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

class EnrollClickListener implements View.OnClickListener {

    /**
     * The screen that owns the registration inputs, the state spinner and the state list read
     * here.
     */
    final NPPMTSend activity;

    EnrollClickListener(NPPMTSend activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // All fields are read once up front, so the checks and the request use the same values.
        final String senderMob = activity.registerMobileInput.getText().toString();
        final String senderFName = activity.firstNameInput.getText().toString();
        final String senderLName = activity.lastNameInput.getText().toString();
        final String senderAdd1 = activity.addressLine1Input.getText().toString();
        final String senderAdd2 = activity.addressLine2Input.getText().toString();
        final String senderAdd3 = activity.addressLine3Input.getText().toString();
        final String pinCode = activity.pincodeInput.getText().toString();
        final String city = activity.cityInput.getText().toString();

        if (senderMob.isEmpty()) {
            activity.pageHelper.showErrorMessage(activity, "Kindly Provide Sender Mobile No.");
            activity.registerMobileInput.requestFocus();
            return;
        }
        // Only the length is checked, so a 9-character entry fails and any 10 characters pass.
        if (senderMob.length() != 10) {
            activity.pageHelper.showErrorMessage(activity, "Kindly Provide 10 Digit Sender Mobile No.");
            activity.registerMobileInput.requestFocus();
            return;
        }
        if (senderFName.isEmpty()) {
            activity.pageHelper.showErrorMessage(activity, "Kindly Provide Sender Name");
            activity.firstNameInput.requestFocus();
            return;
        }
        // The last name gets the same message as the first name; only the focused field differs.
        if (senderLName.isEmpty()) {
            activity.pageHelper.showErrorMessage(activity, "Kindly Provide Sender Name");
            activity.lastNameInput.requestFocus();
            return;
        }
        if (senderAdd1.isEmpty()) {
            activity.pageHelper.showErrorMessage(activity, "Kindly Provide Sender Address");
            activity.addressLine1Input.requestFocus();
            return;
        }
        if (senderAdd2.isEmpty()) {
            activity.pageHelper.showErrorMessage(activity, "Kindly Provide Sender Address");
            activity.addressLine2Input.requestFocus();
            return;
        }
        if (senderAdd3.isEmpty()) {
            activity.pageHelper.showErrorMessage(activity, "Kindly Provide Sender Address");
            activity.addressLine3Input.requestFocus();
            return;
        }
        if (pinCode.isEmpty()) {
            activity.pageHelper.showErrorMessage(activity, "Kindly Provide Sender Pincode");
            activity.pincodeInput.requestFocus();
            return;
        }
        if (city.isEmpty()) {
            activity.pageHelper.showErrorMessage(activity, "Kindly Provide Sender City");
            activity.cityInput.requestFocus();
            return;
        }
        // getSelectedItemPosition returns -1 when nothing is selected, for example with an empty
        // state list. The same index is used below in stateList.get, so this guard keeps that
        // lookup in range.
        if (activity.stateSpinner.getSelectedItemPosition() < 0) {
            activity.pageHelper.showErrorMessage(activity, "Kindly Select Sender State");
            activity.stateSpinner.requestFocus();
            return;
        }

        // The state is sent by name, taken from stateList at the spinner's position. The spinner's
        // adapter must therefore list states in the same order as stateList.
        final String requestBodyParams = activity.basePage.buildSoapRequest(RequestBuilder.enrollRequest("NCENR", senderMob, senderFName, senderLName,
                senderAdd1, senderAdd2, senderAdd3, pinCode, city, activity.stateList.get(activity.stateSpinner.getSelectedItemPosition()).getStateName()), "NPP_CustomerEnroll");

        // Opened just before posting. EnrollCallback closes it on every path.
        BasePage.showProgressDialog(activity);

        ANRequest.PostRequestBuilder anr1 = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
        anr1.setContentType("application/soap+xml");
        // The SOAP string is sent as its bytes in the platform default charset.
        anr1.addByteBody(requestBodyParams.getBytes());
        anr1.setTag("NPP_CustomerEnroll");
        anr1.setPriority(Priority.HIGH);

        // senderMob travels with the callback so the success dialog can reload that sender.
        anr1.build().getAsString(new EnrollCallback(this, senderMob));
    }
}
