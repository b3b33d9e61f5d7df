/*
 * Tests the RDT money transfer with Robolectric, reaching RDTMTSend through the home tile and the
 * first item on the transfer home's page. open() keeps both the transfer home and the send screen
 * in fields, which the helpers and the back test use afterwards. The tests cover sender login and
 * registration, OTP checks and resend, charges and transfers, deletion, adding after the list is
 * empty, location permissions and back navigation. Server state is set before open(), and
 * app.server.calls() confirms which requests were made.
 */
package com.torravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.model.SessionData;
import com.solritra.rdtmoneytransfer.RDTAddRecipient;
import com.solritra.rdtmoneytransfer.RDTMTSend;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The RDT money transfer, from the home tile on, against the stand-in back end. */
@RunWith(RobolectricTestRunner.class)
public class RdtTransferTest {
    @Rule
    public final App app = new App();
    /**
     * Kept so the back test can press back on the transfer home while the send screen is open.
     */
    private RDTMoneyTransferHome transferHome;
    /**
     * Set by open(); submit(), registration() and charge() all read it, so open() must run first.
     */
    private RDTMTSend send;

    /** Signs in and opens the RDT send-money screen through the money-transfer home and its page. */
    private RDTMTSend open() {
        HomePage home = app.signIn();
        App.clickTile(home, R.string.mtransfer2);
        transferHome = Robolectric.buildActivity(RDTMoneyTransferHome.class, App.nextScreen(home)).setup().get();
        // Idles the main looper so the page placed in frame_container is attached before its first
        // child is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        // The page is the first child of frame_container, and the page's own first child leads to
        // the send screen.
        ViewGroup page = (ViewGroup) ((ViewGroup) transferHome.findViewById(R.id.frame_container)).getChildAt(0);
        page.getChildAt(0).performClick();
        send = Robolectric.buildActivity(RDTMTSend.class, App.nextScreen(transferHome)).setup().get();
        return send;
    }

    private String submit() {
        return App.awaitDialogText(() -> send.findViewById(R.id.btnSubmit).performClick());
    }

