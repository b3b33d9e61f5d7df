/*
 * Handles the reply to the customer enrollment request posted by EnrollClickListener. On success
 * it closes the registration dialog, then either opens the OTP bottom dialog with the activity's
 * dialogMode set to the add-customer flow, or shows a success dialog. That dialog's OK button runs
 * ProceedCallback to look the sender up again. Every failure path closes the progress dialog and
 * shows the server's message or the generic error.
 */
package com.solritra.nppmoneytransfer;

import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.model.AppConfig;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import org.json.JSONObject;

class EnrollCallback implements StringRequestListener {

    /**
     * Route back to the activity whose dialogs, inputs and dialogMode are changed by this
     * callback.
     */
    final EnrollClickListener listener;
    /**
     * The enrolled mobile number, passed on to ProceedCallback for the follow-up sender lookup.
     */
    final String mobile;

    EnrollCallback(EnrollClickListener listener, String mobile) {
        this.listener = listener;
        this.mobile = mobile;
    }

    @Override
    public void onError(ANError anError) {
        // Closed first so the error dialog below is not hidden behind the progress spinner.
        BasePage.closeProgressDialog();
        if (anError.getErrorCode() != 0) {
            Log.d(listener.activity.logTag, "onError errorCode : " + anError.getErrorCode());
            Log.d(listener.activity.logTag, "onError errorBody : " + anError.getErrorBody());
            Log.d(listener.activity.logTag, "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d(listener.activity.logTag, "onError errorDetail : " + anError.getErrorDetail());
        }
        listener.activity.pageHelper.showErrorMessage(listener.activity, listener.activity.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String strDTH) {
        Log.d(listener.activity.logTag, strDTH);
        if (!strDTH.isEmpty()) {
            try {
                // Cuts the reply down to the text from the first '{' to the last '}', e.g.
                // '<r>{"MRRESP":{}}</r>' to '{"MRRESP":{}}'. With no brace, substring throws and
                // the catch shows the generic error.
                strDTH = strDTH.substring(strDTH.indexOf("{"), strDTH.lastIndexOf("}") + 1);
                JSONObject jObj = new JSONObject(strDTH);
                Log.d(listener.activity.logTag, "" + jObj);
                JSONObject jMainNode = jObj.getJSONObject("MRRESP");

                int sData = jMainNode.getInt("STCODE");
                BasePage.closeProgressDialog();
                if (sData == 0) {
                    // Read before any UI change, so a success reply without OTPREQ goes to the
                    // catch and the registration dialog stays open.
                    int otpReq = jMainNode.getInt("OTPREQ");
                    listener.activity.dialogMode = 1;
                    // Clearing the mobile input and dismissing the registration dialog happen
                    // before the branch, so both outcomes leave the form closed.
                    listener.activity.registerMobileInput.setText("");
                    listener.activity.registrationDialog.dismiss();
                    if (otpReq == 1) {
                        // register and OTP required
                        listener.activity.dialogMode = 1;
                        BottomDialog.Builder builder = new BottomDialog.Builder(listener.activity);
                        builder.setTitle("Add Customer OTP");
                        builder.setIcon(AppConfig.getDialogIcon());
                        builder.setCancelable(false);
                        builder.setCustomView(listener.activity.dbOtpView);
                        // Stored on the activity so the OTP dialog's submit and cancel handlers
                        // there can dismiss it.
                        listener.activity.dbOtpDialog = builder.build();
                        listener.activity.dbOtpDialog.show();
                    } else {
                        // register successfully
                        listener.activity.dialogMode = 0;
                        final AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(listener.activity);
                        dialog.setTitle(AppConfig.getDialogTitle());
                        dialog.setMessage(jMainNode.getString("STMSG"));
                        dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                        dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                        dialog.setCancelable(false);
                        dialog.setPositiveButtonText(listener.activity.getString(R.string.dialog_ok_button));
                        dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                        dialog.setPositiveButtonTextColor(R.color.white);
                        // OK reloads the sender with the enrolled mobile. The dialog is not
                        // cancelable, so OK is the only way to close it.
                        dialog.setPositiveButtonClick(new ProceedCallback(this));
                        dialog.show();
                    }
                } else {
                    listener.activity.pageHelper.showErrorMessage(listener.activity, jMainNode.getString("STMSG"));
                }

            } catch (Exception e) {
                BasePage.closeProgressDialog();
                listener.activity.pageHelper.showErrorMessage(listener.activity, listener.activity.getResources().getString(R.string.common_error));
                e.printStackTrace();
            }
        } else {
            // An empty reply is treated the same as a failed request.
            BasePage.closeProgressDialog();
            listener.activity.pageHelper.showErrorMessage(listener.activity, listener.activity.getResources().getString(R.string.common_error));
        }
    }
}
