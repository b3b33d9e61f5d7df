/*
 * Signs in through the App rule and checks what HomePage builds and where each of its controls
 * leads. Each test starts from app.signIn(), sometimes with other credentials or with server state
 * set first. Results are read from three places: views on the HomePage, the next started Intent
 * from App.nextScreen, and the fake server's recorded call names together with local database row
 * counts. Values that appear only after later looper work are polled with App.idleUntil instead of
 * being checked straight away.
 */
package com.torravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.norvalia.Globals;
import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.HelperLib.DbTables;
import com.norvalia.bannerslider.Slider;
import com.norvalia.model.SessionData;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowDialog;

/** The home screen after signing in: slides, pages, menu, bottom navigation, drawer, menus, back. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {
    /**
     * JUnit builds a new test instance for every test, so each test gets its own App rule and its
     * own server state.
     */
    @Rule
    public final App app = new App();

    /**
     * Opens a fresh DatabaseHelper on the activity. Try-with-resources closes the cursor and then
     * the helper, so polling this inside idleUntil many times leaves no handles open.
     */
    private static int rows(HomePage home, String table) {
        try (DatabaseHelper db = new DatabaseHelper(home); Cursor cursor = db.queryAll(table)) {
            return cursor.getCount();
        }
    }

    /**
     * Turns the next started Intent into one comparable string: the class name for an explicit
     * intent, otherwise the action, a space and the data URI, as in the dial check below. A screen
     * must have been started first, because a null intent throws here.
     */
    private static String started(HomePage home) {
        Intent intent = App.nextScreen(home);
        return intent.getComponent() != null ? intent.getComponent().getClassName() : intent.getAction() + " " + intent.getData();
    }

    @Test
    public void homeShowsSlidesPagesMenuAndTheLoadedBalance() {
        HomePage home = app.signIn();
        Slider slider = home.findViewById(R.id.banner_slider1);
        // The Slider's pager is taken as its first child and cast directly, so the Slider's child
        // order matters to this test.
        ViewPager slides = (ViewPager) slider.getChildAt(0);
        assertEquals(6, slides.getAdapter().getCount());
        // The slide image is set after sign-in returns, so the test waits for a drawable before
        // checking which resource it came from.
        App.idleUntil(() -> ((ImageView) slides.getChildAt(0)).getDrawable() != null);
        assertEquals(R.drawable.imagenotavailable, shadowOf(((ImageView) slides.getChildAt(0)).getDrawable()).getCreatedFromResId());

        ViewPager pages = home.findViewById(R.id.pager);
        // The page count and the number of indicator dots must agree. Globals.firstPageMenu is
        // static state that the home screen fills, and its first entry is the prepaid tile with an
        // icon.
        assertEquals(2, pages.getAdapter().getCount());
        assertEquals(2, ((LinearLayout) home.findViewById(R.id.indicator_default)).getChildCount());
        assertEquals(home.getString(R.string.lbl_prepaid), Globals.firstPageMenu.get(0).getTitle());
        assertTrue(Globals.firstPageMenu.get(0).getIconResId() != 0);

        // containsAll ignores the order of the calls and any extra calls; it only requires these
        // four to have been made.
        assertTrue(app.server.calls().containsAll(Arrays.asList("GetServiceList", "GetAppVersion", "GetBalance", "GetNewsList")));
        // The operator table holds the five operators from the service list reply.
        assertEquals(5, rows(home, DbTables.OPERATOR_TABLE));
        assertEquals("Bal: 2500.00", home.getSupportActionBar().getTitle().toString());
    }

    @Test
    public void memberGetsOnePageTheMemberListAndTheSignOutMenu() {
        // Signs in with a second account known to the fake server, which gets a different home
        // layout.
        HomePage home = app.signIn("9123456780", "dist@123", "775120");
        // The member list arrives after home opens, so the test waits for its single row before
        // counting pages.
        App.idleUntil(() -> rows(home, DbTables.MEMBER_TABLE) == 1);
        assertEquals(1, ((ViewPager) home.findViewById(R.id.pager)).getAdapter().getCount());
        assertTrue(app.server.calls().contains("GetMemberList"));
        // The options menu is inflated into a RoboMenu directly. For this account it has sign-out
        // and no recharge-status item.
        Menu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.action_signout));
        assertNull(menu.findItem(R.id.action_recharge_status));
    }

    @Test
    public void bottomNavigationDialsOpensSupportStatusWhatsappAndProfile() {
        HomePage home = app.signIn();
        BottomNavigationView navigation = home.findViewById(R.id.bottomNavigation);
        // Each selection is checked straight away, so each assertion sees the intent that this
        // selection started.
        navigation.setSelectedItemId(R.id.nav_home);
        assertEquals(Intent.ACTION_DIAL + " tel:18002001234", started(home));
        navigation.setSelectedItemId(R.id.nav_support);
        assertEquals(Intent.ACTION_VIEW + " https://support.rechargeportal.example/", started(home));
        navigation.setSelectedItemId(R.id.nav_addmoney);
        assertEquals(TransactionStatus.class.getName(), started(home));
        navigation.setSelectedItemId(R.id.nav_reports);
        assertEquals(Intent.ACTION_VIEW + " https://wa.me/919800012345", started(home));
        navigation.setSelectedItemId(R.id.nav_profile);
        assertEquals(Intent.ACTION_VIEW + " https://rechargeportal.example/profile", started(home));
    }

    @Test
    public void drawerListsNotificationsAndNewsShowsStatusAndSignsOut() {
        HomePage home = app.signIn();
        Menu drawer = ((NavigationView) home.findViewById(R.id.nav_view)).getMenu();

        // performIdentifierAction runs the drawer's item handler as if the item had been tapped.
        drawer.performIdentifierAction(R.id.nav_notification, 0);
        // The next screen is built from the intent HomePage started, so it runs with exactly the
        // extras HomePage passed.
        NotificationList notifications = Robolectric.buildActivity(NotificationList.class, App.nextScreen(home)).setup().get();
        ListView list = notifications.findViewById(R.id.list_report);
        // The notification adapter is set only after loading finishes, so the test waits for it
        // before reading the first row.
        App.idleUntil(() -> list.getAdapter() != null);
        assertEquals("Your top-up request TR5501 is pending approval.", list.getAdapter().getItem(0));

        drawer.performIdentifierAction(R.id.nav_news, 0);
        NewsTickerActivity news = Robolectric.buildActivity(NewsTickerActivity.class, App.nextScreen(home)).setup().get();
        assertEquals(2, ((ListView) news.findViewById(R.id.list_report)).getAdapter().getCount());

        drawer.performIdentifierAction(R.id.nav_recharge_status, 0);
        assertEquals(TransactionStatus.class.getName(), started(home));

        // Signing out opens Login and clears the session's mobile number to an empty string.
        drawer.performIdentifierAction(R.id.nav_signout, 0);
        assertEquals(Login.class.getName(), started(home));
        assertEquals("", SessionData.getMobileNo());
    }

    @Test
    public void optionsMenuOpensRechargeStatusAndBackSignsOutAfterAsking() {
        HomePage home = app.signIn();
        // clickMenuItem returns true only when the activity handled the item.
        assertTrue(shadowOf(home).clickMenuItem(R.id.action_recharge_status));
        assertEquals(TransactionStatus.class.getName(), started(home));

        // Back does not leave at once. It shows an AlertDialog, and only its positive button signs
        // out. The looper is idled so the work that the click posts runs before the checks.
        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Login.class.getName(), started(home));
        assertEquals("", SessionData.getMobileNo());
        // firstServiceLoad is set back to true, so the next sign-in loads the service list again.
        assertTrue(BaseActivity.firstServiceLoad);
    }

    @Test
    public void refusedServiceListShowsTheServerMessage() {
        // The fake server refuses these credentials, and its message text is the one shown.
        app.signIn("9876543210", "wrong", "482913");
        assertEquals("Invalid mobile number or password", App.lastMessage());
        // An unstarted HomePage serves only as a Context for the database. The operator table must
        // stay empty after a refusal.
        assertEquals(0, rows(Robolectric.buildActivity(HomePage.class).get(), DbTables.OPERATOR_TABLE));
    }

    @Test
    public void newerAppVersionIsAnnounced() throws Exception {
        // The version is put into server state before sign-in, so the version check made during
        // sign-in reports 1.7.
        app.server.state().put("version", "1.7");
        HomePage home = app.signIn();
        App.idleUntil(() -> home.getString(R.string.new_version, "1.7").equals(App.lastMessage()));
    }
}
