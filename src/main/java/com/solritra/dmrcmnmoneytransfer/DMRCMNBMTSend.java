/*
 * Drives the sender side of a money-transfer screen: the agent types a sender mobile number and
 * requestCustomerLogin posts a SOAP-wrapped MRREQ XML request to AppService.asmx, then branches on
 * the STCODE in the JSON cut out of the reply. Depending on that code the screen loads the sender
 * and beneficiaries, or opens the registration, OTP, KYC, Aadhaar or PAN dialogs, and most of
 * those flows end by calling requestCustomerLogin again. Choosing a beneficiary opens the send
 * dialog, which leads to fetchTransactionCharge, then showTransactionConfirmDialog and finally
 * submitTransaction. Biometric KYC goes through RD service apps via startActivityForResult;
 * onActivityResult stores the Base64 PID in pidData for submitKyc to send. The flows share mutable
 * fields (flowState, otpMode, kycMode, bankGatewayId, otpReference, the static beneficiaryList and
 * senderDatabase), and onCreate must inflate sendDetailView and registrationView before any dialog
 * that shows them.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.AppConstants;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.adapter.StateAdapter;
import com.norvalia.model.AppConfig;
import com.norvalia.model.SessionData;
import com.norvalia.model.StateItem;
import com.dx.dxloadingbutton.lib.LoadingButton;
import com.solritra.dmrcmnmoneytransfer.adapter.BankAdapter;
import com.solritra.dmrcmnmoneytransfer.adapter.RecipientAdapter;
import com.solritra.dmrcmnmoneytransfer.db.LocalDatabase;
import com.solritra.dmrcmnmoneytransfer.listener.RecipientCallbacks;
import com.solritra.dmrcmnmoneytransfer.model.BankItem;
import com.solritra.dmrcmnmoneytransfer.model.Recipient;
import com.solritra.dmrcmnmoneytransfer.util.XmlResponseParser;

import com.androidnetworking.interfaces.StringRequestListener;
import lib.permissions.core.listeners.PermissionListener;

import okhttp3.OkHttpClient;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import com.androidnetworking.error.ANError;
import com.androidnetworking.common.ANRequest;
import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.awesomedialog.blennersilva.awesomedialoglibrary.AwesomeErrorDialog;
import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;
import com.github.javiersantos.bottomdialogs.BottomDialog;
import lib.location.tracking.gps.GpsTracker;
import lib.permissions.core.groups.PermissionGroup;
import lib.permissions.core.request.PermissionRequest;

/**
 * Activity that runs every sender and beneficiary network call itself and is also the callback
 * target: RecipientCallbacks delivers onRecipientAction and onRecipientSelected from the
 * beneficiary adapter, and PermissionListener delivers onPermissionsGranted from the permission
 * library used in requestLocationPermissions.
 */
public class DMRCMNBMTSend extends DMRCMNBasePage implements RecipientCallbacks ,PermissionListener {

    EditText senderMobile,aadhaarEdit;
    /**
     * Separate DMRCMNBasePage instance created in onCreate; it is only used to show error and
     * success dialogs, and each call passes this activity as the context, so the dialogs attach to
     * this screen.
     */
    DMRCMNBasePage basePage;
    LoadingButton submitButton;

    /**
     * Holds the sender record written by saveSender after a successful login; the customer number
     * and the IMPS and NEFT flags are read back from here by the transaction, charge, OTP and
     * delete-beneficiary requests and by onRecipientSelected.
     */
    private SenderDatabase senderDatabase;
    LinearLayout captureLayout,fingerCaptureLayout,faceCaptureLayout;
    private LinearLayout inputLayout,detailLayout;

    /**
     * Static list shared with the recipient adapter; onCreate replaces it with an empty list,
     * requestCustomerLogin and submitVerification only append to it, and onActivityResult clears
     * it before reloading after a beneficiary is added.
     */
    public static ArrayList<Recipient> beneficiaryList = new ArrayList<>();
    private RecipientAdapter recipientAdapter;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Sender summary views filled from the login reply; summaryNameView and summaryAccountView
     * belong to sendDetailView and are bound in onCreate, not from the activity layout.
     */
    private TextView noDataView,senderNameView,
            senderMobileView,senderLimitView,
            summaryNameView,summaryAccountView;
    TextView serviceLabelView;

    /**
     * Registration form fields bound by setupRegistrationDialog from registrationView; they
     * persist across registration dialogs because that view is inflated once and reused.
     */
    EditText registrationMobileEdit,senderFirstNameEdit,
            senderLastNameEdit,address1Edit,address2Edit,address3Edit,
            pincodeEdit,cityEdit;
    /**
     * amountEdit and smsPinEdit live in sendDetailView, while benOtpEdit is rebound every time
     * showOtpDialog or showDeleteOtpDialog inflates a new OTP layout, so it always points at the
     * most recently built OTP dialog.
     */
    private EditText amountEdit,smsPinEdit,benOtpEdit;

    /**
     * resendDbOtpView is likewise rebound by whichever OTP dialog was built last; sendSoapRequest
     * null-checks it because no OTP dialog may have been built yet.
     */
    private TextView resendOtpView,resendDbOtpView;
    private EditText senderOtp;

    private RadioButton neftRadio,impsRadio;
    private View sendDetailView,registrationView;

    Spinner stateSpinner,serviceOptionSpinner;
    Button kycSubmitButton;
    /**
     * sendDialog wraps sendDetailView and is rebuilt on every recipient selection; otpDialog is
     * built by onRecipientAction around otpView; aadhaarOtpDialog is built by showOtpDialog.
     */
    private  BottomDialog sendDialog;
    BottomDialog otpDialog;
    private BottomDialog aadhaarOtpDialog;
    public static ArrayList<StateItem> stateList;

    int faceRequestCode = 100;
    /**
     * Decides what the main submit button does: 0 runs requestCustomerLogin, 2 validates the
     * sender OTP typed into senderOtp, and 1 is set after a successful login; error paths in
     * login, transaction OTP and KYC set it back to 0.
     */
    private int flowState = 0;
    BottomDialog registrationDialog;
    Spinner kycStatusSpinner;
    HashMap<String, String> kycTypeIds;
    HashMap<String, String> serviceDevicePackages;

    Dialog kycDialog;
    TextView kycTypeText,customerNoView;
    /**
     * Captured biometric data; the capture handlers replace the raw RD service XML with its Base64
     * form, it is emptied whenever a new capture starts or the KYC type changes, and submitKyc
     * sends whatever it holds as PID.
     */
    String pidData = "";
    String tag = DMRCMNBMTSend.class.getSimpleName();
    ImageView fingerDoneIcon, faceDoneIcon;
    String lastMessage = "";
    private int carouselIndex = 0;
    private boolean menuHidden = true;
    /**
     * otpMode picks the branch of the shared OTP dialog: 1 submits or resends the customer OTP
     * (DMRSCO/DMRCO), any other value submits or resends the delete-beneficiary OTP
     * (DMRSDBO/DMRDBO); onRecipientAction sets 2 before showing that dialog.
     */
    int otpMode = 0,locationRequestCode = 1;
    String[] permissionList;
    Dialog transactionDialog;
    /**
     * Request codes that onActivityResult uses to route results: deviceInfoRequestCode to
     * handleRdServiceInfo and captureRequestCode to handleFingerprintCapture, next to
     * faceRequestCode for face capture.
     */
    int deviceInfoRequestCode = 7006,captureRequestCode = 7000;

    /**
     * otpReference is filled from OTPREF by requestTransactionOtp, sent as OTPREF by
     * submitTransaction and cleared after a successful transfer; kycType starts as "2" and is
     * replaced by the kycTypeIds lookup when a biometric KYC is submitted.
     */
    String senderMobileInput,otpMessage,serviceDevicePackage = "",kycType = "2",otpReference = "";
    private String recipientNo,fingerprintPid;

    /**
     * Selects which request submitVerification builds (validate Aadhaar OTP, resend Aadhaar OTP,
     * or submit login OTP for OTP and PAN) and which input showVerificationDialog shows (Aadhaar
     * only for AADHAAR, PAN otherwise).
     */
    public enum KycVerifyMode { OTP, AADHAAR, PAN ,AADHAAR_RESEND}
    private PermissionRequest permissionDialog;

    /**
     * Static gateway name sent as BNKPP in most requests; it stays empty unless the bank spinner,
     * which is only shown and loaded when AppConstants.serviceType is "2", reports a selection.
     */
    public static String bankGatewayId = "";
    /**
     * Static gateway id of the selected bank: 1 selects the first wadh pair and, after a
     * successful KYC, opens registration instead of re-login; 3 hides the capture controls in the
     * KYC dialog and lets submit skip the PID check.
     */
    public static int kycMode = 0;

    private ArrayList<BankItem> bankList;
    BankAdapter bankAdapter;
    private Spinner bankSpinner;
    View otpView;
    Recipient selectedRecipient;
    /**
     * Wadh values embedded in the face and fingerprint PidOptions; the bank spinner listener swaps
     * the pair each time a gateway is selected, so they depend on kycMode.
     */
    String faceWadhKey = "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=",fingerWadhKey = "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=";
    /**
     * Plain BasePage instance used for buildSoapRequest and getStateList; other calls reach the
     * same helpers statically through BasePage.
     */
    BasePage basePageHelper;

    /**
     * Sends the DMRCL login for a customer mobile number and routes on STCODE: 0 stores the sender
     * and beneficiaries and shows the detail layout, 2 offers registration, 3 shows the sender OTP
     * field and sends a fresh OTP, 4 opens the KYC dialog, 5 opens the OTP dialog, and any other
     * code shows the server message and returns to the input layout.
     */
    final void requestCustomerLogin(final String customerNo) {
        // Values are concatenated into the XML as they are, with no escaping; the request carries
        // agent credentials, the customer number, service type, session location and
        // bankGatewayId.
        String CustomerData = "<MRREQ><REQTYPE>DMRCL</REQTYPE><MOBILENO>"+ SessionData.getMobileNo()+"</MOBILENO><SMSPWD>"+SessionData.getSmsPwd()+"</SMSPWD><CM>"+customerNo+"</CM><SPTP>"+AppConstants.serviceType+"</SPTP><LT>"+ SessionData.getLatitude()+"</LT><LG>"+ SessionData.getLongitude()+"</LG><GAC>"+ SessionData.getGeoAccuracy()+"</GAC><BNKPP>"+bankGatewayId+"</BNKPP></MRREQ>";
        // Wraps the MRREQ XML in a SOAP envelope for the named action; the same action string is
        // used as the request tag so calls can be told apart.
        CustomerData = BasePage.buildSoapRequest(CustomerData,"DMRCMN_CustomerLogin");

        ANRequest.PostRequestBuilder customerRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
        customerRequest.setContentType("application/soap+xml");
        customerRequest.addByteBody(CustomerData.getBytes());
        customerRequest.setTag("DMRCMN_CustomerLogin");
        customerRequest.setPriority(Priority.HIGH);
        customerRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                // The networking library sets a non-zero error code only when the server answered,
                // so the status code and body are logged only then, while errorDetail is logged
                // for every failure.
                if (anError.getErrorCode() != 0) {
                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                }
                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                submitButton.E();
                basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                // Resetting flowState makes the next press of the submit button start a fresh
                // login instead of the OTP branch.
                flowState = 0;
            }

