/*
 * Drives the utility-service report from the home page's reports tile through the input screen to
 * the result list, against the server held by the App rule. The @Before method adds two of today's
 * transactions to that server's state, signs in and opens the report list. It checks that row 0 is
 * the utility-service report, clicks it and keeps the resulting input activity in a field for each
 * test. The tests then set dates, status and operator on that screen and press submit. They check
 * the next screen, the rows held, the message shown or the server's calls.
 */
package com.torravan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;
import java.util.Calendar;

/** The utility-service report, from the reports tile on. */
@RunWith(RobolectricTestRunner.class)
public class ReportTest {
    @Rule
    public final App app = new App();
    /**
     * Built afresh by openReport before every test, so each test starts from the input screen's
     * defaults.
     */
    private OSerRptInput input;

    /** Two of today's transactions: a successful Airtel Postpaid bill and a failed Jio Postpaid one. */
    @Before
    public void openReport() throws Exception {
        // LocalDate.toString gives the ISO yyyy-MM-dd form, the same text the first test expects
        // inside the report row.
        String today = LocalDate.now().toString();
        // The Success and Failed statuses give the status spinner something to tell apart. The
        // second test shows that status position 3 keeps only TX0902.
        app.server.state().getJSONArray("transactions")
                .put(new JSONObject("{TRANSID:TX0901,NUMBER:'9812345678',AMOUNT:'649.00',OPERATORID:'201',OPERATORNAME:'Airtel Postpaid',STATUSID:'1',STATUS:Success}").put("DATE", today))
                .put(new JSONObject("{TRANSID:TX0902,NUMBER:'9822222222',AMOUNT:'310.00',OPERATORID:'202',OPERATORNAME:'Jio Postpaid',STATUSID:'3',STATUS:Failed}").put("DATE", today));
        HomePage home = app.signIn();
        App.clickTile(home, R.string.txt_reports);
        // App.nextScreen(home) hands back the intent the tile click started, so ReportList is
        // built with whatever extras the home page passed.
        ReportList reports = Robolectric.buildActivity(ReportList.class, App.nextScreen(home)).setup().get();
        ListView list = reports.findViewById(R.id.list_report);
        // The description of row 0 is checked before clicking it, so a reordered list fails here
        // instead of silently opening another report.
        assertEquals(reports.getString(R.string.utility_service_report), ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.desc)).getText().toString());
        list.performItemClick(null, 0, 0);
        input = Robolectric.buildActivity(OSerRptInput.class, App.nextScreen(reports)).setup().get();
    }

    /**
     * Clicks submit and waits through App.awaitScreen for the intent the input screen starts;
     * callers build OSerReport from it.
     */
    private Intent submit() {
        input.findViewById(R.id.btn_trnreport).performClick();
        return App.awaitScreen(input);
    }

    @Test
    public void reportListsTheTransactions() {
        Calendar today = Calendar.getInstance();
        // Calendar.MONTH is zero-based, hence the +1, and nothing is zero-padded: day 5 of month
        // index 2 reads 5/3/ followed by the year.
        String date = today.get(Calendar.DAY_OF_MONTH) + "/" + (today.get(Calendar.MONTH) + 1) + "/" + today.get(Calendar.YEAR);
        assertEquals(date, ((TextView) input.findViewById(R.id.setTrnFromdate)).getText().toString());
        assertEquals(date, ((TextView) input.findViewById(R.id.setTrnTodate)).getText().toString());
        Intent screen = submit();
        OSerReport report = Robolectric.buildActivity(OSerReport.class, screen).setup().get();
        ListView rows = report.findViewById(R.id.listTrnReport);
        // Both seeded rows match today's range under the default status and operator.
        assertEquals(2, rows.getAdapter().getCount());
        // Row 0 must be the Airtel bill, laid out as id and date, operator and number, then amount
        // and status, each on its own line.
        assertEquals("TX0901  " + LocalDate.now() + "\nAirtel Postpaid  9812345678\n649.00  Success\n", App.texts(rows.getAdapter().getView(0, null, rows)));
    }

    @Test
    public void statusAndOperatorChooseTheTransactions() {
        ((Spinner) input.findViewById(R.id.trn_status)).setSelection(3);
        submit();
        // The rows are read straight from the static list of OfflineReportTask rather than from a
        // report screen built from the intent.
        assertEquals(1, com.norvalia.webservice.OfflineReportTask.offlineReports.size());
        assertEquals("TX0902", com.norvalia.webservice.OfflineReportTask.offlineReports.get(0).get("TRANSID"));
        ((Spinner) input.findViewById(R.id.trn_operator)).setSelection(1);
        assertEquals("Airtel", ((Spinner) input.findViewById(R.id.trn_operator)).getSelectedItem());
        // App.awaitMessage runs the click and returns the message that the screen shows.
        assertEquals("No transaction found", App.awaitMessage(() -> input.findViewById(R.id.btn_trnreport).performClick()));
    }

    /**
     * Opens the date dialog of a field by clicking it, sets the date and confirms. It then idles
     * the main looper so the field's text is updated before the caller asserts.
     */
    private void pick(int view, Calendar date) {
        input.findViewById(view).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void refusedRangesAndNoNetwork() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // With From set to tomorrow and To still today, the order check refuses the range first.
        pick(R.id.setTrnFromdate, tomorrow);
        assertEquals(input.getString(R.string.fromdate_after_todate), App.awaitMessage(() -> input.findViewById(R.id.btn_trnreport).performClick()));
        pick(R.id.setTrnTodate, tomorrow);
        // Text set through the picker carries a trailing space after the year, unlike the default
        // text checked in the first test.
        assertEquals(tomorrow.get(Calendar.DAY_OF_MONTH) + "/" + (tomorrow.get(Calendar.MONTH) + 1) + "/" + tomorrow.get(Calendar.YEAR) + " ",
                ((TextView) input.findViewById(R.id.setTrnTodate)).getText().toString());
        // Once both dates are tomorrow the order is valid, so the refusal now comes from the
        // future-date check.
        assertEquals(input.getString(R.string.future_date), App.awaitMessage(() -> input.findViewById(R.id.btn_trnreport).performClick()));
        // Both dates go back to today so that the missing network is the only remaining reason to
        // refuse.
        pick(R.id.setTrnFromdate, Calendar.getInstance());
        pick(R.id.setTrnTodate, Calendar.getInstance());
        shadowOf((ConnectivityManager) input.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(input.getString(R.string.checkinternet), App.awaitMessage(() -> input.findViewById(R.id.btn_trnreport).performClick()));
        // None of the three refused clicks may have sent GetOfflineTransactionReport to the
        // server.
        assertTrue(!app.server.calls().contains("GetOfflineTransactionReport"));
    }

    @Test
    public void backAndMenu() {
        // The recharge-status menu item must open TransactionStatus.
        shadowOf(input).clickMenuItem(R.id.action_recharge_status);
        assertEquals(TransactionStatus.class.getName(), App.nextScreen(input).getComponent().getClassName());
        // Back must start ReportList again.
        input.onBackPressed();
        assertEquals(ReportList.class.getName(), App.nextScreen(input).getComponent().getClassName());
        // Null here shows that back started no further screen.
        assertNull(App.nextScreen(input));
    }
}
