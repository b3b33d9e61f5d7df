/*
 * Drives the NPP send-money flow from start to finish with Robolectric. Each test signs in through
 * the App rule and reaches NPPMTSend through open(), then checks sender login, enrolment,
 * transfers, deletion, list refresh or network failure. The screen under test is kept in the send
 * field, which submit(), clickRow() and addBeneficiary() all read, so open() or sendDialog() must
 * run first in every test. Server behaviour is set through app.server.state() and app.sender(0)
 * before open(). app.server.calls() records the requests the screen made, so tests can assert that
 * a request was or was not sent.
 */
package com.torravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.norvalia.model.SessionData;
import com.solritra.nppmoneytransfer.NPPAddRecipient;
import com.solritra.nppmoneytransfer.NPPMTSend;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The NPP money transfer, from the home tile on, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class NppTransferTest {
    /**
     * JUnit builds a new test instance, and with it a new rule, for every test, so server state
     * edited through this rule applies only to the test that edits it.
     */
    @Rule
    public final App app = new App();
    /**
     * Only open() sets this field, and it stays null until then, so submit(), clickRow() and
     * addBeneficiary() fail if called before open().
     */
    private NPPMTSend send;

    /** Signs in and opens the NPP send-money screen from the home tile. */
    private NPPMTSend open() {
        HomePage home = app.signIn();
        App.clickTile(home, R.string.mtransfer);
        // Robolectric records started activities instead of launching them, so each step builds
        // the next screen from the intent the previous screen fired.
        Activity transferHome = Robolectric.buildActivity(NPPMoneyTransferHome.class, App.nextScreen(home)).setup().get();
        ((ViewGroup) transferHome.findViewById(android.R.id.content)).getChildAt(0).performClick();
        send = Robolectric.buildActivity(NPPMTSend.class, App.nextScreen(transferHome)).setup().get();
        return send;
    }

    private String submit() {
        // Taps the sender submit button and returns the dialog text that follows; most validation
        // and server replies in these tests are read this way.
        return App.awaitDialogText(() -> send.findViewById(R.id.btnSubmit).performClick());
    }

    @Test
    public void registeredSenderShowsDetailsAndBeneficiaries() {
        open();
        // With the mobile field still empty, submit must refuse with the missing-mobile message.
        assertTrue(submit().contains("Kindly Provide Sender Mobile No."));
        App.loginSender(send, "9811111111");
        // These values belong to the registered sender 9811111111: his name, a limit of 25000.00
        // and two beneficiaries in the list.
        assertEquals("Ramesh Gupta", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
        assertEquals("25000.00", ((TextView) send.findViewById(R.id.sender_limit)).getText().toString());
        assertEquals(2, App.beneficiaries(send).getAdapter().getItemCount());
        // onCreateOptionsMenu is called by hand on a RoboMenu so the visibility of the
        // add-beneficiary item after login can be read.
        RoboMenu menu = new RoboMenu(send);
        send.onCreateOptionsMenu(menu);
        assertTrue(menu.findItem(R.id.action_add_beneficiary).isVisible());
    }

    @Test
    public void unknownSenderIsOfferedRegistration() {
        open();
        App.type(send, R.id.senderMob, "9855555555");
        // awaitDialog is used instead of submit() because the refusal dialog itself is needed: its
        // OK button leads on to registration.
        Dialog refusal = App.awaitDialog(() -> send.findViewById(R.id.btnSubmit).performClick());
        assertTrue(App.texts(refusal.getWindow().getDecorView()).contains("Sender 9855555555 is not registered"));
        Dialog registration = App.awaitDialog(() -> App.click(refusal, "OK"));
        // The registration form arrives prefilled with the mobile just typed plus an address and
        // state; the state appears both in a text field and as the spinner's selected item.
        assertEquals("9855555555", App.field(registration, R.id.SenderMob).getText().toString());
        assertEquals("12 Market Road, Pune", App.field(registration, R.id.SenderAddr1).getText().toString());
        assertEquals("Maharashtra", App.field(registration, R.id.SenderAddr3).getText().toString());
        assertEquals("Maharashtra", ((Spinner) registration.findViewById(R.id.senderState)).getSelectedItem().toString());
    }

    @Test
    public void senderWithOtpIsVerified() throws Exception {
        open();
        App.type(send, R.id.senderMob, "9844444444");
        assertTrue(submit().contains("OTP sent to verify sender 9844444444"));
        assertEquals(View.VISIBLE, send.findViewById(R.id.senderOTP).getVisibility());
        // Waits for both the resend call and a toast, so the resend started by the first submit is
        // over before the call log is cleared; otherwise the later wait could pass on this earlier
        // call instead of the one the click makes.
        App.idleUntil(() -> app.server.calls().contains("NPP_ResendCOTP") && ShadowToast.getTextOfLatestToast() != null);
        app.server.calls().clear();
        send.findViewById(R.id.resendOTPTxt).performClick();
        // Passes only once the click's own resend has been recorded in the freshly cleared log.
        App.idleUntil(() -> app.server.calls().contains("NPP_ResendCOTP"));
        // Submitting while the OTP field is still empty is refused before any OTP check.
        assertTrue(submit().contains("Kindly Provide OTP"));
        // Picks a value that must differ from the real OTP: if the stored OTP is 000000 the test
        // types 111111, otherwise 000000, so the next submit has to report an invalid OTP.
        App.type(send, R.id.senderOTP, "000000".equals(app.otp("C9844444444")) ? "111111" : "000000");
        assertTrue(submit().contains("Invalid OTP"));
        App.type(send, R.id.senderOTP, app.otp("C9844444444"));
        assertTrue(submit().contains("Sender verified"));
        // Waiting for nofound to become visible lets the reload after verification finish before
        // the sender name is read.
        App.idleUntil(() -> send.findViewById(R.id.nofound).getVisibility() == View.VISIBLE);
        assertEquals("Meena Iyer", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
    }

    /** Opens the registration for an unknown sender and fills in every field. */
    private Dialog registration() {
        App.type(send, R.id.senderMob, "9855555555");
        Dialog refusal = App.awaitDialog(() -> send.findViewById(R.id.btnSubmit).performClick());
        Dialog registration = App.awaitDialog(() -> App.click(refusal, "OK"));
        // Only first name, last name and city are filled here; the enrolment tests show the
        // remaining fields arrive prefilled, so the form is complete when returned.
        App.field(registration, R.id.SenderFName).setText("Anil");
        App.field(registration, R.id.SenderLName).setText("Kumar");
        App.field(registration, R.id.SenderCity).setText("Pune");
        return registration;
    }

    @Test
    public void enrolmentChecksEachFieldInTurn() {
        open();
        Dialog registration = registration();
        // Fields and messages are paired by index; first and last name both map to the same name
        // message.
        int[] fields = {R.id.SenderMob, R.id.SenderFName, R.id.SenderLName, R.id.SenderAddr1, R.id.SenderPincode, R.id.SenderCity};
        String[] messages = {"Kindly Provide Sender Mobile No.", "Kindly Provide Sender Name", "Kindly Provide Sender Name",
                "Kindly Provide Sender Address", "Kindly Provide Sender Pincode", "Kindly Provide Sender City"};
        // Each pass blanks one field, expects that field's own message, then restores it, so every
        // attempt has exactly one missing field and an earlier check cannot hide a later one.
        for (int i = 0; i < fields.length; i++) {
            String kept = App.field(registration, fields[i]).getText().toString();
            App.field(registration, fields[i]).setText("");
            assertTrue(messages[i], App.awaitDialogText(() -> registration.findViewById(R.id.bottomDialog_register).performClick()).contains(messages[i]));
            App.field(registration, fields[i]).setText(kept);
        }
        // Five digits fail the length rule even though the field is no longer empty.
        App.field(registration, R.id.SenderMob).setText("98555");
        assertTrue(App.awaitDialogText(() -> registration.findViewById(R.id.bottomDialog_register).performClick())
                .contains("Kindly Provide 10 Digit Sender Mobile No."));
        // Every attempt above was refused, so no enrolment request may appear in the server's call
        // log.
        assertFalse(app.server.calls().contains("NPP_CustomerEnroll"));
    }

    @Test
    public void enrolmentWithOtpLoadsTheNewSender() throws Exception {
        open();
        Dialog registration = registration();
        // With enrolment OTP on by default, registering opens an OTP dialog instead of a success
        // message.
        Dialog otpDialog = App.awaitDialog(() -> registration.findViewById(R.id.bottomDialog_register).performClick());
        assertTrue(App.texts(otpDialog.getWindow().getDecorView()).contains("Add Customer OTP"));
        // Enters the OTP the rule holds for this sender's enrolment.
        App.field(otpDialog, R.id.benOTP).setText(app.otp("C9855555555"));
        assertTrue(App.awaitDialogText(() -> otpDialog.findViewById(R.id.bottomDialog_submit).performClick()).contains("Sender verified"));
        // senderDetailLayout turning visible marks the end of the sender load that follows
        // verification.
        App.idleUntil(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Anil Kumar", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
    }

    @Test
    public void enrolmentWithoutOtpProceedsFromTheSuccessDialog() throws Exception {
        // Set before open() so that enrolment ends in a success dialog rather than an OTP prompt.
        app.server.state().put("enrolOtp", false);
        open();
        Dialog registration = registration();
        Dialog success = App.awaitDialog(() -> registration.findViewById(R.id.bottomDialog_register).performClick());
        assertTrue(App.texts(success.getWindow().getDecorView()).contains("Sender 9855555555 registered"));
        App.click(success, "OK");
        App.idleUntil(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        // Pressing OK on the success dialog loads the new sender, whose mobile then shows on the
        // send screen.
        assertEquals("9855555555", ((TextView) send.findViewById(R.id.sender_mobile)).getText().toString());
    }

    /** Logs Ramesh Gupta in and opens the send dialog of his first beneficiary. */
    private Dialog sendDialog() {
        open();
        App.loginSender(send, "9811111111");
        return App.awaitDialog(() -> clickRow(0));
    }

    private void clickRow(int position) {
        // findViewHolderForAdapterPosition returns null for a row that is not laid out, so
        // position must be a row already on screen or this line throws.
        App.beneficiaries(send).findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void sendingMoneyShowsTheChargeThenTransfers() {
        Dialog dialog = sendDialog();
        // The send dialog shows the beneficiary's name and mobile on one line and bank and account
        // on the next.
        assertTrue(App.texts(dialog.getWindow().getDecorView()).contains("Sunita Gupta - 9822222222\nState Bank - 30012345678"));
        // An empty amount is the first thing checked.
        assertTrue(App.awaitDialogText(() -> dialog.findViewById(R.id.bottomDialog_send).performClick()).contains("Kindly Enter Amount"));
        App.field(dialog, R.id.send_amount).setText("1000");
        // 9999 is a wrong SMS pin; 1234 is the accepted one.
        App.field(dialog, R.id.smsPin).setText("9999");
        assertTrue(App.awaitDialogText(() -> dialog.findViewById(R.id.bottomDialog_send).performClick()).contains("Kindly Check SMS Pin"));
        App.field(dialog, R.id.smsPin).setText("1234");
        // A valid amount and pin lead to the charge confirmation, not yet to the transfer.
        Dialog charge = App.awaitDialog(() -> dialog.findViewById(R.id.bottomDialog_send).performClick());
        String chargeText = App.texts(charge.getWindow().getDecorView());
        // The charge for 1000 is 10.00 and the mode shown is IMPS.
        assertTrue(chargeText, chargeText.contains("10.00") && chargeText.contains("IMPS"));
        String done = App.texts(App.awaitDialog(() -> App.click(charge, "Yes")).getWindow().getDecorView());
        assertTrue(done, done.contains("Rs 1000.00 sent to Sunita Gupta"));
        // The starting balance of 2500.00, less 1000.00 sent and the 10.00 charge, leaves 1490.00.
        assertEquals("1490.00", SessionData.getBalance());
        // The sender limit drops by the amount only: 25000.00 - 1000.00 = 24000.00.
        assertEquals("24000.00", ((TextView) send.findViewById(R.id.sender_limit)).getText().toString());
        // After a successful transfer the amount is cleared and the send dialog is closed.
        assertEquals("", App.field(dialog, R.id.send_amount).getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void refusedTransferAndDeclinedCharge() {
        Dialog dialog = sendDialog();
        App.field(dialog, R.id.send_amount).setText("5000");
        App.field(dialog, R.id.smsPin).setText("1234");
        Dialog charge = App.awaitDialog(() -> dialog.findViewById(R.id.bottomDialog_send).performClick());
        // Declining the charge must send no transaction request and leave the send dialog open for
        // another try.
        App.click(charge, "No");
        assertFalse(app.server.calls().contains("NPP_TransactionRequest"));
        // The same dialog, with its amount and pin still entered, asks for the charge again
        // without re-entry.
        Dialog again = App.awaitDialog(() -> dialog.findViewById(R.id.bottomDialog_send).performClick());
        // 5000 exceeds the 2500.00 balance, so the transfer is refused and the balance is
        // unchanged.
        assertTrue(App.awaitDialogText(() -> App.click(again, "Yes")).contains("Insufficient balance"));
        assertEquals("2500.00", SessionData.getBalance());
    }

    @Test
    public void locationAndModesFromTheSendersFlags() throws Exception {
        // Flags on the first sender are set before open() so the login sees them: location
        // required and IMPS off.
        app.sender(0).put("location", 1).put("imps", 0);
        Dialog dialog = sendDialog();
        // With IMPS off its radio is hidden and NEFT is selected instead.
        assertEquals(View.GONE, dialog.findViewById(R.id.radioIMPS).getVisibility());
        assertTrue(((RadioButton) dialog.findViewById(R.id.radioNEFT)).isChecked());
        App.field(dialog, R.id.send_amount).setText("100");
        App.field(dialog, R.id.smsPin).setText("1234");
        Dialog charge = App.awaitDialog(() -> dialog.findViewById(R.id.bottomDialog_send).performClick());
        assertTrue(App.texts(charge.getWindow().getDecorView()).contains("NEFT"));
        // No location has been set up in this test, so the transfer is refused after the charge is
        // accepted.
        assertTrue(App.awaitDialogText(() -> App.click(charge, "Yes")).contains("Location detail not found"));
    }

    @Test
    public void noTransferModeMeansNoService() throws Exception {
        // With both modes off, tapping any beneficiary is refused; row 1 is used here.
        app.sender(0).put("imps", 0).put("neft", 0);
        open();
        App.loginSender(send, "9811111111");
        assertTrue(App.awaitDialogText(() -> clickRow(1)).contains("Temporary Services Not Available"));
    }

    @Test
    public void deletingWithOtp() throws Exception {
        open();
        App.loginSender(send, "9811111111");
        // Deletion needs an OTP by default, so deleting row 0 opens the OTP dialog.
        Dialog otpDialog = App.awaitDialog(() -> App.deleteRow(send, 0));
        assertTrue(App.texts(otpDialog.getWindow().getDecorView()).contains("Delete Beneficiary OTP"));
        // Read before the resend so it can be compared with the OTP held after it.
        String first = app.otp("D5001/7001");
        otpDialog.findViewById(R.id.resendDBOTPTxt).performClick();
        App.idleUntil(() -> app.server.calls().contains("NPP_ResendDBOTP"));
        assertNotSame(first, app.otp("D5001/7001"));
        // Same wrong-value choice as for the sender OTP: 111111 if the real OTP is 000000,
        // otherwise 000000.
        App.field(otpDialog, R.id.benOTP).setText("000000".equals(app.otp("D5001/7001")) ? "111111" : "000000");
        assertTrue(App.awaitDialogText(() -> otpDialog.findViewById(R.id.bottomDialog_submit).performClick()).contains("Invalid OTP"));
        App.field(otpDialog, R.id.benOTP).setText(app.otp("D5001/7001"));
        assertTrue(App.awaitDialogText(() -> otpDialog.findViewById(R.id.bottomDialog_submit).performClick()).contains("Beneficiary Deleted Successfully"));
        // Both the on-screen list and the sender's recipients held by the server shrink from two
        // to one.
        assertEquals(1, App.beneficiaries(send).getAdapter().getItemCount());
        assertEquals(1, app.sender(0).getJSONArray("recipients").length());
    }

    @Test
    public void deletingWithoutOtpThenAddingShowsTheListAgain() throws Exception {
        // With deleteOtp off on the first sender, a delete succeeds at once with no OTP dialog.
        app.sender(0).put("deleteOtp", false);
        open();
        App.loginSender(send, "9811111111");
        assertTrue(App.awaitDialogText(() -> App.deleteRow(send, 0)).contains("Beneficiary Deleted Successfully"));
        assertEquals(1, App.beneficiaries(send).getAdapter().getItemCount());
        // Deletes the last remaining row; the dialog is awaited only so the deletion has finished
        // before the empty state is checked.
        App.awaitDialog(() -> App.deleteRow(send, 0));
        assertEquals(View.VISIBLE, send.findViewById(R.id.nofound).getVisibility());
        addBeneficiary("Kiran Shah");
        // Adding to the empty list must hide nofound again, show one row and make the list
        // container visible.
        App.idleUntil(() -> send.findViewById(R.id.nofound).getVisibility() == View.GONE);
        assertEquals(1, App.beneficiaries(send).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, send.findViewById(R.id.swipe_refresh_layout_recycler_view).getVisibility());
    }

    /** Adds a beneficiary on the add screen and hands its result back to the send screen. */
    private void addBeneficiary(String name) {
        // The menu item starts the add screen, which is then built as a separate activity from the
        // intent it fired.
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        Intent addIntent = App.nextScreen(send);
        NPPAddRecipient add = Robolectric.buildActivity(NPPAddRecipient.class, addIntent).setup().get();
        // Submitting the empty form checks the name validation before the real values are typed.
        assertTrue(App.awaitDialogText(() -> add.findViewById(R.id.recipient_add).performClick()).contains("Kindly Provide Beneficiary Name"));
        App.type(add, R.id.recipient_name, name);
        App.type(add, R.id.recipient_mobile, "9866666666");
        App.type(add, R.id.recipient_bank, "Axis Bank");
        App.type(add, R.id.recipient_ifsc, "UTIB0000123");
        App.type(add, R.id.recipient_account, "91201004455");
        add.findViewById(R.id.recipient_add).performClick();
        // The add request completes later; the screen finishes only once it has succeeded.
        App.idleUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Robolectric does not pass results between separately built activities, so the OK result
        // is delivered to the send screen by hand, using the intent that started the add screen.
        shadowOf(send).receiveResult(addIntent, Activity.RESULT_OK, null);
    }

    @Test
    public void aBeneficiaryAddedAfterADeleteIsTheOnePaidAndDeleted() throws Exception {
        open();
        // addDeleteAdd runs on the send screen with addBeneficiary as its add step; the transfer
        // and the deletion below both act on row 2.
        app.addDeleteAdd(send, this::addBeneficiary);
        Dialog dialog = App.awaitDialog(() -> clickRow(2));
        App.field(dialog, R.id.send_amount).setText("100");
        App.field(dialog, R.id.smsPin).setText("1234");
        Dialog charge = App.awaitDialog(() -> dialog.findViewById(R.id.bottomDialog_send).performClick());
        // The payment from row 2 must reach Sara Khan, showing the row and the server agree after
        // the earlier changes.
        assertTrue(App.awaitDialogText(() -> App.click(charge, "Yes")).contains("Rs 100.00 sent to Sara Khan"));
        App.awaitDialog(() -> App.deleteRow(send, 2));
        assertEquals(2, app.sender(0).getJSONArray("recipients").length());
        // After row 2 is deleted the server keeps two recipients, and the second of them is Kiran
        // Shah.
        assertEquals("Kiran Shah", app.sender(0).getJSONArray("recipients").getJSONObject(1).getString("RNM"));
    }

    @Test
    public void pullToRefreshChangesTheListAnimation() throws Exception {
        open();
        App.loginSender(send, "9811111111");
        // Captured so the test can show that the refresh installs a different layout animation
        // object.
        Object before = App.beneficiaries(send).getLayoutAnimation();
        SwipeRefreshLayout refresh = send.findViewById(R.id.swipe_refresh_layout_recycler_view);
        // SwipeRefreshLayout keeps its refresh listener in the private mListener field; reading it
        // by reflection lets the test call onRefresh without a swipe gesture.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        // Set to refreshing first, as a swipe would, so the later check proves the screen itself
        // turned the spinner off.
        refresh.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // Advances the main looper by two seconds so delayed work posted by the refresh handler
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(refresh.isRefreshing());
        assertNotSame(before, App.beneficiaries(send).getLayoutAnimation());
    }

    @Test
    public void networkFailureSaysSo() {
        open();
        // Closing the server after the screen has opened makes the sender lookup fail, and that
        // failure must show the common error text.
        app.server.close();
        App.type(send, R.id.senderMob, "9811111111");
        assertTrue(submit().contains(send.getString(R.string.common_error)));
    }
}