    @Test
    public void senderLoginByReplyCode() {
        open();
        App.type(send, R.id.senderMob, "9855555555");
        Dialog refusal = App.awaitDialog(() -> send.findViewById(R.id.btnSubmit).performClick());
        assertTrue(App.texts(refusal.getWindow().getDecorView()).contains("Sender 9855555555 is not registered"));
        Dialog registration = App.awaitDialog(() -> App.click(refusal, "OK"));
        assertEquals("9855555555", App.field(registration, R.id.SenderMob).getText().toString());
        // Cancelling the registration leaves the send screen usable for a normal sender login.
        App.click(registration, "Cancel");
        App.loginSender(send, "9811111111");
        assertEquals("Ramesh Gupta", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
        assertEquals(2, App.beneficiaries(send).getAdapter().getItemCount());
    }

    @Test
    public void senderOtpIsVerifiedAndResent() throws Exception {
        open();
        App.type(send, R.id.senderMob, "9844444444");
        assertTrue(submit().contains("OTP sent to verify sender 9844444444"));
        // Waits for the resend the submit starts, so that once the log is cleared the next wait
        // sees only the resend made by the click.
        App.idleUntil(() -> app.server.calls().contains("RDT_ResendCOTP"));
        app.server.calls().clear();
        send.findViewById(R.id.resendOTPTxt).performClick();
        App.idleUntil(() -> app.server.calls().contains("RDT_ResendCOTP"));
        // Chooses a value that cannot match the real OTP: 111111 if the stored OTP is 000000,
        // otherwise 000000.
        App.type(send, R.id.senderOTP, "000000".equals(app.otp("C9844444444")) ? "111111" : "000000");
        assertTrue(submit().contains("Invalid OTP"));
        App.type(send, R.id.senderOTP, app.otp("C9844444444"));
        assertTrue(submit().contains("Sender verified"));
        // Verification ends with nofound visible once the sender has been reloaded.
        App.idleUntil(() -> send.findViewById(R.id.nofound).getVisibility() == View.VISIBLE);
    }

    private Dialog registration() {
        App.type(send, R.id.senderMob, "9855555555");
        Dialog refusal = App.awaitDialog(() -> send.findViewById(R.id.btnSubmit).performClick());
        Dialog registration = App.awaitDialog(() -> App.click(refusal, "OK"));
        // The state field arrives prefilled; only the names are filled here, and the other fields
        // must already be set.
        assertEquals("Maharashtra", App.field(registration, R.id.SenderAddr3).getText().toString());
        App.field(registration, R.id.SenderFName).setText("Anil");
        App.field(registration, R.id.SenderLName).setText("Kumar");
        return registration;
    }

    @Test
    public void enrolmentChecksThenAsksForTheOtp() throws Exception {
        open();
        Dialog registration = registration();
        // Blanking the pincode brings up its own message; 411001 then completes the form.
        App.field(registration, R.id.SenderPincode).setText("");
        assertTrue(App.awaitDialogText(() -> registration.findViewById(R.id.bottomDialog_register).performClick()).contains("Kindly Provide Sender Pincode"));
        App.field(registration, R.id.SenderPincode).setText("411001");
        // With enrolment OTP on by default, registering opens the OTP dialog.
        Dialog otpDialog = App.awaitDialog(() -> registration.findViewById(R.id.bottomDialog_register).performClick());
        assertTrue(App.texts(otpDialog.getWindow().getDecorView()).contains("Add Customer OTP"));
        App.field(otpDialog, R.id.benOTP).setText(app.otp("C9855555555"));
        assertTrue(App.awaitDialogText(() -> otpDialog.findViewById(R.id.bottomDialog_submit).performClick()).contains("Sender verified"));
        App.idleUntil(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("Anil Kumar", ((TextView) send.findViewById(R.id.sender_name)).getText().toString());
    }

    @Test
    public void enrolmentWithoutOtpLoadsFromTheSuccessDialog() throws Exception {
        // Enrolment OTP is off, so registering shows a success dialog whose OK loads the new
        // sender.
        app.server.state().put("enrolOtp", false);
        open();
        Dialog registration = registration();
        Dialog success = App.awaitDialog(() -> registration.findViewById(R.id.bottomDialog_register).performClick());
        App.click(success, "OK");
        App.idleUntil(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
        assertEquals("9855555555", ((TextView) send.findViewById(R.id.sender_mobile)).getText().toString());
    }

    /** Opens the send dialog of Ramesh Gupta's first recipient and asks for the charge of the amount. */
    private Dialog charge(String amount) {
        // Row 0 of the logged-in sender's list, whose dialog must name Sunita Gupta.
        Dialog dialog = App.awaitDialog(() -> App.beneficiaries(send).findViewHolderForAdapterPosition(0).itemView.performClick());
        assertTrue(App.texts(dialog.getWindow().getDecorView()).contains("Sunita Gupta - 9822222222"));
        App.field(dialog, R.id.send_amount).setText(amount);
        // 0000 is refused as the SMS pin before 1234 opens the charge dialog.
        App.field(dialog, R.id.smsPin).setText("0000");
        assertTrue(App.awaitDialogText(() -> dialog.findViewById(R.id.bottomDialog_send).performClick()).contains("Kindly Check SMS Pin"));
        App.field(dialog, R.id.smsPin).setText("1234");
        return App.awaitDialog(() -> dialog.findViewById(R.id.bottomDialog_send).performClick());
    }

    @Test
    public void sendingMoneyAndARefusal() {
        open();
        App.loginSender(send, "9811111111");
        Dialog charge = charge("2000");
        // The charge shown for 2000 is 20.00.
        assertTrue(App.texts(charge.getWindow().getDecorView()).contains("20.00"));
        assertTrue(App.awaitDialogText(() -> App.click(charge, "Yes")).contains("Rs 2000.00 sent to Sunita Gupta"));
        // 2500.00 - 2000.00 - 20.00 leaves 480.00, and the sender limit drops by the amount alone,
        // from 25000.00 to 23000.00.
        assertEquals("480.00", SessionData.getBalance());
        assertEquals("23000.00", ((TextView) send.findViewById(R.id.sender_limit)).getText().toString());
        // A second transfer of 1000 reaches the charge dialog, but a balance of 480.00 cannot
        // cover it.
        Dialog second = charge("1000");
        assertTrue(App.awaitDialogText(() -> App.click(second, "Yes")).contains("Insufficient balance"));
    }

    @Test
    public void deletingWithOtpAndResend() throws Exception {
        open();
        App.loginSender(send, "9811111111");
        // Deletes row 1, the sender's second recipient, through that row's delete button.
        Dialog otpDialog = App.awaitDialog(() -> App.beneficiaries(send).findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.recipient_delete).performClick());
        assertTrue(App.texts(otpDialog.getWindow().getDecorView()).contains("Delete Beneficiary OTP"));
        otpDialog.findViewById(R.id.resendDBOTPTxt).performClick();
        App.idleUntil(() -> app.server.calls().contains("RDT_ResendDBOTP"));
        // Enters the OTP held for this deletion after the resend.
        App.field(otpDialog, R.id.benOTP).setText(app.otp("D5001/7002"));
        assertTrue(App.awaitDialogText(() -> otpDialog.findViewById(R.id.bottomDialog_submit).performClick()).contains("Beneficiary Deleted Successfully"));
        assertEquals(1, App.beneficiaries(send).getAdapter().getItemCount());
        // The OTP was submitted through an RDT_SubmitDBOTP call.
        assertTrue(app.server.calls().contains("RDT_SubmitDBOTP"));
    }

    @Test
    public void addingARecipientAfterDeletingAllShowsTheListAgain() throws Exception {
        // deleteOtp is off on the first sender, so both deletions below succeed at once.
        app.sender(0).put("deleteOtp", false);
        open();
        App.loginSender(send, "9811111111");
        // Row 0 is deleted twice, because after the first delete the remaining recipient moves up
        // to position 0.
        App.awaitDialog(() -> App.deleteRow(send, 0));
        App.awaitDialog(() -> App.deleteRow(send, 0));
        assertEquals(View.VISIBLE, send.findViewById(R.id.nofound).getVisibility());
        shadowOf(send).clickMenuItem(R.id.action_add_beneficiary);
        Intent addIntent = App.nextScreen(send);
        RDTAddRecipient add = Robolectric.buildActivity(RDTAddRecipient.class, addIntent).setup().get();
        App.type(add, R.id.recipient_name, "Kiran Shah");
        App.type(add, R.id.recipient_mobile, "9866666666");
        App.type(add, R.id.recipient_bank, "Axis Bank");
        App.type(add, R.id.recipient_ifsc, "UTIB0000123");
        App.type(add, R.id.recipient_account, "91201004455");
        add.findViewById(R.id.recipient_add).performClick();
        App.idleUntil(add::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // The add screen was built as a separate activity, so its OK result is delivered to the
        // send screen by hand using the same intent.
        shadowOf(send).receiveResult(addIntent, Activity.RESULT_OK, null);
        App.idleUntil(() -> send.findViewById(R.id.nofound).getVisibility() == View.GONE);
        assertEquals(1, App.beneficiaries(send).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, send.findViewById(R.id.swipe_refresh_layout_recycler_view).getVisibility());
    }

    @Test
    public void locationPermissionsDeniedThenGranted() throws Exception {
        // The first sender requires a location before transfers.
        app.sender(0).put("location", 1);
        open();
        App.loginSender(send, "9811111111");
        String[] permissions = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
        // Request code 1 with both permissions denied must bring up a dialog that offers to grant
        // them manually.
        Dialog settings = App.awaitDialog(() -> send.onRequestPermissionsResult(1, permissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED}));
        App.click(settings, "Permit Manually");
        // Permit Manually opens this app's details page in system settings.
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, App.nextScreen(send).getAction());

        // Grants the permissions on the application so the later location reads are allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        LocationManager manager = (LocationManager) send.getSystemService(Context.LOCATION_SERVICE);
        // The same fix is set on the GPS, network and passive providers so it is found whichever
        // provider the screen reads.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}) {
            Location location = new Location(provider);
            location.setLatitude(18.52);
            location.setLongitude(73.85);
            location.setAccuracy(12);
            shadowOf(manager).setLastKnownLocation(provider, location);
        }
        // The granted result is delivered with the same request code as the denial.
        send.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Dialog charge = charge("100");
        App.awaitDialog(() -> App.click(charge, "Yes"));
        // The first recorded transaction must carry the latitude set above, 18.52, in LT and the
        // longitude, 73.85, in LG.
        JSONObject transfer = app.server.state().getJSONArray("transactions").getJSONObject(0);
        assertEquals("18.52", transfer.getString("LT"));
        assertEquals("73.85", transfer.getString("LG"));
    }

    @Test
    public void backFromTheHomeOpensTheHomeScreen() {
        open();
        // Back on the transfer home finishes it and opens HomePage, while the send screen built
        // from it is not finished.
        transferHome.onBackPressed();
        assertTrue(transferHome.isFinishing());
        assertEquals(HomePage.class.getName(), App.nextScreen(transferHome).getComponent().getClassName());
        assertFalse(send.isFinishing());
    }
}
