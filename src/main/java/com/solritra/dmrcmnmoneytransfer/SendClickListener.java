/*
 * Validates the sender-registration form of a DMRCMNBMTSend screen when Send is clicked, then
 * posts a DMRCE enrollment request as a SOAP call. The checks run in a fixed order and stop at the
 * first failing field, which gets one error dialog and the input focus. When every check passes,
 * the listener shows the shared progress dialog and wraps the XML in a SOAP envelope for
 * DMRCMN_CustomerEnroll. It then hands the reply to a SoapResponseListener, which is responsible
 * for closing that dialog.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.text.TextUtils;
import android.view.View;

import com.norvalia.AppSettings;
import com.norvalia.BasePage;
import com.norvalia.model.AppConfig;
import com.norvalia.model.SessionData;

import com.androidnetworking.common.ANRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

/**
 * @Directions
 * <pre>
 *     Listens to Send(submit) button clicks
 * </pre>
 */
class SendClickListener implements View.OnClickListener
{
    /**
     * The screen whose input fields, state list and helpers are read on each click;
     * SoapResponseListener also reaches the screen through this field.
     */
    final DMRCMNBMTSend send;

    SendClickListener(DMRCMNBMTSend send)
    {
        this.send = send;
    }

    @Override
    public void onClick(View v)
    {
        String rMobile = send.registrationMobileEdit.getText().toString();
        String fName = send.senderFirstNameEdit.getText().toString();
        String lName = send.senderLastNameEdit.getText().toString();
        String add1 = send.address1Edit.getText().toString();
        String add2 = send.address2Edit.getText().toString();
        String add3 = send.address3Edit.getText().toString();
        String pincode = send.pincodeEdit.getText().toString();
        String city = send.cityEdit.getText().toString();

        // Empty is checked first so that a blank number gets its own message before the length
        // rule below.
        if (rMobile.isEmpty())
        {
            send.basePage.showErrorDialog(send, "Kindly Provide Sender Mobile No.");
            send.registrationMobileEdit.requestFocus();
            return;
        }
        // Only the length is checked, so any 10-character text passes here, while an input such as
        // 12345 fails with the 10-digit message.
        if (rMobile.length() != 10)
        {
            send.basePage.showErrorDialog(send, "Kindly Provide 10 Digit Sender Mobile No.");
            send.registrationMobileEdit.requestFocus();
            return;
        }
        if (fName.isEmpty())
        {
            send.basePage.showErrorDialog(send, "Kindly Provide Sender Name");
            send.senderFirstNameEdit.requestFocus();
            return;
        }
        // Both name parts share one message, but focus goes to whichever edit is blank, checking
        // the first name before the last.
        if (lName.isEmpty())
        {
            send.basePage.showErrorDialog(send, "Kindly Provide Sender Name");
            send.senderLastNameEdit.requestFocus();
            return;
        }
        if (add1.isEmpty())
        {
            send.basePage.showErrorDialog(send, "Kindly Provide Sender Address");
            send.address1Edit.requestFocus();
            return;
        }
        if (add2.isEmpty())
        {
            send.basePage.showErrorDialog(send, "Kindly Provide Sender Address");
            send.address2Edit.requestFocus();
            return;
        }
        if (add3.isEmpty())
        {
            send.basePage.showErrorDialog(send, "Kindly Provide Sender Address");
            send.address3Edit.requestFocus();
            return;
        }
        if (pincode.isEmpty())
        {
            send.basePage.showErrorDialog(send, "Kindly Provide Sender Pincode");
            send.pincodeEdit.requestFocus();
            return;
        }
        if (city.isEmpty())
        {
            send.basePage.showErrorDialog(send, "Kindly Provide Sender City");
            send.cityEdit.requestFocus();
            return;
        }
        // A spinner with no selection reports a negative position, so this guard has to stay ahead
        // of the stateList lookup below, whose get would throw on a negative index.
        if (send.stateSpinner.getSelectedItemPosition() < 0)
        {
            send.basePage.showErrorDialog(send, "Kindly Select Sender State");
            send.stateSpinner.requestFocus();
            return;
        }

        //gets the selected item's Id and sends in as parameter
        String selectedId = DMRCMNBMTSend.stateList.get(send.stateSpinner.getSelectedItemPosition()).getStateId();
        // User-typed values go through TextUtils.htmlEncode so characters such as & or < cannot
        // break the XML; for example, a city typed as A&B is sent as A&amp;B.
        String s = "<MRREQ>"
                + "<REQTYPE>" + "DMRCE" + "</REQTYPE>"
                + "<MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO>"
                + "<SMSPWD>" + SessionData.getSmsPassword() + "</SMSPWD>"
                + "<CUSTOMERNO>" + TextUtils.htmlEncode(rMobile) + "</CUSTOMERNO>"
                + "<FNAME>" + TextUtils.htmlEncode(fName) + "</FNAME>"
                + "<LNAME>" + TextUtils.htmlEncode(lName) + "</LNAME>"
                + "<AD1>" + TextUtils.htmlEncode(add1) + "</AD1>"
                + "<AD2>" + TextUtils.htmlEncode(add2) + "</AD2>"
                + "<AD3>" + TextUtils.htmlEncode(add3) + "</AD3>"
                + "<PC>" + TextUtils.htmlEncode(pincode) + "</PC>"
                + "<CITY>" + TextUtils.htmlEncode(city) + "</CITY>"
                + "<STATE>" + selectedId + "</STATE>"
                + "<SPTP>" + AppSettings.providerType + "</SPTP>"
                + "<LT>" + SessionData.getLatitude() + "</LT>"
                + "<LG>" + SessionData.getLongitude() + "</LG>"
                + "<GAC>" + SessionData.getGeoAccuracy() + "</GAC>"
                + "<BNKPP>" + DMRCMNBMTSend.bankGatewayId + "</BNKPP>"
                + "</MRREQ>";

        // wrap request XML string in SOAP Element
        String envelope = send.basePageHelper.buildSoapRequest(s, "DMRCMN_CustomerEnroll");
        // Shown before the request is queued; every outcome handled in SoapResponseListener closes
        // it again.
        BasePage.showProgressDialog(send);

        ANRequest.PostRequestBuilder request = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
        request.setContentType("application/soap+xml");
        request.addByteBody(envelope.getBytes());
        // The tag names the request after its SOAP method, so the networking library can address
        // this request by that tag.
        request.setTag("DMRCMN_CustomerEnroll");
        request.setPriority(Priority.HIGH);
        // getAsString delivers the raw SOAP reply text; the unencoded mobile number is passed
        // along so that a successful enrollment can reuse it for login.
        request.build().getAsString(new SoapResponseListener(this, rMobile));
    }
}
