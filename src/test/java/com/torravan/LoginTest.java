/*
 * Drives Login and its OTP dialog through the App rule's helpers. app.login fills the fields and
 * submits them, and app.sendOtp completes the dialog. Checks look at SessionData, the next started
 * screen, the toast text from App.lastMessage and the local mobile table.
 */
package com.torravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.model.SessionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: Login and the OTP dialog. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    @Rule
    public final App app = new App();

    @Test
    public void rightOtpRecordsTheNumberOnceAndOpensHome() {
        // Runs the whole sign-in twice with the same number. A mobile-table count of 1 after the
        // second run shows the number is not stored again.
        for (int signIn = 0; signIn < 2; signIn++) {
            Login login = app.login("9876543210", "retail@123");
            // The session is filled from the form before any OTP is sent.
            assertEquals("9876543210", SessionData.getLoginMobileNumber());
            assertEquals("9876543210", SessionData.getMobileNo());
            assertEquals("retail@123", SessionData.getSmsPwd());
            app.sendOtp(login, "482913");
            assertEquals(HomePage.class.getName(), App.nextScreen(login).getComponent().getClassName());
            try (Cursor rows = new DatabaseHelper(login).queryByColumn(DatabaseHelper.mobileTable, "MobileNumber", "9876543210")) {
                assertEquals(1, rows.getCount());
            }
        }
    }

    @Test
    public void shortNumberOrEmptyPasswordIsRefused() {
        // A five-digit number is refused locally with a message and no OTP dialog. An empty
        // password is refused the same way.
        Login login = app.login("98765", "retail@123");
        assertEquals(login.getString(R.string.plsentermobileno), App.lastMessage());
        assertNull(App.otpDialog(login));
        login = app.login("9876543210", "");
        assertEquals(login.getString(R.string.plsenterpassword), App.lastMessage());
        assertNull(App.otpDialog(login));
        // Neither refusal reaches the server.
        assertTrue(app.server.calls().isEmpty());
    }

    @Test
    public void emptyOtpSendsNothingAndWrongOtpShowsTheServerMessage() {
        Login login = app.login("9876543210", "retail@123");
        DialogFragment dialog = App.otpDialog(login);
        EditText otp = dialog.getDialog().findViewById(R.id.otp);
        // Accepting with an empty OTP field sends nothing and moves focus to the field. The looper
        // is idled first so the focus change has run.
        dialog.getDialog().findViewById(R.id.btnAccept).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(otp.isFocused());
        assertTrue(app.server.calls().isEmpty());

        // A wrong OTP shows the server's message and opens no screen.
        app.sendOtp(login, "111111");
        assertEquals("Invalid OTP", App.lastMessage());
        assertNull(App.nextScreen(login));
    }

    @Test
    public void rejectClosesTheDialog() {
        Login login = app.login("9876543210", "retail@123");
        DialogFragment dialog = App.otpDialog(login);
        dialog.getDialog().findViewById(R.id.btnReject).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // isAdded turns false once the dialog fragment has been dismissed.
        assertFalse(dialog.isAdded());
    }
}
