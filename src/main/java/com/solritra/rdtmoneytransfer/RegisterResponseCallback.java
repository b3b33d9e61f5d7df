/*
 * Handles the enrolment reply. On STCODE 0 it closes the registration dialog, then either opens
 * the shared OTP view for customer verification or shows a success dialog that goes on to log the
 * sender in. Other statuses show STMSG. Network errors, parse failures and empty replies show the
 * generic error.
 */
package com.solritra.rdtmoneytransfer;

import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.model.AppConfig;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import org.json.JSONObject;

class RegisterResponseCallback implements StringRequestListener {
    /**
     * Gives access to the activity through listener.sender. The mobile is kept for
     * RegisterSuccessCallback to log in with.
     */
    final RegisterClickListener listener;
    final String mobile;

    RegisterResponseCallback(RegisterClickListener listener, String mobile) {
        this.listener = listener;
        this.mobile = mobile;
    }

    @Override
    public void onError(ANError error) {
        BasePage.closeProgressDialog();
        if (error.getErrorCode() != 0) {
            Log.d(listener.sender.logTag, "onError errorCode : " + error.getErrorCode());
            Log.d(listener.sender.logTag, "onError errorBody : " + error.getErrorBody());
        }
        Log.d(listener.sender.logTag, "onError errorDetail : " + error.getErrorDetail());
        listener.sender.dialogPage.showError(listener.sender, listener.sender.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String response) {
        Log.d(listener.sender.logTag, response);
        if (!response.isEmpty()) {
            try {
                String parseString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject object = new JSONObject(parseString);
                Log.d(listener.sender.logTag, "" + object);
                JSONObject inner = object.getJSONObject("MRRESP");

                int stCode = inner.getInt("STCODE");
                BasePage.closeProgressDialog();
                if (stCode == 0) {
                    // OTPREQ is read before anything changes, so a reply without it falls to the
                    // catch with the registration dialog still open. otpPurpose is set to 1 so the
                    // shared OTP submit verifies the customer rather than deleting a beneficiary.
                    // Without an OTP it is set back to 0.
                    int otpReq = inner.getInt("OTPREQ");
                    listener.sender.otpPurpose = 1;
                    listener.sender.registerMobileInput.setText("");
                    listener.sender.registerDialog.dismiss();
                    if (otpReq == 1) {
                        listener.sender.otpPurpose = 1;
                        // Builds a fresh bottom dialog around dbOtpView and stores it in
                        // dbOtpDialog, which the OTP submit handler dismisses on success.
                        BottomDialog.Builder builder = new BottomDialog.Builder(listener.sender);
                        builder.setTitle("Add Customer OTP");
                        builder.setIcon(AppConfig.getDialogIcon());
                        builder.setCancelable(false);
                        builder.setCustomView(listener.sender.dbOtpView);
                        listener.sender.dbOtpDialog = builder.build();
                        listener.sender.dbOtpDialog.show();
                    } else {
                        listener.sender.otpPurpose = 0;
                        AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(listener.sender);
                        dialog.setTitle(AppConfig.getDialogTitle());
                        dialog.setMessage(inner.getString("STMSG"));
                        dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                        dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                        dialog.setCancelable(false);
                        dialog.setPositiveButtonText(listener.sender.getString(R.string.dialog_ok_button));
                        dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                        dialog.setPositiveButtonTextColor(R.color.white);
                        // The dialog cannot be cancelled, and its OK button logs the new sender in
                        // through RegisterSuccessCallback.
                        dialog.setPositiveButtonClick(new RegisterSuccessCallback(this));
                        dialog.show();
                    }
                } else {
                    listener.sender.dialogPage.showError(listener.sender, inner.getString("STMSG"));
                }
            } catch (Exception ex) {
                BasePage.closeProgressDialog();
                listener.sender.dialogPage.showError(listener.sender, listener.sender.getResources().getString(R.string.common_error));
                ex.printStackTrace();
            }
        } else {
            BasePage.closeProgressDialog();
            listener.sender.dialogPage.showError(listener.sender, listener.sender.getResources().getString(R.string.common_error));
        }
    }
}
