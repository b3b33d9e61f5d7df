/*
 * Drives the money transfer from the home tile to its dialogs against the StandInServer. open
 * signs in, taps the tile, and builds DMRCMNHome and then DMRCMNBMTSend from the intents they
 * start. Tests then act through views and dialogs and wait with the App helpers. Before open, a
 * test may change the server's JSON state to pick a case, such as kyc, loginOtp or enrolOtp.
 * Afterwards it reads that state to check what the back end recorded. Robolectric does not run the
 * screens the app starts, so the tests build them and hand their results back with receiveResult.
 */
package com.torravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.model.SessionData;
import com.solritra.dmrcmnmoneytransfer.DMRCMNAddRecipient;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import cn.refactor.kmpautotextview.KMPAutoComplTextView;

/** The DMRCMN money transfer, from the home tile on, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class DmrcmnTransferTest {
    @Rule
    public final App app = new App();
    /**
     * open sets this for every test, and the helpers below act on it.
     */
    private DMRCMNBMTSend send;

    /** Signs in and opens the send-money screen from the home tile, with the tile's service type or another. */
    private DMRCMNBMTSend open(String serviceType) {
        HomePage home = app.signIn();
        // These fixed coordinates and this accuracy are put into SessionData before the tile
        // click, ahead of the transfer screens starting.
        SessionData.setLatitude("18.52");
        SessionData.setLongitude("73.85");
        SessionData.setGeoAccuracy("12.0");
        App.clickTile(home, R.string.moneytransfer4);
        // The intent that the tile started is kept. An SPTP extra replaces the tile's service type
        // for the cases that need another one.
        Intent tile = App.nextScreen(home);
        if (serviceType != null) {
            tile.putExtra("SPTP", serviceType);
        }
        Activity transferHome = Robolectric.buildActivity(DMRCMNHome.class, tile).setup().get();
        ((ViewGroup) transferHome.findViewById(android.R.id.content)).getChildAt(0).performClick();
        send = Robolectric.buildActivity(DMRCMNBMTSend.class, App.nextScreen(transferHome)).setup().get();
        return send;
    }

    private DMRCMNBMTSend open() {
        return open(null);
    }

    @Test
    public void registeredSenderShowsTheBeneficiaries() {
        open();
        App.loginSender(send, "9811111111");
        assertEquals("Ramesh Gupta", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
        // The data file gives this sender two beneficiaries.
        assertEquals(2, App.beneficiaries(send).getAdapter().getItemCount());
    }

    @Test
    public void unknownSenderIsOfferedRegistrationAndOtpSenderTheOtpField() {
        open();
        // An unregistered number is refused in a dialog. Its OK button opens registration with the
        // mobile number and the state already filled in.
        Dialog refusal = App.submitSender(send, "9855555555");
        assertTrue(App.text(refusal).contains("Sender 9855555555 is not registered"));
        Dialog registration = App.awaitDialog(() -> App.click(refusal, "OK"));
        assertEquals("9855555555", App.field(registration, R.id.SenderMob).getText().toString());
        assertEquals("Maharashtra", App.field(registration, R.id.SenderAddr3).getText().toString());
        App.click(registration, "Cancel");
        // A known but unverified number gets an OTP field on the screen instead of a refusal.
        assertTrue(App.text(App.submitSender(send, "9844444444")).contains("OTP sent to verify sender 9844444444"));
        assertEquals(View.VISIBLE, send.findViewById(R.id.senderOTP).getVisibility());
        // Resend was never tapped, yet the call must still reach the server.
        App.idleUntil(() -> app.server.calls().contains("DMRCMN_ResendCOTP"));
    }

    @Test
    public void senderOtpIsCheckedAndResent() throws Exception {
        open();
        App.submitSender(send, "9844444444");
        // Clearing the recorded calls means the wait below only sees the call made by the tap.
        app.server.calls().clear();
        send.findViewById(R.id.resendOTPTxt).performClick();
        App.idleUntil(() -> app.server.calls().contains("DMRCMN_ResendCOTP"));
        // The customer OTP is stored under "C" plus the mobile number. A wrong code is sent first
        // and must be refused.
        App.type(send, R.id.senderOTP, App.wrong(app.otp("C9844444444")));
        assertTrue(App.text(App.awaitDialog(() -> send.findViewById(R.id.btnSubmit).performClick())).contains("Invalid OTP"));
        App.type(send, R.id.senderOTP, app.otp("C9844444444"));
        assertTrue(App.text(App.awaitDialog(() -> send.findViewById(R.id.btnSubmit).performClick())).contains("Sender verified"));
        // A sender who is verified but has no beneficiaries shows the nofound view.
        App.idleUntil(() -> send.findViewById(R.id.nofound).getVisibility() == View.VISIBLE);
        assertEquals("Meena Iyer", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
    }

    private Dialog registration() {
        Dialog refusal = App.submitSender(send, "9855555555");
        Dialog registration = App.awaitDialog(() -> App.click(refusal, "OK"));
        // Only the names are filled here. Each test sets or keeps the mobile number itself.
        App.field(registration, R.id.SenderFName).setText("Anil");
        App.field(registration, R.id.SenderLName).setText("Kumar");
        return registration;
    }

    @Test
    public void enrolmentWithOtp() throws Exception {
        open();
        Dialog registration = registration();
        // A five-digit mobile number must be refused inside the app: a message comes up and no
        // enrol call reaches the server.
        App.field(registration, R.id.SenderMob).setText("98555");
        assertFalse(App.text(App.awaitDialog(() -> registration.findViewById(R.id.bottomDialog_register).performClick())).isEmpty());
        assertFalse(app.server.calls().contains("DMRCMN_CustomerEnroll"));
        App.field(registration, R.id.SenderMob).setText("9855555555");
        Dialog otpDialog = App.awaitDialog(() -> registration.findViewById(R.id.bottomDialog_register).performClick());
        assertTrue(App.text(otpDialog).contains("Add Customer OTP"));
        App.field(otpDialog, R.id.benOTP).setText(app.otp("C9855555555"));
        assertTrue(App.text(App.awaitDialog(() -> otpDialog.findViewById(R.id.bottomDialog_submit).performClick())).contains("Sender verified"));
        App.awaitSender(send);
        assertEquals("Anil Kumar", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
    }

    @Test
    public void enrolmentWithoutOtpLoadsFromTheSuccessDialog() throws Exception {
        // With enrolOtp off, the back end registers at once, and the sender is loaded from the OK
        // of the success dialog.
        app.server.state().put("enrolOtp", false);
        open();
        Dialog registration = registration();
        Dialog success = App.awaitDialog(() -> registration.findViewById(R.id.bottomDialog_register).performClick());
        assertTrue(App.text(success).contains("Sender 9855555555 registered"));
        App.click(success, "OK");
        App.awaitSender(send);
        assertEquals("9855555555", ((TextView) send.findViewById(R.id.sender_mobile)).getText().toString());
    }

    /** Logs in a sender who waits for eKYC and returns the KYC dialog. */
    private Dialog kycDialog() throws Exception {
        // A sender marked "ekyc" is answered with the KYC form instead of the sender panel. The
        // form carries the sender's mobile number.
        app.sender(0).put("kyc", "ekyc");
        open();
        Dialog kyc = App.submitSender(send, "9811111111");
        assertEquals("9811111111", ((TextView) kyc.findViewById(R.id.edt_cus_no)).getText().toString());
        return kyc;
    }

    @Test
    public void ekycWithAFingerprint() throws Exception {
        Dialog kyc = kycDialog();
        // Submitting with no Aadhaar number gives a message and stops there.
        assertTrue(App.text(App.awaitDialog(() -> kyc.findViewById(R.id.submitBtn).performClick())).contains("Please Enter Valid Adhar No."));
        ((EditText) kyc.findViewById(R.id.edt_aadhaarcard_no)).setText("123412341234");
        // Capturing before a device type has been picked is refused.
        assertTrue(App.text(App.awaitDialog(() -> kyc.findViewById(R.id.ll_capture_finger).performClick())).contains("Please Select Device Type"));
        ((Spinner) kyc.findViewById(R.id.dmrcmn_serviceOption)).setSelection(2);
        App.idleUntil(() -> true);
        kyc.findViewById(R.id.ll_capture_finger).performClick();
        // The started intent wraps the RD service request under EXTRA_INTENT.
        ShadowActivity.IntentForResult info = shadowOf(send).getNextStartedActivityForResult();
        Intent infoIntent = info.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("in.gov.uidai.rdservice.fp.INFO", infoIntent.getAction());
        assertEquals("com.mantra.rdservice", infoIntent.getPackage());
        // A READY service status lets the app go on to capture. The info is echoed into the next
        // request.
        shadowOf(send).receiveResult(info.intent, Activity.RESULT_OK, new Intent()
                .putExtra("DEVICE_INFO", "<DeviceInfo />").putExtra("RD_SERVICE_INFO", "<RDService status=\"READY\" />"));
        // After a READY answer, the CAPTURE request starts straight away, with the RD service info
        // placed inside CustOpts of PID_OPTIONS.
        ShadowActivity.IntentForResult capture = shadowOf(send).getNextStartedActivityForResult();
        assertEquals("in.gov.uidai.rdservice.fp.CAPTURE", capture.intent.getAction());
        assertTrue(capture.intent.getStringExtra("PID_OPTIONS").contains("<CustOpts><RDService status=\"READY\" /></CustOpts>"));
        // errCode 0 in the PID data counts as a good capture and shows the done icon.
        shadowOf(send).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("PID_DATA", "<PidData><Resp errCode=\"0\" /></PidData>"));
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.iv_done_finger).getVisibility());
        kyc.findViewById(R.id.submitBtn).performClick();
        App.awaitSender(send);
        // The server's state records that the sender's KYC is done.
        assertEquals("done", app.sender(0).getString("kyc"));
    }

    @Test
    public void ekycDeviceNotReady() throws Exception {
        Dialog kyc = kycDialog();
        ((Spinner) kyc.findViewById(R.id.dmrcmn_serviceOption)).setSelection(1);
        kyc.findViewById(R.id.ll_capture_finger).performClick();
        ShadowActivity.IntentForResult info = shadowOf(send).getNextStartedActivityForResult();
        assertTrue(App.text(App.awaitDialog(() -> shadowOf(send).receiveResult(info.intent, Activity.RESULT_OK,
                new Intent().putExtra("RD_SERVICE_INFO", "<RDService status=\"NOTREADY\" />")))).contains(send.getString(R.string.rdservicestatus)));
    }

    /** Captures the face with this answer of the face RD service. */
    private void captureFace(Dialog kyc, String response) {
        kyc.findViewById(R.id.ll_capture_face).performClick();
        ShadowActivity.IntentForResult capture = shadowOf(send).getNextStartedActivityForResult();
        Intent faceIntent = capture.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("in.gov.uidai.rdservice.face.CAPTURE", faceIntent.getAction());
        shadowOf(send).receiveResult(capture.intent, Activity.RESULT_OK, new Intent().putExtra("response", response));
    }

    @Test
    public void ekycWithTheFaceAndItsParseErrors() throws Exception {
        Dialog kyc = kycDialog();
        ((Spinner) kyc.findViewById(R.id.kyc_status)).setSelection(3);
        App.idleUntil(() -> kyc.findViewById(R.id.ll_capture_face).getVisibility() == View.VISIBLE);
        // Three answers are checked in turn. Unparsable text gives a parse message, a non-zero
        // errCode shows its errInfo, and only errCode 0 marks the face as done.
        assertTrue(App.text(App.awaitDialog(() -> captureFace(kyc, "not xml"))).contains("Failed to parse XML Data"));
        assertTrue(App.text(App.awaitDialog(() -> captureFace(kyc, "<PidData><Resp errCode=\"720\" errInfo=\"Face not matched\" /></PidData>")))
                .contains("Face not matched"));
        captureFace(kyc, "<PidData><Resp errCode=\"0\" errInfo=\"Success\" /></PidData>");
        assertEquals(View.VISIBLE, kyc.findViewById(R.id.iv_done_face).getVisibility());
        ((EditText) kyc.findViewById(R.id.edt_aadhaarcard_no)).setText("123412341234");
        kyc.findViewById(R.id.submitBtn).performClick();
        App.awaitSender(send);
    }

    @Test
    public void loginOtpThenAadhaarThenPan() throws Exception {
        // With loginOtp on and Aadhaar and PAN both unverified, login asks in order for an OTP,
        // then the Aadhaar details, then the PAN.
        app.sender(0).put("loginOtp", true).put("aadhaar", false).put("pan", false);
        open();
        Dialog loginOtp = App.submitSender(send, "9811111111");
        assertTrue(App.text(loginOtp).contains("OTP"));
        // The login OTP is stored under "L" plus the mobile number, and the Aadhaar OTP under "A"
        // plus the mobile number.
        App.field(loginOtp, R.id.benOTP).setText(app.otp("L9811111111"));
        Dialog aadhaar = App.awaitDialog(() -> loginOtp.findViewById(R.id.bottomDialog_submit).performClick());
        assertTrue(App.text(aadhaar).contains("Verification Details"));
        App.field(aadhaar, R.id.et_aadhaar_no).setText("123412341234");
        Dialog aadhaarOtp = App.awaitDialog(() -> aadhaar.findViewById(R.id.btn_submit).performClick());
        assertEquals(View.VISIBLE, aadhaarOtp.findViewById(R.id.resendDBOTPTxt).getVisibility());
        aadhaarOtp.findViewById(R.id.resendDBOTPTxt).performClick();
        App.idleUntil(() -> app.server.calls().contains("DMRCMN_ResendAadhaarOTP"));
        App.field(aadhaarOtp, R.id.benOTP).setText(App.wrong(app.otp("A9811111111")));
        // A wrong Aadhaar OTP brings the Aadhaar form back instead of moving on.
        Dialog again = App.awaitDialog(() -> aadhaarOtp.findViewById(R.id.bottomDialog_submit).performClick());
        assertEquals(View.VISIBLE, again.findViewById(R.id.et_aadhaar_no).getVisibility());
        // The number is filled and submitted inside the action, so the wait compares against the
        // form and only a new OTP dialog ends it.
        Dialog secondOtp = App.awaitDialog(() -> {
            App.field(again, R.id.et_aadhaar_no).setText("123412341234");
            again.findViewById(R.id.btn_submit).performClick();
        });
        App.field(secondOtp, R.id.benOTP).setText(app.otp("A9811111111"));
        Dialog pan = App.awaitDialog(() -> secondOtp.findViewById(R.id.bottomDialog_submit).performClick());
        assertEquals(View.VISIBLE, pan.findViewById(R.id.et_pan_no).getVisibility());
        App.field(pan, R.id.et_pan_no).setText("ABCDE1234F");
        pan.findViewById(R.id.btn_submit).performClick();
        App.awaitSender(send);
        // Both flags are true in the server's state once the PAN step has gone through.
        assertTrue(app.sender(0).getBoolean("aadhaar") && app.sender(0).getBoolean("pan"));
    }

    @Test
    public void expiredAadhaarOtpGoesToPan() throws Exception {
        app.sender(0).put("loginOtp", true).put("aadhaar", false);
        open();
        Dialog loginOtp = App.submitSender(send, "9811111111");
        App.field(loginOtp, R.id.benOTP).setText(app.otp("L9811111111"));
        Dialog aadhaar = App.awaitDialog(() -> loginOtp.findViewById(R.id.bottomDialog_submit).performClick());
        App.field(aadhaar, R.id.et_aadhaar_no).setText("123412341234");
        Dialog aadhaarOtp = App.awaitDialog(() -> aadhaar.findViewById(R.id.btn_submit).performClick());
        // Removing the stored OTP means no code can match. The app still moves on to the PAN form.
        app.server.state().getJSONObject("otps").remove("A9811111111");
        App.field(aadhaarOtp, R.id.benOTP).setText("123456");
        Dialog pan = App.awaitDialog(() -> aadhaarOtp.findViewById(R.id.bottomDialog_submit).performClick());
        assertEquals(View.VISIBLE, pan.findViewById(R.id.et_pan_no).getVisibility());
    }

    /**
     * This sender's deletes need an OTP by default, unlike in addDeleteAdd.
     */
    @Test
    public void deletingABeneficiaryWithOtp() throws Exception {
        open();
        App.loginSender(send, "9811111111");
        Dialog otpDialog = App.awaitDialog(() -> App.deleteRow(send, 0));
        assertTrue(App.text(otpDialog).contains("Delete Beneficiary OTP"));
        otpDialog.findViewById(R.id.resendDBOTPTxt).performClick();
        App.idleUntil(() -> app.server.calls().contains("DMRCMN_ResendDBOTP"));
        // The deletion OTP is read from the server under the key the back end stored it with.
        App.field(otpDialog, R.id.benOTP).setText(app.otp("D5001/7001"));
        assertTrue(App.text(App.awaitDialog(() -> otpDialog.findViewById(R.id.bottomDialog_submit).performClick())).contains("Beneficiary Deleted Successfully"));
        // The list drops from two rows to one.
        assertEquals(1, App.beneficiaries(send).getAdapter().getItemCount());
    }

    /** Logs Ramesh Gupta in, opens the send dialog of his first beneficiary and asks for the charge of the amount. */
    private Dialog charge(String amount) {
        App.loginSender(send, "9811111111");
        // This logs the sender in again each time it is called. A second call with no login in
        // between is made through charge(int, String).
        return charge(0, amount);
    }

    /** Opens the send dialog of the beneficiary in this row and asks for the charge of the amount. */
    private Dialog charge(int row, String amount) {
        Dialog dialog = App.awaitDialog(() -> App.beneficiaries(send).findViewHolderForAdapterPosition(row).itemView.performClick());
        App.field(dialog, R.id.send_amount).setText(amount);
        App.field(dialog, R.id.smsPin).setText("1234");
        // A wrong PIN is refused first. The retailer's account password is then accepted as the
        // SMS PIN.
        assertTrue(App.text(App.awaitDialog(() -> dialog.findViewById(R.id.bottomDialog_send).performClick())).contains("Kindly Check SMS Pin"));
        App.field(dialog, R.id.smsPin).setText("retail@123");
        return App.awaitDialog(() -> dialog.findViewById(R.id.bottomDialog_send).performClick());
    }

    @Test
    public void sendingMoneyAfterYes() {
        open();
        Dialog confirm = charge("1000");
        // The confirm dialog states the charge for 1000 before anything is sent.
        assertTrue(App.text(confirm).contains("Charge Rs 10.00"));
        assertTrue(App.text(App.awaitDialog(() -> App.click(confirm, "Yes"))).contains("Rs 1000.00 sent to Sunita Gupta"));
        // The retailer's balance in SessionData and the sender's remaining limit on screen both
        // change after the transfer.
        assertEquals("1490.00", SessionData.getBalance());
        assertEquals("24000.00", ((TextView) send.findViewById(R.id.sender_limit)).getText().toString());
    }

    @Test
    public void otpProvidersConfirmTheTransferWithAnOtp() throws Exception {
        // Service type "2" makes the confirm dialog ask for an OTP instead of a plain Yes.
        open("2");
        Dialog confirm = charge("1000");
        assertTrue(((TextView) confirm.findViewById(R.id.txt_msg)).getText().toString().contains("Charge Rs 10.00"));
        // Resend sends the transfer OTP to the sender's mobile number, stored under "T" plus that
        // number.
        assertTrue(App.text(App.awaitDialog(() -> confirm.findViewById(R.id.txt_resendotp).performClick())).contains("OTP sent to 9811111111"));
        ((EditText) confirm.findViewById(R.id.edit_otp)).setText(App.wrong(app.otp("T9811111111")));
        assertTrue(App.text(App.awaitDialog(() -> confirm.findViewById(R.id.btn_submit).performClick())).contains("Invalid OTP"));
        // After the invalid OTP, a fresh charge goes through login and the PIN steps again to get
        // a new confirm dialog.
        Dialog again = charge("1000");
        ((EditText) again.findViewById(R.id.edit_otp)).setText(app.otp("T9811111111"));
        assertTrue(App.text(App.awaitDialog(() -> again.findViewById(R.id.btn_submit).performClick())).contains("sent to Sunita Gupta"));
    }

    @Test
    public void bankGatewaysForServiceType2AndEkycWithTheAadhaarNumberAloneOnMode3() throws Exception {
        // With service type "2", the gateway spinner loads two gateways. Picking the second one
        // sets the static kycMode to 3 and bankGatewayId to GW3, which App.before resets.
        app.sender(0).put("kyc", "ekyc");
        open("2");
        Spinner gateways = send.findViewById(R.id.Sp_Banklist);
        App.idleUntil(() -> gateways.getAdapter() != null && gateways.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, gateways.getVisibility());
        gateways.setSelection(1);
        App.idleUntil(() -> DMRCMNBMTSend.kycMode == 3);
        assertEquals("GW3", DMRCMNBMTSend.bankGatewayId);
        Dialog kyc = App.submitSender(send, "9811111111");
        // In mode 3 the capture controls are hidden, so the Aadhaar number alone completes KYC.
        assertEquals(View.GONE, kyc.findViewById(R.id.layout_caputre).getVisibility());
        ((EditText) kyc.findViewById(R.id.edt_aadhaarcard_no)).setText("12341234123");
        assertTrue(App.text(App.awaitDialog(() -> kyc.findViewById(R.id.submitBtn).performClick())).contains("Invalid Aadhaar number"));
        ((EditText) kyc.findViewById(R.id.edt_aadhaarcard_no)).setText("123412341234");
        kyc.findViewById(R.id.submitBtn).performClick();
        App.awaitSender(send);
        assertEquals("done", app.sender(0).getString("kyc"));
    }

    private static void pickBank(KMPAutoComplTextView bank, String name) {
        // The text is set and the item click listener is called by hand with a one-row ListView
        // whose only item, at position 0, is the bank name, in place of the dropdown popup.
        bank.setText(name);
        ListView popup = new ListView(bank.getContext());
        popup.setAdapter(new ArrayAdapter<>(bank.getContext(), android.R.layout.simple_list_item_1, new String[]{name}));
        bank.getOnItemClickListener().onItemClick(popup, null, 0, 0);
    }

    /** Opens the add screen from the sender's menu; the bank list comes from the back end the first time. */
    private DMRCMNAddRecipient openAdd(Intent[] addIntent) {
        // The menu item starts the add screen. nextScreen skips any permission requests started
        // before it.
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        addIntent[0] = App.nextScreen(send);
        DMRCMNAddRecipient add = Robolectric.buildActivity(DMRCMNAddRecipient.class, addIntent[0]).setup().get();
        return add;
    }

    @Test
    public void addingVerifiesTheAccountAndReloadsTheList() {
        open();
        App.loginSender(send, "9811111111");
        Intent[] addIntent = new Intent[1];
        DMRCMNAddRecipient add = openAdd(addIntent);
        // The add screen asks the back end for the bank list. The test then waits for the
        // autocomplete adapter before it picks a bank.
        App.idleUntil(() -> app.server.calls().contains("DMRCMN_GetBankList"));
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        App.idleUntil(() -> bank.getAdapter() != null);
        pickBank(bank, "Canara Bank");
        // Picking the bank fills in its IFSC.
        assertEquals("CNRB0000001", ((EditText) add.findViewById(R.id.ifsc)).getText().toString());
        App.type(add, R.id.acno, "50100200300");
        // Verifying the account fills in the account holder's name. The retailer's balance in the
        // server's state changes, so the check costs money.
        assertTrue(App.text(App.awaitDialog(() -> add.findViewById(R.id.btnVerify).performClick())).contains("Account verified: Farhan Ali"));
        assertEquals("Farhan Ali", ((EditText) add.findViewById(R.id.rec_name)).getText().toString());
        assertEquals("2497.00", app.server.state().optJSONArray("users").optJSONObject(0).optString("balance"));
        App.type(add, R.id.rec_mobno, "9877777777");
        Dialog success = App.awaitDialog(() -> add.findViewById(R.id.btnSubmit).performClick());
        assertTrue(App.text(success).contains("Beneficiary added successfully"));
        App.click(success, "OK");
        // OK finishes the add screen, and RESULT_OK is then handed to the send screen by hand,
        // which makes it reload its list.
        assertTrue(add.isFinishing());
        shadowOf(send).receiveResult(addIntent[0], Activity.RESULT_OK, null);
        App.idleUntil(() -> App.beneficiaries(send).getAdapter().getItemCount() == 3);
    }

    @Test
    public void otpServiceTypesVerifyWithAnOtpAndBackReturnsTheList() throws Exception {
        open("2");
        App.loginSender(send, "9811111111");
        Intent[] addIntent = new Intent[1];
        DMRCMNAddRecipient add = openAdd(addIntent);
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        App.idleUntil(() -> bank.getAdapter() != null);
        // Updating the bank list gives its own success message before a bank is picked.
        assertTrue(App.text(App.awaitDialog(() -> add.findViewById(R.id.updateBank).performClick())).contains("Bank Update Successfully"));
        pickBank(bank, "State Bank");
        App.type(add, R.id.acno, "30012345678");
        Dialog otpDialog = App.awaitDialog(() -> add.findViewById(R.id.btnVerify).performClick());
        assertTrue(App.text(otpDialog).contains("Verify"));
        // The calls are cleared so that the wait only sees the call made by the resend tap.
        app.server.calls().clear();
        otpDialog.findViewById(R.id.tv_resend_otp).performClick();
        App.idleUntil(() -> app.server.calls().contains("DMRCMN_GenerateOTP"));
        App.field(otpDialog, R.id.et_otp).setText(app.otp("T9811111111"));
        assertTrue(App.text(App.awaitDialog(() -> otpDialog.findViewById(R.id.tv_kyc_submit).performClick())).contains("Account verified: Sunita Gupta"));
        // Back on the add screen still returns RESULT_OK, with the current list of two under the
        // "Beneficiary" extra.
        add.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertEquals(2, ((java.util.ArrayList<?>) shadowOf(add).getResultIntent().getSerializableExtra("Beneficiary")).size());
    }

    @Test
    public void firstBeneficiaryAddedWithOtpShowsTheList() throws Exception {
        // The second sender is made verified, so login reaches the panel, and adding a beneficiary
        // for that sender needs an OTP.
        app.sender(1).put("verified", true).put("addOtp", true);
        open();
        App.loginSender(send, "9844444444");
        assertEquals(View.VISIBLE, send.findViewById(R.id.nofound).getVisibility());
        Intent[] addIntent = new Intent[1];
        DMRCMNAddRecipient add = fillAdd(addIntent, "Sunita Gupta");
        Dialog otpDialog = App.awaitDialog(() -> add.findViewById(R.id.btnSubmit).performClick());
        assertTrue(App.text(otpDialog).contains("Add Beneficiary OTP"));
        // The first key is taken as the add OTP. This relies on it being the only OTP stored at
        // this point.
        String key = app.server.state().getJSONObject("otps").keys().next();
        otpDialog.findViewById(R.id.resendOTPTxt).performClick();
        App.idleUntil(() -> app.server.calls().contains("DMRCMN_ResendABOTP"));
        App.field(otpDialog, R.id.benOTP).setText(app.otp(key));
        Dialog success = App.awaitDialog(() -> otpDialog.findViewById(R.id.bottomDialog_submit).performClick());
        App.click(success, "OK");
        // The add screen closes only after the success dialog's OK, so the test waits for that.
        App.idleUntil(add::isFinishing);
        shadowOf(send).receiveResult(addIntent[0], Activity.RESULT_OK, null);
        // The reload hides the nofound view now that there is one beneficiary.
        App.idleUntil(() -> send.findViewById(R.id.nofound).getVisibility() == View.GONE);
        assertEquals(1, App.beneficiaries(send).getAdapter().getItemCount());
    }

    /** Opens the add screen and fills in a State Bank beneficiary, with the details that service type 14 asks for and the first state. */
    private DMRCMNAddRecipient fillAdd(Intent[] addIntent, String name) {
        DMRCMNAddRecipient add = openAdd(addIntent);
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        App.idleUntil(() -> bank.getAdapter() != null);
        pickBank(bank, "State Bank");
        App.type(add, R.id.acno, "30012345678");
        App.type(add, R.id.rec_name, name);
        App.type(add, R.id.rec_mobno, "9822222222");
        App.type(add, R.id.et_email, "kiran@example.com");
        App.type(add, R.id.et_aadhaar, "1234");
        App.type(add, R.id.et_pan, "ABCDE1234F");
        App.type(add, R.id.et_address, "4 Beach Road");
        App.type(add, R.id.et_city, "Vizag");
        App.type(add, R.id.et_pincode, "530001");
        ((Spinner) add.findViewById(R.id.sp_state)).setSelection(0);
        return add;
    }

    /** Adds the beneficiary that fillAdd fills in, and reloads the send screen's list. */
    private DMRCMNAddRecipient addBeneficiary(String name) {
        Intent[] addIntent = new Intent[1];
        DMRCMNAddRecipient add = fillAdd(addIntent, name);
        // Submitting the form and tapping OK on the success dialog finishes the add screen.
        App.click(App.awaitDialog(() -> add.findViewById(R.id.btnSubmit).performClick()), "OK");
        shadowOf(send).receiveResult(addIntent[0], Activity.RESULT_OK, null);
        return add;
    }

    @Test
    public void theFirstStateIsAcceptedForServiceType14() throws Exception {
        open("14");
        App.loginSender(send, "9811111111");
        DMRCMNAddRecipient add = addBeneficiary("Kiran Shah");
        // The first state stays selected after the add.
        assertEquals("Andhra Pradesh", ((Spinner) add.findViewById(R.id.sp_state)).getSelectedItem().toString());
        App.idleUntil(() -> App.beneficiaries(send).getAdapter().getItemCount() == 3);
        // The new beneficiary is stored as the third recipient, at index 2.
        assertEquals("Kiran Shah", app.sender(0).getJSONArray("recipients").getJSONObject(2).getString("RNM"));
    }

    @Test
    public void aBeneficiaryAddedAfterADeleteIsTheOnePaidAndDeleted() throws Exception {
        open();
        // After this, the row added last is at index 2, behind the row added before the delete.
        app.addDeleteAdd(send, this::addBeneficiary);
        // Charging row 2 must pay the beneficiary added last, not a stale entry.
        Dialog confirm = charge(2, "100");
        assertTrue(App.text(App.awaitDialog(() -> App.click(confirm, "Yes"))).contains("Rs 100.00 sent to Sara Khan"));
        App.awaitDialog(() -> App.deleteRow(send, 2));
        // Deleting row 2 leaves two recipients, and the earlier added beneficiary is now at index
        // 1, so the delete hit the row that was shown.
        assertEquals(2, app.sender(0).getJSONArray("recipients").length());
        assertEquals("Kiran Shah", app.sender(0).getJSONArray("recipients").getJSONObject(1).getString("RNM"));
    }

    @Test
    public void anOldBeneficiaryFillsTheForm() {
        open();
        App.loginSender(send, "9811111111");
        DMRCMNAddRecipient add = openAdd(new Intent[1]);
        KMPAutoComplTextView bank = add.findViewById(R.id.autoCompleteBank);
        App.idleUntil(() -> bank.getAdapter() != null);
        // The old-beneficiary search is run by account number. It opens a dialog listing the
        // matches.
        Dialog search = App.awaitDialog(() -> add.findViewById(R.id.btnoldbeneficiary).performClick());
        App.field(search, R.id.acno).setText("30012345678");
        Dialog found = App.awaitDialog(() -> search.findViewById(R.id.btnSubmit).performClick());
        RecyclerView rows = found.findViewById(R.id.benlist_lv);
        // The list in the dialog is laid out by hand so that its first row has a holder to click.
        rows.measure(0, 0);
        rows.layout(0, 0, 1000, 1000);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Clicking a match fills in the form's name and its bank field.
        assertEquals("Sunita Gupta", ((EditText) add.findViewById(R.id.rec_name)).getText().toString());
        assertEquals("State Bank", bank.getText().toString());
    }

    @Test
    public void theReceiptIsRenderedForPrinting() throws Exception {
        open();
        // The receipt is built from these fixed fields, and the signed-in retailer's firm name is
        // added to it.
        send.showReceipt(send, "BR778", "MT1001", "Ramesh Gupta", "9811111111", "Sunita Gupta", "State Bank",
                "30012345678", "1000.00", "16/12/2026", "Success", "IMPS");
        // receiptView is private in DMRCMNBasePage, so it is read by reflection.
        java.lang.reflect.Field field = DMRCMNBasePage.class.getDeclaredField("receiptView");
        field.setAccessible(true);
        WebView receipt = (WebView) field.get(send);
        // The HTML is read from the shadow's last loadDataWithBaseURL call.
        String html = shadowOf(receipt).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("MT1001") && html.contains("Sunita Gupta") && html.contains("30012345678") && html.contains("Sai Mobiles"));
        // Once the page has finished loading, receiptView must be null again.
        shadowOf(receipt).getWebViewClient().onPageFinished(receipt, null);
        assertNull(field.get(send));
    }
}
