/*
 * Shared base of the app's screens. Static fields carry state across screens: the first-load
 * flags, and arrivedAccount, which holds the account that refreshData loaded until the rebuilt
 * screen's onCreate copies it into SessionData. Screens get the drawer from initNavigation and
 * home data from prepareHomeData, checkVersion and refreshData. Payments go through checkPin and
 * then sendRechargeRequest or doRecharge, whose outcome is reported back to the screen through
 * MenuCallback. Many methods only pass through to BasePage under other names.
 */
package com.torravan;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.norvalia.BasePage;
import com.norvalia.beans.FirmInfo;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.DbTables;
import com.norvalia.callback.NotificationCallback;
import com.norvalia.model.AppConfig;
import com.norvalia.model.OperatorItem;
import com.norvalia.model.SessionData;
import com.norvalia.model.StorageInfo;
import com.norvalia.webservice.NewsTickerTask;
import com.norvalia.webservice.ServiceTask;
import com.torravan.callback.MenuCallback;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Base of the app's screens: the navigation drawer, titles, the home screen's loads (balance,
 * news, version) and signing out.
 */
public class BaseActivity extends AppCompatActivity {
    /** True until HomePage has started its first service or member load; signing out sets them again. */
    public static boolean firstServiceLoad = true;
    public static boolean firstMemberLoad = true;

    /** Account details loaded for a screen that is being built again (see refreshData). */
    private static Map<String, String> arrivedAccount;

    /** The drawer of a screen that has one (set up by initNavigation), else null. */
    protected DrawerLayout drawerLayout;

    /** Set by a payment screen: the operator paid for and the text of its confirmation. */
    protected String operatorCode;
    protected String confirmMessage;
    /** Why checkPin refused the PIN. */
    protected String validationMessage;

    /**
     * Sets up the drawer of the activity's layout: notifications, news, recharge status and sign
     * out. The activity's action bar becomes the one that shows the balance.
     */
    public static void initNavigation(final BaseActivity activity) {
        // Must run after setContentView, because it looks up drawer_layout and nav_view. The
        // listener closes this drawer before it acts on any item.
        activity.drawerLayout = activity.findViewById(R.id.drawer_layout);
        // The action bar goes into HomePage's static balanceDialog field, so the most recent
        // screen to call this replaces the one kept before.
        HomePage.balanceDialog = activity.getSupportActionBar();
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        navigation.setNavigationItemSelectedListener(item -> {
            activity.drawerLayout.closeDrawer(GravityCompat.START);
            int id = item.getItemId();
            if (id == R.id.nav_notification) {
                activity.startActivity(new Intent(activity, NotificationList.class));
            } else if (id == R.id.nav_news) {
                activity.startActivity(new Intent(activity, NewsTickerActivity.class));
            } else if (id == R.id.nav_recharge_status) {
                activity.showRechargeStatus(activity);
            } else if (id == R.id.nav_signout) {
                activity.logout(activity);
            }
            // Returning true shows the item as selected, even for ids that match no branch.
            return true;
        });
    }

    /** Empties the local service and member lists before they are loaded again. */
    public void prepareHomeData(Context context) {
        // try-with-resources closes the helper even when clearing a table throws.
        try (DatabaseHelper db = new DatabaseHelper(context)) {
            db.clearTable(DbTables.OPERATOR_TABLE);
            db.clearTable(DbTables.MEMBER_TABLE);
        }
    }

    /** Asks the back end for the current app version and says so when it is not this one. */
    public void checkVersion(final Context context, final String version) {
        new ServiceTask<Map<String, String>>(context, "VERSION") {
            @Override
            protected void onResult(ArrayList<Map<String, String>> items) {
                // An empty reply or a matching version shows nothing. Otherwise the message names
                // the back end's version, so a local 2.1 against a reply of 2.2 shows the notice
                // with 2.2. version must not be null.
                if (!items.isEmpty() && !version.equals(items.get(0).get("VERSION"))) {
                    BasePage.showMessage(context, context.getString(R.string.new_version, items.get(0).get("VERSION")), R.drawable.icon);
                }
            }
        }.callService("GetAppVersion");
    }

