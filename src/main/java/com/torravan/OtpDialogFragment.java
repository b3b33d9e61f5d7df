/*
 * Shows a login OTP dialog and checks the entered code with the server. onCreateView binds the
 * field and buttons, and onActivityCreated, which runs after it, attaches their listeners, so that
 * order keeps the views non-null. Accept sends the code through validateOtp as a Volley POST
 * tagged "Send_Login". A reply with STCODE "0" records the login mobile number locally if it is
 * absent and opens HomePage; any other reply shows the server message. Reject only dismisses the
 * dialog.
 */
package com.torravan;

import android.app.DialogFragment;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.norvalia.AppController;
import com.norvalia.BasePage;
import com.norvalia.EncodeUtil;
import com.norvalia.Globals;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.model.AppConfig;
import com.norvalia.model.SessionData;
import com.crashlytics.android.Crashlytics;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.VolleyError;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class OtpDialogFragment extends DialogFragment {

  EditText otpField;
  Button acceptButton;
  Button rejectButton;
  /**
   * Last text read from the field when accept is tapped.
   */
  String otp;


  /**
   * Shows the spinner, then posts the OTP to ValidateOTP; both callbacks close the spinner before
   * returning.
   */
  public void validateOtp(String otp) {
    BasePage.showProgress(getActivity());
    try {

      // Method 1 is Volley's Request.Method.POST; the form body comes from getParams.
      com.android.volley.Request < String > sr = new com.android.volley.toolbox.StringRequest(1, AppConfig.getBaseUrl() + "service.asmx/ValidateOTP",
              new com.android.volley.Response.Listener < String > () {
                @Override
                public void onResponse(String response) {
                  Log.d("Response", response);
                  // Every reply cancels any other request still queued under "Send_Login", such as
                  // one from a second tap on accept.
                  AppController.getInstance().getRequestQueue().cancelAll("Send_Login");
                  // A dialog dismissed meanwhile has no activity left to answer in.
                  if (getActivity() == null) {
                    BasePage.closeProgress();
                    return;
                  }
                  if (response != null && !response.isEmpty()) {
                    try {
                      // Same cut as on the home screen, from the first '{' to the last '}'; a
                      // reply with no brace makes substring throw into the catch.
                      response = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                      JSONObject jsonObject = new JSONObject(response);
                      Log.d("jsonObject", "" + jsonObject);

                      jsonObject = jsonObject.getJSONObject(("MRRESP"));

                      // Message and code are saved to SessionData before the check, so they hold
                      // the last reply even on failure.
                      SessionData.setResponseMessage(jsonObject.getString("STMSG"));
                      SessionData.setResponseCode(jsonObject.getString("STCODE"));

                      // STCODE is kept as text, so success is the string "0".
                      if (SessionData.getResponseCode().equals("0")) {
                        BasePage.closeProgress();
                        DatabaseHelper db = new DatabaseHelper(getActivity());
                        Cursor cur = db.queryByColumn(DatabaseHelper.mobileTable, "MobileNumber", SessionData.getLoginMobileNumber());
                        // A row is added only when none has this mobile number, so repeated logins
                        // keep one row.
                        if (cur != null && cur.getCount() <= 0) {
                          db.insertRecord(DatabaseHelper.mobileTable, SessionData.getLoginMobileNumber(), "0");//add data
                        }
                        cur.close();
                        // On success HomePage is started; the dialog itself is not dismissed here.
                        Intent intent = new Intent(getActivity(), HomePage.class);
                        getActivity().startActivity(intent);

                      } else {
                        BasePage.closeProgress();
                        BasePage.showMessage(getActivity(), SessionData.getResponseMessage(),
                                R.drawable.error);
                      }
                    } catch (Exception e) {
                      e.printStackTrace();
                        Crashlytics.logException(e);
                      BasePage.closeProgress();
                      BasePage.showMessage(getActivity(), getActivity().getResources().getString(R.string.inconvinience),
                              R.drawable.error);
                    }

                  } else {
                    BasePage.closeProgress();
                    BasePage.showMessage(getActivity(), getActivity().getResources().getString(R.string.inconvinience),
                            R.drawable.error);
                  }

                }
              },
              new com.android.volley.Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                    // Any network failure, including a timeout after the retry, shows the generic
                    // error_occured text.
                    Crashlytics.logException(error);
                  BasePage.closeProgress();
                  if (getActivity() != null) {
                    BasePage.showMessage(getActivity(), getActivity().getResources().getString(R.string.error_occured),
                            R.drawable.error);
                  }

                }
              }) {
        @Override
        protected Map < String, String > getParams() {
          Map < String, String > params = new HashMap <>();
          // The anonymous class captures validateOtp's parameter, which shadows the field of the
          // same name, and encodes it under Globals.requestParamKey.
          params.put(Globals.requestParamKey, EncodeUtil.encode(otp));

          return params;
        }
      };
      // One retry with backoff multiplier 1.0 allows at most two attempts, each waiting
      // Globals.requestTimeout milliseconds.
      sr.setRetryPolicy(new DefaultRetryPolicy(Globals.requestTimeout, 1, 1.0f));
      // Access the RequestQueue through your singleton class.
      AppController.getInstance().addToRequestQueue(sr, "Send_Login");
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    acceptButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        otp = otpField.getText()
                .toString();
        // An empty field only moves focus back to it; whitespace counts as input and is sent.
        if (otp.length() <= 0) {
          otpField.requestFocus();
        } else {
          validateOtp(otp);
        }

      }
    });
    rejectButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        OtpDialogFragment.this.getDialog()
                .dismiss();
      }
    });
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

    // Inflated with a null parent, so the root's layout params from XML are not applied.
    View view = inflater.inflate(R.layout.login_otp_layout, null, false);

    otpField = view.findViewById(R.id.otp);
    rejectButton = view.findViewById(R.id.btnReject);
    acceptButton = view.findViewById(R.id.btnAccept);
    new BaseActivity();

    return view;
  }
}
