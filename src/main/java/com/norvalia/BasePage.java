/*
 * Static helpers shared by every screen, with one progress dialog held in a static field so any
 * screen can open or close it. buildSoapRequest wraps requests in a SOAP envelope, and readReply
 * unwraps the JSON answer. Several methods are aliases (showProgress, closeProgress, hideProgress,
 * isOnline, isInternetAvailable and others) that reach the same code. Broadcasts go through
 * LocalBroadcastManager, so they never leave the app.
 */
package com.norvalia;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.norvalia.HelperLib.DatabaseHelper;
import com.norvalia.model.StateItem;
import com.torravan.HomeFragment;
import com.torravan.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Helpers every screen uses: the one progress dialog, messages, the SOAP envelope of the back
 * end's requests, the connectivity and permission checks, and the app's own broadcasts.
 */
public class BasePage {
    /**
     * Only one dialog exists at a time. It holds the Context it was built with until
     * closeProgressDialog clears it.
     */
    private static ProgressDialog progressDialog;

    public static void registerBroadcastReceiver(Context context, BroadcastReceiver receiver, String action) {
        // Registering again replaces the earlier registration, so the receiver hears each broadcast once.
        unregisterBroadcastReceiver(context, receiver);
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver, new IntentFilter(action));
    }

    public static void unregisterBroadcastReceiver(Context context, BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(context).unregisterReceiver(receiver);
    }

    /** True when every permission is granted, or when there is nothing to check. */
    public static boolean hasPermissions(Context context, String... permissions) {
        return HomeFragment.hasPermissions(context, permissions);
    }

    public static boolean arePermissionsGranted(Activity activity, String... permissions) {
        return hasPermissions(activity, permissions);
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no active network, and that case counts
        // as offline.
        NetworkInfo network = manager.getActiveNetworkInfo();
        return network != null && network.isConnected();
    }

    public static boolean isInternetAvailable(Context context) {
        return isNetworkAvailable(context);
    }

    public static boolean isOnline(Context context) {
        return isNetworkAvailable(context);
    }

    public static void showProgressDialog(Context context) {
        // Closes any dialog left open by an earlier call, so repeated calls never leave a second
        // dialog on screen.
        closeProgressDialog();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(context.getString(R.string.please_wait));
        // The dialog is not cancelable, so back cannot dismiss it; every path that follows a
        // request must call closeProgressDialog.
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    public static void showProgress(Context context) {
        showProgressDialog(context);
    }

    public static void closeProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The field is cleared even when the dialog was not showing, so calling close twice does
        // nothing harmful.
        progressDialog = null;
    }

    public static void closeProgress() {
        closeProgressDialog();
    }

    public static void hideProgress() {
        closeProgressDialog();
    }

    /** Wraps an &lt;MRREQ&gt; request in the SOAP 1.2 envelope of the given web method. */
    public static String buildSoapRequest(String request, String method) {
        // The request text is inserted as is, with no escaping, so it must already be well-formed
        // XML. The method name becomes both the opening and the closing element inside Body.
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap12:Envelope xmlns:soap12=\"http://www.w3.org/2003/05/soap-envelope\">"
                + "<soap12:Body><" + method + " xmlns=\"http://tempuri.org/\">" + request + "</" + method + ">"
                + "</soap12:Body></soap12:Envelope>";
    }

    public static String buildSoapEnvelope(String request, String method) {
        return buildSoapRequest(request, method);
    }

    /** The MRRESP object of an answer: the JSON from the first '{' to the last '}'. */
    public static JSONObject readReply(String response) throws JSONException {
        // Takes the text from the first '{' to the last '}' so the surrounding SOAP XML is
        // ignored; for example <x>{"MRRESP":{"STCODE":0}}</x> yields {"STCODE":0}. With no '{'
        // present, indexOf gives -1 and substring throws StringIndexOutOfBoundsException. A
        // missing MRRESP key throws JSONException.
        return new JSONObject(response.substring(response.indexOf("{"), response.lastIndexOf("}") + 1)).getJSONObject("MRRESP");
    }

    public static void showMessage(Context context, String message, int iconRes) {
        // The only button is OK with no listener, so it just closes; the caller carries on without
        // waiting for it.
        new AlertDialog.Builder(context)
                .setIcon(iconRes)
                .setTitle(R.string.app_name)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public static void showAlert(Context context, String message, int iconRes) {
        showMessage(context, message, iconRes);
    }

    /** Clears the screen for an alert: a progress dialog still open would cover it. */
    public static void prepareAlert(Activity activity) {
        closeProgressDialog();
    }

    /**
     * Tells the home screen that the balance in SessionData (and the news list) changed, so that
     * it shows the new balance.
     */
    public static void refreshBalance(Context context) {
        // Both extras are always true here, so a receiver that checks either flag reacts to this
        // one broadcast.
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("home_bal_update")
                .putExtra("isNews", true)
                .putExtra("isBal", true));
    }

    public static void updateBalance(Context context) {
        refreshBalance(context);
    }

    /** The states of the local state table, in table order. */
    public static ArrayList<StateItem> getStateList(Context context, String table) {
        ArrayList<StateItem> states = new ArrayList<>();
        // try-with-resources closes both the cursor and the helper even if a column lookup throws.
        // For the state table, rows come back as DatabaseHelper.onCreate inserted them: StateId 1,
        // 2, ... in states-array order.
        try (DatabaseHelper db = new DatabaseHelper(context); Cursor cursor = db.queryAll(table)) {
            while (cursor.moveToNext()) {
                // getColumnIndexOrThrow throws IllegalArgumentException when these columns are
                // missing, so only a table shaped like the state table works here.
                states.add(new StateItem(cursor.getString(cursor.getColumnIndexOrThrow("StateId")),
                        cursor.getString(cursor.getColumnIndexOrThrow("StateName"))));
            }
        }
        return states;
    }
}