            @Override
            public void onResponse(String s) {
                // An empty reply is ignored entirely, so neither the button state nor flowState
                // changes in that case.
                if (!s.isEmpty()) {
                    try {
                        // Extract valid JSON from response
                        String extractedJson = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                        JSONObject jresult = new JSONObject(extractedJson);
                        Log.d(tag, ""+jresult);
                        JSONObject jobjt = jresult.getJSONObject("MRRESP");

                        int stcode = jobjt.getInt("STCODE");

                        if (stcode == 0) {
                            submitButton.F();
                                // Stop loading after delay
                                submitButton.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        submitButton.M();
                                    }
                                }, 2000L); // 2 seconds delay
                                // flowState 1 means a sender is loaded, so later presses of the
                                // submit button no longer match the login or OTP branches.
                                flowState = 1;
                                // Hide keyboard
                                View view = DMRCMNBMTSend.this.getCurrentFocus();
                                if (view != null) {
                                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                                }

                                //- VALIDATED - PROCESS ACCORDINGLY
                                JSONObject jobjt1 = jobjt.getJSONObject("STMSG");
                                // Persists CNO, CMNO, CNM, LIMIT, RVC, the IMPS and NEFT flags and
                                // LOCATION; later calls read KEY_CUSTOMER_NO, KEY_IMPS and
                                // KEY_NEFT from this record.
                                senderDatabase.saveSender(jobjt1.getInt("CNO"), jobjt1.getString("CMNO"), jobjt1.getString("CNM"), jobjt1.getString("LIMIT"), jobjt1.getString("RVC"), jobjt1.getInt("IMPS"), jobjt1.getInt("NEFT"), jobjt1.getInt("LOCATION"));
                                senderNameView.setText(jobjt1.getString("CNM"));
                                senderMobileView.setText(jobjt1.getString("CMNO"));
                                senderLimitView.setText(jobjt1.getString("LIMIT"));

                                // A fresh adapter is created here, and showBeneficiaryList creates
                                // another one that it attaches to the RecyclerView.
                                recipientAdapter = new RecipientAdapter(DMRCMNBMTSend.this);

                                if (jobjt1.has("RECP")) {
                                    // Check if RECP is an array
                                    Object recpObj = jobjt1.get("RECP");

                                    if (recpObj instanceof JSONArray) {
                                        JSONArray jsonArray = jobjt1.getJSONArray("RECP");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject objrecp = jsonArray.getJSONObject(i);
                                            Recipient recipient = new Recipient();
                                            recipient.setRecipientNo(objrecp.getString("RNO"));
                                            recipient.setRecipientId(objrecp.getString("RID"));
                                            recipient.setRecipientName(objrecp.getString("RNM"));
                                            recipient.setRecipientMobile(objrecp.getString("RMNO"));
                                            recipient.setBankName(objrecp.getString("RBNM"));
                                            recipient.setIfsc(objrecp.getString("RIFSC"));
                                            recipient.setAccountNo(objrecp.getString("RACNO"));
                                            recipient.setStatus(objrecp.getInt("ASTATUS"));
                                            // Entries are appended to the static list without
                                            // clearing it first, which is why callers that log in
                                            // again clear it beforehand.
                                            beneficiaryList.add(recipient);
                                        }
                                    } else if (recpObj instanceof JSONObject) {
                                        JSONObject objrecp = jobjt1.getJSONObject("RECP");
                                        Recipient recipient = new Recipient();
                                        recipient.setRecipientNo(objrecp.getString("RNO"));
                                        recipient.setRecipientId(objrecp.getString("RID"));
                                        recipient.setRecipientName(objrecp.getString("RNM"));
                                        recipient.setRecipientMobile(objrecp.getString("RMNO"));
                                        recipient.setBankName(objrecp.getString("RBNM"));
                                        recipient.setIfsc(objrecp.getString("RIFSC"));
                                        recipient.setAccountNo(objrecp.getString("RACNO"));
                                        recipient.setStatus(objrecp.getInt("ASTATUS"));
                                        beneficiaryList.add(recipient);
                                    }
                                }

