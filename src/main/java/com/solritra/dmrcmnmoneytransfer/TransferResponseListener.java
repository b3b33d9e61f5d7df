/*
 * Handles the reply to a transfer charge request for the recipient selected on a DMRCMNBMTSend
 * screen. A successful reply stores the server message in lastMessage and the OTP reference in
 * otpReference. It then builds a summary of recipient, amount, mode and charge, and asks the user
 * to confirm. Provider types 2 and 13 use the screen's own confirm dialog, while the others get a
 * Yes/No info dialog whose Yes runs TransferConfirmYesAction. Failures close the progress dialog
 * and show either the server message or the generic common_error text.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.util.Log;

import com.norvalia.AppSettings;
import com.norvalia.BasePage;
import com.norvalia.model.AppConfig;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeInfoDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

import org.json.JSONObject;

/**
 * @Directions
 * <pre>
 *     Soap Listener for the transfer charge request
 * </pre>
 */
class TransferResponseListener implements StringRequestListener
{
    final DMRCMNBMTSend send;
    final String amount;
    /**
     * Transfer mode code, shown in the summary and passed unchanged to submitTransaction by
     * TransferConfirmYesAction.
     */
    final int mode;

    TransferResponseListener(DMRCMNBMTSend send, int mode, String amount)
    {
        this.send = send;
        this.mode = mode;
        this.amount = amount;
    }

    @Override
    public void onError(ANError anError)
    {
        if (anError.getErrorCode() != 0)
        {
            Log.d(send.tag, "onError errorCode : " + anError.getErrorCode());
            Log.d(send.tag, "onError errorBody : " + anError.getErrorBody());
            Log.d(send.tag, "onError errorDetail : " + anError.getErrorDetail());
        }
        else
        {
            Log.d(send.tag, "onError errorDetail : " + anError.getErrorDetail());
        }
        BasePage.closeProgressDialog();
        send.basePage.showErrorDialog(send, send.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String response)
    {
        if (response.isEmpty())
        {
            BasePage.closeProgressDialog();
            send.basePage.showErrorDialog(send, send.getResources().getString(R.string.common_error));
            return;
        }
        try
        {
            // Same extraction as the enrollment listener: the text from the first { to the last }
            // is parsed, and a reply without braces throws into the catch.
            String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
            JSONObject opSingleObj = new JSONObject(result);
            Log.d(send.tag, "" + opSingleObj);

            JSONObject mrObject = opSingleObj.getJSONObject("MRRESP");
            int statusCode = mrObject.getInt("STCODE");
            BasePage.closeProgressDialog();

            if (statusCode == 0) //Successful response
            {
                String tmode = "NEFT";
                // For example, mode 1 is labelled IMPS, while 0 or 2 keep the NEFT label.
                if (mode == 1)
                {
                    tmode = "IMPS";
                }

                // lastMessage is written before OTPREF is read, so a reply lacking OTPREF leaves
                // lastMessage updated while the catch shows the generic error.
                send.lastMessage =  mrObject.getString("STMSG");
                send.otpReference = mrObject.getString("OTPREF");

                //set transaction message
                String msg = "Recpient Name : " + send.selectedRecipient.getName() + "\n"
                        + "Bank Name : " + send.selectedRecipient.getBankName() + "\n"
                        + "A/c no : " + send.selectedRecipient.getAccountNo() + "\n"
                        + "Mobile No : " + send.selectedRecipient.getMobileNo() + "\n"
                        + "Amount : " + amount + "\n"
                        + "TrnMode : " + tmode + "\n"
                        + "Charge : " + send.lastMessage ;

                // providerType is compared as a string, so only the exact values "2" and "13"
                // route to the screen's confirm dialog.
                if (AppSettings.providerType.equals("2") || AppSettings.providerType.equals("13"))
                {
                    send.showTransactionConfirmDialog(msg, amount, mode);
                }
                else
                {
                    AwesomeInfoDialog dialogBuilder = new AwesomeInfoDialog(send);
                    dialogBuilder.setTitle(AppConfig.getDialogTitle());
                    dialogBuilder.setMessage(msg);
                    dialogBuilder.setColoredCircle(R.color.dialogInfoBackgroundColor );
                    dialogBuilder.setDialogIconAndColor(R.drawable.ic_dialog_info, R.color.white);
                    // Unlike the enrollment dialogs, this one can be dismissed without choosing;
                    // the No handler is empty, so neither No nor dismissal submits the transfer.
                    dialogBuilder.setCancelable(true);
                    dialogBuilder.setPositiveButtonText(send.getString(R.string.dialog_yes_button));
                    dialogBuilder.setPositiveButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    dialogBuilder.setPositiveButtonTextColor(R.color.white);
                    dialogBuilder.setNegativeButtonText(send.getString(R.string.dialog_no_button));
                    dialogBuilder.setNegativeButtonbackgroundColor(R.color.dialogInfoBackgroundColor);
                    dialogBuilder.setNegativeButtonTextColor(R.color.white);
                    dialogBuilder.setPositiveButtonClick(new TransferConfirmYesAction(this));
                    dialogBuilder.setNegativeButtonClick(new Closure() {
                        @Override
                        public void exec() {

                        }
                    });
                    dialogBuilder.show();
                }
            }
            else                   //Shows error dialog
            {
                send.basePage.showErrorDialog(send, mrObject.getString("STMSG"));
                // Cleared so that a failed charge lookup does not leave an earlier charge text in
                // lastMessage.
                send.lastMessage =  "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            send.basePage.showErrorDialog(send, send.getResources().getString(R.string.common_error));
        }
    }
}
