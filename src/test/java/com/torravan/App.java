/*
 * A JUnit rule that opens one StandInServer per test, points AppConfig at its base URL and resets
 * the static state the app keeps between screens, then closes the server after the test. Its
 * helpers drive the app as a user would. Sign-in runs login, then sendOtp, then signIn: Login is
 * filled and clicked, the OTP dialog is answered, and HomePage is built from the intent that Login
 * started. Every wait goes through idleUntil, which steps Robolectric's main looper until a
 * condition holds. The dialog helpers compare the latest dialog with the one shown before an
 * action, so they only see what that action brought up.
 */
package com.torravan;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.norvalia.AppConstants;
import com.norvalia.Globals;
import com.norvalia.beans.MenuItem2;
import com.norvalia.model.AppConfig;
import com.norvalia.model.SessionData;
import com.squareup.picasso.PicassoProvider;
import com.torravan.server.StandInServer;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Test helper, as a rule: the stand-in back end for one test, and the app driven from its start
 * as a user would, through Login and the OTP dialog. Static state the app keeps between screens
 * is reset, since Robolectric keeps one process for all tests.
 */
final class App extends ExternalResource implements AutoCloseable {
    /**
     * This is set in before() and used by after(), so close() must not be called before the rule
     * has run.
     */
    StandInServer server;
    /** The home screen that signIn opened, to take it through its life cycle. */
    ActivityController<HomePage> homeScreen;

    @Override
    protected void before() throws Exception {
        // Robolectric starts no content provider of the manifest; Picasso takes its context from its own.
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Each test gets a new server, so the JSON state that one test changes cannot reach the
        // next test.
        server = new StandInServer();
        AppConfig.setBaseUrl(server.baseUrl());
        // These statics outlive a test in Robolectric's single process. Each one is set back to
        // its starting value, so the first service and member loads run again and the menus come
        // from the next sign-in.
        SessionData.clear();
        BaseActivity.firstServiceLoad = true;
        BaseActivity.firstMemberLoad = true;
        AppConstants.memberLevel = AppConstants.retailerLevel = AppConstants.userLevel = 0;
        com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend.kycMode = 0;
        com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend.bankGatewayId = "";
        Globals.firstPageMenu = Globals.secondPageMenu = null;
    }

