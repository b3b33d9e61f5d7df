package com.solritra.nppmoneytransfer;

import android.util.Log;

import com.norvalia.BasePage;
import com.norvalia.model.AppConfig;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import d.d.a.a.c_2;

import org.json.JSONObject;

class ChargeCallback implements StringRequestListener {

    final NPPMTSend activity;
    final int chargeMode;
    final String amount;

    ChargeCallback(NPPMTSend activity, int chargeMode, String amount) {
        this.activity = activity;
        this.chargeMode = chargeMode;
        this.amount = amount;
    }

    @Override
    public void onError(ANError anError) {
        if (anError.getErrorCode() != 0) {
            Log.d(activity.logTag, "onError errorCode : " + anError.getErrorCode());
            Log.d(activity.logTag, "onError errorBody : " + anError.getErrorBody());
            Log.d(activity.logTag, "onError errorDetail : " + anError.getErrorDetail());
        } else {
            Log.d(activity.logTag, "onError errorDetail : " + anError.getErrorDetail());
        }
        BasePage.closeProgressDialog();
        activity.pageHelper.showErrorMessage(activity, activity.getResources().getString(R.string.common_error));
    }

    @Override
    public void onResponse(String strChargeRes) {
        if (!strChargeRes.isEmpty()) {
            try {
                strChargeRes = strChargeRes.substring(strChargeRes.indexOf("{"), strChargeRes.lastIndexOf("}") + 1);
                JSONObject jObj = new JSONObject(strChargeRes);
                Log.d(activity.logTag, "" + jObj);
                JSONObject jMainNode = jObj.getJSONObject("MRRESP");
                int sData = jMainNode.getInt("STCODE");

                BasePage.closeProgressDialog();
                if (sData == 0) {
                    String trnMode = chargeMode == 1 ? "IMPS" : "NEFT";
                    activity.chargeMessage = jMainNode.getString("STMSG");
                    final String message = "Recpient Name : " + activity.selectedBeneficiary.getRecipientName()
                            + "\nBank Name : " + activity.selectedBeneficiary.getBankName()
                            + "\nA/c no : " + activity.selectedBeneficiary.getAccountNo()
                            + "\nMobile No : " + activity.selectedBeneficiary.getRecipientMobile()
                            + "\nAmount : " + amount
                            + "\nTrnMode : " + trnMode
                            + "\nCharge : " + activity.chargeMessage;

                    final c_2 dialog = new c_2(activity);
                    dialog.m(AppConfig.getDialogTitle());
                    dialog.k(message);
                    dialog.h(R.color.dialogInfoBackgroundColor);
                    dialog.j(R.drawable.ic_dialog_info, R.color.white);
                    dialog.g(true);
                    dialog.u(activity.getString(R.string.dialog_yes_button));
                    dialog.w(R.color.dialogInfoBackgroundColor);
                    dialog.v(R.color.white);
                    dialog.q(activity.getString(R.string.dialog_no_button));
                    dialog.s(R.color.dialogInfoBackgroundColor);
                    dialog.r(R.color.white);
                    dialog.t(new ConfirmTransfer(this));
                    dialog.p(new d.d.a.a.j.a() {
                        @Override
                        public void a() {
                            // user cancelled
                        }
                    });
                    dialog.n();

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
