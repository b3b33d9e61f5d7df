package com.solritra.rdtmoneytransfer;

import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.model.AppConfig;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

class RegisterResponseCallback implements StringRequestListener {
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
                    int otpReq = inner.getInt("OTPREQ");
                    listener.sender.otpPurpose = 1;
                    listener.sender.registerMobileInput.setText("");
                    listener.sender.registerDialog.a();
                    if (otpReq == 1) {
                        listener.sender.otpPurpose = 1;
                        d.f.a.a.a.c_2 otpDialog = new d.f.a.a.a.c_2(listener.sender);
                        otpDialog.e("Add Customer OTP");
                        otpDialog.d(AppConfig.getDialogMessage());
                        otpDialog.b(false);
                        otpDialog.c(listener.sender.dbOtpView);
                        listener.sender.dbOtpDialog = otpDialog.a();
                        listener.sender.dbOtpDialog.c();
                    } else {
                        listener.sender.otpPurpose = 0;
                        d.d.a.a.a<d.d.a.a.d_2> dialog = new d.d.a.a.d_2(listener.sender);
                        dialog.m(AppConfig.getDialogTitle());
                        dialog.k(inner.getString("STMSG"));
                        dialog.h(R.color.dialogSuccessBackgroundColor);
                        dialog.j(R.drawable.ic_success, R.color.white);
                        dialog.g(false);
                        d.d.a.a.d_2 suc = (d.d.a.a.d_2) dialog;
                        suc.s(listener.sender.getString(R.string.dialog_ok_button));
                        suc.u(R.color.dialogSuccessBackgroundColor);
                        suc.t(R.color.white);
                        suc.r(new RegisterSuccessCallback(this));
                        suc.n();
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
