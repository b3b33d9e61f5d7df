/*
 * Stores the logged-in money-transfer sender in a private SharedPreferences file and reads single
 * values back by key. saveSender writes every field in one edit. Subclasses pass their own file
 * name so that each service keeps a separate sender.
 */
package com.solritra.nppmoneytransfer;

import android.content.Context;
import android.content.SharedPreferences;

/** The sender that is logged in to the money transfer, kept in the app's preferences. */
public class SessionPrefs {
    /**
     * These keys are shared with callers, while name and limit are written under literal keys that
     * have no constant.
     */
    public static final String KEY_CUSTOMER_NO = "customer_no";
    public static final String KEY_SENDER_MOBILE = "sender_mobile";
    public static final String KEY_VERIFY_CHARGE = "verify_charge";
    public static final String KEY_IMPS = "imps";
    public static final String KEY_NEFT = "neft";
    public static final String KEY_LOCATION = "location";
    private final SharedPreferences preferences;

    public SessionPrefs(Context context) {
        this(context, "npp_sender");
    }

    /**
     * Each file name is a separate store, so stores opened under different names never see each
     * other's sender.
     */
    protected SessionPrefs(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /** Keeps a sender: the customer number as text, the IMPS, NEFT and location flags as numbers. */
    public void saveSender(int customerNo, String mobile, String name, String limit, String verifyCharge, int imps, int neft, int location) {
        // The customer number is stored as text, so it must be read with getString, because getInt
        // on that key would throw ClassCastException. apply writes to disk in the background, but
        // reads from the same file see the new values at once.
        preferences.edit().putString(KEY_CUSTOMER_NO, String.valueOf(customerNo)).putString(KEY_SENDER_MOBILE, mobile)
                .putString("name", name).putString("limit", limit).putString(KEY_VERIFY_CHARGE, verifyCharge)
                .putInt(KEY_IMPS, imps).putInt(KEY_NEFT, neft).putInt(KEY_LOCATION, location).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
