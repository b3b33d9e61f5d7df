/*
 * Runs the send-money screen: a sender mobile is looked up by a SOAP login call, and the sender is
 * registered or OTP-verified when the server asks for it. The sender's beneficiaries are then
 * listed, and a transfer is priced, confirmed and submitted. Every call posts a SOAP envelope to
 * DMRService.asmx, cuts the JSON out of the reply text and branches on MRRESP.STCODE.
 * verificationStep tracks the login stage, and otpPurpose decides what the shared OTP dialog
 * submits. The helper listener and callback classes work directly on this activity's
 * package-private fields. For senders with the LOCATION flag set, location permission and the last
 * known position are gathered before a transfer.
 */
package com.solritra.rdtmoneytransfer;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.RequestBuilder;
import com.norvalia.adapter.StateAdapter;
import com.norvalia.model.AppConfig;
import com.norvalia.model.SessionData;
import com.norvalia.model.StateItem;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.StringRequestListener;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.rdtmoneytransfer.adapter.RecipientAdapter;
import com.solritra.rdtmoneytransfer.listener.RecipientListener;
import com.solritra.rdtmoneytransfer.model.Recipient;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

import org.json.JSONArray;
import org.json.JSONObject;
import lib.location.tracking.gps.GpsTracker;
import lib.permissions.core.groups.PermissionGroup;
import lib.permissions.core.listeners.PermissionListener;
import lib.permissions.core.request.PermissionRequest;

/**
 * Fields left package-private are read and written directly by RegisterClickListener,
 * RegisterResponseCallback, RegisterSuccessCallback, TransferChargeCallback and
 * TransferConfirmCallback. These include submitButton, senderMobileInput, the registration inputs,
 * stateSpinner, stateList, dialogPage, registerDialog, dbOtpDialog, dbOtpView, otpPurpose,
 * selectedRecipient, chargeText and logTag. Renaming them or narrowing their access breaks those
 * classes.
 */
public class RDTMTSend extends RDTBasePage implements RecipientListener, PermissionListener {
    LoadingButton submitButton;
    EditText senderMobileInput;
    private LinearLayout senderInputLayout;
    private LinearLayout senderDetailLayout;
    private TextView senderNameText;
    private TextView senderMobileText;
    private TextView senderLimitText;
    private TextView resendOtpText;
    /**
     * Receives the sender fetched by the login call. The send dialog, the charge request and the
     * transfer read its IMPS, NEFT, LOCATION and CUSTOMER_NO keys, passing 0 or an empty string as
     * the default argument.
     */
    private SenderSession sessionStore;
    /**
     * Positions in this list line up with the state spinner's positions because the spinner
     * adapter is built from this same list. RegisterClickListener relies on that to turn the
     * selected position into a state name.
     */
    ArrayList<StateItem> stateList;
    private EditText otpInput;
    // 0 = sender login, 1 = sender loaded, 2 = waiting for customer OTP
    private int verificationStep = 0;
    /**
     * Created only in setupRecipientList, which runs after a login reply with at least one
     * beneficiary. The add and delete callbacks and the delete-OTP reply reuse it afterwards.
     */
    private RecipientAdapter recipientAdapter;
    private TextView notFoundText;
    private SwipeRefreshLayout refreshLayout;
    /**
     * One list shared by the whole screen: fetchCustomer appends to it, and the delete-OTP reply
     * clears and refills it. onRecipientSelected indexes into it by the position it receives, so
     * its order must match what the adapter shows.
     */
    private ArrayList<Recipient> recipients;
    String logTag = RDTMTSend.class.getSimpleName();
    // 1 = customer verification OTP, 2 = delete beneficiary OTP
    int otpPurpose = 0;

    /**
     * Built anew on each onRecipientSelected around the single inflated sendDialogView. It is
     * dismissed by the cancel button or after a successful transfer.
     */
    private BottomDialog sendDialog;
    BottomDialog registerDialog;
    BottomDialog dbOtpDialog;
    /**
     * Inflated once in onCreate. Its input fields keep their text between showings until the
     * cancel button or a successful transfer clears them.
     */
    private View sendDialogView;
    private View registerDialogView;
    /**
     * One OTP view serves two flows: the customer OTP after registration (otpPurpose 1) and the
     * delete-beneficiary OTP (otpPurpose 2). Its submit and resend handlers branch on otpPurpose
     * to choose the request.
     */
    View dbOtpView;

    private EditText amountInput;
    private EditText smsPinInput;
    EditText registerMobileInput;
    private EditText benOtpInput;
    EditText senderFirstNameInput;
    EditText senderLastNameInput;
    EditText address1Input, address2Input, address3Input;
    EditText pincodeInput;
    EditText cityInput;

    Spinner stateSpinner;
    private RadioButton impsRadio;
    private RadioButton neftRadio;
    private TextView summaryRecipientName;
    private TextView summaryRecipientAccount;
    private TextView resendDbOtpText;

