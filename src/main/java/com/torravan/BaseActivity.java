package com.torravan;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.norvalia.BasePage;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.DbTables;
import com.norvalia.callback.NotificationCallback;
import com.norvalia.model.SessionData;
import com.norvalia.webservice.NewsTickerTask;
import com.norvalia.webservice.ServiceTask;

import java.util.ArrayList;
import java.util.Map;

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

    /**
     * Sets up the drawer of the activity's layout: notifications, news, recharge status and sign
     * out. The activity's action bar becomes the one that shows the balance.
     */
    public static void initNavigation(final BaseActivity activity) {
        activity.drawerLayout = activity.findViewById(R.id.drawer_layout);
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
            return true;
        });
    }

    /** Empties the local service and member lists before they are loaded again. */
    public void prepareHomeData(Context context) {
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
                "CUSTOMERCARE", "WHATSAPP", "SUPPORTURL", "PROFILEURL") {
            @Override
            protected void onResult(ArrayList<Map<String, String>> items) {
                if (items.isEmpty()) {
                    return;
                }
                Map<String, String> account = items.get(0);
                if (!(account.get("USERTYPE") + "/" + account.get("MEMBERLEVEL") + "/" + account.get("RETAILERLEVEL")).equals(
                        SessionData.getUserType() + "/" + SessionData.getMemberLevel() + "/" + SessionData.getRetailerLevel())) {
                    arrivedAccount = account;
                    recreate();
                    return;
                }
                keepAccount(account);
                new NewsTickerTask(context, new NotificationCallback() {
                    @Override
                    public void onResult(ArrayList<String> news) {
                        BasePage.refreshBalance(context);
                    }
                }).callService("GetNewsList");
            }
        }.callService("GetBalance");
    }

    private static void keepAccount(Map<String, String> account) {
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
        if (arrivedAccount != null) {
            keepAccount(arrivedAccount);
            arrivedAccount = null;
        }
        super.onCreate(savedInstanceState);
    }

    /** Forgets the session and returns to the login screen. */
    public void logout(Context context) {
        SessionData.clear();
        arrivedAccount = null;
        firstServiceLoad = true;
        firstMemberLoad = true;
        BasePage.closeProgressDialog();
        context.startActivity(new Intent(context, Login.class)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK));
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
}
