/*
 * Screen for sending money to a sender's saved beneficiaries. The user enters a sender mobile, and
 * fetchSender either shows the sender and beneficiaries, offers registration, or asks for a
 * verification OTP; loginState records which. Picking a beneficiary opens the send-money dialog.
 * Send checks the amount and SMS pin, then fetchTransferCharge gets the charge, ChargeCallback
 * asks for confirmation and submitTransfer posts the transfer. One shared OTP bottom dialog serves
 * both customer verification and beneficiary deletion, and dialogMode tells its submit and resend
 * handlers which request to build. Every request is a SOAP post to DMRService.asmx whose reply
 * carries a JSON MRRESP object with an STCODE status.
 */
package com.solritra.nppmoneytransfer;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.BasePage;
import com.norvalia.Constants;
import com.norvalia.RequestBuilder;
import com.norvalia.adapter.StateAdapter;
import com.norvalia.model.AppConfig;
import com.norvalia.model.SessionData;
import com.norvalia.model.StateItem;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.nppmoneytransfer.adapter.BeneficiaryAdapter;
import com.solritra.nppmoneytransfer.listener.BeneficiaryListener;
import com.solritra.nppmoneytransfer.model.Beneficiary;

import com.androidnetworking.interfaces.StringRequestListener;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import okhttp3.OkHttpClient;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import com.androidnetworking.error.ANError;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;

/**
 * Receives the BeneficiaryListener callbacks for selecting, adding and deleting a beneficiary, all
 * handled below.
 */
public class NPPMTSend extends NPPBasePage implements BeneficiaryListener {

    /**
     * Package-visible so ProceedCallback can use it. The same button runs the sender lookup or the
     * OTP verification, depending on loginState.
     */
    LoadingButton submitButton;
    /**
     * The sender mobile entry. Later lookups, OTP resends and verifications all send its current
     * text, not a stored copy.
     */
    EditText senderMobile;
    private EditText senderOtp;
    private LinearLayout senderInputLayout, senderDetailLayout;
    private SwipeRefreshLayout refreshLayout;
    private TextView senderNameText, senderMobileText, senderLimitText, noDataText, resendDbOtpText, resendOtpText;
    /**
     * Instance used for loading the state list and for some SOAP builds. Other places call
     * BasePage's static methods directly.
     */
    BasePage basePage;
    private SessionPrefs sessionPrefs;
    private ArrayList<Beneficiary> beneficiaryList;
    private BeneficiaryAdapter beneficiaryAdapter;
    /**
     * Rebuilt on every beneficiary selection around the same sendDetailView. The inputs therefore
     * keep their text between openings unless Cancel or a successful transfer clears them.
     */
    private BottomDialog sendMoneyDialog;
    private View sendDetailView;
    /**
     * Both dialogs are built only at the moment they are shown. Their handlers in onCreate
     * therefore act on the most recently built instance.
     */
    BottomDialog registrationDialog,dbOtpDialog;
    private View registrationView;
    /**
     * One inflated view reused by both the add-customer OTP dialog and the delete-beneficiary OTP
     * dialog.
     */
    View dbOtpView;
    /**
     * benOtpInput is the OTP entry of the shared OTP view. The delete result and the
     * NPP_ResendDBOTP reply fill it.
     */
    private EditText sendAmountInput, smsPinInput,benOtpInput;
    EditText addressLine1Input, addressLine2Input, addressLine3Input, pincodeInput, cityInput,registerMobileInput,firstNameInput,lastNameInput;
    Spinner stateSpinner;
    private RadioButton impsRadio, neftRadio;
    private TextView summaryNameText, summaryAccountText;
    /**
     * Set by onBeneficiaryDeleteResult and read when the delete OTP is submitted or resent, so
     * those requests rely on a delete result arriving first.
     */
    private String pendingSenderMobile;
    /**
     * Set on selection and cleared by Cancel. fetchTransferCharge, ChargeCallback and
     * submitTransfer all read it.
     */
    Beneficiary selectedBeneficiary;
    /**
     * Used only to show success and error messages, with this activity passed in as the context.
     */
    NPPBasePage pageHelper;

    /**
     * Sender lookup state:
     * <ul>
     *   <li>{@code 0} — sender not looked up yet</li>
     *   <li>{@code 1} — sender loaded</li>
     *   <li>{@code 2} — waiting for the sender verification OTP</li>
     * </ul>
     */
    private int loginState = 0;
    /**
     * Log tag shared with this package's callback classes.
     */
    String logTag = NPPMTSend.class.getSimpleName();
    /**
     * Loaded from the local state table in onCreate. Its order must match the registration
     * spinner, since EnrollClickListener reads state names by spinner position.
     */
    ArrayList<StateItem> stateList;
    /**
     * Charge text from the last successful charge reply, set by ChargeCallback. A failed charge
     * reply resets it to empty.
     */
    String chargeMessage = "";
    /**
     * Counts pull-to-refresh gestures to choose the next adapter animation, cycling through the
     * values 1 to 5.
     */
    private int refreshCount = 0;
    // hides the menu items until a sender is loaded
    private boolean noBeneficiaries = true;

    /**
     * Flow the OTP dialog belongs to.
     *
     * <p>{@code 0} — none.<br>
     * {@code 1} — add-customer OTP; on success the sender lookup is run again.<br>
     * {@code 2} — delete-beneficiary OTP; on success the beneficiary list is rebuilt
     *             from the response.
     */
    int dialogMode = 0;

    /**
     * Configures the beneficiary {@link RecyclerView} with a layout-manager that adapts
     * to the current screen width:
     * <ul>
     *   <li>≥ 1200 dp → 3-column grid</li>
     *   <li>≥  800 dp → 2-column grid</li>
     *   <li>default   → single-column linear list</li>
     * </ul>
     * Also initialises the pull-to-refresh behaviour and binds the beneficiary list to the adapter.
     */
    private void setupRecycler() {
        // Called each time the list is shown, so a new adapter replaces any earlier one on this
        // RecyclerView.
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_recycler_view);
        // Undoes the empty state that other handlers set when no beneficiaries remain.
        noDataText.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        RecyclerView.LayoutManager layoutManager;
        // Worked examples: 1080 px at density 2.625 is 411 dp, which gives the single-column list.
        // 1600 px at density 2.0 is 800 dp, which gives two columns. 2560 px at density 2.0 is
        // 1280 dp, which gives three.
        if (getScreenWidthDp() >= 1200) {
            layoutManager = new GridLayoutManager(NPPMTSend.this, 3);
        } else if (getScreenWidthDp() >= 800) {
            layoutManager = new GridLayoutManager(NPPMTSend.this, 2);
        } else {
            layoutManager = new LinearLayoutManager(NPPMTSend.this);
        }
        recyclerView.setLayoutManager(layoutManager);