    /** Works the main looper, 50 ms of its clock at a time, until done (at most 10 s of real time). */
    static void idleUntil(BooleanSupplier done) {
        // The deadline uses the real clock: 10,000,000,000 ns is 10 s. The looper's clock only
        // moves when it is idled, so that clock cannot bound the wait.
        long deadline = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean()) {
            if (System.nanoTime() > deadline) {
                throw new AssertionError("not done in 10 s");
            }
            // Each round moves the looper clock on 50 ms and runs whatever falls due, so a message
            // posted 2 s ahead runs after about 40 rounds.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // The real 10 ms pause gives background threads, such as the app's calls to the
                // server, time to finish before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Login with these credentials; returns the Login screen with its OTP dialog open. */
    Login login(String mobile, String password) {
        // Every call builds a new Login, so nothing carries over from an earlier attempt.
        Login login = Robolectric.buildActivity(Login.class).setup().get();
        type(login, R.id.mobile, mobile);
        type(login, R.id.password, password);
        login.findViewById(R.id.btnLogin).performClick();
        // This runs the main-thread work that the click posted. It does not wait for the server's
        // answer.
        shadowOf(Looper.getMainLooper()).idle();
        return login;
    }

    static OtpDialogFragment otpDialog(Activity activity) {
        // "otp" is the tag the dialog is found under. The result is null when no such dialog is
        // showing.
        return (OtpDialogFragment) activity.getFragmentManager().findFragmentByTag("otp");
    }

    /** Sends the OTP from the dialog and waits for the answer. */
    void sendOtp(Login login, String otp) {
        DialogFragment dialog = otpDialog(login);
        ((EditText) dialog.getDialog().findViewById(R.id.otp)).setText(otp);
        // The alert shown before the tap is kept, so a refusal is only taken as an answer if it is
        // a new alert.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getDialog().findViewById(R.id.btnAccept).performClick();
        // The wait ends once Login has started its next screen (success) or a new message alert is
        // up (refusal). && binds tighter than ||, so only the second case checks that the alert is
        // new.
        idleUntil(() -> shadowOf(login).peekNextStartedActivity() != null
                || ShadowAlertDialog.getLatestAlertDialog() != before && messageShown());
    }

    /**
     * Signs in from the app's start and opens the home screen; returns the screen as it is once
     * it shows the balance, or as it was opened when the back end refuses the account.
     */
    HomePage signIn(String mobile, String password, String otp) {
        Login login = login(mobile, password);
        sendOtp(login, otp);
        // getNextStartedActivity takes the intent off the queue, and HomePage is built from that
        // intent. The controller is kept so tests can move the screen through its life cycle.
        ActivityController<HomePage> home = homeScreen = Robolectric.buildActivity(HomePage.class, shadowOf(login).getNextStartedActivity()).setup();
        // The wait also stops on a message, so a refused account returns at once instead of timing
        // out.
        idleUntil(() -> balanceShown(home.get()) || messageShown());
        return home.get();
    }

    /** Signs in the retailer of the data file. */
    HomePage signIn() {
        return signIn("9876543210", "retail@123", "482913");
    }

    static boolean balanceShown(HomePage page) {
        CharSequence title = page.getSupportActionBar().getTitle();
        // The balance counts as shown once the action bar title starts with the R.string.bal label
        // followed by a colon. A null title counts as not yet shown.
        return title != null && title.toString().startsWith(page.getString(R.string.bal) + ":");
    }

    /** The next screen the activity started, passing over the system's permission requests; or null. */
    static Intent nextScreen(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Robolectric records permission requests as started activities, so they are skipped until
        // a real screen or null comes up.
        while (intent != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            intent = shadowOf(activity).getNextStartedActivity();
        }
        return intent;
    }

    /** Waits for the next screen the activity starts. */
    static Intent awaitScreen(Activity activity) {
        Intent[] next = new Intent[1];
        // Each poll takes the next intent off the queue, and the array carries the found one out
        // of the lambda.
        idleUntil(() -> (next[0] = nextScreen(activity)) != null);
        return next[0];
    }

    /** Taps a home tile as the user would: binds its row and clicks it. */
    static void clickTile(HomePage home, int titleRes) {
        String title = home.getString(titleRes);
        // The tile is looked for in the first page's menu and, failing that, in the second page's
        // menu. The title must be in one of them, because an index of -1 would be bound as is.
        int page = 0;
        int index = indexOf(Globals.firstPageMenu, title);
        if (index < 0) {
            page = 1;
            index = indexOf(Globals.secondPageMenu, title);
        }
        // This is the FragmentPagerAdapter tag for a page, "android:switcher:" plus the pager id
        // and the position. The page's fragment must already exist.
        Fragment fragment = home.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pager + ":" + page);
        RecyclerView grid = fragment.getView().findViewById(R.id.gridView1);
        // The holder is made and bound outside the grid's layout, so the tile does not have to be
        // on screen.
        RecyclerView.ViewHolder row = grid.getAdapter().createViewHolder(grid, 0);
        ((RecyclerView.Adapter<RecyclerView.ViewHolder>) grid.getAdapter()).bindViewHolder(row, index);
        row.itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static int indexOf(List<MenuItem2> menu, String title) {
        for (int i = 0; i < menu.size(); i++) {
            // Titles are compared exactly and the first match wins. The menu must not be null,
            // which holds once a sign-in has built it.
            if (menu.get(i).getTitle().equals(title)) {
                return i;
            }
        }
        return -1;
    }

    /** Runs the action and waits for the message it brings up (BasePage.showMessage). */
    static String awaitMessage(Runnable action) {
        // Taking the latest alert before the action means an alert that was already up does not
        // count as the answer.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        action.run();
        idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != before && messageShown());
        return lastMessage();
    }

