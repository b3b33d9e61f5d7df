/*
 * Validates the sender registration form and, when every field passes, posts the enrolment SOAP
 * request. Checks run in order and stop at the first failure, showing a message and focusing that
 * field. The reply goes to RegisterResponseCallback, which reaches the activity through this
 * listener's sender field.
 */
package com.solritra.rdtmoneytransfer;

import android.view.View;

import com.norvalia.BasePage;
import com.norvalia.RequestBuilder;
import com.norvalia.model.AppConfig;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

class RegisterClickListener implements View.OnClickListener {
    /**
     * The activity whose package-private inputs are read on each click. The response callbacks
     * reach it through this field.
     */
    final RDTMTSend sender;

    RegisterClickListener(RDTMTSend sender) {
        this.sender = sender;
    }

    @Override
    public void onClick(View view) {
        String mobile = sender.registerMobileInput.getText().toString();
        String fname = sender.senderFirstNameInput.getText().toString();
        String lname = sender.senderLastNameInput.getText().toString();
        String addr1 = sender.address1Input.getText().toString();
        String addr2 = sender.address2Input.getText().toString();
        String addr3 = sender.address3Input.getText().toString();
        String pincode = sender.pincodeInput.getText().toString();
        String city = sender.cityInput.getText().toString();

        if (mobile.isEmpty()) {
            sender.dialogPage.showError(sender, "Kindly Provide Sender Mobile No.");
            sender.registerMobileInput.requestFocus();
        } else if (mobile.length() != 10) {
            sender.dialogPage.showError(sender, "Kindly Provide 10 Digit Sender Mobile No.");
            sender.registerMobileInput.requestFocus();
        } else if (fname.isEmpty()) {
            sender.dialogPage.showError(sender, "Kindly Provide Sender Name");
            sender.senderFirstNameInput.requestFocus();
        } else if (lname.isEmpty()) {
            sender.dialogPage.showError(sender, "Kindly Provide Sender Name");
            sender.senderLastNameInput.requestFocus();
        } else if (addr1.isEmpty()) {
            sender.dialogPage.showError(sender, "Kindly Provide Sender Address");
            sender.address1Input.requestFocus();
        } else if (addr2.isEmpty()) {
            sender.dialogPage.showError(sender, "Kindly Provide Sender Address");
            sender.address2Input.requestFocus();
        } else if (addr3.isEmpty()) {
            sender.dialogPage.showError(sender, "Kindly Provide Sender Address");
            sender.address3Input.requestFocus();
        } else if (pincode.isEmpty()) {
            sender.dialogPage.showError(sender, "Kindly Provide Sender Pincode");
            sender.pincodeInput.requestFocus();
        } else if (city.isEmpty()) {
            sender.dialogPage.showError(sender, "Kindly Provide Sender City");
            sender.cityInput.requestFocus();
        } else if (sender.stateSpinner.getSelectedItemPosition() < 0) {
            sender.dialogPage.showError(sender, "Kindly Select Sender State");
            sender.stateSpinner.requestFocus();
        } else {
            // The state is sent by name, taken from stateList at the spinner's position. This
            // works because the spinner adapter was built from that same list.
            String reqPackets = RequestBuilder.customerEnrollRequest("RDTCENR", mobile, fname, lname, addr1, addr2, addr3, pincode, city,
                    sender.stateList.get(sender.stateSpinner.getSelectedItemPosition()).getStateName());
            String soapResp = BasePage.buildSoapEnvelope(reqPackets, "RDT_CustomerEnroll");
            final String soapAction = "RDT_CustomerEnroll";

            // RegisterResponseCallback closes the progress dialog opened here on every path:
            // network error, empty reply, parse failure and any status.
            BasePage.showProgressDialog(sender);

            String URL = AppConfig.getBaseUrl() + "DMRService.asmx";
            AndroidNetworking.post(URL)
                    .setContentType("application/soap+xml")
                    .addByteBody(soapResp.getBytes())
                    .setTag(soapAction)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new RegisterResponseCallback(this, mobile));
        }
    }
}