    /**
     * Loads the member's balance and account details into the session, then the news list, and
     * tells the home screen to show the balance. The screen's pages and menus depend on the
     * user type and levels: when these differ from what it was built with (the first load after
     * signing in), it is built again and takes the account over as it starts.
     */
    public void refreshData(final Context context) {
        new ServiceTask<Map<String, String>>(context, "BALANCE", "MEMBERLEVEL", "RETAILERLEVEL", "USERTYPE",
                "CUSTOMERCARE", "WHATSAPP", "SUPPORTURL", "PROFILEURL", "ADDRESS", "PINCODE", "STATEID", "FIRMNAME",
                "EMAIL", "SMSPIN", "PINREQUIRED", "REQUIREDLEVEL", "RECHARGEFLAG") {
            @Override
            protected void onResult(ArrayList<Map<String, String>> items) {
                // With no item, the session stays as it was, and the news and balance refresh are
                // skipped.
                if (items.isEmpty()) {
                    return;
                }
                Map<String, String> account = items.get(0);
                // The three values are joined with slashes so that one comparison covers all of
                // them. For example, 2/1/0 from the reply against 2/1/1 in the session counts as a
                // change. A null on both sides compares equal as the text null.
                if (!(account.get("USERTYPE") + "/" + account.get("MEMBERLEVEL") + "/" + account.get("RETAILERLEVEL")).equals(
                        SessionData.getUserType() + "/" + SessionData.getMemberLevel() + "/" + SessionData.getRetailerLevel())) {
                    // The account is parked in a static field instead of the session, so that the
                    // rebuilt screen's onCreate can copy it in before anything is built from
                    // SessionData.
                    arrivedAccount = account;
                    recreate();
                    // Nothing else runs on this pass, so news and balance are not refreshed until
                    // refreshData runs again.
                    return;
                }
                // The levels written here are what the next refreshData compares against.
                keepAccount(account);
                // The balance is refreshed only once the news task reports a result, whatever news
                // comes back.
                new NewsTickerTask(context, new NotificationCallback() {
                    @Override
                    public void onResult(ArrayList<String> news) {
                        BasePage.refreshBalance(context);
                    }
                }).callService("GetNewsList");
            }
        }.callService("GetBalance");
    }

    /**
     * Copies the whole map into the session, then the fields that SessionData keeps separately. A
     * key missing from the map is written as null.
     */
    private static void keepAccount(Map<String, String> account) {
        SessionData.setAccount(account);
        SessionData.setBalance(account.get("BALANCE"));
        SessionData.setMemberLevel(account.get("MEMBERLEVEL"));
        SessionData.setRetailerLevel(account.get("RETAILERLEVEL"));
        SessionData.setUserType(account.get("USERTYPE"));
        SessionData.setCustomerCareNo(account.get("CUSTOMERCARE"));
        SessionData.setWhatsappNo(account.get("WHATSAPP"));
        SessionData.setSupportUrl(account.get("SUPPORTURL"));
        SessionData.setProfileUrl(account.get("PROFILEURL"));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Copying before super.onCreate means the session already holds the new levels when saved
        // fragment state is restored and subclasses build their pages. Clearing the field stops a
        // later screen from applying the account again.
        if (arrivedAccount != null) {
            keepAccount(arrivedAccount);
            arrivedAccount = null;
        }
        super.onCreate(savedInstanceState);
    }

