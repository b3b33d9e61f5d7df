/*
 * Runs a screen that adds a bank beneficiary for the customer whose mobile number SenderDatabase
 * holds. It loads banks from a local table or from the server, can look up earlier beneficiaries
 * by account number, can verify the account, and submits the add request. Every server call builds
 * an MRREQ XML string, wraps it with BasePage.buildSoapRequest and posts it through
 * AndroidNetworking. The handler then cuts the JSON object out of the reply and branches on
 * MRRESP.STCODE, where 0 means success. AppSettings.serviceType decides which controls appear and
 * which verify and submit path runs. State passes between steps through fields: bankId from bank
 * selection, the recipient values taken at the verify click, otpReference from generateOtp and
 * referenceNo from the add response.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

import com.norvalia.AppSettings;
import com.norvalia.BasePage;
import com.norvalia.adapter.StateAdapter;
import com.norvalia.model.AppConfig;
import com.norvalia.model.SessionData;
import com.norvalia.model.StateItem;
import com.solritra.dmrcmnmoneytransfer.adapter.OldBeneficiaryAdapter;
import com.solritra.dmrcmnmoneytransfer.db.LocalDatabase;
import com.solritra.dmrcmnmoneytransfer.listener.RecipientCallbacks;
import com.solritra.dmrcmnmoneytransfer.model.Bank;
import com.solritra.dmrcmnmoneytransfer.model.OldBeneficiary;
import com.solritra.dmrcmnmoneytransfer.model.Recipient;

import com.androidnetworking.interfaces.StringRequestListener;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import com.androidnetworking.error.ANError;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeSuccessDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;

/**
 * Implements RecipientCallbacks so that OldBeneficiaryAdapter, which gets this activity as its
 * listener, can pass a chosen row back through onBeneficiarySelected. All network replies are
 * handled in anonymous listeners that write straight into this activity's views and fields.
 */
public class DMRCMNAddRecipient extends DMRCMNBasePage implements RecipientCallbacks {


    /**
     * Autocomplete field for the bank name. Its suggestions come from bankNames through setDatas,
     * and a popup pick is what sets bankId and the default IFSC.
     */
    private KMPAutoComplTextView bankInput;
    private EditText accountNoInput;
    private EditText ifscInput;
    private EditText recipientNameInput;
    private EditText mobileInput;
    private Button verifyButton;
    private Button submitButton;
    private Button oldBeneficiaryButton;
    private TextView verifyChargeText;
    private TextView updateBankText;
    /**
     * Shown only for service type 13. Its checked state is sent as BAV, 1 when checked and 0
     * otherwise, in both forms of the add request.
     */
    CheckBox verifyCheckBox;
    /**
     * Kept in the same order as bankNames. Both lists are filled entry by entry from the same
     * cursor row or JSON object, so index i in one matches index i in the other.
     */
    private ArrayList<Bank> bankList;
    /**
     * Stays 0 until a bank is picked from the popup or matched in onBeneficiarySelected. Both the
     * verify and submit clicks refuse to continue while it is 0, even if the bank text is filled
     * in.
     */
    private int bankId;

    /**
     * Holds the dialog built by showBeneficiaryList, so onBeneficiarySelected can dismiss it after
     * the adapter reports a choice. It is null until a search returns at least one row.
     */
    Dialog oldBeneficiaryDialog;
    private ArrayList<OldBeneficiary> oldBeneficiaries;
    private String logTag = DMRCMNAddRecipient.class.getSimpleName();

    /**
     * otpReference is overwritten by every successful generateOtp reply, including a resend. The
     * OTP submit always sends the latest reference together with enteredOtp.
     */
    String otpReference = "", enteredOtp = "";
    /**
     * Nothing in this class assigns anything but the empty string, so verifyBeneficiary always
     * sends an empty PID element from here.
     */
    String biometricPid = "";
    /**
     * Filled by the verify click. The OTP dialog's submit reads these later, so the values sent
     * are the ones on screen at the verify click, not any edits made after it.
     */
    String recipientName, recipientMobile, ifsc, accountNo;
    private BasePage basePage;
    /**
     * Suggestion list for bankInput. It is cleared and refilled together with bankList on each
     * successful bank download.
     */
    private ArrayList<String> bankNames;
    /**
     * Source of the customer mobile (sent as CM or CUSTOMERNO) and of the verify charge shown in
     * verifyChargeText. It is created in onCreate before any request can read it.
     */
    SenderDatabase session;
    /**
     * Rebuilt on every add response that asks for an OTP. The cancel button and a successful OTP
     * submit both dismiss whichever instance was built last.
     */
    private BottomDialog addOtpDialog;
    /**
     * Inflated once in onCreate, with its button listeners attached there. Every add-OTP dialog
     * uses this same view as its custom view, so the OTP text and listeners carry over between
     * dialogs.
     */
    private View otpDialogView;
    TextView otpSubmitButton;
    /**
     * The verification OTP dialog from showOtpDialog. verifyBeneficiary dismisses it on success
     * when it is not null.
     */
    private BottomDialog otpDialog;
    private TextView resendOtpText;
    /**
     * Reference returned as RNO when the add request needs an OTP, or set to "0" when it does not.
     * The OTP submit and resend handlers send it back as RNO.
     */
    private String referenceNo;
    private EditText otpInput;
    EditText aadhaarInput, panInput, addressInput, cityInput, emailInput, pincodeInput;
    /**
     * Inflated again on each showOtpDialog call, so each verification dialog starts with an empty
     * OTP box.
     */
    private View otpDialogLayout;
    Spinner stateSpinner;
    private EditText dialogOtpInput;

