package com.solritra.dmrcmnmoneytransfer;

import android.util.Log;

import com.norvalia.AppSettings;
import com.norvalia.BasePage;
import com.norvalia.model.AppConfig;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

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
            String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
            JSONObject opSingleObj = new JSONObject(result);
            Log.d(send.tag, "" + opSingleObj);

            JSONObject mrObject = opSingleObj.getJSONObject("MRRESP");
            int statusCode = mrObject.getInt("STCODE");
            BasePage.closeProgressDialog();

            if (statusCode == 0) //Successful response
            {
                String tmode = "NEFT";
                if (mode == 1)
                {
                    tmode = "IMPS";
                }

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

                if (AppSettings.providerType.equals("2") || AppSettings.providerType.equals("13"))
                {
                    send.showTransactionConfirmDialog(msg, amount, mode);
                }
                else
                {
                    d.d.a.a.c_2 dialogBuilder = new d.d.a.a.c_2(send);
                    dialogBuilder.m(AppConfig.getDialogTitle());
                    dialogBuilder.k(msg);
                    dialogBuilder.h(R.color.dialogInfoBackgroundColor );
                    dialogBuilder.j(R.drawable.ic_dialog_info, R.color.white);
                    dialogBuilder.g(true);
                    dialogBuilder.u(send.getString(R.string.dialog_yes_button));
                    dialogBuilder.w(R.color.dialogInfoBackgroundColor);
                    dialogBuilder.v(R.color.white);
                    dialogBuilder.q(send.getString(R.string.dialog_no_button));
                    dialogBuilder.s(R.color.dialogInfoBackgroundColor);
                    dialogBuilder.r(R.color.white);
                    dialogBuilder.t(new TransferConfirmYesAction(this));
                    dialogBuilder.p(new d.d.a.a.j.a() {
                        @Override
                        public void a() {

                        }
                    });
                    dialogBuilder.n();
                }
            }
            else                   //Shows error dialog
            {
                send.basePage.showErrorDialog(send, mrObject.getString("STMSG"));
                send.lastMessage =  "";
            }

        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            send.basePage.showErrorDialog(send, send.getResources().getString(R.string.common_error));
        }
    }
}