    /** Forgets the session and returns to the login screen. */
    public void logout(Context context) {
        // The parked account and both load flags are reset too, so the next sign-in starts as a
        // first load.
        SessionData.clear();
        arrivedAccount = null;
        firstServiceLoad = true;
        firstMemberLoad = true;
        BasePage.closeProgressDialog();
        // NEW_TASK together with CLEAR_TASK removes every screen of the task, so Back cannot
        // return to a signed-in screen. NEW_TASK is also what lets a context that is not an
        // activity start Login.
        context.startActivity(new Intent(context, Login.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
        // finish ends this activity, which need not be the context that started Login.
        finish();
    }

    public void signOut(Context context) {
        logout(context);
    }

    /** Opens the status of the member's recharges. */
    public void showRechargeStatus(Context context) {
        context.startActivity(new Intent(context, TransactionStatus.class));
    }

    public void openRechargeStatus(Context context) {
        showRechargeStatus(context);
    }

    public void setToolbarTitle(String title) {
        setTitle(title);
    }

    public void setActivityTitle(String title) {
        setToolbarTitle(title);
    }

    public static void showMessage(Context context, String message, int iconRes) {
        BasePage.showMessage(context, message, iconRes);
    }

    public static void showProgressDialog(Context context) {
        BasePage.showProgressDialog(context);
    }

    public static void closeProgressDialog() {
        BasePage.closeProgressDialog();
    }

    public static String buildSoapRequest(String request, String method) {
        return BasePage.buildSoapRequest(request, method);
    }

    public static boolean isInternetConnected(Context context) {
        return BasePage.isNetworkAvailable(context);
    }

    /** Tells the home screen to show the balance that SessionData holds now. */
    public void refreshBalance(Context context) {
        BasePage.refreshBalance(context);
    }

    /** The operators of a service type (the operator table that the service list filled), in table order. */
    public ArrayList<OperatorItem> getOperatorList(Context context, String serviceType, String prefix, String logTag) {
        // The helper and the cursor are both closed as soon as readAll returns, so readAll must
        // copy everything it needs out of the cursor.
        try (DatabaseHelper db = new DatabaseHelper(context);
             Cursor cursor = db.queryByColumn(DbTables.OPERATOR_TABLE, "SERVICETYPE", serviceType)) {
            return OperatorItem.readAll(cursor);
        }
    }

    /** Every operator; with all set, first an "All" entry that has no operator id. */
    public ArrayList<OperatorItem> getOperatorList(Context context, boolean all) {
        try (DatabaseHelper db = new DatabaseHelper(context); Cursor cursor = db.queryAll(DbTables.OPERATOR_TABLE)) {
            ArrayList<OperatorItem> operators = OperatorItem.readAll(cursor);
            if (all) {
                // The All entry goes to index 0, ahead of the table rows, with a null operator id
                // and other null fields, so callers must handle that entry apart from the rest.
                operators.add(0, new OperatorItem(context.getString(R.string.all_operators), null, null, null));
            }
            return operators;
        }
    }

    /** The phone number of a contact that the contact picker returned: its digits, the last ten if longer. */
    public String getContactNumber(Intent data) {
        String number = "";
        // The query asks only for the NUMBER column of the picked contact's row. A null cursor or
        // an empty result leaves the number empty.
        try (Cursor cursor = getContentResolver().query(data.getData(),
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                // Every non-digit is removed, including spaces, dashes and the plus sign.
                number = cursor.getString(0).replaceAll("\\D", "");
            }
        }
        // Keeping the last ten digits drops a country prefix, so +91 12345 67890 becomes
        // 911234567890 and then 1234567890. Numbers of ten digits or fewer are kept whole.
        return number.length() > 10 ? number.substring(number.length() - 10) : number;
    }

    /** Where the operator images are kept, each under StorageInfo.getFolderName(). */
    public File getImageDirectory() {
        return getFilesDir();
    }

    /** Fetches the image of a service's operator into the image folder as imageName.jpg. */
    public void downloadOperatorImage(Context context, String serviceId, String imageName, final String logTag) {
        // The folder name is read from StorageInfo now, so the target path is fixed before the
        // download starts.
        final File file = new File(getImageDirectory(), StorageInfo.getFolderName() + "/" + imageName + ".jpg");
        Request request = new Request.Builder().url(AppConfig.getBaseUrl() + "OperatorImage.ashx?SERID=" + serviceId).build();
        // A new OkHttpClient is made for each image. enqueue runs the call on OkHttp's own
        // threads, so both callbacks run off the main thread.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged: no file is written and the caller is not told.
                Log.d(logTag, "operator image: " + e);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // try-with-resources closes the response and its body on every path, including
                // when writing throws.
                try (Response image = response) {
                    // Any non-2xx response writes no file and leaves an existing image untouched.
                    if (image.isSuccessful()) {
                        // mkdirs creates the image folder on first use and does nothing when the
                        // folder already exists.
                        file.getParentFile().mkdirs();
                        // The bytes go to a .part file first and are then moved over the image. A
                        // partly written image therefore never appears under the final name, and a
                        // failed write leaves the old image in place.
                        File part = new File(file.getPath() + ".part");
                        Files.write(part.toPath(), image.body().bytes());
                        Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
        });
    }

    /** Checks the SMS PIN of a payment; when it is refused, validationMessage says why. */
    public boolean checkPin(Context context, String pin) {
        // An empty PIN and a wrong PIN set different messages. pin must not be null, while a null
        // stored PIN simply makes equals refuse.
        if (pin.isEmpty()) {
            validationMessage = context.getString(R.string.plsenterpin);
            return false;
        }
        if (!pin.equals(SessionData.getSmsPin())) {
            validationMessage = context.getString(R.string.invalidpin);
            return false;
        }
        return true;
    }

    /** Pays through a recharge request, for members below the level that recharges directly. */
    public void sendRechargeRequest(Context context, String number, double amount, String account, String type, String operatorCode) {
        // Makes the same call as doRecharge except for the web method, which is fixed here while
        // type still goes into REQTYPE.
        pay(context, "SendRechargeRequest", number, amount, account, type, operatorCode);
    }

    /** Pays directly: the web method is the payment's type. */
    public void doRecharge(Context context, String number, double amount, String account, String type, String operatorCode) {
        // type serves as both the web method name and the REQTYPE field.
        pay(context, type, number, amount, account, type, operatorCode);
    }

    /**
     * Sends a payment. The answer's new balance goes to the session; the paying screen (a
     * MenuCallback) resets its form after a success or hears of the failure.
     */
    private void pay(final Context context, String method, String number, double amount, String account, String type, String operatorCode) {
        // The progress dialog opened here is closed first thing in onResult, on both outcomes.
        showProgressDialog(context);
        // amount is a double, so AMOUNT is written the way Java prints it: 100 becomes 100.0.
        new ServiceTask<Map<String, String>>(context, "MESSAGE", "BALANCE") {
            @Override
            protected void onResult(ArrayList<Map<String, String>> items) {
                closeProgressDialog();
                // An empty result counts as a failure, reported with the message and code that
                // SessionData holds. The code must be numeric text, or parseInt throws
                // NumberFormatException.
                if (items.isEmpty()) {
                    showMessage(context, SessionData.getStatusMessage(), R.drawable.error);
                    ((MenuCallback) context).onRechargeFailed(Integer.parseInt(SessionData.getStatusCode()));
                } else {
                    // The new balance is stored before the screen is told. The context must
                    // implement MenuCallback for either branch.
                    SessionData.setBalance(items.get(0).get("BALANCE"));
                    showMessage(context, items.get(0).get("MESSAGE"), R.drawable.icon);
                    ((MenuCallback) context).resetForm();
                }
            }
        }.callService(method, "<REQTYPE>" + type + "</REQTYPE><OPCODE>" + operatorCode + "</OPCODE><NUMBER>" + number
                + "</NUMBER><AMOUNT>" + amount + "</AMOUNT><ACCOUNT>" + account + "</ACCOUNT>");
    }

    /**
     * Checks a report's date range (months 1-12): the from-date may not come after the to-date,
     * and neither may lie in the future. A refused range is said in a message.
     */
    public boolean validateDates(Context context, int fromMonth, int fromYear, int fromDay, int toMonth, int toYear, int toDay, String mode) {
        Calendar from = Calendar.getInstance();
        // Calendar months count from 0, hence the minus one. Hours, minutes and seconds are set to
        // zero, but milliseconds keep the current value.
        from.set(fromYear, fromMonth - 1, fromDay, 0, 0, 0);
        Calendar to = Calendar.getInstance();
        to.set(toYear, toMonth - 1, toDay, 0, 0, 0);
        // The from-after-to check runs first, so a range that fails both checks shows only that
        // message. to is compared with the current moment: today's date at midnight is not after
        // now, so today passes, while tomorrow is refused.
        String refusal = from.after(to) ? context.getString(R.string.fromdate_after_todate)
                : to.after(Calendar.getInstance()) ? context.getString(R.string.future_date) : null;
        if (refusal != null) {
            showMessage(context, refusal, R.drawable.error);
        }
        return refusal == null;
    }

    /** The member firms whose name, mobile number or member code contains the query. */
    public ArrayList<FirmInfo> searchFirms(Context context, String query) {
        ArrayList<FirmInfo> firms = new ArrayList<>();
        // The query is wrapped in % on both sides and passed as bound arguments, so it matches
        // anywhere within each column. An empty query matches every row, and a % or _ in the query
        // acts as a wildcard.
        String like = "%" + query + "%";
        try (DatabaseHelper db = new DatabaseHelper(context);
             Cursor cursor = db.getReadableDatabase().query(DbTables.MEMBER_TABLE, new String[]{"FIRMNAME", "MOBILENO", "MEMBERCODE"},
                     "FIRMNAME LIKE ? OR MOBILENO LIKE ? OR MEMBERCODE LIKE ?", new String[]{like, like, like}, null, null, null)) {
            while (cursor.moveToNext()) {
                // Columns are read in the order they were asked for: firm name, mobile number,
                // member code.
                firms.add(new FirmInfo(cursor.getString(0), cursor.getString(1), cursor.getString(2)));
            }
        }
        return firms;
    }
}
