/*
 * Signs in before every test and then taps home tiles with App.clickTile. Each outcome is checked:
 * the screen class and extras that were started, a toast or snackbar for tiles that stay on home,
 * a dialog fragment, or a server message. For the top-up request list, the tests change the fake
 * server's data or close the App before the tap to reach the empty and error paths.
 */
package com.torravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.ecommerce.modulelib.EcommerceLauncher;
import com.norvalia.OSerDynamicOpt;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.Map;

/** What each home tile does. */
@RunWith(RobolectricTestRunner.class)
public class MenuTilesTest {
    @Rule
    public final App app = new App();
    private HomePage home;

    @Before
    public void signIn() {
        home = app.signIn();
    }

    /**
     * Looks up Material's snackbar text view in the window. It returns null when no snackbar is
     * showing.
     */
    private String snackbar() {
        TextView text = home.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        return text == null ? null : text.getText().toString();
    }

    @Test
    public void everyScreenTileOpensItsScreen() {
        // Keys are the string resources of tile labels. LinkedHashMap keeps insertion order, so
        // tiles are tapped and reported in a fixed order.
        Map<Integer, Class<?>> screens = new LinkedHashMap<>();
        screens.put(R.string.lbl_prepaid, OperatorGrid.class);
        screens.put(R.string.lbl_postpaid, OperatorGrid.class);
        screens.put(R.string.lbl_dth, OperatorGrid.class);
        screens.put(R.string.electrical_city, OperatorGrid.class);
        screens.put(R.string.lbl_gas, OperatorGrid.class);
        screens.put(R.string.lbl_fastag, OperatorGrid.class);
        screens.put(R.string.mtransfer, NPPMoneyTransferHome.class);
        screens.put(R.string.mtransfer2, RDTMoneyTransferHome.class);
        screens.put(R.string.mtransfer3, EBDMTHomePage.class);
        screens.put(R.string.moneytransfer4, DMRCMNHome.class);
        screens.put(R.string.txt_reports, ReportList.class);
        screens.put(R.string.lbl_addmoney, ADDMoneyRoboticsActivity.class);
        screens.put(R.string.txt_topup, TopupTransfer.class);
        screens.put(R.string.topuprequest, TopupRequest.class);
        screens.put(R.string.txt_mdebit, memberdebit.class);
        screens.put(R.string.txt_voucher, VoucherEntry.class);
        screens.put(R.string.txt_vouchersummary, VoucherReportsInput.class);
        screens.put(R.string.trnstatus, TransactionStatus.class);
        screens.put(R.string.outstanding, MemberOutstanding.class);
        screens.put(R.string.bank_details, BankDetails.class);
        screens.put(R.string.dth_activation, DTHActivation_connection.class);
        screens.put(R.string.offlineservices, OSerDynamicOpt.class);
        screens.put(R.string.txt_complaint, ComplaintRegister.class);
        screens.put(R.string.txt_complaint_status, ComplaintStatus.class);
        screens.put(R.string.txt_Registration, Registration.class);
        screens.put(R.string.kyc_upload, New_KYCUpload.class);
        screens.put(R.string.setting, settingList.class);
        screens.put(R.string.contactus, ContactUs.class);
        screens.put(R.string.ecommerce, EcommerceLauncher.class);
        for (Map.Entry<Integer, Class<?>> tile : screens.entrySet()) {
            App.clickTile(home, tile.getKey());
            Intent intent = App.nextScreen(home);
            // The tile label is the assertion message, so a failure names the tile.
            assertEquals(home.getString(tile.getKey()), tile.getValue().getName(), intent.getComponent().getClassName());
            // Only these two tiles have their extras checked. Postpaid passes its label as TAG,
            // and the fourth money transfer passes SPTP "0", isPayout true and its label as title.
            if (tile.getKey() == R.string.lbl_postpaid) {
                assertEquals(home.getString(R.string.lbl_postpaid), intent.getStringExtra("TAG"));
            } else if (tile.getKey() == R.string.moneytransfer4) {
                assertEquals("0", intent.getStringExtra("SPTP"));
                assertTrue(intent.getBooleanExtra("isPayout", false));
                assertEquals(home.getString(R.string.moneytransfer4), intent.getStringExtra("title"));
            }
        }
    }

    @Test
    public void otherTilesStayOnHome() {
        // AEPS reports through a toast, and the travel tiles report through a snackbar with
        // different text. None of them starts a screen.
        App.clickTile(home, R.string.lbl_aeps);
        assertEquals("Comming Soon", ShadowToast.getTextOfLatestToast());
        for (int tile : new int[]{R.string.bus_st, R.string.bus_private, R.string.flightbooking, R.string.hotelbooking,
                R.string.irctc_booking, R.string.movie_booking}) {
            App.clickTile(home, tile);
            assertEquals("Coming Soon", snackbar());
            assertNull(App.nextScreen(home));
        }
        // Customer care starts the same view action and data as the bottom navigation's reports
        // item.
        App.clickTile(home, R.string.txt_customercare);
        Intent whatsapp = App.nextScreen(home);
        assertEquals(Intent.ACTION_VIEW + " https://wa.me/919800012345", whatsapp.getAction() + " " + whatsapp.getData());
        App.clickTile(home, R.string.redeem);
        // Redeem shows a fragment tagged "dialog", and home keeps running.
        assertNotNull(home.getFragmentManager().findFragmentByTag("dialog"));
        assertFalse(home.isFinishing());
    }

    @Test
    public void topupRequestListOpensWithWhatWasLoaded() {
        App.clickTile(home, R.string.topuprequestlist);
        // The list screen is built from the awaited intent. Each item joins the name and the
        // request id, then the amount and date on a second line.
        TopupRequestList list = Robolectric.buildActivity(TopupRequestList.class, App.awaitScreen(home)).setup().get();
        ListView rows = list.findViewById(R.id.list_report);
        assertEquals("Sai Mobiles  #TR5501\n5000  14/12/2026", rows.getAdapter().getItem(0));
        // Home finishes after handing over to the list screen.
        assertTrue(home.isFinishing());
    }

    @Test
    public void emptyTopupRequestListShowsTheServerMessage() throws Exception {
        // An empty top-up list in server state makes the server answer with a message, and no
        // screen is started.
        app.server.state().put("topupRequests", new JSONArray());
        assertEquals("No top-up request found", App.awaitMessage(() -> App.clickTile(home, R.string.topuprequestlist)));
        assertNull(App.nextScreen(home));
    }

    @Test
    public void unreachableBackendShowsTheCommonErrorForTheTopupList() {
        // app.close() is called first, so the tile's request fails and the common error string is
        // shown instead of a server message.
        app.close();
        assertEquals(home.getString(R.string.common_error), App.awaitMessage(() -> App.clickTile(home, R.string.topuprequestlist)));
        assertNull(App.nextScreen(home));
    }
}
