/*
 * Handles the reply to the customer-enrollment SOAP request sent by SendClickListener, and every
 * path closes the progress dialog opened before that request. The reply is parsed by cutting the
 * JSON object out of the SOAP text and reading MRRESP.STCODE. A zero code clears the mobile field,
 * dismisses the registration dialog and opens either an OTP bottom dialog or a success dialog
 * whose OK runs SuccessDialogOkAction. Any other code shows the server's STMSG. Network errors,
 * empty replies and malformed JSON all end in the generic common_error dialog.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.model.AppConfig;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import org.json.JSONObject;

/**
 * @Directions
 * <pre>
 *     Soap Listener for client enrollment
 * </pre>
 */
class SoapResponseListener implements StringRequestListener
{
    final SendClickListener clickListener;
    /**
     * The registration number as typed, kept so SuccessDialogOkAction can fill it into
     * senderMobile and request login with it.
     */
    final String mobile;

    SoapResponseListener(SendClickListener clickListener, String mobile)
    {
        this.clickListener = clickListener;
        this.mobile = mobile;
    }

    @Override
    public void onError(ANError anError)
    {
        BasePage.closeProgressDialog();
        // The error code and body are logged only when a non-zero code is present, but both
        // branches end in the same generic error dialog.
        if (anError.getErrorCode() != 0)
        {
            Log.d(clickListener.send.tag, "onError errorCode : " + anError.getErrorCode());
            Log.d(clickListener.send.tag, "onError errorBody : " + anError.getErrorBody());
            Log.d(clickListener.send.tag, "onError errorDetail : " + anError.getErrorDetail());
        }
        else
        {
            Log.d(clickListener.send.tag, "onError errorDetail : " + anError.getErrorDetail());
        }

        clickListener.send.basePage.showErrorDialog(clickListener.send, clickListener.send.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String response)
    {
        Log.d(clickListener.send.tag, response);
        if (response.isEmpty())
        {
            BasePage.closeProgressDialog();
            clickListener.send.basePage.showErrorDialog(clickListener.send, clickListener.send.getResources().getString(R.string.common_error));
            return;
        }

        try
        {
            // Takes everything from the first { to the last } inclusive, so text like
            // <x>{"MRRESP":{"STCODE":0}}</x> yields {"MRRESP":{"STCODE":0}}; without a {, indexOf
            // returns -1 and substring throws, which the catch turns into the generic error.
            String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
            JSONObject opSingleObj = new JSONObject(result);
            Log.d(clickListener.send.tag, "" + opSingleObj);

            JSONObject mrObject = opSingleObj.getJSONObject("MRRESP");
            int statusCode = mrObject.getInt("STCODE");
            // Closed only after STCODE has been read, so a missing MRRESP or STCODE leaves the
            // dialog to the catch block, which closes it as well.
            BasePage.closeProgressDialog();

            if (statusCode == 0) //Successful response
            {
                //Gets value to check whether OTP verification is required
                int isOTPRequired = mrObject.getInt("OTPREQ");

                // otpMode is set to 1 before OTPREQ is inspected, and the no-OTP branch overwrites
                // it with 0.
                clickListener.send.otpMode = 1;
                clickListener.send.registrationMobileEdit.setText("");  //Clears mobile number
                clickListener.send.registrationDialog.dismiss();

                // Any OTPREQ value other than 1, including 0, takes the success-dialog branch.
                if (isOTPRequired == 1)                                 //Shows Otp dialog when OTP is required
                {
                    clickListener.send.otpMode = 1;
                    clickListener.send.showDeleteOtpDialog();

                    BottomDialog.Builder dialogBuilder = new BottomDialog.Builder(clickListener.send);
                    dialogBuilder.setTitle("Add Customer OTP");
                    dialogBuilder.setIcon(AppConfig.getDialogIcon());
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setCustomView(clickListener.send.otpView);
                    // The built dialog is stored in the screen's otpDialog field, so the screen
                    // keeps a handle to the open OTP dialog.
                    clickListener.send.otpDialog  =  dialogBuilder.build();
                    clickListener.send.otpDialog.show();
                }
                else                                                   //Shows Success Dialog
                {
                    clickListener.send.otpMode = 0;                    // OTP is not required

                    AwesomeSuccessDialog dialogBuilder = new AwesomeSuccessDialog(clickListener.send);
                    dialogBuilder.setTitle(AppConfig.getDialogTitle());
                    // pass message from server
                    dialogBuilder.setMessage(mrObject.getString("STMSG"));
                    dialogBuilder.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                    dialogBuilder.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                    dialogBuilder.setCancelable(false);
                    dialogBuilder.setPositiveButtonText(clickListener.send.getString(R.string.dialog_ok_button));
                    dialogBuilder.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                    dialogBuilder.setPositiveButtonTextColor(R.color.white);
                    // Pressing OK carries the enrolled number on to login through
                    // SuccessDialogOkAction, which reads mobile from this listener.
                    dialogBuilder.setPositiveButtonClick(new SuccessDialogOkAction(this));
                    dialogBuilder.show();
                }

            }
            else
            {
                // The server's own STMSG is shown for any non-zero STCODE.
                clickListener.send.basePage.showErrorDialog(clickListener.send, mrObject.getString("STMSG"));
            }

        } catch (Exception e) {
            BasePage.closeProgressDialog();
            clickListener.send.basePage.showErrorDialog(clickListener.send, clickListener.send.getResources().getString(R.string.common_error));
            e.printStackTrace();
        }
    }
}