    /** Whether the latest alert is a message rather than the progress dialog. */
    static boolean messageShown() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // ProgressDialog is itself an AlertDialog, so it has to be excluded here.
        return dialog != null && !(dialog instanceof ProgressDialog);
    }

    /** Whether a progress dialog (BasePage.showProgressDialog) still shows. */
    static boolean progressShown() {
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> dialog instanceof ProgressDialog && dialog.isShowing());
    }

    /** The message of the latest plain alert (BasePage.showMessage), or null. */
    static String lastMessage() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // This returns the message that the shadow recorded for the latest alert, whether or not
        // that alert still shows.
        return dialog == null ? null : shadowOf(dialog).getMessage().toString();
    }

    /** Runs the action and waits for the dialog it brings up, other than the progress dialog. */
    static Dialog awaitDialog(Runnable action) {
        Dialog before = ShadowDialog.getLatestDialog();
        action.run();
        // The wait needs a new dialog that is not a progress dialog and that is showing, so a
        // dialog dismissed at once does not end the wait.
        idleUntil(() -> ShadowDialog.getLatestDialog() != before && !(ShadowDialog.getLatestDialog() instanceof ProgressDialog)
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the dialog that the action brings up. */
    static String awaitDialogText(Runnable action) {
        return texts(awaitDialog(action).getWindow().getDecorView());
    }

    /** Taps the button of the dialog that shows this text. */
    static void click(Dialog dialog, String text) {
        clickIn(dialog.getWindow().getDecorView(), text);
        // Idling runs the main-thread work that the click posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static boolean clickIn(View view, String text) {
        // The search is depth first, and the first Button whose text matches exactly is clicked.
        // performClick returns false when the button has no listener, so the search then goes on
        // to the other views.
        if (view instanceof android.widget.Button && ((TextView) view).getText().toString().equals(text)) {
            return view.performClick();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (clickIn(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A sender of the money-transfer back end, as its state holds it. */
    JSONObject sender(int index) throws JSONException {
        return server.state().getJSONArray("senders").getJSONObject(index);
    }

    /** The OTP the back end issued under this key (as it would have gone out by SMS). */
    String otp(String key) throws JSONException {
        // getString throws JSONException when no OTP is stored under the key.
        return server.state().getJSONObject("otps").getString(key);
    }

    /** An OTP other than this one. */
    static String wrong(String otp) {
        // Always returns one of two fixed codes that differs from the given one: "000000" gives
        // "111111", and any other code gives "000000".
        return "000000".equals(otp) ? "111111" : "000000";
    }

    static EditText field(Dialog dialog, int id) {
        return dialog.findViewById(id);
    }

    static String text(Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    /** Types the sender's mobile on a send-money screen and taps Submit; returns the dialog that answers. */
    static Dialog submitSender(Activity send, String mobile) {
        type(send, R.id.senderMob, mobile);
        // The dialog that answers the Submit tap is the one returned, whether it is a refusal, an
        // OTP prompt or a KYC form.
        return awaitDialog(() -> send.findViewById(R.id.btnSubmit).performClick());
    }

    /** Logs the sender in on a send-money screen and waits until the sender's panel shows. */
    static void loginSender(Activity send, String mobile) {
        type(send, R.id.senderMob, mobile);
        send.findViewById(R.id.btnSubmit).performClick();
        // This relies on the panel becoming visible. A refusal dialog never makes it visible, so
        // the wait fails after 10 s.
        awaitSender(send);
    }

    static void awaitSender(Activity send) {
        idleUntil(() -> send.findViewById(R.id.senderDetailLayout).getVisibility() == View.VISIBLE);
    }

    /** The beneficiary list of a send-money screen, laid out so that its rows can be tapped. */
    static RecyclerView beneficiaries(Activity send) {
        RecyclerView list = send.findViewById(R.id.recycler_view_recycler_view);
        // The RecyclerView is measured and laid out at 1000 by 2000 px so that it makes holders
        // for its rows. Without this, findViewHolderForAdapterPosition returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 2000);
        return list;
    }

    static void deleteRow(Activity send, int position) {
        // The row must fit inside the 2000 px laid out by beneficiaries, or its holder is null.
        beneficiaries(send).findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.recipient_delete).performClick();
    }

    /** Logs Ramesh Gupta in, with deletes that need no OTP; adds Kiran Shah, deletes the first beneficiary and adds Sara Khan, the third row then. */
    void addDeleteAdd(Activity send, Consumer<String> add) throws JSONException {
        // Turning off deleteOtp for the first sender lets the delete below finish from its answer
        // dialog, without an OTP step.
        sender(0).put("deleteOtp", false);
        loginSender(send, "9811111111");
        add.accept("Kiran Shah");
        // The list starts at two rows, so the first add makes three.
        idleUntil(() -> beneficiaries(send).getAdapter().getItemCount() == 3);
        // Deleting row 0 brings the list to two, and the second add brings it back to three, with
        // the new beneficiary at index 2.
        awaitDialog(() -> deleteRow(send, 0));
        add.accept("Sara Khan");
        idleUntil(() -> beneficiaries(send).getAdapter().getItemCount() == 3);
    }

    /** The texts that a view and its children show, one per line. */
    static String texts(View view) {
        // The walk is depth first. A view's own text comes before its children's texts, and each
        // text is followed by a newline, so Buttons and EditTexts count too.
        StringBuilder texts = new StringBuilder();
        if (view instanceof TextView) {
            texts.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts.toString();
    }

    @Override
    protected void after() {
        // The server is closed after every test, whether the test passed or failed.
        close();
    }

    @Override
    public void close() {
        server.close();
    }
}
