package com.solritra.dmrcmnmoneytransfer;

import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.model.AppConfig;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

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
            String result = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
            JSONObject opSingleObj = new JSONObject(result);
            Log.d(clickListener.send.tag, "" + opSingleObj);

            JSONObject mrObject = opSingleObj.getJSONObject("MRRESP");
            int statusCode = mrObject.getInt("STCODE");
            BasePage.closeProgressDialog();

            if (statusCode == 0) //Successful response
            {
                //Gets value to check whether OTP verification is required
                int isOTPRequired = mrObject.getInt("OTPREQ");

                clickListener.send.otpMode = 1;
                clickListener.send.registrationMobileEdit.setText("");  //Clears mobile number
                clickListener.send.registrationDialog.a();

                if (isOTPRequired == 1)                                 //Shows Otp dialog when OTP is required
                {
                    clickListener.send.otpMode = 1;
                    clickListener.send.showDeleteOtpDialog();

                    d.f.a.a.a.c_2 dialogBuilder = new d.f.a.a.a.c_2(clickListener.send);
                    dialogBuilder.e("Add Customer OTP");
                    dialogBuilder.d(AppConfig.getDialogIcon());
                    dialogBuilder.b(false);
                    dialogBuilder.c(clickListener.send.otpView);
                    clickListener.send.otpDialog  =  dialogBuilder.a();
                    clickListener.send.otpDialog.c();
                }
                else                                                   //Shows Success Dialog
                {
                    clickListener.send.otpMode = 0;                    // OTP is not required

                    d.d.a.a.d_2 dialogBuilder = new d.d.a.a.d_2(clickListener.send);
                    dialogBuilder.m(AppConfig.getDialogTitle());
                    // pass message from server
                    dialogBuilder.k(mrObject.getString("STMSG"));
                    dialogBuilder.h(R.color.dialogSuccessBackgroundColor);
                    dialogBuilder.j(R.drawable.ic_success, R.color.white);
                    dialogBuilder.g(false);
                    dialogBuilder.s(clickListener.send.getString(R.string.dialog_ok_button));
                    dialogBuilder.u(R.color.dialogSuccessBackgroundColor);
                    dialogBuilder.t(R.color.white);
                    dialogBuilder.r(new SuccessDialogOkAction(this));
                    dialogBuilder.n();
                }

            }
            else
            {
                clickListener.send.basePage.showErrorDialog(clickListener.send, mrObject.getString("STMSG"));
            }

        } catch (Exception e) {
            BasePage.closeProgressDialog();
            clickListener.send.basePage.showErrorDialog(clickListener.send, clickListener.send.getResources().getString(R.string.common_error));
            e.printStackTrace();
        }
    }
}