    /**
     * Set in onRecipientSelected and cleared by the send dialog's cancel button.
     * fetchTransferCharge, TransferChargeCallback and submitTransfer all read it, so it must be
     * non-null from the moment the send dialog opens until the transfer request is built.
     */
    Recipient selectedRecipient;
    /**
     * A separate RDTBasePage object used here only for its showError and showSuccess calls, which
     * are always given this activity as the context.
     */
    RDTBasePage dialogPage;
    /**
     * The beneficiary code passed to onRecipientDeleted. It is kept so the delete-OTP submit and
     * resend requests can send it together with the customer number.
     */
    private String selectedBeneficiaryCode;
    BasePage basePage;
    /**
     * Counter that selects the swipe-to-refresh animation type; the refresh handler wraps it.
     */
    private int refreshCount = 0;
    /**
     * While true, onCreateOptionsMenu hides every menu item, so the add-beneficiary action only
     * appears once a sender has loaded and the menu has been invalidated.
     */
    private boolean senderLoaded = true;
    private PermissionRequest permissionDialog;
    private LocationManager locationManager;
    /**
     * latitude, longitude and accuracy start as empty strings and are filled only from a last
     * known location in requestCurrentLocation. When the LOCATION flag is 1 and all three are
     * still empty, submitTransfer refuses to send.
     */
    private String longitude = "";
    private String latitude = "";
    private String accuracy = "";
    private String locationProvider;
    private Criteria locationCriteria;
    private Location lastLocation;
    /**
     * Set to the fine-location permission when no last known location is available.
     * onPermissionsGranted compares its length with the size of the list it is handed.
     */
    String[] pendingPermissions;
    /**
     * Assigned only when the sender's LOCATION flag is 1, either on login or when a transfer is
     * started. onResume and onRequestPermissionsResult check permissions against whatever this
     * holds at that moment.
     */
    String[] locationPermissions;
    /**
     * The charge text returned by the charge request, shown in the confirmation summary. It is
     * reset to empty when that request reports a nonzero STCODE.
     */
    String chargeText = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.rdt_mt_sendmoney);

        submitButton = findViewById(R.id.btnSubmit);
        senderMobileInput = findViewById(R.id.senderMob);
        senderInputLayout = findViewById(R.id.senderInputLayout);
        senderDetailLayout = findViewById(R.id.senderDetailLayout);
        refreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);

        senderNameText = findViewById(R.id.sender_name);
        senderMobileText = findViewById(R.id.sender_mobile);
        senderLimitText = findViewById(R.id.sender_limit);
        notFoundText = findViewById(R.id.nofound);

        otpInput = findViewById(R.id.senderOTP);
        resendOtpText = findViewById(R.id.resendOTPTxt);

        basePage = new BasePage();
        sessionStore = new SenderSession(this);
        recipients = new ArrayList<>();
        dialogPage = new RDTBasePage();

        stateList = new ArrayList<>();
        // Replaces the empty list just created with the rows read from the state table. The
        // spinner adapter below is built from this result.
        stateList = basePage.getStateList(this, DatabaseHelper.STATE_TABLE);

        // One button serves two stages, chosen by verificationStep: at 0 it looks up the sender,
        // and at 2 it submits the customer OTP typed into otpInput. At 1, after a sender has
        // loaded, a click passes the mobile check and then reaches neither branch.
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String senderMobile = senderMobileInput.getText().toString();
                if (senderMobile.isEmpty() || senderMobile.equals("")) {
                    dialogPage.showError(RDTMTSend.this, "Kindly Provide Sender Mobile No.");
                } else {
                    submitButton.R();
                    if (verificationStep == 0) {
                        fetchCustomer(senderMobile);
                    } else if (verificationStep == 2) {
                        if (otpInput.getText().toString().length() == 0) {
                            dialogPage.showError(RDTMTSend.this, "Kindly Provide OTP");
                            submitButton.E();
                        } else {
                            // Verifies the customer with the mobile and OTP from the main screen
                            // fields. On STCODE 0 the OTP views are hidden and fetchCustomer
                            // reloads the sender, which is where verificationStep moves to 1.
                            String reqPackets = RequestBuilder.verifyCustomerRequest("RDTVC", senderMobileInput.getText().toString(), otpInput.getText().toString());
                            String soapResp = BasePage.buildSoapEnvelope(reqPackets, "RDT_VerifyCustomer");
                            final String soapAction = "RDT_VerifyCustomer";

                            String URL = AppConfig.getBaseUrl() + "DMRService.asmx";
                            AndroidNetworking.post(URL)
                                    .setContentType("application/soap+xml")
                                    .addByteBody(soapResp.getBytes())
                                    .setTag(soapAction)
                                    .setPriority(Priority.HIGH)
                                    .build()
                                    .getAsString(new StringRequestListener() {
                                        @Override
                                        public void onError(ANError anError) {
                                            // The error code and body are logged only when the
                                            // code is nonzero, while the detail is always logged.
                                            // Either way the button call and a generic error
                                            // message follow.
                                            if (anError.getErrorCode() != 0) {
                                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                            }
                                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                            BasePage.closeProgressDialog();
                                            submitButton.E();
                                            dialogPage.showError(RDTMTSend.this, getResources().getString(R.string.common_error));
                                        }

                                        @Override
                                        public void onResponse(String response) {
                                            Log.d(logTag, response);
                                            // An empty body takes no branch, so no message is
                                            // shown for it.
                                            if (!response.isEmpty()) {
                                                try {
                                                    BasePage.closeProgressDialog();
                                                    submitButton.F();
                                                    // The second call on submitButton is posted to run
                                                    // two seconds after the first, on the button's own
                                                    // message queue.
                                                    submitButton.postDelayed(new Runnable() {
                                                        public void run() {
                                                            submitButton.M();
                                                        }
                                                    }, 2000);
                                                    // The reply is a SOAP envelope with JSON inside, and
                                                    // the text from the first '{' through the last '}'
                                                    // is taken as the JSON. For <r>{"a":1}</r> the first
                                                    // brace is at index 3 and the last at 9, so
                                                    // substring(3, 10) yields {"a":1}. A reply with no
                                                    // brace makes indexOf return -1 and substring throw,
                                                    // which lands in the catch.
                                                    String parseString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                    JSONObject responseObject = new JSONObject(parseString).getJSONObject("MRRESP");
                                                    // STCODE 0 means success in every reply handled by
                                                    // this class. Any other value shows STMSG as an
                                                    // error.
                                                    if (responseObject.getInt("STCODE") == 0) {
                                                        dialogPage.showSuccess(RDTMTSend.this, responseObject.getString("STMSG"));
                                                        otpInput.setVisibility(View.GONE);
                                                        resendOtpText.setVisibility(View.GONE);
                                                        fetchCustomer(senderMobileInput.getText().toString());
                                                    } else {
                                                        dialogPage.showError(RDTMTSend.this, responseObject.getString("STMSG"));
                                                    }
                                                } catch (Exception ex) {
                                                    ex.printStackTrace();
                                                    dialogPage.showError(RDTMTSend.this, getResources().getString(R.string.common_error));
                                                    BasePage.closeProgressDialog();
                                                }
                                            }
                                        }
                                    });
                        }
                    }
                }
            }
        });

        // Asks the server to resend the customer OTP for the mobile in the main field.
        // postSoapRequest then fills otpInput with any OTP value present in the reply.
        resendOtpText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // RDT_ResendCOTP
                String soapReq = RequestBuilder.customerMobileRequest("RDTRCOTP", senderMobileInput.getText().toString());
                String soapResp = basePage.buildSoapEnvelope(soapReq, "RDT_ResendCOTP");
                final String soapAction = "RDT_ResendCOTP";
                postSoapRequest(soapResp, soapAction);
            }
        });

        try {

            // The three bottom-dialog views are inflated once with no parent, so their listeners
            // and fields last for the activity's life. Each BottomDialog built later only wraps
            // the existing view.
            final LayoutInflater inflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            sendDialogView = inflater.inflate(R.layout.rdt_send_detail_custom_view, null);

            Button sendCancelBtn = sendDialogView.findViewById(R.id.bottomDialog_cancel);
            Button sendSubmitBtn = sendDialogView.findViewById(R.id.bottomDialog_send);

            amountInput = sendDialogView.findViewById(R.id.send_amount);
            smsPinInput = sendDialogView.findViewById(R.id.smsPin);
            neftRadio = sendDialogView.findViewById(R.id.radioNEFT);
            impsRadio = sendDialogView.findViewById(R.id.radioIMPS);

            summaryRecipientName = sendDialogView.findViewById(R.id.summary_recepient_name);
            summaryRecipientAccount = sendDialogView.findViewById(R.id.summary_recepient_acno);

            sendSubmitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When both transfer modes are switched off for this sender, the transfer is
                    // blocked before any input is read.
                    if (sessionStore.getInt(SenderSession.NEFT, 0) == 0 && sessionStore.getInt(SenderSession.IMPS, 0) == 0) {
                        dialogPage.showError(RDTMTSend.this, "Temporary Services Not Available");
                        return;
                    }

                    String transferAmount = amountInput.getText().toString();
                    String smsPin = smsPinInput.getText().toString();

                    int trnMode;
                    if (transferAmount.length() <= 0) {
                        dialogPage.showError(RDTMTSend.this, "Kindly Enter Amount");
                    } else if (!smsPin.equals(SessionData.getSmsPin())) {
                        dialogPage.showError(RDTMTSend.this, "Kindly Check SMS Pin");
                    } else {
                        // 1 = IMPS, 2 = NEFT
                        trnMode = impsRadio.isChecked() ? 1 : 2;
                        // For location-flagged senders, permissions are requested or a position is
                        // read, but nothing waits for that. The charge request below is sent at
                        // once either way, and the location check only happens later in
                        // submitTransfer.
                        if (sessionStore.getInt(SenderSession.LOCATION, 0) == 1) {
                            locationPermissions = new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};

                            if (!BasePage.hasPermissions(RDTMTSend.this, locationPermissions)) {
                                ActivityCompat.requestPermissions(RDTMTSend.this, locationPermissions, 1);
                            } else if (longitude.equals("") || latitude.equals("")) {
                                requestCurrentLocation();
                            }
                        }
                        // Only prices the transfer. The transfer itself is sent from the
                        // confirmation dialog that TransferChargeCallback opens.
                        fetchTransferCharge(transferAmount, trnMode);
                    }
                }
            });

            // Clears the recipient and the dialog fields and makes IMPS the checked mode again, so
            // the next selection starts from a blank form.
            sendCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedRecipient = null;
                    amountInput.setText("");
                    smsPinInput.setText("");
                    summaryRecipientName.setText("");
                    summaryRecipientAccount.setText("");
                    impsRadio.setChecked(true);
                    sendDialog.dismiss();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            dialogPage.showError(RDTMTSend.this, getResources().getString(R.string.common_error));
        }

        try {

            final LayoutInflater registerLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            registerDialogView = registerLayoutInflater.inflate(R.layout.rdt_registration_custom_layout, null);

            Button registerCancelBtn = registerDialogView.findViewById(R.id.bottomDialog_cancel);
            Button registerSubmitBtn = registerDialogView.findViewById(R.id.bottomDialog_register);

            registerMobileInput = registerDialogView.findViewById(R.id.SenderMob);
            senderFirstNameInput = registerDialogView.findViewById(R.id.SenderFName);
            senderLastNameInput = registerDialogView.findViewById(R.id.SenderLName);
            address1Input = registerDialogView.findViewById(R.id.SenderAddr1);
            address2Input = registerDialogView.findViewById(R.id.SenderAddr2);
            address3Input = registerDialogView.findViewById(R.id.SenderAddr3);
            pincodeInput = registerDialogView.findViewById(R.id.SenderPincode);
            cityInput = registerDialogView.findViewById(R.id.SenderCity);
            stateSpinner = registerDialogView.findViewById(R.id.senderState);

            // Index i in stateList is index i in the spinner, which the selection loop below and
            // RegisterClickListener both depend on.
            ArrayAdapter<StateItem> adapter = new StateAdapter(this, R.layout.listview_raw, stateList);
            adapter.notifyDataSetChanged();
            stateSpinner.setAdapter(adapter);

            // Preselects the first state whose id equals SessionData.getStateId() and copies its
            // name into the third address line. If none matches, the spinner keeps its default
            // position and that line stays empty.
            boolean statefound = false;
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getStateId().equals(SessionData.getStateId())) {
                    stateSpinner.setSelection(i);
                    address3Input.setText(stateList.get(i).getStateName());
                    statefound = true;
                }
                if (statefound) {
                    break;
                }
            }

            // The first two address lines and the city are all prefilled with the same
            // SessionData.getAddress() value, and the pincode with SessionData.getPincode(). The
            // user can edit them before submitting.
            address1Input.setText(SessionData.getAddress());
            address2Input.setText(SessionData.getAddress());
            cityInput.setText(SessionData.getAddress());
            pincodeInput.setText(SessionData.getPincode());

            // Validation and the enrolment request are handled by RegisterClickListener, which
            // reads the inputs above through the package-private fields.
            registerSubmitBtn.setOnClickListener(new RegisterClickListener(this));

            registerCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    registerMobileInput.setText("");
                    senderFirstNameInput.setText("");
                    senderLastNameInput.setText("");
                    address1Input.setText("");
                    address2Input.setText("");
                    address3Input.setText("");
                    pincodeInput.setText("");
                    cityInput.setText("");
                    stateSpinner.setSelection(0);
                    registerDialog.dismiss();
                    // With otpPurpose back at 0, a later submit from the shared OTP view takes the
                    // delete-beneficiary branch, since only 1 selects customer verification.
                    otpPurpose = 0;
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }

        try {
            final LayoutInflater otpLayoutInflater = (LayoutInflater) getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            dbOtpView = otpLayoutInflater.inflate(R.layout.rdt_db_otp_custom_layout, null);

            Button otpCancelBtn = dbOtpView.findViewById(R.id.bottomDialog_cancel);
            Button otpSubmitBtn = dbOtpView.findViewById(R.id.bottomDialog_submit);

            benOtpInput = dbOtpView.findViewById(R.id.benOTP);
            resendDbOtpText = dbOtpView.findViewById(R.id.resendDBOTPTxt);

            // Re-enables the resend link, which postSoapRequest disables after a successful
            // resend.
            otpCancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    benOtpInput.setText("");
                    resendDbOtpText.setEnabled(true);
                    dbOtpDialog.dismiss();
                }
            });

            otpSubmitBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String otpText = benOtpInput.getText().toString();
                    if (otpText.isEmpty() || otpText.equals("")) {
                        dialogPage.showError(RDTMTSend.this, "Kindly Enter OTP");
                    } else {
                        String soapResp = "";
                        String soapAction = "";

                        BasePage.showProgressDialog(RDTMTSend.this);

                        // otpPurpose 1 verifies the customer with the OTP typed here. Any other
                        // value, including 0, submits the delete-beneficiary OTP with the stored
                        // customer number and selectedBeneficiaryCode.
                        if (otpPurpose == 1) {
                            soapResp += RequestBuilder.verifyCustomerRequest("RDTVC", senderMobileInput.getText().toString(), otpText);
                            soapAction = "RDT_VerifyCustomer";
                        } else {
                            soapResp += RequestBuilder.submitBeneficiaryOtpRequest("RDTSDBOTP", sessionStore.getString(SenderSession.CUSTOMER_NO, ""), selectedBeneficiaryCode, otpText);
                            soapAction = "RDT_SubmitDBOTP";
                        }

                        soapResp = basePage.buildSoapEnvelope(soapResp, soapAction);
                        final String finalSoapAction = soapAction;

                        String URL = AppConfig.getBaseUrl() + "DMRService.asmx";
                        AndroidNetworking.post(URL)
                                .setContentType("application/soap+xml")
                                .addByteBody(soapResp.getBytes())
                                .setTag(finalSoapAction)
                                .setPriority(Priority.HIGH)
                                .build()
                                .getAsString(new StringRequestListener() {
                                    @Override
                                    public void onError(ANError anError) {
                                        if (anError.getErrorCode() != 0) {
                                            Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                            Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                                        }
                                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                                        BasePage.closeProgressDialog();
                                        dialogPage.showError(RDTMTSend.this, getResources().getString(R.string.common_error));
                                    }

                                    @Override
                                    public void onResponse(String response) {
                                        Log.d(logTag, response);
                                        if (!response.isEmpty()) {
                                            try {
                                                BasePage.closeProgressDialog();
                                                String parseString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                                JSONObject responseObject = new JSONObject(parseString);
                                                Log.d(logTag, "" + responseObject);
                                                responseObject = responseObject.getJSONObject("MRRESP");

                                                int stCode = responseObject.getInt("STCODE");

                                                // On success the OTP dialog always closes. Customer
                                                // verification then reloads the sender through
                                                // fetchCustomer, while the delete path replaces the
                                                // beneficiary list with the list sent back in STMSG.
                                                if (stCode == 0) {
                                                    dbOtpDialog.dismiss();
                                                    if (otpPurpose == 1) {
                                                        dialogPage.showSuccess(RDTMTSend.this, responseObject.getString("STMSG"));
                                                        fetchCustomer(senderMobileInput.getText().toString());
                                                    } else {
                                                        JSONArray jsonArray;
                                                        JSONObject recipObject;
                                                        // recipients is cleared before parsing so the list
                                                        // reflects only this reply. STMSG may hold an array
                                                        // of beneficiaries or a single object.
                                                        recipients.clear();
                                                        Object stmsgObject = responseObject.get("STMSG");
                                                        if (stmsgObject instanceof JSONArray) {
                                                            jsonArray = responseObject.getJSONArray("STMSG");

                                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                                recipObject = jsonArray.getJSONObject(i);

                                                                Recipient recipient = new Recipient();
                                                                recipient.setRecipientNo(recipObject.getString("RNO"));
                                                                recipient.setRecipientId(recipObject.getString("RID"));
                                                                recipient.setRecipientName(recipObject.getString("RNM"));
                                                                recipient.setMobileNo(recipObject.getString("RMNO"));
                                                                recipient.setBankName(recipObject.getString("RBNM"));
                                                                recipient.setIfsc(recipObject.getString("RIFSC"));
                                                                recipient.setAccountNo(recipObject.getString("RACNO"));
                                                                recipient.setStatus(recipObject.getInt("ASTATUS"));

                                                                recipients.add(recipient);
                                                            }
                                                        } else if (stmsgObject instanceof JSONObject) {
                                                            recipObject = responseObject.getJSONObject("STMSG");

                                                            // A single object counts as a beneficiary only when
                                                            // it has an RNO key. Otherwise the list stays empty
                                                            // and the not-found text is shown.
                                                            if (recipObject.has("RNO")) {
                                                                Recipient recipient = new Recipient();
                                                                recipient.setRecipientNo(recipObject.getString("RNO"));
                                                                recipient.setRecipientId(recipObject.getString("RID"));
                                                                recipient.setRecipientName(recipObject.getString("RNM"));
                                                                recipient.setMobileNo(recipObject.getString("RMNO"));
                                                                recipient.setBankName(recipObject.getString("RBNM"));
                                                                recipient.setIfsc(recipObject.getString("RIFSC"));
                                                                recipient.setAccountNo(recipObject.getString("RACNO"));
                                                                recipient.setStatus(recipObject.getInt("ASTATUS"));

                                                                recipients.add(recipient);
                                                            }
                                                        }

                                                        benOtpInput.setText("");
                                                        dialogPage.showSuccess(RDTMTSend.this, "Beneficiary Deleted Successfully");

                                                        // The existing adapter is reused here, so this path
                                                        // expects setupRecipientList to have run already for
                                                        // this sender.
                                                        if (recipients != null && recipients.size() > 0) {
                                                            recipientAdapter.clearItems();
                                                            recipientAdapter.setItems(recipients);
                                                            recipientAdapter.notifyDataSetChanged();
                                                        } else {
                                                            notFoundText.setVisibility(View.VISIBLE);
                                                            refreshLayout.setVisibility(View.GONE);
                                                        }
                                                    }
                                                } else {
                                                    dialogPage.showError(RDTMTSend.this, responseObject.getString("STMSG"));
                                                }

                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                                dialogPage.showError(RDTMTSend.this, getResources().getString(R.string.common_error));
                                                BasePage.closeProgressDialog();
                                            }
                                        }
                                    }
                                });
                    }
                }
            });

            // Resends whichever OTP the shared dialog is for, using the same rule as submit:
            // otpPurpose 1 resends the customer OTP, and any other value the delete-beneficiary
            // OTP. The progress dialog opened here is closed in postSoapRequest's callbacks.
            resendDbOtpText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String soapReq = "";
                    String soapAction = "";

                    BasePage.showProgressDialog(RDTMTSend.this);

                    if (otpPurpose == 1) {
                        soapReq += RequestBuilder.customerMobileRequest("RDTRCOTP", senderMobileInput.getText().toString());
                        soapAction = "RDT_ResendCOTP";
                    } else {
                        soapReq += RequestBuilder.beneficiaryOtpRequest("RDTRDBOTP", sessionStore.getString(SenderSession.CUSTOMER_NO, ""), selectedBeneficiaryCode);
                        soapAction = "RDT_ResendDBOTP";
                    }

                    soapReq = basePage.buildSoapEnvelope(soapReq, soapAction);
                    final String finalSoapAction = soapAction;

                    postSoapRequest(soapReq, finalSoapAction);
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
            BasePage.closeProgressDialog();
            dialogPage.showError(RDTMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.rdt_add_menu, menu);
        if (senderLoaded) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add_beneficiary) {
            Intent i = new Intent(RDTMTSend.this, RDTAddRecipient.class);
            startActivityForResult(i, AppConstants.ADD_RECIPIENT_REQUEST);
        }

        return true;
    }

    /**
     * Logs the sender in by mobile number and branches on STCODE. 0 loads the sender and
     * beneficiaries and moves verificationStep to 1. 2 offers registration. 3 shows the OTP field,
     * sets verificationStep to 2 and requests a fresh customer OTP. Any other value shows STMSG
     * and returns to the mobile input. A network error or parse failure resets verificationStep to
     * 0.
     */
    final void fetchCustomer(final String siNumber) {
        String reqPackets = RequestBuilder.customerMobileRequest("RDTCSL", siNumber);
        String soapResp = BasePage.buildSoapEnvelope(reqPackets, "RDT_CustomerLogin");
        final String soapAction = "RDT_CustomerLogin";

        String URL = AppConfig.getBaseUrl() + "DMRService.asmx";
        AndroidNetworking.post(URL)
                .setContentType("application/soap+xml")
                .addByteBody(soapResp.getBytes())
                .setTag(soapAction)
                .setPriority(Priority.HIGH)
                .build()
                .getAsString(new StringRequestListener() {
                    @Override
                    public void onError(ANError anError) {
                        if (anError.getErrorCode() != 0) {
                            Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                            Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                        }
                        Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                        submitButton.E();
                        dialogPage.showError(RDTMTSend.this, getResources().getString(R.string.common_error));
                        verificationStep = 0;
                    }

                    @Override
                    public void onResponse(String response) {
                        // An empty reply is ignored, so verificationStep and the button keep their
                        // current state.
                        if (!response.isEmpty()) {
                            try {
                                String parseString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                JSONObject responseObject = new JSONObject(parseString);
                                Log.d(logTag, "" + responseObject);
                                responseObject = responseObject.getJSONObject("MRRESP");
                                int stCode = responseObject.getInt("STCODE");
                                if (stCode == 0) {
                                    submitButton.F();
                                    submitButton.postDelayed(new Runnable() {
                                        public void run() {
                                            submitButton.M();
                                        }
                                    }, 2000);
                                    verificationStep = 1;
                                    // Hides the soft keyboard from whichever view has focus; with
                                    // no focused view this step is skipped.
                                    View view = getCurrentFocus();
                                    if (view != null) {
                                        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                                        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                    }
                                    responseObject = responseObject.getJSONObject("STMSG");
                                    // STMSG is an object here holding the sender record. CNO and
                                    // the three mode flags are read with getInt, so they must be
                                    // numeric or the catch resets verificationStep to 0.
                                    sessionStore.saveSenderDetails(responseObject.getInt("CNO"), responseObject.getString("CMNO"),
                                            responseObject.getString("CNM"),
                                            responseObject.getString("LIMIT"),
                                            responseObject.getString("RVC"),
                                            responseObject.getInt("IMPS"),
                                            responseObject.getInt("NEFT"),
                                            responseObject.getInt("LOCATION"));

                                    senderNameText.setText(responseObject.getString("CNM"));
                                    senderMobileText.setText(responseObject.getString("CMNO"));
                                    senderLimitText.setText(responseObject.getString("LIMIT"));

                                    // Beneficiaries are appended to recipients without clearing it
                                    // first, and onActivityResult clears the list before calling
                                    // here. RECP may be an array or a single object. When RECP is
                                    // absent, the list views are left as they were.
                                    if (responseObject.has("RECP")) {
                                        JSONArray jsonArray;
                                        JSONObject recipObject;

                                        Object recipObj = responseObject.get("RECP");
                                        if (recipObj instanceof JSONArray) {
                                            jsonArray = responseObject.getJSONArray("RECP");

                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                recipObject = jsonArray.getJSONObject(i);

                                                Recipient recipient = new Recipient();
                                                recipient.setRecipientNo(recipObject.getString("RNO"));
                                                recipient.setRecipientId(recipObject.getString("RID"));
                                                recipient.setRecipientName(recipObject.getString("RNM"));
                                                recipient.setMobileNo(recipObject.getString("RMNO"));
                                                recipient.setBankName(recipObject.getString("RBNM"));
                                                recipient.setIfsc(recipObject.getString("RIFSC"));
                                                recipient.setAccountNo(recipObject.getString("RACNO"));
                                                recipient.setStatus(recipObject.getInt("ASTATUS"));

                                                recipients.add(recipient);
                                            }
                                        } else if (recipObj instanceof JSONObject) {
                                            recipObject = responseObject.getJSONObject("RECP");

                                            Recipient recipient = new Recipient();
                                            recipient.setRecipientNo(recipObject.getString("RNO"));
                                            recipient.setRecipientId(recipObject.getString("RID"));
                                            recipient.setRecipientName(recipObject.getString("RNM"));
                                            recipient.setMobileNo(recipObject.getString("RMNO"));
                                            recipient.setBankName(recipObject.getString("RBNM"));
                                            recipient.setIfsc(recipObject.getString("RIFSC"));
                                            recipient.setAccountNo(recipObject.getString("RACNO"));
                                            recipient.setStatus(recipObject.getInt("ASTATUS"));

                                            recipients.add(recipient);
                                        }


                                        // With at least one beneficiary, the list is built with a
                                        // new adapter; otherwise the not-found text replaces the
                                        // list.
                                        if (recipients != null && recipients.size() > 0) {
                                            setupRecipientList();
                                        } else {
                                            notFoundText.setVisibility(View.VISIBLE);
                                            refreshLayout.setVisibility(View.GONE);
                                        }
                                    }

                                    // Setting senderLoaded to false and invalidating the menu
                                    // makes the add-beneficiary action visible. The mobile input
                                    // is swapped for the sender details.
                                    senderLoaded = false;
                                    invalidateOptionsMenu();
                                    senderInputLayout.setVisibility(View.GONE);
                                    senderDetailLayout.setVisibility(View.VISIBLE);

                                    // For location-flagged senders, this requests permission when
                                    // it is missing, which leads to onRequestPermissionsResult.
                                    // Otherwise it reads the last known location right away.
                                    if (sessionStore.getInt(SenderSession.LOCATION, 0) == 1) {
                                        locationPermissions = new String[]{ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION};
                                        boolean permsOk = BasePage.hasPermissions(RDTMTSend.this, locationPermissions);
                                        if (!permsOk) {
                                            ActivityCompat.requestPermissions(RDTMTSend.this, locationPermissions, 1);
                                        } else {
                                            requestCurrentLocation();
                                        }
                                    }
                                } else if (stCode == 2) {
                                    submitButton.E();
                                    AwesomeErrorDialog dialog = new AwesomeErrorDialog(RDTMTSend.this);
                                    dialog.setTitle(AppConfig.getDialogTitle());
                                    dialog.setMessage(responseObject.getString("STMSG"));
                                    dialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
                                    dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
                                    dialog.setCancelable(true);
                                    dialog.setButtonText(getString(R.string.dialog_ok_button));
                                    dialog.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                                    dialog.setButtonText(getString(R.string.dialog_ok_button));
                                    dialog.setErrorButtonClick(new Closure() {
                                        @Override
                                        public void exec() {
                                            registerMobileInput.setText(siNumber);

                                            final BottomDialog.Builder builder = new BottomDialog.Builder(RDTMTSend.this);
                                            builder.setTitle(getResources().getString(R.string.ntd_registration));
                                            builder.setIcon(AppConfig.getDialogIcon());
                                            builder.setCancelable(false);
                                            builder.setCustomView(registerDialogView);
                                            RDTMTSend.this.registerDialog = builder.build();
                                            RDTMTSend.this.registerDialog.show();
                                        }
                                    });
                                    dialog.show();
                                } else if (stCode == 3) {
                                    otpInput.setVisibility(View.VISIBLE);
                                    resendOtpText.setVisibility(View.VISIBLE);
                                    verificationStep = 2;
                                    dialogPage.showError(RDTMTSend.this, responseObject.getString("STMSG"));

                                    String resendOTPReq = RequestBuilder.customerMobileRequest("RDTRCOTP", senderMobileInput.getText().toString());
                                    String resendOTPResp = basePage.buildSoapEnvelope(resendOTPReq, "RDT_ResendCOTP");
                                    final String resendOTPSoapAction = "RDT_ResendCOTP";
                                    postSoapRequest(resendOTPResp, resendOTPSoapAction);

                                    submitButton.E();
                                } else {
                                    submitButton.E();
                                    dialogPage.showError(RDTMTSend.this, responseObject.getString("STMSG"));
                                    senderInputLayout.setVisibility(View.VISIBLE);
                                    senderDetailLayout.setVisibility(View.GONE);
                                }
                            } catch (Exception ex) {
                                submitButton.E();
                                ex.printStackTrace();
                                dialogPage.showError(RDTMTSend.this, getResources().getString(R.string.common_error));
                                verificationStep = 0;
                            }
                        }
                    }
                });
    }

    @Override
    public void onRecipientSelected(int position) {
        if (sessionStore.getInt(SenderSession.NEFT, 0) == 0 && sessionStore.getInt(SenderSession.IMPS, 0) == 0) {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            dialogPage.showError(RDTMTSend.this, "Temporary Services Not Available");
            return;
        }

        if (sessionStore.getInt(SenderSession.IMPS, 0) == 0) {
            impsRadio.setVisibility(View.GONE);
        } else {
            impsRadio.setVisibility(View.VISIBLE);
        }

        if (sessionStore.getInt(SenderSession.NEFT, 0) == 0) {
            neftRadio.setVisibility(View.GONE);
        } else {
            neftRadio.setVisibility(View.VISIBLE);
        }

        // Picks the default mode: IMPS when NEFT is off or IMPS is on, and NEFT only when IMPS is
        // off and NEFT is on. With IMPS=1 and NEFT=0, IMPS is checked. With IMPS=0 and NEFT=1,
        // both tests fail and NEFT is checked. With both set to 1, IMPS is checked.
        if (sessionStore.getInt(SenderSession.NEFT, 0) == 0 || sessionStore.getInt(SenderSession.IMPS, 0) != 0) {
            impsRadio.setChecked(true);
        } else {
            neftRadio.setChecked(true);
        }

        selectedRecipient = recipients.get(position);
        summaryRecipientName.setText(selectedRecipient.getRecipientName() + " - " + selectedRecipient.getMobileNo());
        summaryRecipientAccount.setText(selectedRecipient.getBankName() + " - " + selectedRecipient.getAccountNo());

        final BottomDialog.Builder builder = new BottomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.ntd_send_money));
        builder.setIcon(AppConfig.getDialogIcon());
        builder.setCancelable(false);
        builder.setCustomView(sendDialogView);
        sendDialog = builder.build();
        sendDialog.show();
    }

    /**
     * Sends the transfer after the charge is confirmed, reading selectedRecipient at send time.
     * For location-flagged senders it stops only when latitude, longitude and accuracy are all
     * empty. On success it updates the balance, discount and outstanding amount in SessionData and
     * the shown sender limit, clears the send form and refreshes the balance.
     */
    final void submitTransfer(final String transferAmount, final int trnMode) {
        try {
            if (sessionStore.getInt(SenderSession.LOCATION, 0) == 1) {
                if (latitude.isEmpty() && longitude.isEmpty() && accuracy.isEmpty()) {
                    dialogPage.showError(RDTMTSend.this, "Location detail not found");
                    return;
                }
            }

            BasePage.showProgressDialog(RDTMTSend.this);
            String reqPackets = RequestBuilder.transactionRequest("RDTTR", transferAmount, trnMode, sessionStore.getString(SenderSession.CUSTOMER_NO, ""), selectedRecipient.getRecipientId(),
                    latitude, longitude, accuracy);

            String soapResp = BasePage.buildSoapEnvelope(reqPackets, "RDT_TransactionRequest");
            final String soapAction = "RDT_TransactionRequest";

            // A separate client with three-minute connect, read and write timeouts is built for
            // this request alone. The other requests in this class use the networking library's
            // default client.
            OkHttpClient.Builder okHttpbuilder = new OkHttpClient().newBuilder();
            okHttpbuilder.connectTimeout(3, TimeUnit.MINUTES);
            okHttpbuilder.readTimeout(3, TimeUnit.MINUTES);
            okHttpbuilder.writeTimeout(3, TimeUnit.MINUTES);
            OkHttpClient okHttpClient = okHttpbuilder.build();

            String URL = AppConfig.getBaseUrl() + "DMRService.asmx";
            AndroidNetworking.post(URL)
                    .setContentType("application/soap+xml")
                    .addByteBody(soapResp.getBytes())
                    .setTag(soapAction)
                    .setPriority(Priority.HIGH)
                    .setOkHttpClient(okHttpClient)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                            }
                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            BasePage.closeProgressDialog();
                            dialogPage.showError(RDTMTSend.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            if (!response.isEmpty()) {
                                try {
                                    String parseString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject responseObject = new JSONObject(parseString);
                                    Log.d(logTag, "" + responseObject);
                                    responseObject = responseObject.getJSONObject("MRRESP");
                                    int stCode = responseObject.getInt("STCODE");

                                    BasePage.closeProgressDialog();
                                    // The progress dialog is closed only after the reply parses as
                                    // far as STCODE; a parse failure closes it in the catch
                                    // instead.
                                    if (stCode == 0) {
                                        sendDialog.dismiss();

                                        dialogPage.showSuccess(RDTMTSend.this, responseObject.getString("STMSG"));
                                        SessionData.setBalance(responseObject.getString("BALANCE"));
                                        SessionData.setDiscount(responseObject.getString("DISCOUNT"));
                                        SessionData.setOutstanding(responseObject.getString("OS"));

                                        senderLimitText.setText(responseObject.getString("LIMIT"));

                                        summaryRecipientName.setText("");
                                        summaryRecipientAccount.setText("");
                                        impsRadio.setChecked(true);
                                        amountInput.setText("");
                                        smsPinInput.setText("");

                                        BasePage.refreshBalance(RDTMTSend.this);
                                    } else {
                                        dialogPage.showError(RDTMTSend.this, responseObject.getString("STMSG"));
                                    }
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    dialogPage.showError(RDTMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            dialogPage.showError(RDTMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Asks for the charge on the given amount and mode. It uses the same transaction request
     * builder as the transfer, but with empty latitude, longitude and accuracy. The reply goes to
     * TransferChargeCallback, which shows the confirmation dialog. An exception while building the
     * request only closes the progress dialog.
     */
    private void fetchTransferCharge(String transferAmount, final int trnMode) {
        try {
            BasePage.showProgressDialog(RDTMTSend.this);

            String reqPackets = RequestBuilder.transactionRequest("RDTGTC", transferAmount, trnMode, sessionStore.getString(SenderSession.CUSTOMER_NO, ""),
                    selectedRecipient.getRecipientId(), "", "",
                    "");

            String soapResp = BasePage.buildSoapEnvelope(reqPackets, "RDT_GetTransactionCharge");
            final String soapAction = "RDT_GetTransactionCharge";

            String URL = AppConfig.getBaseUrl() + "DMRService.asmx";
            AndroidNetworking.post(URL)
                    .setContentType("application/soap+xml")
                    .addByteBody(soapResp.getBytes())
                    .setTag(soapAction)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new TransferChargeCallback(this, trnMode, transferAmount));
        } catch (Exception e) {
            BasePage.closeProgressDialog();
            e.printStackTrace();
        }
    }

    /**
     * The first parameter carries the full SOAP envelope that is posted. The second is the action
     * name, used as the request tag and to pick which OTP field the reply fills. Callers pass the
     * envelope first and the action second.
     */
    private void postSoapRequest(String soapAction, String soapResponse) {
        try {
            final String finalSoapAction = soapResponse;
            String URL = AppConfig.getBaseUrl() + "DMRService.asmx";
            AndroidNetworking.post(URL)
                    .setContentType("application/soap+xml")
                    .addByteBody(soapAction.getBytes())
                    .setTag(finalSoapAction)
                    .setPriority(Priority.HIGH)
                    .build()
                    .getAsString(new StringRequestListener() {
                        @Override
                        public void onError(ANError anError) {
                            if (anError.getErrorCode() != 0) {
                                Log.d(logTag, "onError errorCode : " + anError.getErrorCode());
                                Log.d(logTag, "onError errorBody : " + anError.getErrorBody());
                            }
                            Log.d(logTag, "onError errorDetail : " + anError.getErrorDetail());
                            BasePage.closeProgressDialog();
                            dialogPage.showError(RDTMTSend.this, getResources().getString(R.string.common_error));
                        }

                        @Override
                        public void onResponse(String response) {
                            Log.d(logTag, response);
                            if (!response.isEmpty()) {
                                try {
                                    BasePage.closeProgressDialog();
                                    String parseString = response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1);
                                    JSONObject responseObject = new JSONObject(parseString);
                                    Log.d(logTag, "" + responseObject);
                                    responseObject = responseObject.getJSONObject("MRRESP");

                                    int stCode = responseObject.getInt("STCODE");

                                    // On STCODE 0 the delete-OTP resend link is disabled (the OTP
                                    // dialog's cancel re-enables it) and the customer resend link
                                    // is enabled. Whatever the status, an OTP key in the reply is
                                    // copied into benOtpInput for RDT_ResendDBOTP, or into
                                    // otpInput for any other action. When the key is absent, that
                                    // field is set to empty. STMSG is then shown as a toast.
                                    if (stCode == 0) {
                                        if (resendDbOtpText != null) {
                                            resendDbOtpText.setEnabled(false);
                                        }
                                        resendOtpText.setEnabled(true);
                                    }

                                    (finalSoapAction.equals("RDT_ResendDBOTP") ? benOtpInput : otpInput).setText((responseObject.has("OTP") ? responseObject.getString("OTP") : ""));

                                    Toast.makeText(RDTMTSend.this, responseObject.getString("STMSG"), Toast.LENGTH_LONG).show();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    BasePage.closeProgressDialog();
                                    dialogPage.showError(RDTMTSend.this, getResources().getString(R.string.common_error));
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            BasePage.closeProgressDialog();
            dialogPage.showError(RDTMTSend.this, getResources().getString(R.string.common_error));
        }
    }

    /**
     * Returns the screen width in dp: the pixel width divided by density, truncated. 1080 px at
     * density 3.0 gives 360, and 2560 px at density 2.0 gives 1280.
     */
    int getScreenWidthDp() {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int dpHeight = (int) (displayMetrics.widthPixels / displayMetrics.density);
        return dpHeight;
    }

    /**
     * Shows the beneficiary list with a fresh adapter on each call, and setItems receives the
     * shared recipients list. Widths of 1200 dp or more get three columns, 800 to 1199 dp get two,
     * and narrower screens get a single-column list, so 360 dp gives one column and 1280 dp gives
     * three.
     */
    private void setupRecipientList() {
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);
        notFoundText.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);

        int screenWidthDp = getScreenWidthDp();
        if (screenWidthDp >= 1200) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
            recyclerView.setLayoutManager(layoutManager);
        } else if (screenWidthDp >= 800) {
            GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
            recyclerView.setLayoutManager(layoutManager);
        } else {
            LinearLayoutManager layoutManager = new LinearLayoutManager(this);
            recyclerView.setLayoutManager(layoutManager);
        }

        recipientAdapter = new RecipientAdapter(this);
        recyclerView.setAdapter(recipientAdapter);

        recipientAdapter.setItems(recipients);
        recipientAdapter.initAnimation();
        recipientAdapter.startAnimation();

        // Looks up the same swipe view already held in refreshLayout, then sets its colours and
        // refresh listener.
        refreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        refreshLayout.setColorSchemeResources(
                R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow
        );

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // After a two-second delay the refresh only changes the adapter's animation type
                // and stops the spinner; no data is fetched again. From 0 the types run 1, 2, 3,
                // 4, 5. The counter then resets before the increment, giving 1 again.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // cycles through 1..5 on each refresh
                        if (refreshCount > 4) {
                            refreshCount = 0;
                        }
                        recipientAdapter.setAnimationType(++refreshCount);
                        refreshLayout.setRefreshing(false);
                    }
                }, 2000);
            }
        });
    }

    @Override
    public void onRecipientDeleted(String siNo, int deactiveStatus, String otpVal, ArrayList<Recipient> recipients1) {
        try {
            selectedBeneficiaryCode = siNo;
            if (deactiveStatus == 1) {
                otpPurpose = 2;
                benOtpInput.setText(otpVal);
                final BottomDialog.Builder builder = new BottomDialog.Builder(RDTMTSend.this);
                builder.setTitle("Delete Beneficiary OTP");
                builder.setIcon(AppConfig.getDialogIcon());
                builder.setCancelable(false);
                builder.setCustomView(dbOtpView);
                dbOtpDialog = builder.build();
                dbOtpDialog.show();
            } else {
                otpPurpose = 0;
                dialogPage.showSuccess(RDTMTSend.this, "Beneficiary Deleted Successfully");

                if (recipients1 != null && recipients1.size() > 0) {
                    recipients.clear();
                    recipients.addAll(recipients1);
                    recipientAdapter.clearItems();
                    recipientAdapter.setItems(recipients);
                } else {
                    notFoundText.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception ex) {
        }
    }

    @Override
    public void onRecipientAdded(ArrayList<Recipient> recipients1) {
        dialogPage.showSuccess(RDTMTSend.this, "Beneficiary Added Successfully");

        if (recipients1 != null && recipients1.size() > 0) {
            recipients.clear();
            recipients.addAll(recipients1);
            recipientAdapter.clearItems();
            recipientAdapter.setItems(recipients);
        } else {
            notFoundText.setVisibility(View.VISIBLE);
            refreshLayout.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == AppConstants.ADD_RECIPIENT_REQUEST) {
            if (resultCode == Activity.RESULT_OK) {
                String siNumber = senderMobileInput.getText().toString();
                recipients.clear();
                fetchCustomer(siNumber);
            }
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> deniedpermission) {
        if (pendingPermissions.length == deniedpermission.size()) {
            requestLocationPermissions(pendingPermissions);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean permsOk = BasePage.hasPermissions(RDTMTSend.this, locationPermissions);
        if (!permsOk) {
            showPermissionSettingsDialog();
        } else {
            requestCurrentLocation();
        }
    }

    @Override
    protected void onResume() {
        boolean permsOk = BasePage.hasPermissions(RDTMTSend.this, locationPermissions);
        if (permsOk) {
            requestCurrentLocation();
        }
        super.onResume();
    }

    /**
     * A non-cancelable dialog whose single button opens this app's details page in system
     * settings. Request code 100 is not matched in onActivityResult, so onResume picks up any
     * permission change instead.
     */
    private void showPermissionSettingsDialog() {
        AlertDialog.Builder b = new AlertDialog.Builder(RDTMTSend.this);
        b.setMessage("All Permissions are required for app to work properly. Please permit the permission through Settings screen.\n\n"
                + "Select Permissions -> Enable permission");
        b.setCancelable(false);

        b.setPositiveButton("Permit Manually", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();

                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 100);
            }
        });
        b.show();
    }

    /**
     * Does nothing unless both fine and coarse location are granted (0 is
     * PackageManager.PERMISSION_GRANTED). The best provider for a coarse, no-cost criteria is
     * chosen from all providers, enabled or not. Its last known fix is stored as strings, so a
     * latitude of 12.5 becomes "12.5". With no last known fix the fields keep their old values, a
     * GpsTracker is created and fine location is requested through the permission library.
     */
    private void requestCurrentLocation() {
        if (ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_FINE_LOCATION") == 0 && ContextCompat.checkSelfPermission(this, "android.permission.ACCESS_COARSE_LOCATION") == 0) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            locationCriteria = new Criteria();
            locationCriteria.setAccuracy(Criteria.ACCURACY_COARSE);
            locationCriteria.setCostAllowed(false);

            locationProvider = locationManager.getBestProvider(locationCriteria, false);
            lastLocation = locationManager.getLastKnownLocation(locationProvider);
            if (lastLocation != null) {
                latitude = "" + lastLocation.getLatitude();
                longitude = "" + lastLocation.getLongitude();
                accuracy = "" + lastLocation.getAccuracy();
            } else {
                new GpsTracker(this);
                pendingPermissions = new String[]{ACCESS_FINE_LOCATION};
                requestLocationPermissions(pendingPermissions);
            }
        }
    }

    /**
     * Only asks when a permission in the array is missing. The request uses code 5000 and the
     * location group, and reports back to onPermissionsGranted because this activity is the
     * listener. The parameter hides the field of the same name.
     */
    private void requestLocationPermissions(String[] locationPermissions) {
        if (!BasePage.hasPermissions(RDTMTSend.this, locationPermissions)) {
            final PermissionRequest.Builder dialogBuilder = PermissionRequest.builder().withActivity(RDTMTSend.this)
                    .setRequestCode(5000)
                    .setListener(RDTMTSend.this)
                    .setPermissionGroup(PermissionGroup.LOCATION);
            dialogBuilder.setRationale("Permissions are required for app to work properly");
            permissionDialog = dialogBuilder.build();
            permissionDialog.request();
        }
    }
}
