package com.solritra.nppmoneytransfer;

import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.model.AppConfig;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;

import org.json.JSONObject;

class EnrollCallback implements StringRequestListener {

    final EnrollClickListener listener;
    final String mobile;

    EnrollCallback(EnrollClickListener listener, String mobile) {
        this.listener = listener;
        this.mobile = mobile;
    }

    @Override
    public void onError(ANError anError) {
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
                strDTH = strDTH.substring(strDTH.indexOf("{"), strDTH.lastIndexOf("}") + 1);
                JSONObject jObj = new JSONObject(strDTH);
                Log.d(listener.activity.logTag, "" + jObj);
                JSONObject jMainNode = jObj.getJSONObject("MRRESP");

                int sData = jMainNode.getInt("STCODE");
                BasePage.closeProgressDialog();
                if (sData == 0) {
                    int otpReq = jMainNode.getInt("OTPREQ");
                    listener.activity.dialogMode = 1;
                    listener.activity.registerMobileInput.setText("");
                    listener.activity.registrationDialog.a();
                    if (otpReq == 1) {
                        // register and OTP required
                        listener.activity.dialogMode = 1;
                        d.f.a.a.a.c_2 se = new d.f.a.a.a.c_2(listener.activity);
                        se.e("Add Customer OTP");
                        se.d(AppConfig.getDialogIcon());
                        se.b(false);
                        se.c(listener.activity.dbOtpView);
                        listener.activity.dbOtpDialog = se.a();
                        listener.activity.dbOtpDialog.c();
                    } else {
                        // register successfully
                        listener.activity.dialogMode = 0;
                        final d.d.a.a.d_2 dialog = new d.d.a.a.d_2(listener.activity);
                        dialog.m(AppConfig.getDialogTitle());
                        dialog.k(jMainNode.getString("STMSG"));
                        dialog.h(R.color.dialogSuccessBackgroundColor);
                        dialog.j(R.drawable.ic_success, R.color.white);
                        dialog.g(false);
                        dialog.s(listener.activity.getString(R.string.dialog_ok_button));
                        dialog.u(R.color.dialogSuccessBackgroundColor);
                        dialog.t(R.color.white);
                        dialog.r(new ProceedCallback(this));
                        dialog.n();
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
            BasePage.closeProgressDialog();
            listener.activity.pageHelper.showErrorMessage(listener.activity, listener.activity.getResources().getString(R.string.common_error));
        }
    }
}
