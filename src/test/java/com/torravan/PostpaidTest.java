/*
 * Tests the operator grid and the Postpaid bill screen with Robolectric. openGrid() signs in and
 * builds the grid from the home tile's intent. openPostpaid() then taps the first operator and
 * builds the bill screen from the grid's intent. message() and pay() turn a button tap into the
 * message it ends with, so each check is a single assertion. Tests edit, empty or close app.server
 * to drive failure paths, and its calls() log shows which request a payment used.
 */
package com.torravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.norvalia.model.SessionData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** The operator grid and the postpaid bill payment, from the home tile on. */
@RunWith(RobolectricTestRunner.class)
public class PostpaidTest {
    /**
     * A new rule per test, so edits to the server state made by one test never reach another.
     */
    @Rule
    public final App app = new App();

    private OperatorGrid openGrid(int tile) {
        HomePage home = app.signIn();
        App.clickTile(home, tile);
        return Robolectric.buildActivity(OperatorGrid.class, App.nextScreen(home)).setup().get();
    }

    /** Signs in, taps the postpaid tile and the first postpaid operator (Airtel Postpaid, service 21). */
    private Postpaid openPostpaid() {
        OperatorGrid grid = openGrid(R.string.lbl_postpaid);
        // The grid is found as the first child of the activity's content view rather than by id.
        GridView operators = (GridView) ((android.view.ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        // Taps position 0, the first postpaid operator, passing no view.
        operators.performItemClick(null, 0, 0);
        return Robolectric.buildActivity(Postpaid.class, App.nextScreen(grid)).setup().get();
    }

    private static String message(Postpaid postpaid, int button) {
        // Taps the given button and returns the message that follows it.
        return App.awaitMessage(() -> postpaid.findViewById(button).performClick());
    }

    @Test
    public void operatorGridListsTheCategoryAndOpensPostpaid() {
        OperatorGrid grid = openGrid(R.string.lbl_postpaid);
        GridView operators = (GridView) ((android.view.ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        // The postpaid category holds two operators; position 1 is Jio Postpaid.
        assertEquals(2, operators.getAdapter().getCount());
        operators.performItemClick(null, 1, 1);
        Intent intent = App.nextScreen(grid);
        assertEquals(Postpaid.class.getName(), intent.getComponent().getClassName());
        // The intent carries service id, operator id, operator name and operator code, all as
        // strings.
        assertEquals("22", intent.getStringExtra("serid"));
        assertEquals("202", intent.getStringExtra("oprid"));
        assertEquals("Jio Postpaid", intent.getStringExtra("serName"));
        assertEquals("JOP", intent.getStringExtra("oprCode"));
    }

    @Test
    public void otherCategoriesAreComingSoon() {
        OperatorGrid grid = openGrid(R.string.lbl_dth);
        GridView operators = (GridView) ((android.view.ViewGroup) grid.findViewById(android.R.id.content)).getChildAt(0);
        // The DTH category has one operator, but tapping it starts no screen and only a snackbar
        // reports Coming Soon.
        assertEquals(1, operators.getAdapter().getCount());
        operators.performItemClick(null, 0, 0);
        // Idles the main looper so the snackbar is shown before it is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(App.nextScreen(grid));
        // The snackbar text view is found by the material library's id in the window's decor view.
        TextView snackbar = grid.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals("Coming Soon", snackbar.getText().toString());
    }

    @Test
    public void verifyBillShowsTheBill() {
        Postpaid postpaid = openPostpaid();
        App.type(postpaid, R.id.pCustomermobile, "9812345678");
        postpaid.findViewById(R.id.btnverify).performClick();
        // The bill arrives later; the wait needs the latest dialog to show Bill Amount, so an
        // earlier dialog is never read by mistake.
        App.idleUntil(() -> ShadowDialog.getLatestDialog() != null && App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Bill Amount"));
        String bill = App.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // Bill number, customer name, two dated lines and the amount, each on its own line.
        assertTrue(bill, bill.contains("ATB-88231\nAnita Sharma\n01/12/2026\n21/12/2026\nBill Amount : 649.00"));
    }

    @Test
    public void verifyBillRefusals() {
        Postpaid postpaid = openPostpaid();
        // Refusals are tried in order: empty number, a number starting with 5 rejected as a
        // mobile, a number with no bill, an empty server answer, then a closed server.
        assertEquals("Please Enter Customer Number", message(postpaid, R.id.btnverify));
        App.type(postpaid, R.id.pCustomermobile, "5812345678");
        assertEquals(postpaid.getString(R.string.plsentermobileno), message(postpaid, R.id.btnverify));
        App.type(postpaid, R.id.pCustomermobile, "9800000000");
        assertEquals("No bill found for 9800000000", message(postpaid, R.id.btnverify));
        // An empty reply must give the general error and must not leave the progress indicator
        // showing.
        app.server.answerEmpty("GetPostpaidBillInfo");
        assertEquals(postpaid.getString(R.string.error_occured), message(postpaid, R.id.btnverify));
        assertFalse(App.progressShown());
        // Closing the server turns the same request into a network failure, which shows the same
        // message.
        app.server.close();
        assertEquals(postpaid.getString(R.string.error_occured), message(postpaid, R.id.btnverify));
    }

    /** Fills in a payment and confirms it; returns the message that ends it. */
    private String pay(Postpaid postpaid, String amount) {
        App.type(postpaid, R.id.pCustomermobile, "9812345678");
        App.type(postpaid, R.id.pAmount, amount);
        App.type(postpaid, R.id.pPin, "1234");
        postpaid.findViewById(R.id.button2).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The confirmation lists operator, mobile and the amount exactly as typed, so 649 appears
        // as 649 and not reformatted.
        assertEquals("Operator : Airtel Postpaid\nMobile No : 9812345678\nAmount : " + amount, shadowOf(confirm).getMessage().toString());
        // While the confirmation is open the pay button is not clickable, so a second tap cannot
        // start another payment.
        assertFalse(postpaid.findViewById(R.id.button2).isClickable());
        // Confirming sends the payment; the message that ends it is returned to the caller.
        return App.awaitMessage(() -> confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick());
    }

    @Test
    public void payingSendsARechargeRequestAndLowersTheBalance() {
        Postpaid postpaid = openPostpaid();
        String message = pay(postpaid, "649");
        // The success message shows the amount as 649.00 together with the transaction id.
        assertEquals("Payment of Rs 649.00 for 9812345678 is successful. Transaction id TX1001", message);
        assertTrue(app.server.calls().contains("SendRechargeRequest"));
        // The balance of 2500.00 less 649 leaves 1851.00.
        assertEquals("1851.00", SessionData.getBalance());
        // Success clears the mobile and the pin and makes the pay button clickable again.
        assertEquals("", ((EditText) postpaid.findViewById(R.id.pCustomermobile)).getText().toString());
        assertEquals("", ((EditText) postpaid.findViewById(R.id.pPin)).getText().toString());
        assertTrue(postpaid.findViewById(R.id.button2).isClickable());
    }

    @Test
    public void payingWithoutTheRechargeFlagRechargesDirectly() throws Exception {
        // RECHARGEFLAG 0 on the first user's account is set before openPostpaid signs in; payment
        // then uses PostPaidBillPay and sends no recharge request.
        app.server.state().getJSONArray("users").getJSONObject(0).getJSONObject("account").put("RECHARGEFLAG", "0");
        Postpaid postpaid = openPostpaid();
        pay(postpaid, "100");
        assertTrue(app.server.calls().contains("PostPaidBillPay"));
        assertFalse(app.server.calls().contains("SendRechargeRequest"));
    }

    @Test
    public void refusedPaymentKeepsTheForm() {
        Postpaid postpaid = openPostpaid();
        // 9000 exceeds the 2500.00 balance; after the refusal the form keeps its values, pay is
        // clickable and the balance is unchanged.
        assertEquals("Insufficient balance", pay(postpaid, "9000"));
        assertEquals("9812345678", ((EditText) postpaid.findViewById(R.id.pCustomermobile)).getText().toString());
        assertTrue(postpaid.findViewById(R.id.button2).isClickable());
        assertEquals("2500.00", SessionData.getBalance());
    }

    @Test
    public void paymentChecksInTheirOrder() {
        Postpaid postpaid = openPostpaid();
        // Checks run in this order: mobile present, amount present, amount valid, pin present, pin
        // correct.
        assertEquals(postpaid.getString(R.string.plsentermobileno), message(postpaid, R.id.button2));
        App.type(postpaid, R.id.pCustomermobile, "9812345678");
        assertEquals(postpaid.getString(R.string.plsenteramnt), message(postpaid, R.id.button2));
        App.type(postpaid, R.id.pAmount, "0");
        assertEquals(postpaid.getString(R.string.plsentercrectamnt), message(postpaid, R.id.button2));
        App.type(postpaid, R.id.pAmount, "50");
        assertEquals(postpaid.getString(R.string.plsenterpin), message(postpaid, R.id.button2));
        // 10.5 is refused as an incorrect amount while the pin is still empty, so the amount check
        // comes before the pin check and a fractional amount fails it.
        App.type(postpaid, R.id.pAmount, "10.5");
        assertEquals(postpaid.getString(R.string.plsentercrectamnt), message(postpaid, R.id.button2));
        App.type(postpaid, R.id.pAmount, "50");
        // 9999 is a wrong pin; 1234 is the accepted one.
        App.type(postpaid, R.id.pPin, "9999");
        assertEquals(postpaid.getString(R.string.invalidpin), message(postpaid, R.id.button2));
        App.type(postpaid, R.id.pPin, "1234");
        postpaid.findViewById(R.id.button2).performClick();
        // Cancelling the confirmation must make pay clickable again and send no recharge request.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(postpaid.findViewById(R.id.button2).isClickable());
        assertFalse(app.server.calls().contains("SendRechargeRequest"));
    }

    /** The phone of one picked contact. */
    public static class Contacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Ignores the URI, projection and selection and always returns one row holding a
            // spaced, +91-prefixed number.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER});
            cursor.addRow(new Object[]{"+91 98123 45678"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void theContactIconPicksTheNumber() {
        // Registered under the contacts authority so the screen's query on the picked URI reaches
        // this provider.
        Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
        Postpaid postpaid = openPostpaid();
        EditText mobile = postpaid.findViewById(R.id.pCustomermobile);
        long now = SystemClock.uptimeMillis();
        // An ACTION_UP 2 pixels inside the right edge and 5 from the top lands where the field's
        // trailing contact icon is drawn.
        mobile.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, mobile.getRight() - 2, 5, 0));
        Intent pick = App.nextScreen(postpaid);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(postpaid).receiveResult(pick, Activity.RESULT_OK,
                new Intent().setData(Uri.withAppendedPath(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, "7")));
        // +91 98123 45678 becomes 9812345678, with the prefix and the spaces dropped.
        assertEquals("9812345678", mobile.getText().toString());
    }

    @Test
    public void theOperatorImageIsFetchedIntoTheCache() {
        Postpaid postpaid = openPostpaid();
        File image = new File(postpaid.getImageDirectory(), "operators/po201.jpg");
        // The operator image is fetched into the screen's image directory; the test waits for the
        // file to appear and then requires it to be non-empty.
        App.idleUntil(image::exists);
        assertTrue(image.length() > 0);
    }

    @Test
    public void menuAndBack() {
        Postpaid postpaid = openPostpaid();
        // The status menu item opens TransactionStatus.
        shadowOf(postpaid).clickMenuItem(R.id.action_recharge_status);
        assertEquals(TransactionStatus.class.getName(), App.nextScreen(postpaid).getComponent().getClassName());
        // Back opens HomePage and finishes this screen.
        postpaid.onBackPressed();
        Intent home = App.nextScreen(postpaid);
        assertEquals(HomePage.class.getName(), home.getComponent().getClassName());
        assertTrue(postpaid.isFinishing());
    }
}