                                // Clearing menuHidden and invalidating the menu makes
                                // onCreateOptionsMenu run again, this time leaving the
                                // add-beneficiary item visible.
                                menuHidden = false;
                                invalidateOptionsMenu();
                                inputLayout.setVisibility(View.GONE);
                                detailLayout.setVisibility(View.VISIBLE);
                                // An empty list shows the no-data view and hides the refresh
                                // layout; otherwise showBeneficiaryList builds the grid or list.
                                if (beneficiaryList.isEmpty()) {
                                    noDataView.setVisibility(View.VISIBLE);
                                    refreshLayout.setVisibility(View.GONE);
                                } else {
                                    showBeneficiaryList();
                                }
                        }
                        else if(stcode == 2){
                            submitButton.E();

                            // For code 2 the server message is shown in an error dialog whose OK
                            // button leads into registration instead of simply closing.
                            AwesomeErrorDialog dialog = new AwesomeErrorDialog(DMRCMNBMTSend.this);

                            dialog.setTitle(AppConfig.getDialogTitle());
                            dialog.setMessage(jobjt.getString("STMSG"));
                            dialog.setColoredCircle(R.color.dialogErrorBackgroundColor);
                            dialog.setDialogIconAndColor(R.drawable.ic_dialog_error, R.color.white);
                            dialog.setCancelable(true);
                            dialog.setButtonText(DMRCMNBMTSend.this.getString(R.string.dialog_ok_button));
                            dialog.setButtonBackgroundColor(R.color.dialogErrorBackgroundColor);
                            dialog.setButtonText(DMRCMNBMTSend.this.getString(R.string.dialog_ok_button));
                            // On OK the registration mobile is prefilled with the number just
                            // tried, and a new non-cancelable bottom dialog is built around the
                            // single registrationView inflated by setupRegistrationDialog.
                            dialog.setErrorButtonClick(new Closure(){
                                @Override
                                public void exec() {
                                    registrationMobileEdit.setText(customerNo);
                                    BottomDialog.Builder builder = new BottomDialog.Builder(DMRCMNBMTSend.this);
                                    builder.setTitle(getResources().getString(R.string.ntd_registration));
                                    builder.setIcon(AppConfig.getDialogIcon());
                                    builder.setCancelable(false);
                                    builder.setCustomView(registrationView);
                                    registrationDialog = builder.build();
                                    registrationDialog.show();
                                }
                            });
                            dialog.show();


                        }
                        else if(stcode == 3){
                            // Code 3 reveals the sender OTP input and its resend link and sets
                            // flowState to 2, so the next press of the submit button validates
                            // that OTP.
                            senderOtp.setVisibility(View.VISIBLE);
                            resendOtpView.setVisibility(View.VISIBLE);
                            flowState = 2;// to validate sender otp flow

                            basePage.showErrorDialog(DMRCMNBMTSend.this, jobjt.getString("STMSG"));

                            // Requests the customer OTP at once through sendSoapRequest; this
                            // request uses the text in senderMobile rather than the customerNo
                            // argument.
                            String GenOtpData = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>"+ SessionData.getMobileNo()+"</MOBILENO><SMSPWD>"+SessionData.getSmsPwd()+"</SMSPWD><CM>"+senderMobile.getText().toString() +"</CM><SPTP>"+AppConstants.serviceType+"</SPTP><LT>"+ SessionData.getLatitude()+"</LT><LG>"+ SessionData.getLongitude()+"</LG><GAC>"+ SessionData.getGeoAccuracy()+"</GAC><BNKPP>"+bankGatewayId+"</BNKPP></MRREQ>";
                            GenOtpData = basePageHelper.buildSoapRequest(GenOtpData,"DMRCMN_ResendCOTP");
                            sendSoapRequest(GenOtpData,"DMRCMN_ResendCOTP");

                            submitButton.E();
                        }
                        else if(stcode == 4){
                            submitButton.E();
                            // Code 4 opens the KYC dialog for this customer number; after a
                            // successful submitKyc the flow returns here through
                            // requestCustomerLogin or registration.
                            showKycDialog(customerNo);
                        }
                        else if (stcode == 5) {
                            submitButton.E();
                                // Code 5 opens the OTP dialog in OTP mode, whose submit sends
                                // DMRSLO through submitVerification.
                                showOtpDialog(KycVerifyMode.OTP);
                        }
                        else {


                            // For any other code the input layout comes back and the detail layout
                            // is hidden, so the agent can correct the number.
                            submitButton.E();
                            basePage.showErrorDialog(DMRCMNBMTSend.this, jobjt.getString("STMSG"));
                            inputLayout.setVisibility(View.VISIBLE);
                            detailLayout.setVisibility(View.GONE);
                        }

                    } catch (Exception ex) {
                        submitButton.E();
                        ex.printStackTrace();
                        basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        flowState = 0;
                    }
                }
            }
        });
    }


    /**
     * Sends the DMRTR transfer for selectedRecipient using the amount, transfer type (1 IMPS, 2
     * NEFT as chosen by the send button), the OTP with the stored otpReference and the KYC type;
     * the PID element is always sent empty.
     */
    final void submitTransaction(String amt, int transType, String otp, int kycIdType, String biometricData) {
        try {

            BasePage.showProgress(DMRCMNBMTSend.this);
            // Needs selectedRecipient to be set by onRecipientSelected; if it is null the
            // resulting exception is caught by the outer handler, which hides progress and shows
            // the generic error.
            String transactionData = "<MRREQ><REQTYPE>DMRTR</REQTYPE><MOBILENO>"+SessionData.getMobileNo()+"</MOBILENO><SMSPWD>"+SessionData.getSmsPwd()+"</SMSPWD>" +
                    "<CM>"+senderDatabase.getString(SenderDatabase.KEY_CUSTOMER_NO,"")+"</CM><RNO>"+selectedRecipient.getRecipientNo()+"</RNO><AMT>"+amt+
                    "</AMT><TTYP>"+transType+"</TTYP><LG>"+SessionData.getLongitude()+"</LG><LT>"+SessionData.getLatitude()+
                    "</LT><GAC>"+SessionData.getGeoAccuracy()+"</GAC><GI></GI><TMOD>APP</TMOD><SPTP>"+AppConstants.serviceType+"</SPTP>" +
                    "<OTP>"+otp+"</OTP><OTPREF>"+otpReference+"</OTPREF><PID></PID><KYCTYPE>"+kycIdType+"</KYCTYPE><BNKPP>"+bankGatewayId+"</BNKPP></MRREQ>";

            transactionData = basePageHelper.buildSoapRequest(transactionData,"DMRCMN_TransactionRequest");

            // Client with three-minute timeouts for the transaction call
            OkHttpClient.Builder ob = new OkHttpClient().newBuilder();
            ob.connectTimeout(3L, TimeUnit.MINUTES);
            ob.readTimeout(3L, TimeUnit.MINUTES);
            ob.writeTimeout(3L, TimeUnit.MINUTES);
            OkHttpClient client = ob.build();

            ANRequest.PostRequestBuilder transactionRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
            transactionRequest.setContentType("application/soap+xml");
            transactionRequest.addByteBody(transactionData.getBytes());
            transactionRequest.setTag("DMRCMN_TransactionRequest");
            transactionRequest.setPriority(Priority.HIGH);
            transactionRequest.setOkHttpClient(client);

            transactionRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                    }
                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    BasePage.hideProgress();
                    basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String s) {
                    if (!s.isEmpty()) {
                        try {
                            // Extract valid JSON from response
                            String extractedJson = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                            JSONObject jresult = new JSONObject(extractedJson);
                            Log.d(tag, ""+jresult);
                            JSONObject jobjt = jresult.getJSONObject("MRRESP");

                            int stcode = jobjt.getInt("STCODE");
                            // Progress is hidden only after STCODE has been read; if parsing fails
                            // first, the catch block hides it instead.
                            BasePage.hideProgress();
                            if (stcode == 0) {
                                // On success the send dialog closes, otpReference is cleared so a
                                // later transfer cannot reuse it, session balance, discount and
                                // outstanding plus the sender limit are updated, and the form
                                // resets to IMPS with empty amount and PIN.
                                sendDialog.dismiss();
                                otpReference = "";
                                basePage.showSuccessDialog(DMRCMNBMTSend.this, jobjt.getString("STMSG"));
                                SessionData.setBalance(jobjt.getString("BALANCE"));
                                SessionData.setDiscount(jobjt.getString("DISCOUNT"));
                                SessionData.setOutstanding(jobjt.getString("OS"));
                                senderLimitView.setText(jobjt.getString("LIMIT"));
                                summaryNameView.setText("");
                                summaryAccountView.setText("");
                                impsRadio.setChecked(true);
                                amountEdit.setText("");
                                smsPinEdit.setText("");

                                // Refreshes the balance shown by the base page from the session
                                // values just set.
                                BasePage.updateBalance(DMRCMNBMTSend.this);
                            } else {
                                basePage.showErrorDialog(DMRCMNBMTSend.this, jobjt.getString("STMSG"));
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.hideProgress();
                            basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgress();
            basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }


    }


    /**
     * Loads bank gateways with DMRBGL into bankList and the bank spinner; it does nothing at all
     * when the network is unavailable, and onCreate calls it only when AppConstants.serviceType is
     * "2".
     */
    private void loadBankList(){
        LocalDatabase lclDB = new LocalDatabase(DMRCMNBMTSend.this);
        if (BasePage.isNetworkAvailable(DMRCMNBMTSend.this)) {
            BasePage.showProgress(DMRCMNBMTSend.this);
            String BankData = "<MRREQ><REQTYPE>DMRBGL</REQTYPE><MOBILENO>" + SessionData.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPwd() + "</SMSPWD><SPTP>"+AppConstants.serviceType+"</SPTP><BNKPP>"+bankGatewayId+"</BNKPP></MRREQ>";

            BankData = BasePage.buildSoapRequest(BankData,"DMRCMN_BankGatewayList");

            ANRequest.PostRequestBuilder postListRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
            postListRequest.setContentType("application/soap+xml");
            postListRequest.addByteBody(BankData.getBytes());
            postListRequest.setTag("DMRCMN_BankGatewayList");
            postListRequest.setPriority(Priority.HIGH);
            postListRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                    }
                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    BasePage.hideProgress();
                    showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String s) {
                    if (!s.isEmpty()) {
                        try {
                            // Extract valid JSON from response
                            BasePage.hideProgress();
                            String extractedJson = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                            JSONObject jresult = new JSONObject(extractedJson);
                            Log.d(tag, ""+jresult);

                            JSONObject jobjt = jresult.getJSONObject("MRRESP");
                            int stcode = jobjt.getInt("STCODE");
                            if (stcode == 0) {

                                // The list is cleared before refilling so that repeated loads do
                                // not duplicate gateways.
                                bankList.clear();
                                Object stObj = jobjt.get("STMSG");

                                // STMSG is an array when several gateways are returned and a
                                // single object when only one is; both branches copy GTID, GTNAME
                                // and APIGN.
                                if (stObj instanceof JSONArray) {
                                    JSONArray jsonArray = jobjt.getJSONArray("STMSG");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jobj = jsonArray.getJSONObject(i);
                                        BankItem postModel = new BankItem();
                                        postModel.setGatewayId(jobj.getInt("GTID"));
                                        postModel.setGatewayName(jobj.getString("GTNAME"));
                                        postModel.setApiGatewayName(jobj.getString("APIGN"));

                                        bankList.add(postModel);
                                    }

                                } else if (stObj instanceof JSONObject) {
                                    JSONObject jobj = jobjt.getJSONObject("STMSG");
                                    BankItem postModel = new BankItem();
                                    postModel.setGatewayId(jobj.getInt("GTID"));
                                    postModel.setGatewayName(jobj.getString("GTNAME"));
                                    postModel.setApiGatewayName(jobj.getString("APIGN"));

                                    bankList.add(postModel);
                                }
                                // Once the adapter is set, Android reports the initial selection
                                // to the listener set in onCreate, so the first gateway becomes
                                // bankGatewayId and kycMode without the user touching the spinner.
                                bankAdapter = new BankAdapter(DMRCMNBMTSend.this, R.layout.spinner_item_row, bankList);
                                bankSpinner.setAdapter(bankAdapter);
                            } else {

                                showErrorDialog(DMRCMNBMTSend.this, jobjt.getString("STMSG"));

                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                            showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        } finally {
                            lclDB.close();
                        }
                    }
                }
            });


        }
    }


    /**
     * Inflates the registration layout once, binds its fields, prefills them from the session, and
     * attaches SendClickListener to the register button; it must run after stateList is loaded
     * because the state adapter and the preselection loop read it.
     */
    private void setupRegistrationDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            registrationView = inflater.inflate(R.layout.dmrcmn_registration_custom_layout, null);

            Button cancelButton = registrationView.findViewById(R.id.bottomDialog_cancel);
            Button registerButton = registrationView.findViewById(R.id.bottomDialog_register);

            registrationMobileEdit = registrationView.findViewById(R.id.SenderMob);
            senderFirstNameEdit = registrationView.findViewById(R.id.SenderFName);
            senderLastNameEdit = registrationView.findViewById(R.id.SenderLName);
            address1Edit = registrationView.findViewById(R.id.SenderAddr1);
            address2Edit = registrationView.findViewById(R.id.SenderAddr2);
            address3Edit = registrationView.findViewById(R.id.SenderAddr3);
            pincodeEdit = registrationView.findViewById(R.id.SenderPincode);
            cityEdit = registrationView.findViewById(R.id.SenderCity);
            stateSpinner = registrationView.findViewById(R.id.senderState);

            StateAdapter stateAdapter = new StateAdapter(this, R.layout.listview_raw, stateList);
            stateAdapter.notifyDataSetChanged();
            stateSpinner.setAdapter(stateAdapter);

            // Stops at the first state whose id equals the session state id, selects it and copies
            // its name into the third address field; when nothing matches, the spinner stays on
            // its first entry.
            boolean stateFound = false;
            for (int i = 0; i < stateList.size(); i++) {
                if (stateList.get(i).getStateId().equals(SessionData.getStateId())) {
                    address3Edit.setText(stateList.get(i).getStateName());
                    stateSpinner.setSelection(i);
                    stateFound = true;
                }
                if (stateFound) break;
            }

            // The same session address is copied into both address lines and the city field, and
            // the session pincode into the pincode field.
            address1Edit.setText(SessionData.getAddress());
            address2Edit.setText(SessionData.getAddress());
            cityEdit.setText(SessionData.getAddress());
            pincodeEdit.setText(SessionData.getPincode());

            registerButton.setOnClickListener(new SendClickListener(this));

            // Cancel clears every field, resets the state spinner to the first entry, closes the
            // dialog and sets otpMode back to 0.
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    registrationMobileEdit.setText("");
                    senderFirstNameEdit.setText("");
                    senderLastNameEdit.setText("");
                    address1Edit.setText("");
                    address2Edit.setText("");
                    address3Edit.setText("");
                    pincodeEdit.setText("");
                    cityEdit.setText("");
                    stateSpinner.setSelection(0);
                    registrationDialog.dismiss();
                    otpMode = 0;
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Asks the server with DMRGO for a new transaction OTP for the stored customer; on success
     * STMSG is kept in otpMessage and OTPREF in otpReference, and submitTransaction later sends
     * that reference back.
     */
    private void requestTransactionOtp() {
        String GenOtpData = "<MRREQ><REQTYPE>DMRGO</REQTYPE><MOBILENO>"+SessionData.getMobileNo().trim()+"</MOBILENO><SMSPWD>"+SessionData.getSmsPwd().trim()+"</SMSPWD><CUSTOMERNO>"+senderDatabase.getString(SenderDatabase.KEY_CUSTOMER_NO,"")+"</CUSTOMERNO><LT>"+SessionData.getLatitude()+"</LT><LG>"+SessionData.getLongitude()+"</LG><GAC>"+ SessionData.getGeoAccuracy()+"</GAC><SPTP>"+AppConstants.serviceType+"</SPTP><BNKPP>"+bankGatewayId+"</BNKPP></MRREQ>";
        GenOtpData = BasePage.buildSoapRequest(GenOtpData,"DMRCMN_GenerateOTP");

        BasePage.showProgress(DMRCMNBMTSend.this);
        ANRequest.PostRequestBuilder transactionOtpRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
        transactionOtpRequest.setContentType("application/soap+xml");
        transactionOtpRequest.addByteBody(GenOtpData.getBytes());
        transactionOtpRequest.setTag("DMRCMN_GenerateOTP");
        transactionOtpRequest.setPriority(Priority.HIGH);
        transactionOtpRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                BasePage.hideProgress();
                if (anError.getErrorCode() != 0) {
                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                }
                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                // Failures reset flowState to 0 even though this call belongs to the transfer
                // flow, so the next press of the submit button starts a new login.
                flowState = 0;
            }

            @Override
            public void onResponse(String s) {
                BasePage.hideProgress();
                if (!s.isEmpty()) {
                    try {
                        // Extract valid JSON from response
                        String extractedJson = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                        JSONObject jresult = new JSONObject(extractedJson);
                        Log.d(tag, ""+jresult);

                        JSONObject jobjt = jresult.getJSONObject("MRRESP");
                        int stcode = jobjt.getInt("STCODE");

                        if (stcode == 0) {
                            otpMessage = jobjt.getString("STMSG");
                            otpReference = jobjt.getString("OTPREF");

                            showSuccessDialog(DMRCMNBMTSend.this,jobjt.getString("STMSG"));
                        } else {
                            showErrorDialog(DMRCMNBMTSend.this, jobjt.getString("STMSG"));

                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));

                        flowState = 0;
                    }
                }
            }
        });


    }


    /**
     * Builds a fresh confirmation dialog on every call, showing msg and an OTP field; submit
     * requires a non-empty OTP and then calls submitTransaction with KYC type 2 and no biometric
     * data, and the resend link calls requestTransactionOtp.
     */
    final void showTransactionConfirmDialog(String msg, final String amt, final int transType) {
        try {
            transactionDialog = new Dialog(this);
            transactionDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            transactionDialog.setContentView(R.layout.dmrcmn_trnconf_dialog);
            Button btnSubmit = transactionDialog.findViewById(R.id.btn_submit);
            Button btnCancel = transactionDialog.findViewById(R.id.btn_cancel);
            final EditText otpEdit = transactionDialog.findViewById(R.id.edit_otp);
            TextView txtMessage = transactionDialog.findViewById(R.id.txt_msg);
            TextView resendOtp = transactionDialog.findViewById(R.id.txt_resendotp);

            txtMessage.setText(msg);
            resendOtp.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    requestTransactionOtp();
                }
            });

            btnSubmit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (otpEdit.getText().toString().isEmpty()) {
                        showErrorDialog(DMRCMNBMTSend.this, "Please Enter Otp");
                    } else {
                        //- PROCEED
                        transactionDialog.dismiss();
                       // The dialog is dismissed before the request starts, so a failed transfer
                       // needs the whole send flow again to retry.
                       submitTransaction(amt, transType, otpEdit.getText().toString().trim(), 2, "");
                    }
                }
            });

            btnCancel.setVisibility(View.VISIBLE);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Cancel clears pidData and fingerprintPid before closing the dialog.
                    pidData = "";
                    fingerprintPid = "";
                    transactionDialog.dismiss();
                }
            });

            transactionDialog.setCancelable(true);
            transactionDialog.show();
        } catch (ClassCastException ex) {
            ex.printStackTrace();
            showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.error_occured));
        }
    }




    /**
     * Sends DMRGTC with the amount and MODE equal to transType for the selected recipient; the
     * reply goes to TransferResponseListener, built with this activity, the transfer type and the
     * amount, and progress is hidden here only when building the request throws.
     */
    private void fetchTransactionCharge(final String amount, final int transType) {

        try {
            BasePage.showProgress(DMRCMNBMTSend.this);
            String TransactionData = "<MRREQ><REQTYPE>DMRGTC</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPwd() + "</SMSPWD><CM>" + senderDatabase.getString(SenderDatabase.KEY_CUSTOMER_NO, "") + "</CM><RNO>" + selectedRecipient.getRecipientNo() + "</RNO><AMT>" + amount + "</AMT><MODE>" + transType + "</MODE><SPTP>"+AppConstants.serviceType+"</SPTP><LT>" + SessionData.getLatitude() + "</LT><LG>" + SessionData.getLongitude() + "</LG><GAC>" + SessionData.getGeoAccuracy() + "</GAC><BNKPP>" + bankGatewayId + "</BNKPP></MRREQ>";

            TransactionData = BasePage.buildSoapRequest(TransactionData, "DMRCMN_GetTransactionCharge");

            ANRequest.PostRequestBuilder transferFeeRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
            transferFeeRequest.setContentType("application/soap+xml");
            transferFeeRequest.addByteBody(TransactionData.getBytes());
            transferFeeRequest.setTag("DMRCMN_GetTransactionCharge");
            transferFeeRequest.setPriority(Priority.HIGH);
            transferFeeRequest.build().getAsString(new TransferResponseListener(this, transType, amount));
        }catch (Exception e){
            BasePage.hideProgress();
            e.printStackTrace();
        }
    }

    /**
     * Builds a new KYC dialog on every call: it clears pidData, maps the KYC type labels and the
     * RD service names to their ids and packages by array index, and wires the capture and submit
     * handlers; the id arrays must be at least as long as the label arrays or the mapping loops
     * overflow.
     */
    private void showKycDialog(String customerNo) {
        pidData = "";
        kycDialog = new Dialog(this, R.style.DialogSlideAnim);
        kycDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        kycDialog.setContentView(R.layout.dmrcmn_kyc_dialog_layout);
        kycDialog.setCancelable(true);
        final SharedPreferences preferences = getPreferences(0);


        customerNoView = kycDialog.findViewById(R.id.edt_cus_no);
        aadhaarEdit = kycDialog.findViewById(R.id.edt_aadhaarcard_no);
        kycSubmitButton = kycDialog.findViewById(R.id.submitBtn);
        kycStatusSpinner = kycDialog.findViewById(R.id.kyc_status);
        kycTypeText = kycDialog.findViewById(R.id.txt_kyxtype);
        captureLayout = kycDialog.findViewById(R.id.layout_caputre);
        serviceOptionSpinner = kycDialog.findViewById(R.id.dmrcmn_serviceOption);
        fingerDoneIcon = kycDialog.findViewById(R.id.iv_done_finger);
        faceDoneIcon = kycDialog.findViewById(R.id.iv_done_face);
        serviceLabelView = kycDialog.findViewById(R.id.tv_txt_service);
        faceCaptureLayout = kycDialog.findViewById(R.id.ll_capture_face);
        fingerCaptureLayout = kycDialog.findViewById(R.id.ll_capture_finger);

        kycTypeIds = new HashMap<>();
        customerNoView.setText(customerNo);
        // kycMode 3 hides the KYC type label, the capture row and the KYC type spinner, leaving
        // only the Aadhaar and customer fields.
        if (kycMode == 3){
            kycTypeText.setVisibility(View.GONE);
            captureLayout.setVisibility(View.GONE);
            kycStatusSpinner.setVisibility(View.GONE);
        }

        String[] options = getResources().getStringArray(R.array.kyctypeoption);
        String[] kycTypeOptions = getResources().getStringArray(R.array.kyctypeid);

        for (int i = 0; i < options.length; i++) {
            kycTypeIds.put(options[i], kycTypeOptions[i]);
        }


        serviceDevicePackages = new HashMap<>();

        String[] serviceTypeValues = getResources().getStringArray(R.array.RDserviceType);
        String[] servicePackages = getResources().getStringArray(R.array.RDservicePackage);

        for (int i = 0; i < serviceTypeValues.length; i++) {
            serviceDevicePackages.put(serviceTypeValues[i], servicePackages[i]);
        }

        ArrayAdapter<String> serviceOptionAdapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, serviceTypeValues);
        serviceOptionSpinner.setAdapter(serviceOptionAdapter);

        // Choosing a device type clears both done icons, looks up its package for the fingerprint
        // INFO and CAPTURE intents, and also stores the package in the activity's preferences
        // under the selectedservies key.
        serviceOptionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                fingerDoneIcon.setVisibility(View.GONE);
                faceDoneIcon.setVisibility(View.GONE);
                String selectedValue = serviceOptionSpinner.getSelectedItem().toString();
                serviceDevicePackage = serviceDevicePackages.get(selectedValue);

                if (getPreferences(0) != null) {
                    SharedPreferences.Editor edito = preferences.edit();
                    edito.putString(getString(R.string.selectedservies), serviceDevicePackage);
                    edito.apply();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });

        // Set up Spinner
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this,
                android.R.layout.simple_spinner_dropdown_item, options);
        kycStatusSpinner.setAdapter(adapter);
        // Index 2 is selected by default, so the listener starts with fingerprint capture and the
        // device spinner visible; index 3 switches to face capture, and indices 0 and 1 hide only
        // the service label and spinner while leaving the capture rows unchanged.
        kycStatusSpinner.setSelection(2);
        kycStatusSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                pidData = "";
                fingerDoneIcon.setVisibility(View.GONE);
                faceDoneIcon.setVisibility(View.GONE);
                serviceLabelView.setVisibility(View.GONE);
                serviceOptionSpinner.setVisibility(View.GONE);

                if (position == 3) {
                    fingerCaptureLayout.setVisibility(View.GONE);
                    serviceLabelView.setVisibility(View.VISIBLE);
                    serviceOptionSpinner.setVisibility(View.GONE);
                    faceCaptureLayout.setVisibility(View.VISIBLE);

                } else if(position == 2){
                    fingerCaptureLayout.setVisibility(View.VISIBLE);
                    serviceLabelView.setVisibility(View.VISIBLE);
                    serviceOptionSpinner.setVisibility(View.VISIBLE);
                    faceCaptureLayout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // Face capture clears earlier results and launches the face RD capture intent, restricted
        // to the face RD package, with PidOptions from buildFaceRequest and a new eight-digit
        // transaction id; the result comes back through faceRequestCode.
        faceCaptureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fingerDoneIcon.setVisibility(View.GONE);
                faceDoneIcon.setVisibility(View.GONE);
                pidData = "";

                // Implicit face capture intent bound to the face RD app
                Intent intent = new Intent("in.gov.uidai.rdservice.face.CAPTURE");
                intent.setPackage("in.gov.uidai.facerd");

                // Now build your request and put it in the intent
                intent.putExtra("request", buildFaceRequest(generateRandomId(), "P"));

                Intent chooser = Intent.createChooser(intent, "Select app for fingerprint capture");

                // Start capture activity
                startActivityForResult(chooser, faceRequestCode);

            }
        });

        // Fingerprint capture first asks the chosen RD service for device info; the result goes to
        // handleRdServiceInfo, which starts the actual capture, so capture always happens in two
        // activity round trips.
        fingerCaptureLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fingerDoneIcon.setVisibility(View.GONE);
                faceDoneIcon.setVisibility(View.GONE);
                fingerprintPid = "";
                pidData = "";

                // Position 0 of the device spinner counts as no device chosen, so the flow stops
                // with a prompt instead of sending the intent.
                if(serviceOptionSpinner.getSelectedItemPosition() != 0){
                    try {
                        Intent intent = new Intent("in.gov.uidai.rdservice.fp.INFO");
                        intent.setPackage(serviceDevicePackage);

                        Intent intenChooser = Intent.createChooser(intent, "Select app for fingerprint capture");
                        startActivityForResult(intenChooser, deviceInfoRequestCode);


                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    showErrorDialog(DMRCMNBMTSend.this,"Please Select Device Type");
                    serviceOptionSpinner.requestFocus();
                }
            }
        });

        // Submit requires a non-empty Aadhaar number; with kycMode 3 or device position 3 it
        // submits the current kycType without checking pidData, otherwise it requires captured
        // pidData and first replaces kycType with the id mapped to the selected KYC label.
        kycSubmitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                String adharno = aadhaarEdit.getText().toString();
                String customerNo = customerNoView.getText().toString();
                if (!aadhaarEdit.getText().toString().isEmpty()) {
                    if (kycMode == 3 || serviceOptionSpinner.getSelectedItemPosition() == 3){
                        submitKyc(adharno, customerNo, kycType);
                    } else {
                        if (!pidData.isEmpty()) {
                            // Get the selected item
                            String selectedType = kycStatusSpinner.getSelectedItem().toString();
                            kycType = kycTypeIds.get(selectedType);
                            submitKyc(adharno, customerNo, kycType);
                        } else {

                            showErrorDialog(DMRCMNBMTSend.this, "Please Click To Capture Data and Invalid  Data, please try again");
                        }
                    }

                } else {
                    showErrorDialog(DMRCMNBMTSend.this, "Please Enter Valid Adhar No.");
                    aadhaarEdit.requestFocus();
                }
            }
        });
        kycDialog.show();
    }

    /**
     * Shared sender for the resend-OTP actions: it posts the prepared SOAP body under the given
     * action tag, and on STCODE 0 it disables the beneficiary-OTP resend link and enables the
     * sender one.
     */
    private void sendSoapRequest(String sData, String action) {
        try{
            ANRequest.PostRequestBuilder genOtpRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
            genOtpRequest.setContentType("application/soap+xml");
            genOtpRequest.addByteBody(sData.getBytes());
            genOtpRequest.setTag(action);
            genOtpRequest.setPriority(Priority.HIGH);
            genOtpRequest.build().getAsString(new StringRequestListener() {
                @Override
                public void onError(ANError anError) {
                    if (anError.getErrorCode() != 0) {
                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                    }
                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                    BasePage.hideProgress();
                    basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                }

                @Override
                public void onResponse(String s) {
                    // The response may carry the OTP, so it is not logged
                    if (!s.isEmpty()) {
                        try {
                            // Extract valid JSON from response
                            BasePage.hideProgress();
                            String extractedJson = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                            JSONObject jresult = new JSONObject(extractedJson);

                            JSONObject jobjt = jresult.getJSONObject("MRRESP");
                            int stcode = jobjt.getInt("STCODE");

                            if (stcode == 0) {
                                if (resendDbOtpView != null) {
                                    resendDbOtpView.setEnabled(false);
                                }
                                resendOtpView.setEnabled(true);
                            }
                            // Runs for every STCODE: the sender OTP field receives the OTP value
                            // when the reply contains one and is emptied otherwise, and STMSG is
                            // shown as a long toast.
                            senderOtp.setText(jobjt.has("OTP")?jobjt.getString("OTP"):"");
                            Toast.makeText(DMRCMNBMTSend.this, jobjt.getString("STMSG"), Toast.LENGTH_LONG).show();
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            BasePage.hideProgress();
                            basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        }
                    }
                }
            });

        }catch (Exception e){
            e.printStackTrace();
            BasePage.hideProgress();
            basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));

        }
    }

    /**
     * Returns face PidOptions XML that embeds getTnxId as the txnId parameter and the current
     * faceWadhKey as wadh, with env P, pidVer 2.0, purpose auth and language en; the other option
     * attributes are left empty.
     */
    private String buildPidOptions(String getTnxId, String purpose, String wadhKey, String env) {
        String pidOpt = "<PidOptions ver=\"1.0\" env=\"P\">" +
                "<Opts fCount=\"\" fType=\"\" iCount=\"\" iType=\"\" pCount=\"\" pType=\"\"\n" +
                "format=\"\" pidVer=\"2.0\" timeout=\"\" otp=\"\"\n" +
                "wadh=\"" + faceWadhKey + "\" posh=\"\" />" +
                "<CustOpts><Param\n" +
                "name=\"txnId\" value=\"" + getTnxId + "\"/><Param name=\"purpose\" value=\"auth\"/><Param name=\"language\"\n" +
                "value=\"en\"/></CustOpts></PidOptions>";
        return pidOpt;
    }

    /**
     * Used by the face capture click handler to build the request extra for the face RD app.
     */
    public String buildFaceRequest(String TnxId, String env) {
        return buildPidOptions(TnxId, "auth", hashedSecretKey(), env);
    }

    /**
     * nextInt(90000000) returns 0 to 89999999, so adding 10000000 gives 10000000 to 99999999,
     * always eight digits; for example 0 gives "10000000" and 89999999 gives "99999999".
     */
    public static String generateRandomId() {
        Random random = new Random(System.nanoTime());
        int randomNumber = 10000000 + random.nextInt(90000000); // Ensures 8 digits
        return Integer.toString(randomNumber);
    }

    /**
     * Digests the bytes of secret in the platform default charset and Base64-encodes the digest
     * with NO_WRAP so the result has no line breaks; a 32-byte SHA-256 digest becomes 44
     * characters.
     */
    private String sha256Base64(String secret) throws NoSuchAlgorithmException {
        MessageDigest digest = MessageDigest.getInstance("SHA256");
        byte[] hash = digest.digest(secret.getBytes());
        return Base64.encodeToString(hash, Base64.NO_WRAP);
    }

    /**
     * Hashes AppConstants.wadhPrefix joined with a fixed suffix; the checked
     * NoSuchAlgorithmException is rethrown as a RuntimeException, so callers see no checked
     * exception.
     */
    public String hashedSecretKey() {
        try {
            return sha256Base64(AppConstants.wadhPrefix + "PYNNN");
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Posts the DMRKYC request with the Aadhaar number, the current pidData and the KYC type using
     * a client with three-minute timeouts; on success it closes any OTP and KYC dialogs, prefills
     * the registration mobile, and then opens registration when kycMode is 1 or logs the customer
     * in again otherwise.
     */
    private void submitKyc(String aadhaarNo, final String customerNo, String kycIdType) {
        String kycData = "<MRREQ><REQTYPE>DMRKYC</REQTYPE><MOBILENO>" + SessionData.getMobileNo().trim() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPwd().trim() + "</SMSPWD><CUSTOMERNO>" + customerNo + "</CUSTOMERNO><ADRNO>" + aadhaarNo + "</ADRNO><PID>" + pidData + "</PID><KYCTYP>" + kycIdType + "</KYCTYP><LT>" + SessionData.getLatitude() + "</LT><LG>" + SessionData.getLongitude() + "</LG><GAC>" + SessionData.getGeoAccuracy() + "</GAC><SPTP>"+AppConstants.serviceType+"</SPTP><BNKPP>"+bankGatewayId+"</BNKPP></MRREQ>";
        kycData = BasePage.buildSoapRequest(kycData, "DMRCMN_CustomerEKYC");

        BasePage.showProgress(DMRCMNBMTSend.this);
        // Client with three-minute timeouts for the eKYC call
        OkHttpClient.Builder ob = new OkHttpClient().newBuilder();
        ob.connectTimeout(3L, TimeUnit.MINUTES);
        ob.readTimeout(3L, TimeUnit.MINUTES);
        ob.writeTimeout(3L, TimeUnit.MINUTES);
        OkHttpClient client = ob.build();

        ANRequest.PostRequestBuilder kycRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
        kycRequest.setContentType("application/soap+xml");
        kycRequest.addByteBody(kycData.getBytes());
        kycRequest.setTag("DMRCMN_CustomerEKYC");
        kycRequest.setOkHttpClient(client);
        kycRequest.setPriority(Priority.HIGH);
        kycRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                BasePage.hideProgress();
                if (anError.getErrorCode() != 0) {
                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                }
                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                flowState = 0;
            }

            @Override
            public void onResponse(String s) {
                BasePage.hideProgress();
                if (!s.isEmpty()) {
                    try {
                        // Extract valid JSON from response
                        String extractedJson = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                        JSONObject jresult = new JSONObject(extractedJson);
                        Log.d(tag, ""+jresult);

                        JSONObject jobjt = jresult.getJSONObject("MRRESP");
                        int stcode = jobjt.getInt("STCODE");

                        if (stcode == 0) {
                            // otpDialog exists only after a delete-beneficiary OTP view was built,
                            // so it is dismissed only when otpView exists and is currently shown.
                            if (otpView != null && otpView.isShown()) {
                                otpDialog.dismiss();
                            }
                            // Hide keyboard
                            View view = DMRCMNBMTSend.this.getCurrentFocus();
                            if (view != null) {
                                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                                imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
                            }
                            kycDialog.dismiss();
                            registrationMobileEdit.setText(customerNo);
                            if (kycMode == 1) {
                                try {
                                    BottomDialog.Builder builder = new BottomDialog.Builder(DMRCMNBMTSend.this);
                                    builder.setTitle(getResources().getString(R.string.ntd_registration));
                                    builder.setIcon(AppConfig.getDialogIcon());
                                    builder.setCancelable(false);
                                    builder.setCustomView(registrationView);
                                    registrationDialog = builder.build();
                                    registrationDialog.show();
                                } catch (ClassCastException ex) {
                                    ex.printStackTrace();
                                    showErrorDialog(DMRCMNBMTSend.this, getString(R.string.error_occured));
                                }
                            } else {
                                // Uses the customer number displayed in the dialog rather than the
                                // customerNo argument, and re-runs the login so that the STCODE
                                // routing decides the next step.
                                requestCustomerLogin(customerNoView.getText().toString());
                            }
                        } else {
                            showErrorDialog(DMRCMNBMTSend.this, jobjt.getString("STMSG"));
                        }

                    } catch (Exception ex) {
                        ex.printStackTrace();
                        showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        flowState = 0;
                    }
                }
            }
        });
    }
    //------------------------Beneficiary List-----------------

    @Override
    public void onRecipientAction(String recipientNo, int action, String messageOrOtp, ArrayList<Recipient> updatedList) {
        // Handles a delete request from the adapter: action 1 means an OTP is needed, so the OTP
        // dialog is built with otpMode 2 and prefilled with messageOrOtp; any other action means
        // deletion is complete, so updatedList replaces the beneficiaries or, when it is null or
        // empty, the no-data view is shown.
        try {
            this.recipientNo = recipientNo; // Assign the recipientNo to the class variable
            if (action == 1) {
                // OTP flow
                showDeleteOtpDialog();
                otpMode = 2;
                benOtpEdit.setText(messageOrOtp);

                BottomDialog.Builder builder = new BottomDialog.Builder(this);
                builder.setTitle("Delete Beneficiary OTP");
                builder.setIcon(AppConfig.getDialogIcon());
                builder.setCancelable(false);
                builder.setCustomView(otpView);
                otpDialog = builder.build();
                otpDialog.show();

            } else {
                otpMode = 0;
                basePage.showSuccessDialog(this, "Beneficiary Deleted Successfully");

                // The static list is refilled with updatedList and handed to the existing adapter,
                // so the adapter from the last showBeneficiaryList must still be attached.
                if (updatedList != null && updatedList.size() > 0) {
                    beneficiaryList.clear();
                    beneficiaryList.addAll(updatedList);
                    recipientAdapter.clearItems();
                    recipientAdapter.setItems(beneficiaryList);
                } else {
                    noDataView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a bottom dialog with either an Aadhaar input (AADHAAR mode) or a PAN input (every
     * other mode); submit checks the trimmed input for emptiness and passes the dialog on, so the
     * next call can dismiss it on success.
     */
    void showVerificationDialog(final KycVerifyMode mode) {
        View view = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.dmrcmn_aadhar_pan_kyc_dialog, null);
        BottomDialog.Builder builder = new BottomDialog.Builder(this);
        builder.setTitle("Verification Details");
        builder.setIcon(AppConfig.getDialogIcon());
        builder.setCancelable(false);
        builder.setCustomView(view);
        final BottomDialog dialog = builder.build();


        final EditText aadhaarEdit = view.findViewById(R.id.et_aadhaar_no);
        final EditText panEdit = view.findViewById(R.id.et_pan_no);
        Button cancelButton = view.findViewById(R.id.btn_cancel);
        Button submitBtn = view.findViewById(R.id.btn_submit);

        if (mode == KycVerifyMode.AADHAAR) {
            panEdit.setVisibility(View.GONE);
            aadhaarEdit.setVisibility(View.VISIBLE);
        } else {
            aadhaarEdit.setVisibility(View.GONE);
            panEdit.setVisibility(View.VISIBLE);
        }

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });


        submitBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mode == KycVerifyMode.AADHAAR) {
                    if (!aadhaarEdit.getText().toString().trim().isEmpty()) {
                        requestAadhaarOtp(mode, aadhaarEdit.getText().toString().trim(), dialog);
                    } else {
                        aadhaarEdit.setError("Please enter Aadhaar no.");
                    }
                } else {
                    if (!panEdit.getText().toString().trim().isEmpty()) {
                        submitPanKyc(panEdit.getText().toString().trim(), dialog);
                    } else {
                        panEdit.setError("Please enter PAN no.");
                    }
                }
            }
        });
        dialog.show();
    }

   /* ----------------------- Generate OTP-----------*/

    void requestAadhaarOtp(final KycVerifyMode mode, String aadhaarNo, final BottomDialog dialog) {
        // Asks for an Aadhaar OTP with DMRGAO for the number in senderMobile; on STCODE 0 the
        // verification dialog closes and showOtpDialog opens in the same mode, so the entered OTP
        // later goes to the Aadhaar validation branch of submitVerification.
        String requestData = "<MRREQ><REQTYPE>DMRGAO</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPwd() + "</SMSPWD><CM>" + senderMobile.getText().toString() + "</CM><ADNO>" + aadhaarNo + "</ADNO><LT>" + SessionData.getLatitude() + "</LT><LG>" + SessionData.getLongitude() + "</LG><GAC>" + SessionData.getGeoAccuracy() + "</GAC><SPTP>"+AppConstants.serviceType+"</SPTP></MRREQ>";
        requestData = basePageHelper.buildSoapRequest(requestData,"DMRCMN_GenerateAadhaarOTP");

        ANRequest.PostRequestBuilder aadhaarOtpRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
        aadhaarOtpRequest.setContentType("application/soap+xml");
        aadhaarOtpRequest.addByteBody(requestData.getBytes());
        aadhaarOtpRequest.setTag("DMRCMN_GenerateAadhaarOTP");
        aadhaarOtpRequest.setPriority(Priority.HIGH);
        aadhaarOtpRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() != 0) {
                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                }
                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                BasePage.hideProgress();
                basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
            }

            @Override
            public void onResponse(String s) {
                Log.d(tag,s);
                if (!s.isEmpty()) {
                    try {
                        BasePage.hideProgress();
                        String extractedJson = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                        JSONObject jresult = new JSONObject(extractedJson);
                        JSONObject jobjt = jresult.getJSONObject("MRRESP");
                        int stcode = jobjt.getInt("STCODE");
                        if (stcode == 0) {
                            dialog.dismiss();
                            showOtpDialog(mode);
                        } else {
                            basePage.showErrorDialog(DMRCMNBMTSend.this, jobjt.getString("STMSG"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        BasePage.hideProgress();
                    }
                }
            }
        });
    }



    /**
     * Inflates a new OTP layout for KYC verification and stores it in aadhaarOtpDialog; benOtpEdit
     * and resendDbOtpView are rebound to this layout, the resend link is visible only in AADHAAR
     * mode, and submit and resend both go through submitVerification.
     */
    void showOtpDialog(final KycVerifyMode mode) {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view = inflater.inflate(R.layout.dmrcmn_db_otp_custom_layout, null);

            // Find views
            Button cancelButton = view.findViewById(R.id.bottomDialog_cancel);
            // This local button shadows the activity's submit button field for the rest of the
            // method.
            Button submitButton = view.findViewById(R.id.bottomDialog_submit);
            benOtpEdit = view.findViewById(R.id.benOTP);
            resendDbOtpView = view.findViewById(R.id.resendDBOTPTxt);

            if (mode == KycVerifyMode.AADHAAR) {
                resendDbOtpView.setVisibility(View.VISIBLE);
            } else {
                resendDbOtpView.setVisibility(View.GONE);
            }
            // Cancel button click listener
            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    benOtpEdit.setText("");
                    resendDbOtpView.setEnabled(true);
                    if (aadhaarOtpDialog != null) {
                        aadhaarOtpDialog.dismiss();
                    }
                }
            });


            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String otp = benOtpEdit.getText().toString();
                    // Validation of OTP
                    if (otp.isEmpty() || otp.equals("")) {
                        basePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showProgress(DMRCMNBMTSend.this);
                        submitVerification(otp, mode);
                    }

                }
            });

            resendDbOtpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgress(DMRCMNBMTSend.this);
                    // Resend passes an empty OTP with AADHAAR_RESEND, which builds the DMRRAO
                    // request without an OTP element.
                    submitVerification("", KycVerifyMode.AADHAAR_RESEND);
                }
            });


            BottomDialog.Builder builder = new BottomDialog.Builder(this);
            builder.setTitle("OTP");
            builder.setIcon(AppConfig.getDialogIcon());
            builder.setCancelable(false);
            builder.setCustomView(view);
            aadhaarOtpDialog = builder.build();
            aadhaarOtpDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgress();
            basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }
    }


    //------------------------Verify Aadhaar Otp/ Otp Login----------------------

    void submitVerification(String otp, final KycVerifyMode mode) {
        // Builds one of three requests from mode: AADHAAR validates the Aadhaar OTP (DMRVAO),
        // AADHAAR_RESEND resends it (DMRRAO), and OTP or PAN submits the login OTP (DMRSLO); all
        // use the number in senderMobile.
        String MethodName = "";
        String requestData = "";
        if (mode == KycVerifyMode.AADHAAR) {
            requestData = "<MRREQ><REQTYPE>DMRVAO</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPwd() + "</SMSPWD><CM>" + senderMobile.getText().toString() + "</CM><OTP>" + otp + "</OTP><LT>" + SessionData.getLatitude() + "</LT><LG>" + SessionData.getLongitude() + "</LG><GAC>" + SessionData.getGeoAccuracy() + "</GAC><SPTP>"+AppConstants.serviceType+"</SPTP></MRREQ>";
            MethodName = "DMRCMN_ValidateAadhaarOTP";
        } else if (mode == KycVerifyMode.AADHAAR_RESEND) {
            requestData = "<MRREQ><REQTYPE>DMRRAO</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPwd() + "</SMSPWD><CM>" + senderMobile.getText().toString() + "</CM><LT>" + SessionData.getLatitude() + "</LT><LG>" + SessionData.getLongitude() + "</LG><GAC>" + SessionData.getGeoAccuracy() + "</GAC><SPTP>"+AppConstants.serviceType+"</SPTP></MRREQ>";
            MethodName = "DMRCMN_ResendAadhaarOTP";
        } else {
            requestData = "<MRREQ><REQTYPE>DMRSLO</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPwd() + "</SMSPWD><CM>" + senderMobile.getText().toString() + "</CM><OTP>" + otp + "</OTP><LT>" + SessionData.getLatitude() + "</LT><LG>" + SessionData.getLongitude() + "</LG><GAC>" + SessionData.getGeoAccuracy() + "</GAC><SPTP>"+AppConstants.serviceType+"</SPTP></MRREQ>";
            MethodName = "DMRCMN_SubmitLoginOTP";
        }
        requestData = basePageHelper.buildSoapRequest(requestData,MethodName);

        ANRequest.PostRequestBuilder verifyRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
        verifyRequest.setContentType("application/soap+xml");
        verifyRequest.addByteBody(requestData.getBytes());
        verifyRequest.setTag(MethodName);
        verifyRequest.setPriority(Priority.HIGH);
        verifyRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() != 0) {
                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                }
                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                BasePage.hideProgress();
                basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
            }

            @Override
            public void onResponse(String s) {
                Log.d(tag,s);
                if (!s.isEmpty()) {
                    try {
                        BasePage.hideProgress();
                        String extractedJson = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                        JSONObject jresult = new JSONObject(extractedJson);
                        JSONObject jobjt = jresult.getJSONObject("MRRESP");
                        int stcode = jobjt.getInt("STCODE");
                        // Except for a resend, the OTP dialog closes as soon as a reply is parsed,
                        // whatever its status code.
                        if (mode != KycVerifyMode.AADHAAR_RESEND && aadhaarOtpDialog != null) {
                            aadhaarOtpDialog.dismiss();
                        }

                        if (stcode == 0) {
                            // After a successful Aadhaar OTP the PAN verification dialog follows;
                            // submitPanKyc then logs the customer in again.
                            if (mode == KycVerifyMode.AADHAAR) {
                                showVerificationDialog(KycVerifyMode.PAN);
                            } else if (mode == KycVerifyMode.AADHAAR_RESEND) {
                                Toast.makeText(DMRCMNBMTSend.this, "Resend OTP Sent Successfully", Toast.LENGTH_SHORT).show();
                            } else {
                                //- VALIDATED - PROCESS ACCORDINGLY
                                JSONObject jobjt1 = jobjt.getJSONObject("STMSG");
                                senderDatabase.saveSender(jobjt1.getInt("CNO"), jobjt1.getString("CMNO"), jobjt1.getString("CNM"), jobjt1.getString("LIMIT"), jobjt1.getString("RVC"), jobjt1.getInt("IMPS"), jobjt1.getInt("NEFT"), jobjt1.getInt("LOCATION"));
                                senderNameView.setText(jobjt1.getString("CNM"));
                                senderMobileView.setText(jobjt1.getString("CMNO"));
                                senderLimitView.setText(jobjt1.getString("LIMIT"));

                                recipientAdapter = new RecipientAdapter(DMRCMNBMTSend.this);

                                // Same beneficiary parsing as in requestCustomerLogin, but here
                                // the no-data/list toggle runs only when RECP is present, so
                                // without RECP the list area keeps its earlier state.
                                if (jobjt1.has("RECP")) {
                                    // Check if RECP is an array
                                    Object recpObj = jobjt1.get("RECP");

                                    if (recpObj instanceof JSONArray) {
                                        JSONArray jsonArray = jobjt1.getJSONArray("RECP");
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            JSONObject objrecp = jsonArray.getJSONObject(i);
                                            Recipient recipient = new Recipient();
                                            recipient.setRecipientNo(objrecp.getString("RNO"));
                                            recipient.setRecipientId(objrecp.getString("RID"));
                                            recipient.setRecipientName(objrecp.getString("RNM"));
                                            recipient.setRecipientMobile(objrecp.getString("RMNO"));
                                            recipient.setBankName(objrecp.getString("RBNM"));
                                            recipient.setIfsc(objrecp.getString("RIFSC"));
                                            recipient.setAccountNo(objrecp.getString("RACNO"));
                                            recipient.setStatus(objrecp.getInt("ASTATUS"));
                                            beneficiaryList.add(recipient);
                                        }
                                    } else if (recpObj instanceof JSONObject) {
                                        JSONObject objrecp = jobjt1.getJSONObject("RECP");
                                        Recipient recipient = new Recipient();
                                        recipient.setRecipientNo(objrecp.getString("RNO"));
                                        recipient.setRecipientId(objrecp.getString("RID"));
                                        recipient.setRecipientName(objrecp.getString("RNM"));
                                        recipient.setRecipientMobile(objrecp.getString("RMNO"));
                                        recipient.setBankName(objrecp.getString("RBNM"));
                                        recipient.setIfsc(objrecp.getString("RIFSC"));
                                        recipient.setAccountNo(objrecp.getString("RACNO"));
                                        recipient.setStatus(objrecp.getInt("ASTATUS"));
                                        beneficiaryList.add(recipient);
                                    }
                                    if (beneficiaryList.isEmpty()) {
                                        noDataView.setVisibility(View.VISIBLE);
                                        refreshLayout.setVisibility(View.GONE);
                                    } else {
                                        showBeneficiaryList();
                                    }
                                }
                                menuHidden = false;
                                invalidateOptionsMenu();
                                inputLayout.setVisibility(View.GONE);
                                detailLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (stcode == 6) {
                            // Code 6 asks for Aadhaar verification, which starts the chain of
                            // Aadhaar OTP request, OTP validation, PAN input and re-login.
                            aadhaarOtpDialog.dismiss();
                            showVerificationDialog(KycVerifyMode.AADHAAR);
                        } else if (stcode == 7) {
                            // Code 7 goes straight to PAN verification.
                            submitButton.E();
                            showVerificationDialog(KycVerifyMode.PAN);
                        } else {
                            basePage.showErrorDialog(DMRCMNBMTSend.this, jobjt.getString("STMSG"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        BasePage.hideProgress();
                    }
                }
            }
        });


    }


    //------------------------PAN KYC----------------------

    void submitPanKyc(String panNo, final BottomDialog dialog) {
        // Submits the PAN with DMRPCK for the number in senderMobile; on success the PAN dialog
        // closes and requestCustomerLogin runs again so the login status code decides what comes
        // next.
        String requestData = "<MRREQ><REQTYPE>DMRPCK</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPwd() + "</SMSPWD><CM>" + senderMobile.getText().toString() + "</CM><PNNO>" + panNo + "</PNNO><LT>" + SessionData.getLatitude() + "</LT><LG>" + SessionData.getLongitude() + "</LG><GAC>" + SessionData.getGeoAccuracy() + "</GAC><SPTP>"+AppConstants.serviceType+"</SPTP></MRREQ>";
        requestData = basePageHelper.buildSoapRequest(requestData,"DMRCMN_PANCardKYC");

        ANRequest.PostRequestBuilder panRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
        panRequest.setContentType("application/soap+xml");
        panRequest.addByteBody(requestData.getBytes());
        panRequest.setTag("DMRCMN_PANCardKYC");
        panRequest.setPriority(Priority.HIGH);
        panRequest.build().getAsString(new StringRequestListener() {
            @Override
            public void onError(ANError anError) {
                if (anError.getErrorCode() != 0) {
                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                }
                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                BasePage.hideProgress();
                basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
            }

            @Override
            public void onResponse(String s) {
                Log.d(tag,s);
                if (!s.isEmpty()) {
                    try {
                        BasePage.hideProgress();
                        String extractedJson = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                        JSONObject jresult = new JSONObject(extractedJson);
                        JSONObject jobjt = jresult.getJSONObject("MRRESP");
                        int stcode = jobjt.getInt("STCODE");
                        if (stcode == 0) {
                            dialog.dismiss();
                            requestCustomerLogin(senderMobile.getText().toString());
                        } else {
                            basePage.showErrorDialog(DMRCMNBMTSend.this, jobjt.getString("STMSG"));

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                        BasePage.hideProgress();
                    }
                }
            }
        });


    }


    /**
     * Converts the screen width from pixels to dp; for example 1080 px at density 2.625 gives 411
     * dp, which picks the single-column list in showBeneficiaryList.
     */
    int getScreenWidthDp() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return (int) (metrics.widthPixels / metrics.density);
    }

    /**
     * Opens the send dialog for the beneficiary at pos after checking the stored IMPS and NEFT
     * flags: with both 0 the radios are unchecked and an error is shown, otherwise each radio is
     * shown only when its flag is non-zero.
     */
    @Override
    public void onRecipientSelected(int pos) {
        if (!(senderDatabase.getInt(SenderDatabase.KEY_NEFT, 0) == 0
                && senderDatabase.getInt(SenderDatabase.KEY_IMPS, 0) == 0)) {

            if (senderDatabase.getInt(SenderDatabase.KEY_IMPS, 0) == 0) {
                impsRadio.setVisibility(View.GONE);
            } else {
                impsRadio.setVisibility(View.VISIBLE);
            }

            if (senderDatabase.getInt(SenderDatabase.KEY_NEFT, 0) == 0) {
                neftRadio.setVisibility(View.GONE);
            } else {
                neftRadio.setVisibility(View.VISIBLE);
            }

            // IMPS is checked unless only NEFT is enabled; for example IMPS 0 and NEFT 1 hides
            // IMPS and checks NEFT, while IMPS 1 and NEFT 1 checks IMPS.
            if (senderDatabase.getInt(SenderDatabase.KEY_NEFT, 0) == 0
                    || senderDatabase.getInt(SenderDatabase.KEY_IMPS, 0) != 0) {
                impsRadio.setChecked(true);
            } else {
                neftRadio.setChecked(true);
            }
        } else {
            impsRadio.setChecked(false);
            neftRadio.setChecked(false);
            basePage.showErrorDialog(this,"Temporary Services Not Available");
            return;
        }
        // pos indexes the static beneficiaryList, so it must match the order the adapter was
        // given.
        selectedRecipient = beneficiaryList.get(pos);

        summaryNameView.setText(selectedRecipient.getRecipientName() + " - " + selectedRecipient.getIfsc());
        summaryAccountView.setText(selectedRecipient.getBankName() + " - " + selectedRecipient.getAccountNo());

        // sendDetailView was inflated once in onCreate; a new non-cancelable bottom dialog wraps
        // it on every selection.
        BottomDialog.Builder builder = new BottomDialog.Builder(this);
        builder.setTitle(getResources().getString(R.string.ntd_send_money));
        builder.setIcon(AppConfig.getDialogIcon());
        builder.setCancelable(false);
        builder.setCustomView(sendDetailView);
        sendDialog = builder.build();
        sendDialog.show();

    }


    /**
     * Inflates the OTP layout into otpView and wires it for the customer OTP (otpMode 1) or the
     * delete-beneficiary OTP (any other otpMode); the caller must wrap otpView in otpDialog
     * afterwards, because the handlers here dismiss otpDialog.
     */
    void showDeleteOtpDialog() {
        try {
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            otpView = inflater.inflate(R.layout.dmrcmn_db_otp_custom_layout, null);
            Button cancelButton = otpView.findViewById(R.id.bottomDialog_cancel);
            Button submitButton = otpView.findViewById(R.id.bottomDialog_submit);
            benOtpEdit = otpView.findViewById(R.id.benOTP);
            resendDbOtpView = otpView.findViewById(R.id.resendDBOTPTxt);

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    benOtpEdit.setText("");
                    resendDbOtpView.setEnabled(true);
                    otpDialog.dismiss();
                }
            });

            submitButton.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("NotifyDataSetChanged")
                @Override
                public void onClick(View v) {
                    String otp = benOtpEdit.getText().toString();

                    if (otp.isEmpty() || otp.equals("")) {
                        basePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Enter OTP");
                    } else {
                        BasePage.showProgress(DMRCMNBMTSend.this);
                        String methodType, xmlData = "";
                        // otpMode 1 submits DMRSCO with the number in senderMobile; otherwise
                        // DMRSDBO submits the OTP for recipientNo using the stored customer
                        // number.
                        if (otpMode == 1) {
                            xmlData = "<MRREQ><REQTYPE>DMRSCO</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPwd() + "</SMSPWD><CM>" + senderMobile.getText().toString() + "</CM><OTP>" + otp + "</OTP><LT>" + SessionData.getLatitude() + "</LT><LG>" + SessionData.getLongitude()
                                    + "</LG><GAC>" + SessionData.getGeoAccuracy() + "</GAC><SPTP>"+AppConstants.serviceType+"</SPTP><BNKPP>"+bankGatewayId+"</BNKPP></MRREQ>";
                            methodType = "DMRCMN_SubmitCOTP";
                        } else {
                            xmlData = "<MRREQ><REQTYPE>DMRSDBO</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPwd() + "</SMSPWD><CM>" + senderDatabase.getString(SenderDatabase.KEY_CUSTOMER_NO, "")
                                    + "</CM><RNO>" + recipientNo + "</RNO><OTP>" + otp + "</OTP><SPTP>"+AppConstants.serviceType+"</SPTP><BNKPP>"+bankGatewayId+"</BNKPP></MRREQ>";
                            methodType = "DMRCMN_SubmitDBOTP";
                        }
                        xmlData = basePageHelper.buildSoapRequest(xmlData, methodType);
                        ANRequest.PostRequestBuilder submitOtpRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
                        submitOtpRequest.setContentType("application/soap+xml");
                        submitOtpRequest.addByteBody(xmlData.getBytes());
                        submitOtpRequest.setTag(methodType);
                        submitOtpRequest.setPriority(Priority.HIGH);

                        submitOtpRequest.build().getAsString(new StringRequestListener() {
                            @Override
                            public void onError(ANError anError) {
                                if (anError.getErrorCode() != 0) {
                                    Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                    Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                }
                                Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                BasePage.hideProgress();
                                basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                            }

                            @Override
                            public void onResponse(String s) {
                                Log.d(tag,s);
                                if (!s.isEmpty()) {
                                    try {
                                        BasePage.hideProgress();
                                        String extractedJson = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                        JSONObject jresult = new JSONObject(extractedJson);
                                        Log.d(tag, ""+jresult);
                                        JSONObject jobjt = jresult.getJSONObject("MRRESP");
                                        int stcode = jobjt.getInt("STCODE");
                                        // A success reply closes otpDialog; for the customer OTP
                                        // the login runs again, and for deletion STMSG carries the
                                        // remaining beneficiaries.
                                        if (stcode == 0) {
                                            otpDialog.dismiss();
                                            if (otpMode == 1) {
                                                basePage.showSuccessDialog(DMRCMNBMTSend.this,jobjt.getString("STMSG"));
                                                requestCustomerLogin(senderMobile.getText().toString());
                                            } else {
                                                // The list is rebuilt from STMSG: an array gives one
                                                // entry per element, a single object gives one entry
                                                // only if it has RNO, and an object without RNO
                                                // leaves the list empty, so the no-data view
                                                // appears.
                                                beneficiaryList.clear();
                                                Object stObj = jobjt.get("STMSG");

                                                if (stObj instanceof JSONArray) {
                                                    JSONArray jsonArray = jobjt.getJSONArray("STMSG");
                                                    for (int i = 0; i < jsonArray.length(); i++) {
                                                        JSONObject objrecp = jsonArray.getJSONObject(i);
                                                        Recipient recipient = new Recipient();
                                                        recipient.setRecipientNo(objrecp.getString("RNO"));
                                                        recipient.setRecipientId(objrecp.getString("RID"));
                                                        recipient.setRecipientName(objrecp.getString("RNM"));
                                                        recipient.setRecipientMobile(objrecp.getString("RMNO"));
                                                        recipient.setBankName(objrecp.getString("RBNM"));
                                                        recipient.setIfsc(objrecp.getString("RIFSC"));
                                                        recipient.setAccountNo(objrecp.getString("RACNO"));
                                                        recipient.setStatus(objrecp.getInt("ASTATUS"));
                                                        beneficiaryList.add(recipient);
                                                    }
                                                } else if (stObj instanceof JSONObject) {
                                                    JSONObject objrecp = jobjt.getJSONObject("STMSG");
                                                    if (objrecp.has("RNO")) {
                                                        Recipient recipient = new Recipient();
                                                        recipient.setRecipientNo(objrecp.getString("RNO"));
                                                        recipient.setRecipientId(objrecp.getString("RID"));
                                                        recipient.setRecipientName(objrecp.getString("RNM"));
                                                        recipient.setRecipientMobile(objrecp.getString("RMNO"));
                                                        recipient.setBankName(objrecp.getString("RBNM"));
                                                        recipient.setIfsc(objrecp.getString("RIFSC"));
                                                        recipient.setAccountNo(objrecp.getString("RACNO"));
                                                        recipient.setStatus(objrecp.getInt("ASTATUS"));
                                                        beneficiaryList.add(recipient);
                                                    }
                                                }

                                                benOtpEdit.setText("");
                                                basePage.showSuccessDialog(DMRCMNBMTSend.this,"Beneficiary Deleted Successfully");

                                                if (beneficiaryList.isEmpty()) {
                                                    noDataView.setVisibility(View.VISIBLE);
                                                    refreshLayout.setVisibility(View.GONE);
                                                } else {
                                                    recipientAdapter.clearItems();
                                                    recipientAdapter.setItems(beneficiaryList);
                                                    recipientAdapter.notifyDataSetChanged();
                                                }
                                            }
                                        } else if (stcode == 4) {
                                            // Uses the activity's submit button explicitly,
                                            // because a local button of the same name shadows it
                                            // in this method.
                                            DMRCMNBMTSend.this.submitButton.E();
                                            showKycDialog(senderMobile.getText().toString());
                                        } else {
                                            basePage.showErrorDialog(DMRCMNBMTSend.this, jobjt.getString("STMSG"));

                                        }
                                    } catch (Exception ex) {
                                        ex.printStackTrace();
                                        basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));

                                        BasePage.hideProgress();
                                    }
                                }
                            }
                        });
                    }
                }
            });

            // Resend repeats the OTP request matching otpMode (DMRCO for the customer, DMRDBO for
            // beneficiary deletion) through sendSoapRequest, after showing progress.
            resendDbOtpView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    BasePage.showProgress(DMRCMNBMTSend.this);
                    String ResendOtpData = "";
                    String MethodType = "";
                    if (otpMode == 1) {
                        ResendOtpData = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPwd() + "</SMSPWD><CM>" + senderMobile.getText().toString()
                                + "</CM><SPTP>"+AppConstants.serviceType+"</SPTP><LT>" + SessionData.getLatitude() + "</LT><LG>" + SessionData.getLongitude() + "</LG><GAC>" + SessionData.getGeoAccuracy() + "</GAC><BNKPP>"+bankGatewayId+"</BNKPP></MRREQ>";
                        MethodType = "DMRCMN_ResendCOTP";
                    } else {
                        ResendOtpData = "<MRREQ><REQTYPE>DMRDBO</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPwd() + "</SMSPWD><CM>" + senderDatabase.getString(SenderDatabase.KEY_CUSTOMER_NO, "")
                                + "</CM><RNO>" + recipientNo + "</RNO><SPTP>"+AppConstants.serviceType+"</SPTP><BNKPP>"+bankGatewayId+"</BNKPP></MRREQ>";
                        MethodType = "DMRCMN_ResendDBOTP";
                    }
                    ResendOtpData = basePageHelper.buildSoapRequest(ResendOtpData, MethodType);
                    sendSoapRequest(ResendOtpData, MethodType);
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
            BasePage.hideProgress();
            basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }
    }



    /**
     * Routes activity results: with RESULT_OK the request code selects the beneficiary reload, the
     * RD device info step, the fingerprint capture or the face capture; without it only the
     * device-info and fingerprint steps show an error, and a cancelled face capture is silent.
     */
    @Override
    protected void onActivityResult(int requestCode, int intentResponse, Intent data) {
        super.onActivityResult(requestCode, intentResponse, data);

        if (intentResponse == RESULT_OK) {
            if (requestCode == AppConstants.addRecipientRequestCode) {
                // When no beneficiaries were listed before the add, only the no-data view is
                // shown; otherwise the list is cleared and requestCustomerLogin reloads it with
                // the number last submitted.
                if (beneficiaryList.isEmpty()) {
                    noDataView.setVisibility(View.VISIBLE);
                    refreshLayout.setVisibility(View.GONE);
                } else {
                    beneficiaryList.clear();
                    requestCustomerLogin(senderMobileInput);
                }
            } else if (requestCode == deviceInfoRequestCode) {
                if (data != null) {
                    handleRdServiceInfo(data);
                }
            } else if (requestCode == captureRequestCode) {
                if (data != null) {
                    handleFingerprintCapture(data);
                }
            } else if (requestCode == faceRequestCode) {
                if (data != null) {
                    handleFaceCaptureResult(data);
                }
            }
        }else {
            if (requestCode == deviceInfoRequestCode) {
                showErrorDialog(this,"Service Discovery Failed! , please try again");
            }else if(requestCode == captureRequestCode){
                showErrorDialog(this,"Data capture failed! , please try again");
            }
        }
    }


    /**
     * Binds the main views, creates the helpers, the sender record store and empty lists,
     * optionally loads bank gateways, loads states, asks for location if the session lacks it, and
     * wires the bank spinner, the submit and resend controls and the send dialog view;
     * setupRegistrationDialog runs last because it needs stateList.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dmrcmn_mt_sendmoney);
        submitButton = findViewById(R.id.btnSubmit);
        senderMobile = findViewById(R.id.senderMob);
        inputLayout = findViewById(R.id.senderInputLayout);
        detailLayout = findViewById(R.id.senderDetailLayout);
        refreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        bankSpinner =  findViewById(R.id.Sp_Banklist);
        senderNameView =  findViewById(R.id.sender_name);
        senderMobileView =  findViewById(R.id.sender_mobile);
        senderLimitView =  findViewById(R.id.sender_limit);
        noDataView =  findViewById(R.id.nofound);
        senderOtp=  findViewById(R.id.senderOTP);
        resendOtpView=  findViewById(R.id.resendOTPTxt);

        basePageHelper = new BasePage();
        senderDatabase = new SenderDatabase(this);
        // Replacing the static list means each new instance of this screen starts without
        // beneficiaries from an earlier one.
        beneficiaryList = new ArrayList<>();
        basePage = new DMRCMNBasePage();
        stateList = new ArrayList<>();
        bankList = new ArrayList<>();

        if (AppConstants.serviceType.equals("2")){
            bankSpinner.setVisibility(View.VISIBLE);
            loadBankList();
        }

        // Replaces the empty list made above with the states read from the local state table.
        stateList = basePageHelper.getStateList(DMRCMNBMTSend.this, DatabaseHelper.stateTable);

        // Location is requested only when a session longitude, latitude or accuracy value is
        // empty; the system request's result returns to onRequestPermissionsResult.
        if (SessionData.getLongitude().isEmpty() ||
                SessionData.getLatitude().isEmpty()||
                SessionData.getGeoAccuracy().isEmpty() ){
            permissionList = new String[2];
            permissionList[0] = Manifest.permission.ACCESS_FINE_LOCATION;
            permissionList[1] = Manifest.permission.ACCESS_COARSE_LOCATION;
            if(!BasePage.hasPermissions(this, permissionList)){
                ActivityCompat.requestPermissions(this, permissionList, locationRequestCode);
            }else{
                requestLocation();
            }
        }

        bankSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // bankAdapter is assigned in loadBankList, so this listener relies on the
                // spinner's adapter having been set there.
                BankItem selectedBank = bankAdapter.getItem(position);
                // The API gateway name becomes BNKPP for later requests, and the gateway id
                // becomes kycMode, which also selects the wadh pair below: id 1 gets one pair and
                // every other id gets the other.
                bankGatewayId = selectedBank.getApiGatewayName();
                kycMode = selectedBank.getGatewayId();

                if (kycMode == 1){
                    faceWadhKey = "mtDVz0PM/HvMAWSkCkjcxW+KhNWk2nfbUhfZwLl2faw=";
                    fingerWadhKey = "18f4CEiXeXcfGXvgWA/blxD+w2pw7hfQPY45JMytkPw=";
                } else {
                    faceWadhKey = "sgydIC09zzy6f8Lb3xaAqzKquKe9lFcNR9uTvYxFp+A=";
                    fingerWadhKey = "E0jzJ/P8UopUHAieZn8CKqS4WPMi5ZSYXgfnlfkWjrc=";
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //- PROCEED - Customer Login + Beneficiary List Fetch
               senderMobileInput = senderMobile.getText().toString();
                if (senderMobileInput.isEmpty()) {
                    basePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide Sender Mobile No.");
                }else {
                    // The button's loading state starts before the branch; every failure path
                    // calls back into the button so the user can retry.
                    submitButton.R();
                    if (flowState == 0) {
                        //- VALIDATE SENDER MOBILE NO.
                        requestCustomerLogin(senderMobileInput);
                    } else if (flowState == 2) {
                        // flowState 2 expects the OTP sent after login code 3; an empty field
                        // keeps the state and only shows a prompt.
                        if (senderOtp.getText().toString().isEmpty()) {
                            basePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Provide OTP");
                            submitButton.E();
                        } else {
                            //- VALIDATE SENDER OTP
                            String GenOtpData = "<MRREQ><REQTYPE>DMRSCO</REQTYPE><MOBILENO>" + SessionData.getMobileNo() + "</MOBILENO><SMSPWD>" + SessionData.getSmsPwd() + "</SMSPWD><CM>" + senderMobile.getText().toString() + "</CM><OTP>" + senderOtp.getText().toString() + "</OTP><SPTP>"+AppConstants.serviceType+"</SPTP><LT>" + SessionData.getLatitude() + "</LT><LG>" + SessionData.getLongitude() + "</LG><GAC>" + SessionData.getGeoAccuracy() + "</GAC><BNKPP>"+bankGatewayId+"</BNKPP></MRREQ>";
                            GenOtpData = basePageHelper.buildSoapRequest(GenOtpData,"DMRCMN_SubmitCOTP");

                            ANRequest.PostRequestBuilder validateOtpRequest = AndroidNetworking.post(AppConfig.getBaseUrl() + "AppService.asmx");
                            validateOtpRequest.setContentType("application/soap+xml");
                            validateOtpRequest.addByteBody(GenOtpData.getBytes());
                            validateOtpRequest.setTag("DMRCMN_SubmitCOTP");
                            validateOtpRequest.setPriority(Priority.HIGH);
                            validateOtpRequest.build().getAsString(new StringRequestListener() {
                                @Override
                                public void onError(ANError anError) {
                                    if (anError.getErrorCode() != 0) {
                                        Log.d(tag, "onError errorCode : " + anError.getErrorCode());
                                        Log.d(tag, "onError errorBody : " + anError.getErrorBody());
                                    }
                                    Log.d(tag, "onError errorDetail : " + anError.getErrorDetail());
                                    BasePage.hideProgress();
                                    submitButton.E();
                                    basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));

                                }

                                @Override
                                public void onResponse(String s) {
                                    Log.d(tag,s);
                                    if (!s.isEmpty()) {
                                        try {
                                            BasePage.hideProgress();
                                            // The button's success state is set before the reply
                                            // is parsed, so it shows even when STCODE is not 0;
                                            // the delayed call resets the button after 2000 ms.
                                            submitButton.F();
                                            // Stop loading after delay
                                            submitButton.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    submitButton.M();
                                                }
                                            }, 2000L); // 2 seconds delay
                                            // Extract valid JSON from response
                                            String extractedJson = s.substring(s.indexOf("{"), s.lastIndexOf("}") + 1);
                                            JSONObject jresult = new JSONObject(extractedJson);
                                            JSONObject jobjt = jresult.getJSONObject("MRRESP");
                                            int stcode = jobjt.getInt("STCODE");
                                            if (stcode == 0) {
                                                // otpDialog is dismissed only when a delete-OTP view
                                                // has been built, since otpDialog exists only in
                                                // that case.
                                                if (otpView != null) {
                                                    otpDialog.dismiss();
                                                }
                                                basePage.showSuccessDialog(DMRCMNBMTSend.this,jobjt.getString("STMSG"));
                                                senderOtp.setVisibility(View.GONE);
                                                resendOtpView.setVisibility(View.GONE);
                                                // After the OTP is accepted the OTP controls are
                                                // hidden and the login runs again; flowState stays 2
                                                // until that login succeeds and sets it to 1.
                                                requestCustomerLogin(senderMobile.getText().toString());
                                            } else if(stcode == 4){
                                                submitButton.E();
                                                showKycDialog(senderMobile.getText().toString());
                                            }else {
                                                basePage.showErrorDialog(DMRCMNBMTSend.this, jobjt.getString("STMSG"));

                                            }
                                        } catch (Exception ex) {
                                            ex.printStackTrace();
                                            basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
                                            BasePage.hideProgress();
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        });


        resendOtpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resends the customer OTP for the number in senderMobile through sendSoapRequest,
                // which also fills senderOtp when the reply carries an OTP.
                String genOtpData = "<MRREQ><REQTYPE>DMRCO</REQTYPE><MOBILENO>"+ SessionData.getMobileNo()+"</MOBILENO><SMSPWD>"+SessionData.getSmsPwd()+"</SMSPWD><CM>"+senderMobile.getText().toString() +"</CM><SPTP>"+AppConstants.serviceType+"</SPTP><LT>"+ SessionData.getLatitude()+"</LT><LG>"+ SessionData.getLongitude()+"</LG><GAC>"+ SessionData.getGeoAccuracy()+"</GAC><BNKPP>"+bankGatewayId+"</BNKPP></MRREQ>";
                genOtpData = basePageHelper.buildSoapRequest(genOtpData,"DMRCMN_ResendCOTP");
                sendSoapRequest(genOtpData,"DMRCMN_ResendCOTP");
            }
        });

        // sendDetailView is inflated once here; onRecipientSelected reuses it in a new bottom
        // dialog each time, so field values remain until reset.
        try {
            LayoutInflater sendLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            sendDetailView = sendLayoutInflater.inflate(R.layout.dmrcmn_send_detail_custom_view, null);
            Button cancelButton = sendDetailView.findViewById(R.id.bottomDialog_cancel);
            Button sendButton = sendDetailView.findViewById(R.id.bottomDialog_send);
            amountEdit = sendDetailView.findViewById(R.id.send_amount);
            smsPinEdit = sendDetailView.findViewById(R.id.smsPin);
            neftRadio = sendDetailView.findViewById(R.id.radioNEFT);
            impsRadio = sendDetailView.findViewById(R.id.radioIMPS);
            summaryNameView = sendDetailView.findViewById(R.id.summary_recepient_name);
            summaryAccountView = sendDetailView.findViewById(R.id.summary_recepient_acno);

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The stored IMPS and NEFT flags are checked again at send time, so a sender
                    // with both disabled cannot continue.
                    if (senderDatabase.getInt(SenderDatabase.KEY_NEFT, 0) == 0
                            && senderDatabase.getInt(SenderDatabase.KEY_IMPS, 0) == 0) {
                        basePage.showErrorDialog(DMRCMNBMTSend.this,"Temporary Services Not Available");
                        return;
                    }


                    String amount = amountEdit.getText().toString();
                    String smsPin = smsPinEdit.getText().toString();
                    if (amount.length() <= 0) {
                        basePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Enter Amount");
                    } else if (!smsPin.equals(SessionData.getSmsPwd())) {
                        basePage.showErrorDialog(DMRCMNBMTSend.this, "Kindly Check SMS Pin");
                    } else {
                        // IMPS checked gives type 1; anything else, including neither radio
                        // checked, gives type 2.
                        int transType = 0;
                        if (impsRadio.isChecked())
                            transType = 1;
                        else
                            transType = 2;

                        fetchTransactionCharge(amount, transType);
                    }
                }
            });

            cancelButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel clears the selected recipient and resets the form to IMPS, so
                    // submitTransaction cannot run for the old recipient afterwards.
                    selectedRecipient = null;
                    amountEdit.setText("");
                    smsPinEdit.setText("");
                    summaryNameView.setText("");
                    summaryAccountView.setText("");
                    impsRadio.setChecked(true);
                    sendDialog.dismiss();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            basePage.showErrorDialog(DMRCMNBMTSend.this, getResources().getString(R.string.common_error));
        }

        setupRegistrationDialog();
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.add_menu, menu);
        // While menuHidden is true every item is hidden; invalidateOptionsMenu after a successful
        // login rebuilds the menu with the items visible.
        if (menuHidden) {
            for (int i = 0; i < menu.size(); i++) {
                menu.getItem(i).setVisible(false);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens the add-recipient screen; its RESULT_OK returns through onActivityResult with
        // addRecipientRequestCode to reload the list. Every item selection reports itself handled.
        if(item.getItemId() == R.id.action_add_beneficiary) {
            Intent recp = new Intent(this, DMRCMNAddRecipient.class);
            startActivityForResult(recp,AppConstants.addRecipientRequestCode);
        }
        return true;
    }

    @Override
    public void onPointerCaptureChanged(boolean hasCapture) {
        super.onPointerCaptureChanged(hasCapture);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The check uses permissionList, not the grant results, and runs for every request code,
        // so location is read whenever all listed permissions are now held.
        if(BasePage.hasPermissions(this, permissionList)){
            requestLocation();
        }
    }

    /**
     * Reads the last known location from the provider that best matches coarse accuracy without
     * cost; when none is cached it creates a GpsTracker and asks again for fine location through
     * the permission library.
     */
    @SuppressLint("MissingPermission")
    private void requestLocation() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

            // Define a criteria for location retrieval
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setCostAllowed(false); // Cost should not be incurred

            // Get the best provider based on the criteria
            String provider = locationManager.getBestProvider(criteria, false);

            // Retrieve the last known location
            Location location = locationManager.getLastKnownLocation(provider);

            if (location != null) {
                // Location values are stored as decimal strings because every request embeds them
                // as text in LT, LG and GAC.
                SessionData.setLongitude(location.getLongitude() + "");
                SessionData.setLatitude(location.getLatitude() + "");
                SessionData.setGeoAccuracy(location.getAccuracy() + "");
            } else {
                // Location is not available, request it
                new GpsTracker(this);
                permissionList = new String[1];
                permissionList[0] = Manifest.permission.ACCESS_FINE_LOCATION;
                requestLocationPermissions(permissionList);
            }
        }
    }
    @Override
    public void onPermissionsGranted(int requestCode, ArrayList<String> perms) {
        // Only when every permission in permissionList was granted does it call
        // requestLocationPermissions, which sends no new request once they are all held.
        if (permissionList.length == perms.size()) {
            requestLocationPermissions(permissionList);
        }
    }
    private void requestLocationPermissions(String[] LocationPermissionList){
            // Builds the library request, with request code 5000, the LOCATION group and a
            // rationale, only while permissions are missing; results come back through
            // onPermissionsGranted.
            if(!BasePage.hasPermissions(this, LocationPermissionList)){
                PermissionRequest.Builder permissionBuilder = PermissionRequest.builder()
                        .withActivity(this)
                        .setRequestCode(5000)
                        .setListener(this)
                        .setPermissionGroup(PermissionGroup.LOCATION);
                permissionBuilder.setRationale("Permissions are required for app to work properly");
                permissionDialog = permissionBuilder.build();
                permissionDialog.request();
            }

    }

    /**
     * Shows the beneficiaries in a RecyclerView whose layout depends on the screen width in dp,
     * gives it a new adapter with the static list, starts the entry animation and sets up
     * pull-to-refresh.
     */
    private void showBeneficiaryList() {
        noDataView.setVisibility(View.GONE);
        refreshLayout.setVisibility(View.VISIBLE);
        RecyclerView recyclerView = findViewById(R.id.recycler_view_recycler_view);

        // Check screen size and apply appropriate layout manager
        int screenWidth = getScreenWidthDp();
        // At least 1200 dp gives three columns, at least 800 dp gives two, anything narrower a
        // single list; for example 900 dp gives a two-column grid.
        if (screenWidth >= 1200) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        } else if (screenWidth >= 800) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        } else {
            recyclerView.setLayoutManager(new LinearLayoutManager(this));
        }

        recipientAdapter = new RecipientAdapter(this);
        recyclerView.setAdapter(recipientAdapter);

        recipientAdapter.setItems(beneficiaryList);
        recipientAdapter.prepareAnimation();
        recipientAdapter.startAnimation();

        // Looked up again from the same id, so the refresh listener is attached to the current
        // layout.
        refreshLayout = findViewById(R.id.swipe_refresh_layout_recycler_view);
        refreshLayout.setColorSchemeResources(R.color.google_blue,
                R.color.google_green,
                R.color.google_red,
                R.color.google_yellow
        );
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refresh does not reload data; after 2000 ms it moves to the next animation type
                // and stops the spinner.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cycles the animation type through 1..5
                        if (carouselIndex > 4) carouselIndex = 0;

                        recipientAdapter.setAnimationType(++carouselIndex);
                        refreshLayout.setRefreshing(false);
                    }
                },2000L);

            }
        });
    }


    /**
     * Reads the face RD reply from the "response" extra, checks its error code with
     * XmlResponseParser, and on code "0" stores the Base64 of the XML in pidData and shows the
     * face done icon; any other code, or an unparsable reply, empties pidData and shows an error.
     */
    private void handleFaceCaptureResult(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            pidData = "";
            pidData = extras.getString("response", "");

            if (pidData.isEmpty()) {
                showErrorDialog(this, "Empty data capture , please try again");
            } else {

                androidx.core.util.Pair result = XmlResponseParser.parse(pidData);
                if (result != null) {
                    String errCode = (String) result.first;
                    String errInfo = (String) result.second;
                    if ("0".equals(errCode)) {
                        // Location is read again if missing, because submitKyc sends the session
                        // coordinates together with the PID.
                        if (SessionData.getLatitude().isEmpty() || SessionData.getLongitude().isEmpty()) {
                            requestLocation();
                        }
                        byte[] byte_pid_data = null;
                        try {
                            byte_pid_data = pidData.getBytes("UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }

                        // Encoding the UTF-8 bytes with NO_WRAP gives a single-line value that
                        // submitKyc embeds in the PID element.
                        pidData = Base64.encodeToString(byte_pid_data, Base64.NO_WRAP);
                        faceDoneIcon.setVisibility(View.VISIBLE);
                    }else{
                        pidData  = "";
                        showErrorDialog(this, errInfo);
                    }
                } else {
                    pidData  = "";
                    showErrorDialog(this,"Failed to parse XML Data");
                }

            }
        }
    }


    /**
     * Takes the RD service info from the device-info step: NOTREADY or an empty value shows a
     * status error, otherwise it starts fingerprint capture on the same package and the result
     * returns with captureRequestCode.
     */
    private void handleRdServiceInfo(Intent data) {
        Bundle extras = data.getExtras();
        if (extras != null) {
            String deviceInfo = extras.getString("DEVICE_INFO", "");
            String rdServiceInfo = extras.getString("RD_SERVICE_INFO", "");
            Log.i("", "onRDServiceInfoResponse: Device Info: \nDevice = " + deviceInfo + "\nRDService = " + rdServiceInfo);

            if (rdServiceInfo != null && rdServiceInfo.contains("NOTREADY")) {
                showErrorDialog(this, getString(R.string.rdservicestatus));
            } else if (rdServiceInfo == null || rdServiceInfo.isEmpty()) {
                showErrorDialog(this, getString(R.string.rdservicestatusother));
            } else {
                try {
                    Intent captureIntent = new Intent("in.gov.uidai.rdservice.fp.CAPTURE");
                    captureIntent.setPackage(serviceDevicePackage);
                    // Get PackageManager
                    PackageManager pm = getPackageManager();
                    // Query all activities that can handle the given intent
                    List<ResolveInfo> resolveInfoList = pm.queryIntentActivities(captureIntent, PackageManager.MATCH_DEFAULT_ONLY);

                    try {
                        String additionalInfoObj = extras.getString("DEVICE_INFO", "");
                        if (additionalInfoObj.contains("<additional_info>")) {
                            String additional_info = additionalInfoObj.substring(additionalInfoObj.indexOf("<additional_info>") + "<additional_info>".length());
                            additional_info = additional_info.substring(0, additional_info.indexOf("</additional_info>"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    String customOpts = rdServiceInfo;
                    // Requests one finger (fCount 1, fType 2) with a 10000 ms timeout, env P and
                    // the current fingerWadhKey, and places the whole RD service info string
                    // inside CustOpts.
                    String pidOptions = "<PidOptions ver=\"1.0\"><Opts fCount=\"1\" fType=\"2\" iCount=\"0\" pCount=\"0\" format=\"0\" pidVer=\"2.0\" timeout=\"10000\" wadh=\"" + fingerWadhKey + "\"  posh=\"UNKNOWN\" env=\"P\" /><CustOpts>" + customOpts + "</CustOpts></PidOptions>";
                    try {
                        captureIntent.putExtra("PID_OPTIONS", pidOptions);
                        captureIntent.setPackage(serviceDevicePackage);
                        // A missing capture activity surfaces as ActivityNotFoundException and
                        // shows "Device not found"; other exceptions are only logged.
                        startActivityForResult(captureIntent, captureRequestCode);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        showErrorDialog(this, "Device not found");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }
    // Handle Fingerprint capture response
    private void handleFingerprintCapture(Intent data) {
        // Takes the raw PID XML from the PID_DATA extra; an empty value keeps pidData empty and
        // shows an error, so the KYC submit will keep asking for a capture.
        Bundle extras = data.getExtras();
        if (extras != null) {
            pidData = extras.getString("PID_DATA", "");
            if (pidData.isEmpty()) {
                showErrorDialog(this, "Empty data capture , please try again");
            } else {
                // Location is read again if missing, because submitKyc sends the session
                // coordinates along with the PID.
                if (SessionData.getLatitude().equals("") || SessionData.getLongitude().equals("")) {
                    requestLocation();
                }
                byte[] byte_pid_data = null;
                try {
                    byte_pid_data = pidData.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // Stores the Base64 of the UTF-8 PID bytes, the form submitKyc sends, and then
                // shows the finger done icon when the result is non-empty.
                pidData = Base64.encodeToString(byte_pid_data, Base64.NO_WRAP);
                if (!pidData.isEmpty()) {
                    fingerDoneIcon.setVisibility(View.VISIBLE);

                }
            }
        }
    }
}
