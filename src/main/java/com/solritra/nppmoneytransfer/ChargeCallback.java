/*
 * Handles the reply to the transfer-charge request. On success it stores the charge text on the
 * activity and shows a confirmation dialog listing the beneficiary, amount, mode and charge. That
 * dialog's Yes button hands this callback to ConfirmTransfer, so the transfer is submitted with
 * the same amount and mode. On failure it closes the shared progress dialog and shows either the
 * server's message or the generic error. The activity's selectedBeneficiary must still be set when
 * the reply arrives, because the confirmation message reads it.
 */
package com.solritra.nppmoneytransfer;

import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.model.AppConfig;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import org.json.JSONObject;

class ChargeCallback implements StringRequestListener {

    /**
     * The screen that started the charge request. Its logTag, pageHelper, chargeMessage and
     * selectedBeneficiary are read and written here.
     */
    final NPPMTSend activity;
    /**
     * Mode sent with the charge request: 1 is shown as IMPS and any other value as NEFT. The same
     * value is later passed to submitTransfer.
     */
    final int chargeMode;
    /**
     * Amount text exactly as entered. It is shown in the dialog and reused unchanged for the
     * transfer.
     */
    final String amount;

    ChargeCallback(NPPMTSend activity, int chargeMode, String amount) {
        this.activity = activity;
        this.chargeMode = chargeMode;
        this.amount = amount;
    }

    @Override
    public void onError(ANError anError) {
        // A non-zero code is the HTTP status returned by the server, so the code and body are
        // logged too. Zero means no server response arrived, and only the detail is available.
        if (anError.getErrorCode() != 0) {
            Log.d(activity.logTag, "onError errorCode : " + anError.getErrorCode());
            Log.d(activity.logTag, "onError errorBody : " + anError.getErrorBody());
            Log.d(activity.logTag, "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d(activity.logTag, "onError errorDetail : " + anError.getErrorDetail());
        }
        // fetchTransferCharge opened the progress dialog before posting, so every outcome here
        // must close it.
        BasePage.closeProgressDialog();
        activity.pageHelper.showErrorMessage(activity, activity.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String strChargeRes) {
        if (!strChargeRes.isEmpty()) {
            try {
                // Keeps only the text from the first '{' to the last '}' inclusive, so
                // '<r>{"MRRESP":{}}</r>' becomes '{"MRRESP":{}}'. If there is no brace, indexOf
                // gives -1, substring throws and the catch shows the generic error.
                strChargeRes = strChargeRes.substring(strChargeRes.indexOf("{"), strChargeRes.lastIndexOf("}") + 1);
                JSONObject jObj = new JSONObject(strChargeRes);
                Log.d(activity.logTag, "" + jObj);
                JSONObject jMainNode = jObj.getJSONObject("MRRESP");
                int sData = jMainNode.getInt("STCODE");

                // Closed before either branch so the confirmation or error dialog is not left
                // under the progress spinner.
                BasePage.closeProgressDialog();
                if (sData == 0) {
                    String trnMode = chargeMode == 1 ? "IMPS" : "NEFT";
                    // Kept on the activity as well as shown in the dialog. The failure branch
                    // resets it to empty.
                    activity.chargeMessage = jMainNode.getString("STMSG");
                    final String message = "Recpient Name : " + activity.selectedBeneficiary.getRecipientName()
                            + "\nBank Name : " + activity.selectedBeneficiary.getBankName()
                            + "\nA/c no : " + activity.selectedBeneficiary.getAccountNo()
                            + "\nMobile No : " + activity.selectedBeneficiary.getRecipientMobile()
                            + "\nAmount : " + amount
                            + "\nTrnMode : " + trnMode
                            + "\nCharge : " + activity.chargeMessage;

                    final AwesomeInfoDialog dialog = new AwesomeInfoDialog(activity);
                    dialog.setTitle(AppConfig.getDialogTitle());
                    dialog.setMessage(message);
                    dialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                    dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                    dialog.setCancelable(true);
                    dialog.setPositiveButtonText(activity.getString(R.string.dialog_yes_button));
                    dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    dialog.setPositiveButtonTextColor(R.color.white);
                    dialog.setNegativeButtonText(activity.getString(R.string.dialog_no_button));
                    dialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    dialog.setNegativeButtonTextColor(R.color.white);
                    // Yes starts the actual transfer. No only closes this dialog and leaves the
                    // send-money dialog open with its inputs.
                    dialog.setPositiveButtonClick(new ConfirmTransfer(this));
                    dialog.setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                            // user cancelled
                        }
                    });
                    dialog.show();

                } else {
                    activity.pageHelper.showErrorMessage(activity, jMainNode.getString("STMSG"));
                    activity.chargeMessage = "";
                }

            } catch (Exception e) {
                e.printStackTrace();
                BasePage.closeProgressDialog();
                activity.pageHelper.showErrorMessage(activity, activity.getResources().getString(R.string.common_error));
            }
        }
    }
}
