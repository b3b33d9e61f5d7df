/*
 * Handles the transfer-charge reply. On STCODE 0 it stores the charge text on the activity and
 * shows a summary of recipient, amount, mode and charge; its Yes button sends the transfer through
 * TransferConfirmCallback, and its No button does nothing. A nonzero status shows STMSG and clears
 * the stored charge. Errors, parse failures and empty replies close the progress dialog and show
 * the generic error.
 */
package com.solritra.rdtmoneytransfer;

import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.model.AppConfig;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import org.json.JSONObject;

class TransferChargeCallback implements StringRequestListener {
    /**
     * Kept so the confirmation can pass the same amount and mode to submitTransfer. A mode of 1 is
     * labelled IMPS and any other value NEFT.
     */
    final int transferMode;
    final String amount;
    final RDTMTSend sender;

    TransferChargeCallback(RDTMTSend sender, int transferMode, String amount) {
        this.sender = sender;
        this.transferMode = transferMode;
        this.amount = amount;
    }

    @Override
    public void onError(ANError error) {
        if (error.getErrorCode() != 0) {
            Log.d(sender.logTag, "onError errorCode : " + error.getErrorCode());
            Log.d(sender.logTag, "onError errorBody : " + error.getErrorBody());
        }
        Log.d(sender.logTag, "onError errorDetail : " + error.getErrorDetail());
        BasePage.closeProgressDialog();
        sender.dialogPage.showError(sender, sender.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String response) {
        if (!response.isEmpty()) {
            try {
                String parseString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                JSONObject object = new JSONObject(parseString);
                Log.d(sender.logTag, "" + object);
                JSONObject inner = object.getJSONObject("MRRESP");
                int stCode = inner.getInt("STCODE");
                // Closed only after the status is read; a failure before this point closes it in
                // the catch.
                BasePage.closeProgressDialog();
                if (stCode == 0) {
                    // transferMode 1 gives "IMPS" and 2 gives "NEFT". The summary then holds lines
                    // such as "Amount : 500" and "Charge : " followed by STMSG.
                    String mode = transferMode == 1 ? "IMPS" : "NEFT";
                    sender.chargeText = inner.getString("STMSG");
                    // Recipient details come from the activity's selectedRecipient as it is when
                    // the reply arrives.
                    String summary = "Recpient Name : " + sender.selectedRecipient.getRecipientName() + "\n"
                            + "Bank Name : " + sender.selectedRecipient.getBankName() + "\n"
                            + "A/c no : " + sender.selectedRecipient.getAccountNo() + "\n"
                            + "Mobile No : " + sender.selectedRecipient.getMobileNo() + "\n"
                            + "Amount : " + amount + "\n"
                            + "TrnMode : " + mode + "\n"
                            + "Charge : " + sender.chargeText;
                    AwesomeInfoDialog dialog = new AwesomeInfoDialog(sender);
                    dialog.setTitle(AppConfig.getDialogTitle());
                    dialog.setMessage(summary);
                    dialog.setColoredCircle(R.color.dialogInfoBackgroundColor);
                    dialog.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                    dialog.setCancelable(true);
                    dialog.setPositiveButtonText(sender.getString(R.string.dialog_yes_button));
                    dialog.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    dialog.setPositiveButtonTextColor(R.color.white);
                    dialog.setNegativeButtonText(sender.getString(R.string.dialog_no_button));
                    dialog.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    dialog.setNegativeButtonTextColor(R.color.white);
                    dialog.setPositiveButtonClick(new TransferConfirmCallback(this));
                    dialog.setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {
                        }
                    });
                    dialog.show();
                } else {
                    sender.dialogPage.showError(sender, inner.getString("STMSG"));
                    sender.chargeText = "";
                }
            } catch (Exception ex) {
                ex.printStackTrace();
                BasePage.closeProgressDialog();
                sender.dialogPage.showError(sender, sender.getResources().getString(R.string.common_error));
            }
        } else {
            BasePage.closeProgressDialog();
            sender.dialogPage.showError(sender, sender.getResources().getString(R.string.common_error));
        }
    }
}