    /**
     * Reuses the beneficiary list layout as a search form by making the account box and submit
     * button visible. showBeneficiaryList hides the same two controls to turn it into a result
     * list.
     */
    private void openOldBeneficiaryDialog() {
        final Dialog dialog = new Dialog(this, R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dmrcmn_oldbenlist);
        dialog.setCancelable(true);

        // This local EditText hides the String field accountNo inside this method. The click
        // listener reads the view's current text, not the field.
        EditText accountNo = (EditText) dialog.findViewById(R.id.acno);
        Button btnSubmit = (Button) dialog.findViewById(R.id.btnSubmit);
        btnSubmit.setVisibility(View.VISIBLE);
        accountNo.setVisibility(View.VISIBLE);

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The search dialog is dismissed before the request starts, so a failed or empty
                // search leaves no dialog open. Only an error dialog may follow.
                dialog.dismiss();
                searchBeneficiary(accountNo.getText().toString().trim());
            }
        });

        dialog.show();
    }

    /**
     * Looks up earlier beneficiaries for the current customer by account number. On success it
     * fills oldBeneficiaries and opens showBeneficiaryList. If no network is available, nothing is
     * sent and no message is shown.
     */
    private void searchBeneficiary(String accNo) {
        try {
            if (BasePage.isNetworkAvailable(DMRCMNAddRecipient.this)) {

                BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                // Only the account number goes through xmlText. The session values are trimmed and
                // inserted as they are.
                String _urlText = "<MRREQ><REQTYPE>DSB</REQTYPE><MOBILENO>" + SessionData.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPassword().trim() + "</SMSPWD><CM>" + session.getValue(SenderDatabase.CUSTOMER_MOBILE, "").trim() +
                        "</CM><AN>" + xmlText(accNo) + "</AN><CTN>DMRCMN_Beneficiary</CTN></MRREQ>";

                String _urlFinal = BasePage.buildSoapRequest(_urlText, "DMR_SearchBeneficiary");
                // Unlike the other requests in this class, this one is posted to DMRService.asmx
                // rather than AppService.asmx.
                ANRequest.PostRequestBuilder an = AndroidNetworking.post(AppConfig.getServiceUrl() + "DMRService.asmx");
                an.setContentType("application/soap+xml");
                an.addByteBody(_urlFinal.getBytes());
                an.setTag("DMR_SearchBeneficiary");
                an.setPriority(Priority.HIGH);
                an.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {

                        // A non-zero code comes with a server status and body worth logging. With
                        // code 0 only the detail text is logged. Either way the progress dialog
                        // closes and the generic error dialog appears.
                        if (anError.getErrorCode() != 0) {

                            Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        if (!response.isEmpty()) {
                            try {
                                // The progress dialog is closed before parsing, so a parse failure
                                // that lands in the catch below does not leave it on screen.
                                BasePage.closeProgressDialog();
                                // The reply wraps the JSON in other text, so the code keeps
                                // everything from the first "{" through the last "}". Example: for
                                // a reply ending in {"MRRESP":{"STCODE":0}} plus a closing tag,
                                // only that object is kept. With no braces, substring gets -1 and
                                // throws, and the catch shows the common error.
                                int indexstart1 = response.indexOf("{");
                                int lastindex = response.lastIndexOf("}");
                                String Str = response.substring(indexstart1, lastindex + 1);
                                JSONObject jobj = new JSONObject(Str);
                                Log.d(logTag, jobj + "");
                                JSONObject mrResp = jobj.getJSONObject("MRRESP");
                                final int stcode = mrResp.getInt("STCODE");


                                // STCODE 0 is success. Any other code carries a readable message
                                // in STMSG, which is shown as is.
                                if (stcode == 0) {
                                    // A new list on each search, so results from an earlier search
                                    // never mix into this one.
                                    oldBeneficiaries = new ArrayList<>();

                                    // STMSG holds either a list or a single beneficiary
                                    Object object = mrResp.get("STMSG");
                                    // The server sends STMSG as an array for several rows and as a
                                    // single object for one. Both branches map the same keys, BN,
                                    // BKN, IFS, ACN, VER and LTD, and a missing key throws into
                                    // the catch.
                                    if (object instanceof JSONArray) {
                                        JSONArray Jarry = mrResp.getJSONArray("STMSG");
                                        for (int i = 0; i < Jarry.length(); i++) {
                                            JSONObject explrObject = Jarry.getJSONObject(i);
                                            OldBeneficiary _objRecipient = new OldBeneficiary();
                                            _objRecipient.setBeneficiaryName(explrObject.getString("BN"));
                                            _objRecipient.setBankName(explrObject.getString("BKN"));
                                            _objRecipient.setIfsc(explrObject.getString("IFS"));
                                            _objRecipient.setAccountNo(explrObject.getString("ACN"));
                                            _objRecipient.setVerified(explrObject.getString("VER"));
                                            _objRecipient.setLastTransactionDate(explrObject.getString("LTD"));
                                            oldBeneficiaries.add(_objRecipient);

                                        }
                                    } else if (object instanceof JSONObject) {
                                        JSONObject explrObject = mrResp.getJSONObject("STMSG");
                                        OldBeneficiary _objRecipient = new OldBeneficiary();
                                        _objRecipient.setBeneficiaryName(explrObject.getString("BN"));
                                        _objRecipient.setBankName(explrObject.getString("BKN"));
                                        _objRecipient.setIfsc(explrObject.getString("IFS"));
                                        _objRecipient.setAccountNo(explrObject.getString("ACN"));
                                        _objRecipient.setVerified(explrObject.getString("VER"));
                                        _objRecipient.setLastTransactionDate(explrObject.getString("LTD"));
                                        oldBeneficiaries.add(_objRecipient);
                                    }
                                    // A success with an empty array shows nothing: no list and no
                                    // message.
                                    if (oldBeneficiaries.size() > 0) {
                                        showBeneficiaryList(oldBeneficiaries);
                                    }

                                } else {
                                    showErrorDialog(DMRCMNAddRecipient.this, mrResp.getString("STMSG"));
                                }

                            } catch (Exception ex) {
                                ex.printStackTrace();
                                showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        }
                    }
                });

            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Escapes user text before it goes inside XML elements. For example, "A&B" becomes "A&amp;B",
     * and the angle brackets and quotes are escaped too. Null becomes "", so a missing value is
     * sent as an empty element instead of the text "null".
     */
    private static String xmlText(String value) {
        return value == null ? "" : TextUtils.htmlEncode(value);
    }

    /**
     * Opens a new list dialog each time and keeps it in oldBeneficiaryDialog. The adapter gets
     * this activity as its callback, which links a row tap to onBeneficiarySelected.
     */
    private void showBeneficiaryList(ArrayList<OldBeneficiary> oldBeneficiaries) {
        oldBeneficiaryDialog = new Dialog(this, R.style.DialogSlideAnim);
        oldBeneficiaryDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        oldBeneficiaryDialog.setContentView(R.layout.dmrcmn_oldbenlist);
        oldBeneficiaryDialog.setCancelable(true);

        RecyclerView recipList = (RecyclerView) oldBeneficiaryDialog.findViewById(R.id.benlist_lv);
        Button btnSubmit = (Button) oldBeneficiaryDialog.findViewById(R.id.btnSubmit);
        EditText accountNo = (EditText) oldBeneficiaryDialog.findViewById(R.id.acno);

        OldBeneficiaryAdapter beneficiaryAdapter = new OldBeneficiaryAdapter(this, oldBeneficiaries,
                R.layout.oldbeneficiary_list, DMRCMNAddRecipient.this);

        recipList.setLayoutManager(new LinearLayoutManager(this));
        recipList.setItemAnimator(new DefaultItemAnimator());
        recipList.setAdapter(beneficiaryAdapter);

        // Hides the search controls that openOldBeneficiaryDialog showed, because this copy of the
        // layout only lists results.
        btnSubmit.setVisibility(View.GONE);
        accountNo.setVisibility(View.GONE);

        oldBeneficiaryDialog.show();
    }

    /**
     * Downloads the bank list, refreshes bankList, bankNames and the autocomplete, and rewrites
     * the local bank table so later launches read from the cache. It runs from onCreate when the
     * cache is empty and from the update-bank link.
     */
    private void loadBankList() {
        // Opened here and closed in the finally block after a non-empty reply has been handled.
        final LocalDatabase localDb = new LocalDatabase(this);
        if (BasePage.isNetworkAvailable(DMRCMNAddRecipient.this)) {

            BasePage.showProgressDialog(DMRCMNAddRecipient.this);
            // Unlike searchBeneficiary and generateOtp, the session values are not trimmed here.
            String _urlText = "<MRREQ><REQTYPE>DMRGBL</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPassword() + "</SMSPWD></MRREQ>";

            String _urlFinal = BasePage.buildSoapRequest(_urlText, "DMRCMN_GetBankList");

            ANRequest.PostRequestBuilder an = AndroidNetworking.post(AppConfig.getServiceUrl() + "AppService.asmx");
            an.setContentType("application/soap+xml");
            an.addByteBody(_urlFinal.getBytes());
            an.setTag("DMRCMN_GetBankList");
            an.setPriority(Priority.HIGH);
            an.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {

                    if (anError.getErrorCode() != 0) {

                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    if (!response.isEmpty()) {
                        try {
                            BasePage.closeProgressDialog();
                            int indexstart1 = response.indexOf("{");
                            int lastindex = response.lastIndexOf("}");
                            String Str = response.substring(indexstart1, lastindex + 1);
                            JSONObject jobj = new JSONObject(Str);
                            Log.d(logTag, jobj + "");
                            JSONObject mrResp = jobj.getJSONObject("MRRESP");
                            final int stcode = mrResp.getInt("STCODE");
                            Bank benkObj;

                            if (stcode == 0) {
                                // Both lists are cleared only after a success code, so an error
                                // reply leaves the previous banks in place. Clearing both together
                                // keeps their indexes aligned.
                                bankNames.clear();
                                bankList.clear();
                                Object object = mrResp.get("STMSG");
                                if (object instanceof JSONArray) {
                                    JSONArray Jarry = mrResp.getJSONArray("STMSG");
                                    for (int i = 0; i < Jarry.length(); i++) {
                                        JSONObject explrObject = Jarry.getJSONObject(i);
                                        benkObj = new Bank();
                                        benkObj.setBankId(explrObject.getInt("BANKID"));
                                        benkObj.setBankName(explrObject.getString("BANKNAME"));
                                        benkObj.setMasterIfsc(explrObject.getString("MASTERIFSC"));
                                        benkObj.setAccountVerify(explrObject.getInt("ACCVERIFY"));
                                        bankList.add(benkObj);
                                        bankNames.add(explrObject.getString("BANKNAME"));
                                    }
                                } else if (object instanceof JSONObject) {
                                    JSONObject explrObject = mrResp.getJSONObject("STMSG");
                                    benkObj = new Bank();
                                    benkObj.setBankId(explrObject.getInt("BANKID"));
                                    benkObj.setBankName(explrObject.getString("BANKNAME"));
                                    benkObj.setMasterIfsc(explrObject.getString("MASTERIFSC"));
                                    benkObj.setAccountVerify(explrObject.getInt("ACCVERIFY"));
                                    bankList.add(benkObj);
                                    bankNames.add(explrObject.getString("BANKNAME"));
                                }
                                // Replace the cached bank table with the fresh list
                                localDb.deleteAll(com.norvalia.HelperLib.DbConstants.TABLE_BANK_LIST);
                                localDb.insertBankList(com.norvalia.HelperLib.DbConstants.TABLE_BANK_LIST, bankList);

                                // The success dialog appears before the autocomplete is refreshed,
                                // and both happen only after the local table has been rewritten.
                                showSuccessDialog(DMRCMNAddRecipient.this, "Bank Update Successfully");
                                bankInput.setDatas(bankNames);
                            } else {
                                showErrorDialog(DMRCMNAddRecipient.this, mrResp.getString("STMSG"));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                        } finally {
                            localDb.close();
                        }
                    }
                }
            });
        }
    }


    /**
     * Asks the server to send an OTP for the current customer before account verification. With
     * isRetry false, a success opens the OTP dialog. With true, which is how the resend link calls
     * it, only otpReference is refreshed. It does not check for a network before posting.
     */
    public void generateOtp(final boolean isRetry) {
        try {
            BasePage.showProgressDialog(this);
            // Sends the stored latitude, longitude and accuracy along with the service type and
            // DMRCMNBMTSend.bankGatewayId, which the verify and add requests also send.
            String requestBody = "<MRREQ><REQTYPE>DMRGO</REQTYPE><MOBILENO>" + SessionData.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPassword().trim() + "</SMSPWD><CUSTOMERNO>" + session.getValue(SenderDatabase.CUSTOMER_MOBILE, "").trim() + "</CUSTOMERNO><LT>" + SessionData.getLatitude() +
                    "</LT><LG>" + SessionData.getLongitude() + "</LG><GAC>" + SessionData.getGeoAccuracy() + "</GAC><SPTP>" + AppSettings.serviceType +
                    "</SPTP><BNKPP>" + DMRCMNBMTSend.bankGatewayId + "</BNKPP></MRREQ>";
            String _urlFinal = BasePage.buildSoapRequest(requestBody, "DMRCMN_GenerateOTP");
            ANRequest.PostRequestBuilder an = AndroidNetworking.post(AppConfig.getServiceUrl() + "AppService.asmx");
            an.setContentType("application/soap+xml");
            an.addByteBody(_urlFinal.getBytes());
            an.setTag("DMRCMN_GenerateOTP");
            an.setPriority(Priority.HIGH);
            an.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    BasePage.closeProgressDialog();
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String response) {
                    Log.d(logTag, response);
                    if (!response.isEmpty()) {
                        try {
                            BasePage.closeProgressDialog();
                            int indexstart1 = response.indexOf("{");
                            int lastindex = response.lastIndexOf("}");
                            String Str = response.substring(indexstart1, lastindex + 1);
                            JSONObject jobj = new JSONObject(Str);
                            Log.d("TAG", jobj + "");
                            JSONObject mrResp = jobj.getJSONObject("MRRESP");
                            final int stcode = mrResp.getInt("STCODE");
                            if (stcode == 0) {
                                // Overwritten on each success. After a resend, the OTP submit
                                // sends the newer reference.
                                otpReference = mrResp.getString("OTPREF");
                                // A resend only refreshes the reference; the dialog is already open
                                if (!isRetry) {
                                    showOtpDialog();
                                }

                            } else {
                                showErrorDialog(DMRCMNAddRecipient.this, mrResp.getString("STMSG"));
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });
        } catch (
                Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Called by OldBeneficiaryAdapter when a listed beneficiary is tapped. It fills the form only
     * if the given bank name matches a known bank, so that bankId stays consistent with the bank
     * shown.
     */
    @Override
    public void onBeneficiarySelected(String bankName, String bankId, String accountNo, String name, String ifscCode) {

        // Handle the selected beneficiary details
        oldBeneficiaryDialog.dismiss();
        if (bankList.size() > 0) {
            for (int i = 0; i < bankList.size(); i++) {

                // Case-insensitive containment. For example, a row bank of "State Bank Main"
                // matches a listed "state bank". The loop does not stop at the first hit, so when
                // several banks match, the last one sets bankId. With no match, or an empty
                // bankList, the form stays unchanged.
                if (bankName.toLowerCase().contains(bankList.get(i).getBankName().toLowerCase())) {

                    this.bankId = bankList.get(i).getBankId();
                    ifscInput.setText(ifscCode);
                    accountNoInput.setText(accountNo);
                    recipientNameInput.setText(name);
                    bankInput.setText(bankName);
                }

            }
        }
    }

    /**
     * Runs for service type 14 only. It shows the extra sender fields and prefills them from
     * SessionData, using DMRCMNBMTSend.stateList as the spinner data.
     */
    void populateSenderFields() {

        ArrayAdapter<StateItem> stateAdapter = new StateAdapter(this, R.layout.listview_raw, DMRCMNBMTSend.stateList);
        stateAdapter.notifyDataSetChanged();
        stateSpinner.setAdapter(stateAdapter);
        aadhaarInput.setVisibility(View.VISIBLE);
        panInput.setVisibility(View.VISIBLE);
        addressInput.setVisibility(View.VISIBLE);
        cityInput.setVisibility(View.VISIBLE);
        stateSpinner.setVisibility(View.VISIBLE);
        pincodeInput.setVisibility(View.VISIBLE);
        emailInput.setVisibility(View.VISIBLE);
        boolean flag = false;

        // Selects the first state whose id equals the session state id and stops. With no match
        // the spinner keeps its default position.
        for (int i = 0; i < DMRCMNBMTSend.stateList.size(); i++) {

            if (DMRCMNBMTSend.stateList.get(i).getStateId().equals(SessionData.getStateId())) {
                stateSpinner.setSelection(i);
                flag = true;
            }
            if (flag)
                break;
        }
        addressInput.setText(SessionData.getAddress() + "");
        cityInput.setText(SessionData.getAddress() + "");
        emailInput.setText(SessionData.getEmail() + "");
        pincodeInput.setText(SessionData.getPincode() + "");
    }

    /**
     * Builds the verification OTP bottom sheet. Resend calls generateOtp(true). Submit calls
     * verifyBeneficiary with kycType 2, otpReference and the entered OTP.
     */
    public void showOtpDialog() {

        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        otpDialogLayout = inflater.inflate(R.layout.dmrcmn_biometric_dialog, null);

        TextView resendOtp = otpDialogLayout.findViewById(R.id.tv_resend_otp);
        dialogOtpInput = otpDialogLayout.findViewById(R.id.et_otp);
        otpSubmitButton = otpDialogLayout.findViewById(R.id.tv_kyc_submit);

        resendOtp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                generateOtp(true);
            }
        });

        otpSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                enteredOtp = dialogOtpInput.getText().toString().trim();

                // An empty OTP only puts an error on the box. Nothing is sent and the dialog stays
                // open.
                if (enteredOtp.isEmpty()) {
                    dialogOtpInput.setError("Please Enter OTP");
                } else {
                    // Uses the recipientName, accountNo and ifsc fields captured by the verify
                    // click, not the current text of the inputs.
                    verifyBeneficiary(recipientName, accountNo, ifsc, otpReference, biometricPid, enteredOtp, 2);
                }
            }
        });

        BottomDialog.Builder builder = new BottomDialog.Builder(this);
        builder.setTitle("Verify");
        builder.setIcon(R.drawable.icon);
        builder.setCancelable(true);
        builder.setCustomView(otpDialogLayout);
        otpDialog = builder.build();
        otpDialog.show();
    }


    /**
     * Sends the account verification request. kycType 0 is used with empty reference, PID and OTP
     * when no OTP step applies, and kycType 2 from the OTP dialog. On success it dismisses the OTP
     * dialog if there is one and fills the recipient name with the server's RNM.
     */
    public void verifyBeneficiary(String recipientName, String accountNumber, String ifsc_code, String otpReference, String fingerData, String otpValue, int kycType) {
        try {
            if (BasePage.isNetworkAvailable(DMRCMNAddRecipient.this)) {
                BasePage.showProgressDialog(this);
                // Recipient name, account, IFSC and OTP are escaped with xmlText. bankId is the
                // value chosen earlier, so a bank picked after the verify click is not reflected
                // here.
                String requestBody = "<MRREQ><REQTYPE>DMRVB</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPassword() + "</SMSPWD><CM>" +
                        session.getValue(SenderDatabase.CUSTOMER_MOBILE, "") + "</CM><BN>" + xmlText(recipientName) + "</BN><BKID>" + bankId + "</BKID><ACNO>" + xmlText(accountNumber) + "</ACNO><IFSC>" + xmlText(ifsc_code) + "</IFSC><SPTP>" + AppSettings.serviceType +
                        "</SPTP><TMOD>APP</TMOD><LT>" + SessionData.getLatitude() + "</LT><LG>" + SessionData.getLongitude() + "</LG><GAC>" + SessionData.getGeoAccuracy() + "</GAC><PID>" + fingerData + "</PID><OTPREF>" + otpReference +
                        "</OTPREF><OTP>" + xmlText(otpValue) + "</OTP><KYCTYPE>" + kycType + "</KYCTYPE><BNKPP>" + DMRCMNBMTSend.bankGatewayId + "</BNKPP></MRREQ>";
                String urlFinal = BasePage.buildSoapRequest(requestBody, "DMRCMN_VerifyBeneficiary");
                // Verification can take long, so this request gets a client with 3 minute timeouts
                OkHttpClient.Builder client = new OkHttpClient().newBuilder();
                client.connectTimeout(3, TimeUnit.MINUTES);
                client.readTimeout(3, TimeUnit.MINUTES);
                client.writeTimeout(3, TimeUnit.MINUTES);
                OkHttpClient okClient = client.build();
                ANRequest.PostRequestBuilder an = AndroidNetworking.post(AppConfig.getServiceUrl() + "AppService.asmx");
                an.setContentType("application/soap+xml");
                an.addByteBody(urlFinal.getBytes());
                an.setTag("DMRCMN_VerifyBeneficiary");
                // Attaches the long-timeout client to this request only. The other requests keep
                // the library's default client.
                an.setOkHttpClient(okClient);
                an.setPriority(Priority.HIGH);
                an.build().getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                        } else {
                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                        }
                        BasePage.closeProgressDialog();
                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                    }

                    @Override
                    public void onResponse(String response) {
                        Log.d(logTag, response);
                        if (!response.isEmpty()) {
                            try {
                                BasePage.closeProgressDialog();
                                int indexstart1 = response.indexOf("{");
                                int lastindex = response.lastIndexOf("}");
                                String Str = response.substring(indexstart1, lastindex + 1);
                                JSONObject jobj = new JSONObject(Str);
                                Log.d(logTag, jobj + "");
                                JSONObject mrResp = jobj.getJSONObject("MRRESP");
                                // On success the dialog is dismissed before the message is shown,
                                // so a failure leaves the OTP dialog open for another try.
                                if (mrResp.getInt("STCODE") == 0) {
                                    if (otpDialog != null) {
                                        otpDialog.dismiss();
                                    }
                                    showSuccessDialog(DMRCMNAddRecipient.this, mrResp.getString("STMSG"));
                                    // The name returned by the server replaces whatever was typed,
                                    // so the later submit sends the verified name unless the user
                                    // edits it.
                                    recipientNameInput.setText(mrResp.getString("RNM"));
                                } else {
                                    showErrorDialog(DMRCMNAddRecipient.this, mrResp.getString("STMSG"));
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                                // The progress dialog may already have been closed above. This
                                // second close covers an exception thrown before that line ran.
                                BasePage.closeProgressDialog();
                                showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                            }
                        }
                    }
                });
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }


    /**
     * Returns the shared beneficiary list in the result Intent under "Beneficiary" when it has
     * entries, and RESULT_CANCELED when it is empty.
     */
    @Override
    public void onBackPressed() {
        if (DMRCMNBMTSend.beneficiaryList.size() > 0) {
            Intent i = new Intent();
            i.putExtra("Beneficiary", DMRCMNBMTSend.beneficiaryList);
            setResult(RESULT_OK, i);
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
        super.onBackPressed();
    }

    /**
     * Binds the views, picks the controls for the service type, loads banks from the cache or the
     * server, and wires every button. Fields such as bankList, bankNames and session are created
     * before the first code that can use them.
     */
    @SuppressLint({"SetTextI18n", "Range"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmnbp_addrecepients);
        bankInput = (KMPAutoComplTextView) findViewById(R.id.autoCompleteBank);
        bankInput.requestFocus();
        accountNoInput = (EditText) findViewById(R.id.acno);
        ifscInput = (EditText) findViewById(R.id.ifsc);
        recipientNameInput = (EditText) findViewById(R.id.rec_name);
        mobileInput = (EditText) findViewById(R.id.rec_mobno);
        verifyButton = (Button) findViewById(R.id.btnVerify);
        submitButton = (Button) findViewById(R.id.btnSubmit);
        oldBeneficiaryButton = findViewById(R.id.btnoldbeneficiary);
        verifyChargeText = (TextView) findViewById(R.id.txt_verifycharge);
        updateBankText = (TextView) findViewById(R.id.updateBank);
        verifyCheckBox = (CheckBox) findViewById(R.id.cb_verify);
        aadhaarInput = findViewById(R.id.et_aadhaar);
        panInput = findViewById(R.id.et_pan);
        addressInput = findViewById(R.id.et_address);
        cityInput = findViewById(R.id.et_city);
        stateSpinner = findViewById(R.id.sp_state);
        pincodeInput = findViewById(R.id.et_pincode);
        emailInput = findViewById(R.id.et_email);

        // Service type 13 verifies through the checkbox; 14 also needs the extra sender fields
        if (AppSettings.serviceType.equals("13")) {
            // For service type 13 the checkbox replaces the verify button, so verification is
            // requested only through BAV in the add request.
            verifyCheckBox.setVisibility(View.VISIBLE);
            verifyButton.setVisibility(View.GONE);
        } else {
            verifyCheckBox.setVisibility(View.GONE);
            verifyButton.setVisibility(View.VISIBLE);
            if (AppSettings.serviceType.equals("14")) {
                populateSenderFields();
            }
        }
        // Created before the cache read and before any loadBankList reply, both of which add to
        // these lists.
        bankList = new ArrayList<Bank>();
        basePage = new BasePage();
        bankNames = new ArrayList<>();
        session = new SenderDatabase(this);

        // Shows the verify charge stored in SenderDatabase. With no stored value the text ends
        // after "Rs. ".
        verifyChargeText.setText("A/C Verify Charge Rs. " + session.getValue(SenderDatabase.VERIFY_CHARGE, ""));

        // Try-with-resources closes this LocalDatabase when the block ends. loadBankList opens its
        // own instance, so its asynchronous reply does not rely on this one.
        try (LocalDatabase localDb = new LocalDatabase(this)) {
            mobileInput.setText(session.getValue(SenderDatabase.CUSTOMER_MOBILE, ""));
            // Cached columns map onto Bank the same way the server keys do: IFSCStatus fills
            // masterIfsc and ACC_VER fills accountVerify. Rows come sorted by BankID.
            String[] columns = {"BankID", "BankName", "IFSCStatus", "ACC_VER"};
            Cursor bankCursor = localDb.query(com.norvalia.HelperLib.DbConstants.TABLE_BANK_LIST, columns, null, null, "BankID ASC");

            // An empty cache triggers a network download instead of leaving the autocomplete
            // without suggestions.
            if (bankCursor != null && bankCursor.getCount() > 0) {
                if (bankCursor.moveToFirst()) {
                    do {
                        Bank benkObj = new Bank();
                        benkObj.setBankId(bankCursor.getInt(bankCursor.getColumnIndex("BankID")));
                        benkObj.setBankName(bankCursor.getString(bankCursor.getColumnIndex("BankName")));
                        benkObj.setMasterIfsc(bankCursor.getString(bankCursor.getColumnIndex("IFSCStatus")));
                        benkObj.setAccountVerify(bankCursor.getInt(bankCursor.getColumnIndex("ACC_VER")));
                        bankList.add(benkObj);
                        bankNames.add(bankCursor.getString(bankCursor.getColumnIndex("BankName")));

                    } while (bankCursor.moveToNext());
                }
                bankInput.setDatas(bankNames);
            } else {
                loadBankList();
            }
            bankCursor.close();

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // A popup pick is the normal way bankId gets set. The name must equal a bankList name
        // exactly, and with duplicate names the last match wins.
        bankInput.setOnPopupItemClickListener(new KMPAutoComplTextView.OnPopupItemClickListener() {
            @Override
            public void onPopupItemClick(CharSequence charSequence, int i) {
                if (!bankList.isEmpty()) {
                    for (int j = 0; j < bankList.size(); j++) {
                        if (bankList.get(j).getBankName().contentEquals(charSequence)) {
                            bankId = bankList.get(j).getBankId();
                            // Prefills the bank's master IFSC, which the user can still edit
                            // before verify or submit.
                            ifscInput.setText(bankList.get(j).getMasterIfsc());
                            // Disables verification for banks whose accountVerify is 0. Any
                            // non-zero value enables it.
                            verifyButton.setEnabled(bankList.get(j).getAccountVerify() != 0);
                        }
                    }
                }
            }
        });

        // Sets up the add-beneficiary OTP view once. Its listeners use referenceNo, which the add
        // response sets before the dialog is shown.
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpDialogView = inflater.inflate(R.layout.dmrcmn_otp_custom_layout, null);

            Button cancelButton = (Button) otpDialogView.findViewById(R.id.bottomDialog_cancel);
            Button submitOtpButton = (Button) otpDialogView.findViewById(R.id.bottomDialog_submit);
            otpInput = (EditText) otpDialogView.findViewById(R.id.benOTP);
            resendOtpText = (TextView) otpDialogView.findViewById(R.id.resendOTPTxt);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clears the OTP so the next dialog built on this shared view starts empty.
                    otpInput.setText("");
                    addOtpDialog.dismiss();
                }
            });

            // Submits the OTP for an add that the server held back. On success it receives the
            // full beneficiary list and finishes like the direct add path.
            submitOtpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = otpInput.getText().toString();
                    if (!otp.isEmpty() && !otp.equals("")) {
                        BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                        // RNO carries referenceNo from the add response that asked for this OTP.
                        // Only the OTP text is escaped.
                        String _urlText = "<MRREQ><REQTYPE>DMRSABO</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" +
                                SessionData.getSmsPassword() + "</SMSPWD><CM>" + session.getValue(SenderDatabase.CUSTOMER_MOBILE, "") +
                                "</CM><RNO>" + referenceNo + "</RNO><OTP>" + xmlText(otp) +
                                "</OTP><SPTP>" + AppSettings.serviceType + "</SPTP><BNKPP>" + DMRCMNBMTSend.bankGatewayId + "</BNKPP></MRREQ>";
                        String _urlFinal = basePage.buildSoapRequest(_urlText, "DMRCMN_SubmitABOTP");
                        ANRequest.PostRequestBuilder an = AndroidNetworking.post(AppConfig.getServiceUrl() + "AppService.asmx");
                        an.setContentType("application/soap+xml");
                        an.addByteBody(_urlFinal.getBytes());
                        an.setTag("DMRCMN_SubmitABOTP");
                        an.setPriority(Priority.HIGH);
                        an.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                } else {
                                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                }
                                BasePage.closeProgressDialog();
                                showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                            }

                            @Override
                            public void onResponse(String response) {
                                Log.d(logTag, response);

                                if (!response.isEmpty()) {
                                    try {
                                        BasePage.closeProgressDialog();
                                        int indexstart1 = response.indexOf("{");
                                        int lastindex = response.lastIndexOf("}");
                                        String Str = response.substring(indexstart1, lastindex + 1);
                                        JSONObject jobj = new JSONObject(Str);
                                        Log.d(logTag, jobj + "");
                                        JSONObject mrResp = jobj.getJSONObject("MRRESP");
                                        final int stcode = mrResp.getInt("STCODE");
                                        if (stcode == 0) {
                                            // The shared static list is cleared only on success
                                            // and then refilled from STMSG. Other screens that
                                            // read DMRCMNBMTSend.beneficiaryList see the new list.
                                            DMRCMNBMTSend.beneficiaryList.clear();
                                            Object object = mrResp.get("STMSG");
                                            if (object instanceof JSONArray) {
                                                JSONArray Jarry = mrResp.getJSONArray("STMSG");
                                                for (int i = 0; i < Jarry.length(); i++) {
                                                    JSONObject explrObject = Jarry.getJSONObject(i);
                                                    Recipient rObj = new Recipient();
                                                    rObj.setRecipientNo(explrObject.getString("RNO"));
                                                    rObj.setRecipientId(explrObject.getString("RID"));
                                                    rObj.setRecipientName(explrObject.getString("RNM"));
                                                    rObj.setRecipientMobile(explrObject.getString("RMNO"));
                                                    rObj.setBankName(explrObject.getString("RBNM"));
                                                    rObj.setIfsc(explrObject.getString("RIFSC"));
                                                    rObj.setAccountNo(explrObject.getString("RACNO"));
                                                    rObj.setStatus(explrObject.getInt("ASTATUS"));
                                                    DMRCMNBMTSend.beneficiaryList.add(rObj);
                                                }
                                            } else if (object instanceof JSONObject) {
                                                JSONObject explrObject = mrResp.getJSONObject("STMSG");
                                                Recipient rObj = new Recipient();
                                                rObj.setRecipientNo(explrObject.getString("RNO"));
                                                rObj.setRecipientId(explrObject.getString("RID"));
                                                rObj.setRecipientName(explrObject.getString("RNM"));
                                                rObj.setRecipientMobile(explrObject.getString("RMNO"));
                                                rObj.setBankName(explrObject.getString("RBNM"));
                                                rObj.setIfsc(explrObject.getString("RIFSC"));
                                                rObj.setAccountNo(explrObject.getString("RACNO"));
                                                rObj.setStatus(explrObject.getInt("ASTATUS"));
                                                DMRCMNBMTSend.beneficiaryList.add(rObj);
                                            }
                                            // Clears the common form fields, but not the service
                                            // type 14 extra fields that the direct add path also
                                            // clears.
                                            bankInput.setText("");
                                            accountNoInput.setText("");
                                            ifscInput.setText("");
                                            mobileInput.setText("");
                                            recipientNameInput.setText("");
                                            otpInput.setText("");
                                            // Dismisses the add OTP dialog before the success
                                            // dialog, which cannot be cancelled and closes only
                                            // through its button.
                                            addOtpDialog.dismiss();
                                            AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(DMRCMNAddRecipient.this);
                                            dialog.setTitle(AppConfig.getDialogTitle());
                                            dialog.setMessage("Beneficiary added successfully");
                                            dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                            dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                                            dialog.setCancelable(false);
                                            dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                            dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                            dialog.setPositiveButtonTextColor(R.color.white);
                                            dialog.setPositiveButtonClick(new Closure() {
                                                @Override
                                                public void exec() {
                                                    // Ends with RESULT_OK but no data. The caller gets
                                                    // the list only through the static
                                                    // DMRCMNBMTSend.beneficiaryList.
                                                    setResult(RESULT_OK);
                                                    finish();
                                                }
                                            });
                                            dialog.show();
                                        } else {
                                            showErrorDialog(DMRCMNAddRecipient.this, mrResp.getString("STMSG"));
                                        }

                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                    }
                                }
                            }
                        });
                    } else {
                        showErrorDialog(DMRCMNAddRecipient.this, "Kindly Enter OTP");
                    }
                }
            });

            // Asks the server to send the add-beneficiary OTP again for the same referenceNo.
            resendOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(DMRCMNAddRecipient.this);
                    String _urlText = "<MRREQ><REQTYPE>DMRRABO</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" +
                            SessionData.getSmsPassword() + "</SMSPWD><CM>" + session.getValue(SenderDatabase.CUSTOMER_MOBILE, "") +
                            "</CM><RNO>" + referenceNo + "</RNO><SPTP>" + AppSettings.serviceType + "</SPTP><BNKPP>" + DMRCMNBMTSend.bankGatewayId + "</BNKPP></MRREQ>";
                    String _urlFinal = basePage.buildSoapRequest(_urlText, "DMRCMN_ResendABOTP");
                    ANRequest.PostRequestBuilder an = AndroidNetworking.post(AppConfig.getServiceUrl() + "AppService.asmx");
                    an.setContentType("application/soap+xml");
                    an.addByteBody(_urlFinal.getBytes());
                    an.setTag("DMRCMN_ResendABOTP");
                    an.setPriority(Priority.HIGH);
                    an.build().getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            BasePage.closeProgressDialog();
                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    int indexstart1 = response.indexOf("{");
                                    int lastindex = response.lastIndexOf("}");
                                    String Str = response.substring(indexstart1, lastindex + 1);
                                    JSONObject jobj = new JSONObject(Str);
                                    Log.d(logTag, jobj + "");
                                    JSONObject mrResp = jobj.getJSONObject("MRRESP");
                                    final int stcode = mrResp.getInt("STCODE");
                                    if (stcode == 0) {
                                        // A successful resend disables the link, and nothing in
                                        // this class enables it again, so it works once per
                                        // activity. The server message is shown as a toast whether
                                        // or not the resend succeeded.
                                        resendOtpText.setEnabled(false);
                                    }
                                    Toast.makeText(DMRCMNAddRecipient.this, mrResp.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                }
                            }

                        }
                    });
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            // Runs only if setting up the OTP view throws. The later listeners are still attached.
            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
        }

        updateBankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Downloads the bank list again even when cached data exists, and replaces the
                // local table on success.
                loadBankList();
            }
        });

        oldBeneficiaryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openOldBeneficiaryDialog();
            }
        });

        // Checks bank text, bankId, account number and IFSC in that order, and focuses the first
        // failing input. The recipient name is not required here.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stored in fields, not locals, because the OTP dialog's submit runs later and
                // needs them.
                accountNo = accountNoInput.getText().toString().trim();
                ifsc = ifscInput.getText().toString().trim();
                recipientName = recipientNameInput.getText().toString().trim();
                recipientMobile = mobileInput.getText().toString().trim();

                if (bankInput.getText().toString().isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    bankInput.requestFocus();
                } else if (bankId == 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    bankInput.requestFocus();
                } else if (accountNo.isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Account No");
                    accountNoInput.requestFocus();
                } else if (ifsc.isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter IFSC Code");
                    ifscInput.requestFocus();

                } else {
                    // Service types 2 and 14 verify through an OTP first
                    if (AppSettings.serviceType.equals("2") || AppSettings.serviceType.equals("14")) {
                        generateOtp(false);

                    } else {
                        // Direct verification for the other service types. Reference, PID and OTP
                        // go empty, with kycType 0.
                        verifyBeneficiary(recipientName, accountNo, ifsc, "", "", "", 0);
                    }
                }
            }
        });

        // Validates the form and sends the add request. The reply either asks for an OTP, which
        // opens the add OTP dialog, or carries the updated beneficiary list.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String accNo = accountNoInput.getText().toString().trim();
                final String ifsc = ifscInput.getText().toString().trim();
                final String recName = recipientNameInput.getText().toString().trim();
                final String recMob = mobileInput.getText().toString().trim();
                String aadhaar = aadhaarInput.getText().toString().trim();
                String pan = panInput.getText().toString().trim();
                String address = addressInput.getText().toString().trim();
                String city = cityInput.getText().toString().trim();
                String mailId = emailInput.getText().toString().trim();
                String pin = pincodeInput.getText().toString().trim();

                if (bankInput.getText().toString().isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    bankInput.requestFocus();
                } else if (bankId == 0) {
                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.plsselectbank));
                    bankInput.requestFocus();
                } else if (accNo.isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Account No");
                    accountNoInput.requestFocus();
                } else if (recName.isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Recepient Name");
                    recipientNameInput.requestFocus();
                } else if (recMob.length() != 10) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Recepient Mobile No");
                    mobileInput.requestFocus();

                } else if (ifsc.isEmpty()) {
                    showErrorDialog(DMRCMNAddRecipient.this, "Please Enter IFSC Code");
                    ifscInput.requestFocus();

                } else {

                    try {

                        // Stays empty for every type but 14. For type 14 it gets the selected
                        // state's name, not its id.
                        String selectedStateCode = "";

                        // For type 14 each extra check returns early after showing its message, so
                        // no request is sent and the progress dialog never opens.
                        if (AppSettings.serviceType.equals("14")) {
                            if (mailId.isEmpty()) {
                                showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Email");
                                emailInput.requestFocus();
                                return;
                            } else if (aadhaar.length() != 4) {
                                showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Last 4 Digits of Aadhaar No");
                                aadhaarInput.requestFocus();
                                return;
                            } else if (pan.isEmpty()) {
                                showErrorDialog(DMRCMNAddRecipient.this, "Please Enter PAN No");
                                panInput.requestFocus();
                                return;
                            } else if (address.isEmpty()) {
                                showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Address");
                                addressInput.requestFocus();
                                return;
                            } else if (city.isEmpty()) {
                                showErrorDialog(DMRCMNAddRecipient.this, "Please Enter City");
                                cityInput.requestFocus();
                                return;
                            } else if (stateSpinner.getSelectedItemPosition() < 0) {
                                showErrorDialog(DMRCMNAddRecipient.this, "Please Select State");
                                stateSpinner.requestFocus();
                                return;
                            } else if (pin.isEmpty()) {
                                showErrorDialog(DMRCMNAddRecipient.this, "Please Enter Pin Code");
                                pincodeInput.requestFocus();
                                return;

                            } else
                                selectedStateCode = DMRCMNBMTSend.stateList.get(stateSpinner.getSelectedItemPosition()).getStateName();
                        }

                        // Without a network nothing is sent and no message is shown.
                        if (BasePage.isNetworkAvailable(DMRCMNAddRecipient.this)) {
                            String _urlText;
                            BasePage.showProgressDialog(DMRCMNAddRecipient.this);


                            // Type 14 adds the sender's Aadhaar digits, PAN, address, city, state,
                            // pin code, email and location to the request. The shorter form for
                            // other types carries only the recipient and bank data.
                            if (AppSettings.serviceType.equals("14")) {

                                _urlText = "<MRREQ>" +
                                        "<REQTYPE>DMRAB</REQTYPE>" +
                                        "<MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO>" +
                                        "<SMSPWD>" + SessionData.getSmsPassword() + "</SMSPWD>" +
                                        "<CM>" + session.getValue(SenderDatabase.CUSTOMER_MOBILE, "") + "</CM>" +
                                        "<RNM>" + xmlText(recName) + "</RNM>" +
                                        "<RMNO>" + xmlText(recMob) + "</RMNO>" +
                                        "<BKID>" + bankId + "</BKID>" +
                                        "<ACNO>" + xmlText(accNo) + "</ACNO>" +
                                        "<IFSC>" + xmlText(ifsc) + "</IFSC>" +
                                        "<SPTP>" + AppSettings.serviceType + "</SPTP>" +
                                        "<BNKPP>" + DMRCMNBMTSend.bankGatewayId + "</BNKPP>" +
                                        "<BAV>" + (verifyCheckBox.isChecked() ? 1 : 0) + "</BAV>" +
                                        "<BADNO>" + xmlText(aadhaar) + "</BADNO>" +
                                        "<BPNNO>" + xmlText(pan) + "</BPNNO>" +
                                        "<BADD>" + xmlText(address) + "</BADD>" +
                                        "<BCT>" + xmlText(city) + "</BCT>" +
                                        "<BSTT>" + xmlText(selectedStateCode) + "</BSTT>" +
                                        "<BPCD>" + xmlText(pin) + "</BPCD>" +
                                        "<BEML>" + xmlText(mailId) + "</BEML>" +
                                        "<LT>" + SessionData.getLatitude() + "</LT>" +
                                        "<LG>" + SessionData.getLongitude() + "</LG>" +
                                        "</MRREQ>";

                            } else {
                                _urlText = "<MRREQ>" +
                                        "<REQTYPE>DMRAB</REQTYPE>" +
                                        "<MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO>" +
                                        "<SMSPWD>" + SessionData.getSmsPassword() + "</SMSPWD>" +
                                        "<CM>" + session.getValue(SenderDatabase.CUSTOMER_MOBILE, "") + "</CM>" +
                                        "<RNM>" + xmlText(recName) + "</RNM>" +
                                        "<RMNO>" + xmlText(recMob) + "</RMNO>" +
                                        "<BKID>" + bankId + "</BKID>" +
                                        "<ACNO>" + xmlText(accNo) + "</ACNO>" +
                                        "<IFSC>" + xmlText(ifsc) + "</IFSC>" +
                                        "<SPTP>" + AppSettings.serviceType + "</SPTP>" +
                                        "<BNKPP>" + DMRCMNBMTSend.bankGatewayId + "</BNKPP>" +
                                        "<BAV>" + (verifyCheckBox.isChecked() ? 1 : 0) + "</BAV>" +
                                        "</MRREQ>";
                            }


                            // Both forms of the request go to the same DMRCMN_AddBeneficiary call.
                            // Only the body differs.
                            String _urlFinal = basePage.buildSoapRequest(_urlText, "DMRCMN_AddBeneficiary");
                            ANRequest.PostRequestBuilder an = AndroidNetworking.post(AppConfig.getServiceUrl() + "AppService.asmx");
                            an.setContentType("application/soap+xml");
                            an.addByteBody(_urlFinal.getBytes());
                            an.setTag("DMRCMN_AddBeneficiary");
                            an.setPriority(Priority.HIGH);
                            an.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                    } else {
                                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                    }
                                    BasePage.closeProgressDialog();
                                    showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                }

                                @Override
                                public void onResponse(String response) {
                                    if (!response.isEmpty()) {
                                        try {
                                            BasePage.closeProgressDialog();
                                            int indexstart1 = response.indexOf("{");
                                            int lastindex = response.lastIndexOf("}");
                                            String Str = response.substring(indexstart1, lastindex + 1);
                                            JSONObject jobj = new JSONObject(Str);
                                            JSONObject mrResp = jobj.getJSONObject("MRRESP");
                                            final int stcode = mrResp.getInt("STCODE");
                                            if (stcode == 0) {
                                                // The server may ask for an OTP before the beneficiary is added
                                                if (mrResp.has("OTPREQ")) {
                                                    // OTPREQ equal to 1 opens the OTP step. Any other
                                                    // value leaves the screen unchanged with no message.
                                                    if (mrResp.getInt("OTPREQ") == 1) {

                                                        // The reference is kept so the OTP submit and resend
                                                        // can send it back as RNO.
                                                        referenceNo = mrResp.getString("RNO");
                                                        // Prefills the OTP when the reply includes one,
                                                        // otherwise clears the box left from any earlier
                                                        // dialog.
                                                        otpInput.setText(mrResp.has("OTP") ? mrResp.getString("OTP") : "");
                                                        BottomDialog.Builder addOtpDialogBuilder = new BottomDialog.Builder(DMRCMNAddRecipient.this);
                                                        addOtpDialogBuilder.setTitle("Add Beneficiary OTP");
                                                        addOtpDialogBuilder.setIcon(AppConfig.getDialogIcon());
                                                        // Not cancellable, so the user leaves it only
                                                        // through the cancel button or a successful submit.
                                                        addOtpDialogBuilder.setCancelable(false);
                                                        addOtpDialogBuilder.setCustomView(otpDialogView);
                                                        addOtpDialog = addOtpDialogBuilder.build();
                                                        addOtpDialog.show();

                                                    }
                                                } else {
                                                    // A direct add has no pending OTP, so the reference
                                                    // is reset to "0" before the returned list is
                                                    // stored.
                                                    referenceNo = "0";
                                                    // Same replacement as in the OTP submit. The static
                                                    // list becomes exactly what STMSG returned, one
                                                    // entry or many.
                                                    DMRCMNBMTSend.beneficiaryList.clear();
                                                    Object object = mrResp.get("STMSG");
                                                    if (object instanceof JSONArray) {
                                                        JSONArray Jarry = mrResp.getJSONArray("STMSG");
                                                        for (int i = 0; i < Jarry.length(); i++) {
                                                            JSONObject explrObject = Jarry.getJSONObject(i);
                                                            Recipient rObj = new Recipient();
                                                            rObj.setRecipientNo(explrObject.getString("RNO"));
                                                            rObj.setRecipientId(explrObject.getString("RID"));
                                                            rObj.setRecipientName(explrObject.getString("RNM"));
                                                            rObj.setRecipientMobile(explrObject.getString("RMNO"));
                                                            rObj.setBankName(explrObject.getString("RBNM"));
                                                            rObj.setIfsc(explrObject.getString("RIFSC"));
                                                            rObj.setAccountNo(explrObject.getString("RACNO"));
                                                            rObj.setStatus(explrObject.getInt("ASTATUS"));
                                                            DMRCMNBMTSend.beneficiaryList.add(rObj);
                                                        }
                                                    } else if (object instanceof JSONObject) {
                                                        JSONObject explrObject = mrResp.getJSONObject("STMSG");
                                                        Recipient rObj = new Recipient();
                                                        rObj.setRecipientNo(explrObject.getString("RNO"));
                                                        rObj.setRecipientId(explrObject.getString("RID"));
                                                        rObj.setRecipientName(explrObject.getString("RNM"));
                                                        rObj.setRecipientMobile(explrObject.getString("RMNO"));
                                                        rObj.setBankName(explrObject.getString("RBNM"));
                                                        rObj.setIfsc(explrObject.getString("RIFSC"));
                                                        rObj.setAccountNo(explrObject.getString("RACNO"));
                                                        rObj.setStatus(explrObject.getInt("ASTATUS"));
                                                        DMRCMNBMTSend.beneficiaryList.add(rObj);
                                                    }
                                                    bankInput.setText("");
                                                    accountNoInput.setText("");
                                                    ifscInput.setText("");
                                                    mobileInput.setText("");
                                                    recipientNameInput.setText("");
                                                    otpInput.setText("");

                                                    // Clears the extra sender fields only for type 14,
                                                    // since they are hidden for the other types.
                                                    if (AppSettings.serviceType.equals("14")) {
                                                        aadhaarInput.setText("");
                                                        panInput.setText("");
                                                        addressInput.setText("");
                                                        cityInput.setText("");
                                                        emailInput.setText("");
                                                        pincodeInput.setText("");
                                                        // Resets the state to the first entry rather than to
                                                        // the session state that populateSenderFields chose.
                                                        stateSpinner.setSelection(0);
                                                    }

                                                    AwesomeSuccessDialog dialog = new AwesomeSuccessDialog(DMRCMNAddRecipient.this);
                                                    dialog.setTitle(AppConfig.getDialogTitle());
                                                    dialog.setMessage("Beneficiary added successfully");
                                                    dialog.setColoredCircle(R.color.dialogSuccessBackgroundColor);
                                                    dialog.setDialogIconAndColor(R.drawable.ic_success, R.color.white);
                                                    dialog.setCancelable(false);
                                                    dialog.setPositiveButtonText(getString(R.string.dialog_ok_button));
                                                    dialog.setPositiveButtonbackgroundColor(R.color.dialogSuccessBackgroundColor);
                                                    dialog.setPositiveButtonTextColor(R.color.white);
                                                    dialog.setPositiveButtonClick(new Closure() {
                                                        @Override
                                                        public void exec() {
                                                            // Same exit as the OTP path: RESULT_OK with no
                                                            // Intent data, the new list being in
                                                            // DMRCMNBMTSend.beneficiaryList.
                                                            setResult(RESULT_OK);
                                                            finish();
                                                        }
                                                    });
                                                    dialog.show();
                                                }
                                            } else {
                                                showErrorDialog(DMRCMNAddRecipient.this, mrResp.getString("STMSG"));

                                            }

                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            showErrorDialog(DMRCMNAddRecipient.this, getResources().getString(R.string.common_error));
                                        }
                                    }
                                }
                            });

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });

    }
}