        beneficiaryAdapter = new BeneficiaryAdapter(NPPMTSend.this);
        recyclerView.setAdapter(beneficiaryAdapter);
        beneficiaryAdapter.setItems(beneficiaryList);
        beneficiaryAdapter.initAnimation();
        beneficiaryAdapter.startAnimation();
        // Looks up the same view id that onCreate already stored before the colours and listener
        // are attached.
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);

        // set colors of progress bar
        refreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow);
        // add listener
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh reloads nothing. After 2 seconds only the animation type changes and
                // the spinner stops.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Keeps the type within 1 to 5. When the count is 5 it resets to 0, and
                        // the pre-increment below then gives 1.
                        if (refreshCount > 4) {
                            refreshCount = 0;
                        }
                        beneficiaryAdapter.setAnimationType(++refreshCount);
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    /**
     * Fetches the sender profile and registered beneficiaries.
     *
     * <p>Sends an {@code NPP_CustomerLogin} SOAP request with action {@code "NCSL"} for the
     * given {@code mobile}.  On a success response ({@code STCODE == 0}) the sender details are
     * saved to {@link SessionPrefs} and the beneficiary {@link RecyclerView} is rebuilt.
     *
     * <p>On {@code STCODE == 2} it offers the customer registration dialog; on
     * {@code STCODE == 3} it asks for the sender verification OTP.
     *
     * @param mobile sender mobile number
     */
    final void fetchSender(final String mobile) {

        // Built from the mobile parameter, not from the input field. ProceedCallback and
        // onActivityResult both pass the value to use.
        final String requestBodyParams = BasePage.buildSoapRequest(RequestBuilder.mobileRequest("NCSL", mobile), "NPP_CustomerLogin");

        ANRequest.PostRequestBuilder anr1 = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
        anr1.setContentType("application/soap+xml");
        anr1.addByteBody(requestBodyParams.getBytes());
        anr1.setTag("NPP_CustomerLogin");
        anr1.setPriority(Priority.HIGH);

        // loginState keeps its previous value until one of these callbacks sets it, so a second
        // tap in the meantime follows the old state.
        anr1.build().getAsString(new StringRequestListener() {

            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() != 0) {
                    Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                } else {
                    Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                }
                // After a transport failure loginState returns to 0, so the next tap starts a
                // fresh lookup.
                submitButton.E();
                pageHelper.showErrorMessage(NPPMTSend.this, getResources().getString(R.string.common_error));
                loginState = 0;
            }

            @Override
            public void onResponse(String strDTH) {
                // handle response
                if (!strDTH.isEmpty()) {
                    try {
                        // load data
                        strDTH = strDTH.substring(strDTH.indexOf("{"), strDTH.lastIndexOf("}") + 1);
                        JSONObject jObj = new JSONObject(strDTH);
                        Log.d(logTag, "" + jObj);
                        JSONObject jMainNode = jObj.getJSONObject("MRRESP");

                        int sData = jMainNode.getInt("STCODE");
                        if (sData == 0) {
                            submitButton.F();
                            submitButton.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    submitButton.M();
                                }
                            }, 2000);
                            // set flag to show logged in state
                            loginState = 1;
                            // hide keyboard
                            View view = NPPMTSend.this.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            // On success STMSG is an object holding the sender record, whereas in
                            // other replies it is message text.
                            JSONObject jData = jMainNode.getJSONObject("STMSG");
                            // save to pref
                            sessionPrefs.saveSender(jData.getInt("CNO"), jData.getString("CMNO"), jData.getString("CNM"), jData.getString("LIMIT"), jData.getString("RVC"), jData.getInt("IMPS"), jData.getInt("NEFT"), jData.getInt("LOCATION"));
                            // use saved data
                            senderNameText.setText(jData.getString("CNM"));
                            senderMobileText.setText(jData.getString("CMNO"));
                            senderLimitText.setText(jData.getString("LIMIT"));

                            // RECP may be missing, an array or a single object. When it is
                            // missing, the list area is left exactly as it was.
                            boolean hasRecipient = jData.has("RECP");
                            if (hasRecipient) {

                                // A single beneficiary arrives as an object instead of a
                                // one-element array, so both forms are parsed into the same
                                // Beneficiary fields.
                                Object objDTH = jData.get("RECP");

                                if (objDTH instanceof JSONArray) {
                                    JSONArray jsonArray = jData.getJSONArray("RECP");
                                    // Entries are appended to beneficiaryList without clearing it
                                    // first. onActivityResult clears the list before calling this
                                    // method.
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jobjData = jsonArray.getJSONObject(i);

                                        Beneficiary beneficiary = new Beneficiary();
                                        beneficiary.setRecipientNo(jobjData.getString("RNO"));
                                        beneficiary.setRecipientId(jobjData.getString("RID"));
                                        beneficiary.setRecipientName(jobjData.getString("RNM"));
                                        beneficiary.setRecipientMobile(jobjData.getString("RMNO"));
                                        beneficiary.setBankName(jobjData.getString("RBNM"));
                                        beneficiary.setIfsc(jobjData.getString("RIFSC"));
                                        beneficiary.setAccountNo(jobjData.getString("RACNO"));
                                        beneficiary.setAccountStatus(jobjData.getInt("ASTATUS"));
                                        // A missing key throws JSONException, which sends the
                                        // whole reply to the catch; entries already added stay in
                                        // the list.
                                        beneficiaryList.add(beneficiary);
                                    }
                                } else if (objDTH instanceof JSONObject) {
                                    JSONObject jobjData = jData.getJSONObject("RECP");
                                    Beneficiary beneficiary = new Beneficiary();
                                    beneficiary.setRecipientNo(jobjData.getString("RNO"));
                                    beneficiary.setRecipientId(jobjData.getString("RID"));
                                    beneficiary.setRecipientName(jobjData.getString("RNM"));
                                    beneficiary.setRecipientMobile(jobjData.getString("RMNO"));
                                    beneficiary.setBankName(jobjData.getString("RBNM"));
                                    beneficiary.setIfsc(jobjData.getString("RIFSC"));
                                    beneficiary.setAccountNo(jobjData.getString("RACNO"));
                                    beneficiary.setAccountStatus(jobjData.getInt("ASTATUS"));
                                    beneficiaryList.add(beneficiary);
                                }

                                // An empty RECP array ends here: the list is hidden and the
                                // no-data text is shown.
                                if ((beneficiaryList != null && beneficiaryList.size() > 0)) {
                                    setupRecycler();
                                } else {
                                    noDataText.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                }
                            }
                            // The menu items become visible once a sender is loaded, whether or
                            // not it has beneficiaries.
                            noBeneficiaries = false;
                            // Makes the platform call onCreateOptionsMenu again, so the changed
                            // flag takes effect.
                            invalidateOptionsMenu();
                            senderInputLayout.setVisibility(View.GONE);
                            senderDetailLayout.setVisibility(View.VISIBLE);
                        } else if (sData == 2) {
                            // For STCODE 2 the OK button of this dialog opens the registration
                            // form with the looked-up mobile filled in.
                            submitButton.E();
                            final AwesomeErrorDialog dialog = new AwesomeErrorDialog(NPPMTSend.this);
                            dialog.setTitle(AppConfig.getDialogTitle());
                            dialog.setMessage(jMainNode.getString("STMSG"));
                            dialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
                            dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
                            dialog.setCancelable(true);
                            dialog.setButtonText(getString(R.string.dialog_ok_button));
                            dialog.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                            dialog.setButtonText(getString(R.string.dialog_ok_button));
                            dialog.setErrorButtonClick(new Closure() {

                                @Override
                                public void exec() {
                                    // Pre-fills registration with the mobile that was looked up.
                                    // EnrollCallback clears this field again on success.
                                    registerMobileInput.setText(mobile);
                                    BottomDialog.Builder builder = new BottomDialog.Builder(NPPMTSend.this);
                                    builder.setTitle(NPPMTSend.this.getResources().getString(R.string.ntd_registration));
                                    builder.setIcon(AppConfig.getDialogIcon());
                                    builder.setCancelable(false);
                                    builder.setCustomView(registrationView);
                                    // A new BottomDialog is built each time around the same
                                    // registrationView, so earlier input stays unless Cancel
                                    // cleared it.
                                    registrationDialog = builder.build();
                                    registrationDialog.show();
                                }
                            });

                            dialog.show();

                        } else if (sData == 3) {//OTP Required to Verify Sender
                            // Setting loginState to 2 makes the next submit tap verify the OTP
                            // instead of repeating the lookup.
                            senderOtp.setVisibility(View.VISIBLE);
                            resendOtpText.setVisibility(View.VISIBLE);
                            loginState = 2;
                            pageHelper.showErrorMessage(NPPMTSend.this, jMainNode.getString("STMSG"));
                            // Send OTP
                            String senderOtpRequest = basePage.buildSoapRequest(RequestBuilder.mobileRequest("NRCOTP", senderMobile.getText().toString()), "NPP_ResendCOTP");
                            // Because this tag is not NPP_ResendDBOTP, sendOtpRequest writes any
                            // OTP in the reply into senderOtp.
                            sendOtpRequest(senderOtpRequest, "NTD_ResendCOTP");
                            submitButton.E();
                        } else {
                            // Any other STCODE keeps the input layout visible so a different
                            // mobile can be entered.
                            submitButton.E();
                            pageHelper.showErrorMessage(NPPMTSend.this, jMainNode.getString("STMSG"));
                            senderInputLayout.setVisibility(View.VISIBLE);
                            senderDetailLayout.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        submitButton.E();
                        e.printStackTrace();
                        pageHelper.showErrorMessage(NPPMTSend.this, getResources().getString(R.string.common_error));
                        // A malformed reply also returns to state 0.
                        loginState = 0;
                    }
                }
            }
        });
    }

    /**
     * Sends the money transfer to the selected beneficiary.
     *
     * <p>Sends an {@code NPP_TransactionRequest} SOAP request with action {@code "NTR"},
     * amount, transfer mode, recipient and location details.  On {@code STCODE == 0} the
     * balance data is updated and the send-money dialog is closed and cleared.
     *
     * @param trnAmt  transfer amount string
     * @param trnMode transfer mode — {@code 1} for IMPS, {@code 2} for NEFT
     */
    final void submitTransfer(final String trnAmt, final int trnMode) {

        try {
            // check location if not valid
            int loc = sessionPrefs.getInt(SessionPrefs.KEY_LOCATION, 0);

            if (loc == 1) {
                if (SessionData.getLongitude().isEmpty() || SessionData.getLatitude().isEmpty() || SessionData.getLocationAddress().isEmpty()) {
                    pageHelper.showErrorMessage(this, "Location detail not found");
                    return;
                }
            }
            // show progress dialog
            BasePage.showProgressDialog(this);
            // The customer number comes from SessionPrefs, as saved by fetchSender, with an empty
            // string if none was saved.
            String stp1Req = RequestBuilder.transactionRequest("NTR", trnAmt, trnMode, sessionPrefs.getString(SessionPrefs.KEY_CUSTOMER_NO, ""),
                    selectedBeneficiary.getRecipientId(), SessionData.getLatitude(), SessionData.getLongitude(), SessionData.getLocationAddress());
            final String requestBodyParams = BasePage.buildSoapRequest(stp1Req, "NPP_TransactionRequest");
            // The transfer gets its own client with 3-minute connect, read and write timeouts. The
            // other requests on this screen use the library's default client.
            OkHttpClient.Builder builder = new OkHttpClient().newBuilder();
            builder.connectTimeout(3, TimeUnit.MINUTES);
            builder.readTimeout(3, TimeUnit.MINUTES);
            builder.writeTimeout(3, TimeUnit.MINUTES);
            OkHttpClient client = builder.build();
            ANRequest.PostRequestBuilder anr1 = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            anr1.setContentType("application/soap+xml");
            anr1.addByteBody(requestBodyParams.getBytes());
            anr1.setTag("NPP_TransactionRequest");
            anr1.setPriority(Priority.HIGH);
            anr1.setOkHttpClient(client);
            anr1.build().getAsString(new StringRequestListener() {

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    }

                    // dismiss progress dialog
                    BasePage.closeProgressDialog();
                    pageHelper.showErrorMessage(NPPMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String strDTH) {

                    // handle response
                    if (!strDTH.isEmpty()) {
                        try {
                            // json response
                            strDTH = strDTH.substring(strDTH.indexOf("{"), strDTH.lastIndexOf("}") + 1);
                            JSONObject jObj = new JSONObject(strDTH);
                            Log.d(logTag, "" + jObj);
                            JSONObject jMainNode = jObj.getJSONObject("MRRESP");

                            int sData = jMainNode.getInt("STCODE");

                            // dismiss progress dialog
                            BasePage.closeProgressDialog();

                            // On success the send-money dialog closes, and the balance, discount
                            // and outstanding values from the reply go to SessionData. The sender
                            // limit text is updated and the form is reset with IMPS selected
                            // again.
                            if (sData == 0) {
                                // Only the dialog is dismissed here. selectedBeneficiary stays set
                                // until the next selection or Cancel.
                                sendMoneyDialog.dismiss();
                                pageHelper.showSuccessMessage(NPPMTSend.this, jMainNode.getString("STMSG"));
                                SessionData.setBalance(jMainNode.getString("BALANCE"));
                                SessionData.setDiscount(jMainNode.getString("DISCOUNT"));
                                SessionData.setOutstanding(jMainNode.getString("OS"));
                                senderLimitText.setText(jMainNode.getString("LIMIT"));

                                summaryNameText.setText("");
                                summaryAccountText.setText("");
                                impsRadio.setChecked(true);
                                sendAmountInput.setText("");
                                smsPinInput.setText("");
                                BasePage.refreshBalance(NPPMTSend.this);

                            } else {
                                // On a failure status the send-money dialog stays open with its
                                // inputs, so the same transfer can be retried.
                                pageHelper.showErrorMessage(NPPMTSend.this, jMainNode.getString("STMSG"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            // dismiss progress dialog
                            BasePage.closeProgressDialog();
                            pageHelper.showErrorMessage(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }

                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // dismiss progress dialog
            BasePage.closeProgressDialog();
            pageHelper.showErrorMessage(this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Calls {@code NPP_GetTransactionCharge}; the {@link ChargeCallback} shows the charge and
     * asks for confirmation before {@link #submitTransfer(String, int)} is called.
     *
     * @param trnAmt  transfer amount string
     * @param trnMode transfer mode — {@code 1} for IMPS, {@code 2} for NEFT
     */
    private void fetchTransferCharge(final String trnAmt, final int trnMode) {
        try {

            // show progress dialog
            BasePage.showProgressDialog(this);

            // Uses action NGTC and leaves the three location fields empty. Only submitTransfer
            // sends location data.
            String stp1Req = RequestBuilder.transactionRequest("NGTC", trnAmt, trnMode, sessionPrefs.getString(SessionPrefs.KEY_CUSTOMER_NO, ""),
                    selectedBeneficiary.getRecipientId(), "", "", "");
            final String requestBodyParams = BasePage.buildSoapRequest(stp1Req, "NPP_GetTransactionCharge");

            ANRequest.PostRequestBuilder anr1 = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            anr1.setContentType("application/soap+xml");
            anr1.addByteBody(requestBodyParams.getBytes());
            anr1.setTag("NPP_GetTransactionCharge");
            anr1.setPriority(Priority.HIGH);

            // The callback keeps the mode and amount so the confirmation can pass them unchanged
            // to submitTransfer.
            anr1.build().getAsString(new ChargeCallback(this, trnMode, trnAmt));

        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * Shared OTP-request helper used by the resend-OTP actions.
     *
     * <p>POSTs the given {@code otpRequest} body to the {@code DMRService.asmx} endpoint
     * with the supplied {@code action} tag.  On a successful response it disables the
     * beneficiary-OTP resend link and enables the sender-OTP resend link; it fills the sender
     * OTP field from the response when present and shows the server message in a toast.
     *
     * @param otpRequest pre-built SOAP body
     * @param action     request tag
     */
    private void sendOtpRequest(final String otpRequest, final String action) {
        try {

            // Callers decide about the progress dialog. The OTP dialog's resend opens one, while
            // the sender resend and fetchSender do not. Every path below closes it either way.
            ANRequest.PostRequestBuilder anr = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
            anr.setContentType("application/soap+xml");
            anr.addByteBody(otpRequest.getBytes());
            anr.setTag(action);
            anr.setPriority(Priority.HIGH);

            anr.build().getAsString(new StringRequestListener() {

                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    } else {
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                    }
                    // dismiss progress dialog
                    BasePage.closeProgressDialog();
                    pageHelper.showErrorMessage(NPPMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String strDTH) {
                    Log.d(logTag, strDTH);
                    // handle response
                    if (!strDTH.isEmpty()) {
                        try {
                            // dismiss progress dialog
                            BasePage.closeProgressDialog();
                            // json response
                            strDTH = strDTH.substring(strDTH.indexOf("{"), strDTH.lastIndexOf("}") + 1);
                            JSONObject jObj = new JSONObject(strDTH);
                            Log.d(logTag, "" + jObj);
                            JSONObject jMainNode = jObj.getJSONObject("MRRESP");
                            int statusCode = jMainNode.getInt("STCODE");
                            // Only a zero status changes the links. Disabling the OTP dialog's
                            // resend keeps it from being tapped again until Cancel re-enables it.
                            if (statusCode == 0) {
                                // Null-checked because this view is assigned only when the OTP
                                // layout is inflated in onCreate.
                                if (resendDbOtpText != null) {
                                    resendDbOtpText.setEnabled(false);
                                }
                                resendOtpText.setEnabled(true);
                            }

                            // When the reply has no OTP key, the target field is cleared to empty.
                            String otp = "";
                            if (jMainNode.has("OTP")) {
                                otp = jMainNode.getString("OTP");
                            }
                            (action.equals("NPP_ResendDBOTP") ? benOtpInput : senderOtp).setText(otp);
                            // STMSG is shown whatever STCODE was, so a failure message also
                            // appears as a toast.
                            Toast.makeText(NPPMTSend.this, jMainNode.getString("STMSG"), Toast.LENGTH_LONG).show();


                        } catch (Exception e) {
                            e.printStackTrace();
                            // dismiss progress dialog
                            BasePage.closeProgressDialog();
                            pageHelper.showErrorMessage(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            // dismiss progress dialog
            BasePage.closeProgressDialog();
            pageHelper.showErrorMessage(this, getResources().getString(R.string.common_error));
        }
    }

    /** Returns the current screen width in density-independent pixels (dp). */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = this.getResources().getDisplayMetrics();
        // Width in pixels divided by density, truncated by the int cast. For example, 1080 px at
        // density 2.625 gives 411.43, which becomes 411 dp.
        int screenWidth = (int) (displayMetrics.widthPixels / displayMetrics.density);
        return screenWidth;
    }

    /**
     * Result of a beneficiary delete request.
     *
     * <ul>
     *   <li>{@code dbFlag == 1} — an OTP is needed; shows the OTP dialog with {@code dbOtp} filled in.</li>
     *   <li>otherwise — replaces the in-memory list with {@code beneficiaries} and refreshes the adapter.</li>
     * </ul>
     *
     * @param senderMobile        value kept for the OTP submit and resend requests
     * @param dbFlag              {@code 1} = OTP required
     * @param dbOtp               text put into the OTP field
     * @param beneficiaries       updated beneficiary list
     */
    @Override
    public void onBeneficiaryDeleteResult(final String senderMobile, final int dbFlag, final String dbOtp, ArrayList<Beneficiary> beneficiaries) {
        try {
            // Stored before branching so the OTP submit and resend handlers in onCreate can send
            // it.
            this.pendingSenderMobile = senderMobile;
            if (dbFlag == 1) {
                // dialogMode 2 routes the shared OTP dialog's submit to NPP_SubmitDBOTP and its
                // resend to NPP_ResendDBOTP.
                dialogMode = 2;
                // The OTP from the delete result is written into the field before the dialog
                // opens.
                benOtpInput.setText(dbOtp);
                BottomDialog.Builder builder = new BottomDialog.Builder(NPPMTSend.this);
                builder.setTitle("Delete Beneficiary OTP");
                builder.setIcon(AppConfig.getDialogIcon());
                builder.setCancelable(false);
                builder.setCustomView(dbOtpView);
                dbOtpDialog = builder.build();
                dbOtpDialog.show();

            } else {
                dialogMode = 0;

                pageHelper.showSuccessMessage(NPPMTSend.this, "Beneficiary Deleted Successfully");
                // With a null or empty list, beneficiaryList keeps its old entries and only the
                // list view is hidden.
                if ((beneficiaries != null && beneficiaries.size() > 0)) {
                    beneficiaryList.clear();
                    beneficiaryList.addAll(beneficiaries);
                    beneficiaryAdapter.clearItems();
                    beneficiaryAdapter.setItems(beneficiaryList);
                } else {
                    noDataText.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Called when a recipient is chosen.
     *
     * <p>Shows an error if neither IMPS nor NEFT is enabled.  Otherwise only the enabled
     * transfer modes are shown, one of them is pre-selected and the send-money dialog is
     * opened with the recipient's details.
     *
     * @param position index of the chosen item in {@link #beneficiaryList}
     */
    @Override
    public void onBeneficiarySelected(final int position) {
        // With both modes disabled, the radios are cleared, an error is shown and no dialog opens.
        if (sessionPrefs.getInt(SessionPrefs.KEY_NEFT, 0) == 0 && sessionPrefs.getInt(SessionPrefs.KEY_IMPS, 0) == 0) {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            pageHelper.showErrorMessage(NPPMTSend.this, "Temporary Services Not Available");
            return;
        }
        if (sessionPrefs.getInt(SessionPrefs.KEY_IMPS, 0) == 0) {
            impsRadio.setVisibility(View.GONE);
        } else {
            impsRadio.setVisibility(View.VISIBLE);
        }
        if (sessionPrefs.getInt(SessionPrefs.KEY_NEFT, 0) == 0) {
            neftRadio.setVisibility(View.GONE);
        } else {
            neftRadio.setVisibility(View.VISIBLE);
        }
        // IMPS is preferred whenever it is enabled. For example, IMPS 1 and NEFT 1 gives IMPS.
        // IMPS 0 and NEFT 1 makes both tests false, so NEFT is checked.
        if (sessionPrefs.getInt(SessionPrefs.KEY_NEFT, 0) == 0 || sessionPrefs.getInt(SessionPrefs.KEY_IMPS, 0) != 0) impsRadio.setChecked(true);
        else neftRadio.setChecked(true);

        // position indexes beneficiaryList directly, so the adapter must list items in the same
        // order.
        selectedBeneficiary = beneficiaryList.get(position);

        summaryNameText.setText(selectedBeneficiary.getRecipientName() + " - " + selectedBeneficiary.getRecipientMobile());
        summaryAccountText.setText(selectedBeneficiary.getBankName() + " - " + selectedBeneficiary.getAccountNo());

        BottomDialog.Builder builder = new BottomDialog.Builder(NPPMTSend.this);
        builder.setTitle(getResources().getString(R.string.ntd_send_money));
        builder.setIcon(AppConfig.getDialogIcon());
        builder.setCancelable(false);
        builder.setCustomView(sendDetailView);
        // A new dialog wraps the same sendDetailView each time, so an old amount and pin stay
        // unless they were cleared.
        sendMoneyDialog = builder.build();
        sendMoneyDialog.show();
    }

    /**
     * Called after a beneficiary was added.
     *
     * <p>Replaces the in-memory list with {@code beneficiaries} and refreshes the adapter.
     *
     * @param beneficiaries updated beneficiary list
     */
    @Override
    public void onBeneficiaryAdded(ArrayList<Beneficiary> beneficiaries) {
        pageHelper.showSuccessMessage(NPPMTSend.this, "Beneficiary Added Successfully");
        // With a null or empty list, the existing entries are kept but the list view is hidden.
        if ((beneficiaries != null && beneficiaries.size() > 0)) {
            beneficiaryList.clear();
            beneficiaryList.addAll(beneficiaries);
            beneficiaryAdapter.clearItems();
            beneficiaryAdapter.setItems(beneficiaryList);
        } else {
            noDataText.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Handles the result returned by {@link NPPAddRecipient}.
     *
     * <p>When {@code resultCode == RESULT_OK} the in-memory {@link #beneficiaryList} is cleared and
     * {@link #fetchSender(String)} is called again to reload the recipients.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_ADD_RECIPIENT) {
            if (resultCode == RESULT_OK) {
                // Cleared first because fetchSender appends the parsed beneficiaries to this list.
                beneficiaryList.clear();
                // Uses the sender field's text, which still holds the sender whose list is shown.
                fetchSender(senderMobile.getText().toString());
            }
        }
    }

    /**
     * Screen entry point — wires up every view, initialises shared state, and lays out
     * the send-money, registration and OTP dialogs.
     *
     * <ul>
     *   <li>Sender-lookup submit button (sender lookup or OTP verification)</li>
     *   <li>Resend-OTP actions for the sender and the OTP dialog</li>
     *   <li>Send-money dialog — send and cancel/reset actions</li>
     *   <li>Registration dialog — state spinner, pre-fill from {@link SessionData}, enroll / cancel</li>
     *   <li>OTP dialog — submit OTP and resend</li>
     * </ul>
     *
     * @param savedInstanceState saved state from a previous configuration or process death
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.npp_mt_sendmoney);

        submitButton = (LoadingButton) findViewById(R.id.btnSubmit);
        senderMobile = (EditText) findViewById(R.id.senderMob);
        senderInputLayout = (LinearLayout) findViewById(R.id.senderInputLayout);
        senderDetailLayout = (LinearLayout) findViewById(R.id.senderDetailLayout);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout_recycler_view);
        senderNameText = (TextView) findViewById(R.id.sender_name);
        senderMobileText = (TextView) findViewById(R.id.sender_mobile);
        senderLimitText = (TextView) findViewById(R.id.sender_limit);
        noDataText = (TextView) findViewById(R.id.nofound);
        senderOtp = (EditText) findViewById(R.id.senderOTP);
        resendOtpText = (TextView) findViewById(R.id.resendOTPTxt);

        // Shared helpers and lists are created before any listener below can use them.
        basePage = new BasePage();
        sessionPrefs = new SessionPrefs(this);
        beneficiaryList = new ArrayList<Beneficiary>();
        pageHelper = new NPPBasePage();
        stateList = new ArrayList<StateItem>();
        // The empty list made just above is replaced by the one read from the local state table.
        // This list then feeds the registration spinner.
        stateList = basePage.getStateList(this, com.norvalia.HelperLib.DbTables.STATE_TABLE);

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String senderMob = senderMobile.getText().toString();
                // An empty mobile is rejected before anything happens to the button or the
                // network.
                if (senderMob.isEmpty() || senderMob.equals("")) {
                    pageHelper.showErrorMessage(NPPMTSend.this, "Kindly Provide Sender Mobile No.");
                    return;
                }

                submitButton.R();
                // State 0 runs the lookup and state 2 verifies the OTP. In state 1 this button
                // sends no request.
                if (loginState == 0) {
                    fetchSender(senderMob);
                } else if (loginState == 2) {
                    // An empty OTP returns without sending a request.
                    if (senderOtp.getText().toString().length() == 0) {
                        pageHelper.showErrorMessage(NPPMTSend.this, "Kindly Provide OTP");
                        submitButton.E();
                        return;
                    }
                    // Verification sends the field's current mobile text and the typed OTP with
                    // action NVC.
                    final String requestBodyParams = BasePage.buildSoapRequest(RequestBuilder.verifyCustomerRequest("NVC", senderMobile.getText().toString(), senderOtp.getText().toString()), "NPP_VerifyCustomer");

                    ANRequest.PostRequestBuilder anr1 = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                    anr1.setContentType("application/soap+xml");
                    anr1.addByteBody(requestBodyParams.getBytes());
                    anr1.setTag("NPP_VerifyCustomer");
                    anr1.setPriority(Priority.HIGH);

                    anr1.build().getAsString(new StringRequestListener() {

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            // dismiss progress bar
                            BasePage.closeProgressDialog();
                            submitButton.E();
                            pageHelper.showErrorMessage(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String strDTH) {
                            Log.d(logTag, strDTH);
                            // handle response
                            if (!strDTH.isEmpty()) {
                                try {
                                    // dismiss progress bar
                                    BasePage.closeProgressDialog();
                                    submitButton.F();
                                    submitButton.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            submitButton.M();
                                        }
                                    }, 2000);
                                    // Same trimming as the other replies. The button calls above
                                    // run before parsing, so they happen even if the reply turns
                                    // out malformed.
                                    strDTH = strDTH.substring(strDTH.indexOf("{"), strDTH.lastIndexOf("}") + 1);
                                    JSONObject jObj = new JSONObject(strDTH);
                                    JSONObject jMainNode = jObj.getJSONObject("MRRESP");

                                    int sData = jMainNode.getInt("STCODE");
                                    // On success the OTP controls are hidden and the sender is
                                    // looked up again. That lookup then sets loginState to 1.
                                    if (sData == 0) {
                                        //success
                                        pageHelper.showSuccessMessage(NPPMTSend.this, jMainNode.getString("STMSG"));
                                        senderOtp.setVisibility(View.GONE);
                                        resendOtpText.setVisibility(View.GONE);
                                        fetchSender(senderMobile.getText().toString());
                                    } else {
                                        pageHelper.showErrorMessage(NPPMTSend.this, jMainNode.getString("STMSG"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    pageHelper.showErrorMessage(NPPMTSend.this, getResources().getString(R.string.common_error));
                                    BasePage.closeProgressDialog();
                                }
                            }
                        }
                    });
                }

            }
        });

        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resend for the sender OTP field. The NTD_ResendCOTP tag makes sendOtpRequest put
                // any returned OTP into senderOtp.
                String senderOtpRequest = basePage.buildSoapRequest(RequestBuilder.mobileRequest("NRCOTP", senderMobile.getText().toString()), "NPP_ResendCOTP");
                sendOtpRequest(senderOtpRequest, "NTD_ResendCOTP");

            }
        });

        try {
            LayoutInflater layoutInflaterSend = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated once with no parent. The same view is reused by every send-money dialog
            // built in onBeneficiarySelected.
            sendDetailView = layoutInflaterSend.inflate(R.layout.npp_send_detail_custom_view, null);

            Button cancelButton = (Button) sendDetailView.findViewById(R.id.bottomDialog_cancel);
            Button sendButton = (Button) sendDetailView.findViewById(R.id.bottomDialog_send);

            sendAmountInput = (EditText) sendDetailView.findViewById(R.id.send_amount);
            smsPinInput = (EditText) sendDetailView.findViewById(R.id.smsPin);
            neftRadio = (RadioButton) sendDetailView.findViewById(R.id.radioNEFT);
            impsRadio = (RadioButton) sendDetailView.findViewById(R.id.radioIMPS);
            summaryNameText = (TextView) sendDetailView.findViewById(R.id.summary_recepient_name);
            summaryAccountText = (TextView) sendDetailView.findViewById(R.id.summary_recepient_acno);

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The mode flags are checked again at send time, since they come from the last
                    // sender lookup.
                    if (sessionPrefs.getInt(SessionPrefs.KEY_NEFT, 0) == 0 && sessionPrefs.getInt(SessionPrefs.KEY_IMPS, 0) == 0) {
                        pageHelper.showErrorMessage(NPPMTSend.this, "Temporary Services Not Available");
                        return;
                    }

                    String amount = sendAmountInput.getText().toString();
                    String pin = smsPinInput.getText().toString();

                    // Only an empty amount is rejected here. Otherwise the text goes out exactly
                    // as typed.
                    if (amount.length() <= 0) {
                        pageHelper.showErrorMessage(NPPMTSend.this, "Kindly Enter Amount");
                        return;
                    } else if (!pin.equals(SessionData.getSmsPin())) {
                        pageHelper.showErrorMessage(NPPMTSend.this, "Kindly Check SMS Pin");
                        return;
                    }
                    int trnMode;
                    // A checked IMPS radio maps to mode 1 and anything else to 2, matching
                    // ChargeCallback's labels.
                    if (impsRadio.isChecked()) {
                        trnMode = 1; // IMPS
                    } else {
                        trnMode = 2; // neft
                    }

                    // fetch charge, then confirm and transfer
                    fetchTransferCharge(amount, trnMode);
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Cancel clears the selection and resets the form with IMPS selected before
                    // closing the dialog.
                    selectedBeneficiary = null;
                    sendAmountInput.setText("");
                    smsPinInput.setText("");
                    summaryNameText.setText("");
                    summaryAccountText.setText("");
                    impsRadio.setChecked(true);

                    sendMoneyDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            pageHelper.showErrorMessage(NPPMTSend.this, getResources().getString(R.string.common_error));
        }

        try {
            LayoutInflater layoutInflaterRegister = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            // Inflated once. fetchSender builds registrationDialog around this view when
            // registration is offered.
            registrationView = layoutInflaterRegister.inflate(R.layout.npp_registration_custom_layout, null);

            Button cancelButton = (Button) registrationView.findViewById(R.id.bottomDialog_cancel);
            Button registerButton = (Button) registrationView.findViewById(R.id.bottomDialog_register);

            registerMobileInput = (EditText) registrationView.findViewById(R.id.SenderMob);
            firstNameInput = (EditText) registrationView.findViewById(R.id.SenderFName);
            lastNameInput = (EditText) registrationView.findViewById(R.id.SenderLName);
            addressLine1Input = (EditText) registrationView.findViewById(R.id.SenderAddr1);
            addressLine2Input = (EditText) registrationView.findViewById(R.id.SenderAddr2);
            addressLine3Input = (EditText) registrationView.findViewById(R.id.SenderAddr3);
            pincodeInput = (EditText) registrationView.findViewById(R.id.SenderPincode);
            cityInput = (EditText) registrationView.findViewById(R.id.SenderCity);
            stateSpinner = (Spinner) registrationView.findViewById(R.id.senderState);

            // Apply the adapter to the spinner
            StateAdapter adapter = new StateAdapter(NPPMTSend.this, R.layout.listview_raw, stateList);
            adapter.notifyDataSetChanged();
            stateSpinner.setAdapter(adapter);

            // Stops at the first state whose id equals the session's state id. With no match the
            // spinner keeps its default selection.
            boolean flag = false;
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getStateId().equals(SessionData.getStateId())) {
                    addressLine3Input.setText(stateList.get(i).getStateName());
                    stateSpinner.setSelection(i); // selecting based on its id
                    flag = true;
                }
                if (flag) break;
            }

            // pre-fill login details
            addressLine1Input.setText(SessionData.getAddress());
            addressLine2Input.setText(SessionData.getAddress());
            cityInput.setText(SessionData.getAddress());
            pincodeInput.setText(SessionData.getPincode());

            // Validation and the enroll request are handled by EnrollClickListener.
            registerButton.setOnClickListener(new EnrollClickListener(this));

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    registerMobileInput.setText("");
                    firstNameInput.setText("");
                    lastNameInput.setText("");
                    addressLine1Input.setText("");
                    addressLine2Input.setText("");
                    addressLine3Input.setText("");
                    pincodeInput.setText("");
                    cityInput.setText("");
                    // Resets to the first state rather than to the session's state.
                    stateSpinner.setSelection(0);
                    registrationDialog.dismiss();
                    // Resetting dialogMode means the shared OTP dialog is not left in the
                    // add-customer flow.
                    dialogMode = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            LayoutInflater layoutInflaterDbOtp = (LayoutInflater) this.getSystemService(LAYOUT_INFLATER_SERVICE);
            // A single OTP layout shared by the add-customer and delete-beneficiary dialogs. Its
            // handlers branch on dialogMode.
            dbOtpView = layoutInflaterDbOtp.inflate(R.layout.npp_db_otp_custom_layout, null);

            Button cancelButton = (Button) dbOtpView.findViewById(R.id.bottomDialog_cancel);
            // This local shadows the submitButton field, so inside this block it means the OTP
            // dialog's button.
            Button submitButton = (Button) dbOtpView.findViewById(R.id.bottomDialog_submit);
            benOtpInput = (EditText) dbOtpView.findViewById(R.id.benOTP);
            resendDbOtpText = (TextView) dbOtpView.findViewById(R.id.resendDBOTPTxt);

            cancelButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    benOtpInput.setText("");
                    // Re-enables the resend link, which a successful resend reply disables.
                    resendDbOtpText.setEnabled(true);
                    dbOtpDialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    String benOtp = benOtpInput.getText().toString();
                    if (benOtp.isEmpty() || benOtp.equals("")) {
                        pageHelper.showErrorMessage(NPPMTSend.this, "Kindly Enter OTP");
                        return;
                    }
                    // Opened before the request. Each callback path closes it.
                    BasePage.showProgressDialog(NPPMTSend.this);
                    String requestBodyParams;
                    final String action;
                    // dialogMode 1 verifies the new customer with NVC using the sender field's
                    // mobile. Any other value submits the delete OTP with the customer number and
                    // pendingSenderMobile.
                    if (dialogMode == 1){
                        final String stp1Req =  RequestBuilder.verifyCustomerRequest("NVC", senderMobile.getText().toString(), benOtp);
                        requestBodyParams = basePage.buildSoapRequest(stp1Req, "NPP_VerifyCustomer");
                        action = "NPP_VerifyCustomer";
                    } else {
                        final String stp1Req =  RequestBuilder.submitDbOtpRequest("NSDBOTP", sessionPrefs.getString(SessionPrefs.KEY_CUSTOMER_NO, ""), pendingSenderMobile, benOtp);
                        requestBodyParams = basePage.buildSoapRequest(stp1Req, "NPP_SubmitDBOTP");
                        action = "NPP_SubmitDBOTP";
                    }

                    ANRequest.PostRequestBuilder anr1 = AndroidNetworking.post(AppConfig.getBaseUrl() + "DMRService.asmx");
                    anr1.setContentType("application/soap+xml");
                    anr1.addByteBody(requestBodyParams.getBytes());
                    anr1.setTag(action);
                    anr1.setPriority(Priority.HIGH);


                    anr1.build().getAsString(new StringRequestListener() {

                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            } else {
                                Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            }
                            // dismiss progress bar
                            BasePage.closeProgressDialog();
                            pageHelper.showErrorMessage(NPPMTSend.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String strRes) {
                            Log.d(logTag, strRes);
                            // handle response
                            if (!strRes.isEmpty()) {
                                try {

                                    // dismiss progress bar
                                    BasePage.closeProgressDialog();

                                    // json response
                                    strRes = strRes.substring(strRes.indexOf("{"), strRes.lastIndexOf("}") + 1);
                                    JSONObject jObj = new JSONObject(strRes);
                                    Log.d(logTag, "" + jObj);
                                    JSONObject jMainNode = jObj.getJSONObject("MRRESP");

                                    int sData = jMainNode.getInt("STCODE");

                                    // dialogMode is read again when the reply arrives, so a change
                                    // made while waiting would switch the branch.
                                    if (sData == 0) {
                                        dbOtpDialog.dismiss();
                                        if (dialogMode == 1) {
                                            //success
                                            //add customer
                                            pageHelper.showSuccessMessage(NPPMTSend.this, jMainNode.getString("STMSG"));
                                            fetchSender(senderMobile.getText().toString());
                                        } else {
                                            // On a delete, STMSG replaces the whole list. An array
                                            // gives every entry, an object adds one only if it has
                                            // RNO, and any other type leaves the list empty.
                                            beneficiaryList.clear();

                                            Object objDTH = jMainNode.get("STMSG");

                                            if (objDTH instanceof JSONArray) {
                                                JSONArray jsonArray = jMainNode.getJSONArray("STMSG");
                                                for (int i = 0; i < jsonArray.length(); i++) {
                                                    JSONObject jobjData = jsonArray.getJSONObject(i);

                                                    Beneficiary beneficiary = new Beneficiary();
                                                    beneficiary.setRecipientNo(jobjData.getString("RNO"));
                                                    beneficiary.setRecipientId(jobjData.getString("RID"));
                                                    beneficiary.setRecipientName(jobjData.getString("RNM"));
                                                    beneficiary.setRecipientMobile(jobjData.getString("RMNO"));
                                                    beneficiary.setBankName(jobjData.getString("RBNM"));
                                                    beneficiary.setIfsc(jobjData.getString("RIFSC"));
                                                    beneficiary.setAccountNo(jobjData.getString("RACNO"));
                                                    beneficiary.setAccountStatus(jobjData.getInt("ASTATUS"));
                                                    beneficiaryList.add(beneficiary);
                                                }
                                            } else if (objDTH instanceof JSONObject) {
                                                JSONObject jobjData = jMainNode.getJSONObject("STMSG");
                                                if (jobjData.has("RNO")) {
                                                    Beneficiary beneficiary = new Beneficiary();
                                                    beneficiary.setRecipientNo(jobjData.getString("RNO"));
                                                    beneficiary.setRecipientId(jobjData.getString("RID"));
                                                    beneficiary.setRecipientName(jobjData.getString("RNM"));
                                                    beneficiary.setRecipientMobile(jobjData.getString("RMNO"));
                                                    beneficiary.setBankName(jobjData.getString("RBNM"));
                                                    beneficiary.setIfsc(jobjData.getString("RIFSC"));
                                                    beneficiary.setAccountNo(jobjData.getString("RACNO"));
                                                    beneficiary.setAccountStatus(jobjData.getInt("ASTATUS"));
                                                    beneficiaryList.add(beneficiary);
                                                }
                                            }
                                            // The OTP field is cleared only on delete success, so
                                            // a failed attempt keeps the typed OTP.
                                            benOtpInput.setText("");

                                            pageHelper.showSuccessMessage(NPPMTSend.this, "Beneficiary Deleted Successfully");
                                            // An emptied list shows the no-data text instead of
                                            // the list.
                                            if ((beneficiaryList != null && beneficiaryList.size() > 0)) {
                                                beneficiaryAdapter.clearItems();
                                                beneficiaryAdapter.setItems(beneficiaryList);
                                                beneficiaryAdapter.notifyDataSetChanged();
                                            } else {
                                                noDataText.setVisibility(View.VISIBLE);
                                                refreshLayout.setVisibility(View.GONE);
                                            }
                                        }
                                    } else {
                                        // A failure status keeps the OTP dialog open for another
                                        // attempt.
                                        pageHelper.showErrorMessage(NPPMTSend.this, jMainNode.getString("STMSG"));
                                    }

                                } catch (Exception e) {
                                    e.printStackTrace();
                                    pageHelper.showErrorMessage(NPPMTSend.this, getResources().getString(R.string.common_error));
                                    BasePage.closeProgressDialog();
                                }
                            }
                        }
                    });
                }
            });

            // The resend picks its request by dialogMode in the same way as submit.
            // sendOtpRequest's callbacks close the progress dialog opened here.
            resendDbOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgressDialog(NPPMTSend.this);

                    String requestBodyParams;
                    final String action;
                    if (dialogMode == 1){
                        final String senderOtpRequest =  RequestBuilder.mobileRequest("NRCOTP", senderMobile.getText().toString());
                        requestBodyParams = basePage.buildSoapRequest(senderOtpRequest, "NPP_ResendCOTP");
                        action = "NPP_ResendCOTP";
                    } else {
                        final String stp1Req =  RequestBuilder.resendDbOtpRequest("NRDBOTP", sessionPrefs.getString(SessionPrefs.KEY_CUSTOMER_NO, ""), pendingSenderMobile);
                        requestBodyParams = basePage.buildSoapRequest(stp1Req, "NPP_ResendDBOTP");
                        action = "NPP_ResendDBOTP";
                    }

                    sendOtpRequest(requestBodyParams, action);
                }
            });
        } catch(Exception e){
                e.printStackTrace();
                // dismiss progress dialog
                BasePage.closeProgressDialog();
                pageHelper.showErrorMessage(NPPMTSend.this, getResources().getString(R.string.common_error));
            }

        }

    /** Inflates {@code npp_add_menu}; its items stay hidden until a sender is loaded. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar.
        getMenuInflater().inflate(R.menu.npp_add_menu, menu);
        // fetchSender clears the flag and calls invalidateOptionsMenu, so this method runs again
        // with the items left visible.
        if (noBeneficiaries) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false); // hide all menu items
            }
        }
        return true;
    }

    /**
     * Handles the "Add Beneficiary" action-bar item — launches {@link NPPAddRecipient} for a
     * result so {@link #onActivityResult} can react to the outcome.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_add_beneficiary) {
            Intent intent = new Intent(this, NPPAddRecipient.class);
            // The request code is matched in onActivityResult, which reloads the sender on
            // RESULT_OK.
            startActivityForResult(intent, Constants.REQUEST_ADD_RECIPIENT);
        }
        // Returns true for every item, marking the selection as handled.
        return true;
    }
}
