/*
 * Reuses the NPP SessionPrefs store, passing dmrcmn_sender, so this sender's values are kept
 * apart. getValue reads a string with a default.
 */
package com.solritra.dmrcmnmoneytransfer;

import android.content.Context;

import com.solritra.nppmoneytransfer.SessionPrefs;

/** The sender logged in to the DMRCMN money transfer: the NPP sender store, kept apart from it. */
public class SenderDatabase extends SessionPrefs {
    public static final String CUSTOMER_MOBILE = KEY_SENDER_MOBILE;
    public static final String VERIFY_CHARGE = KEY_VERIFY_CHARGE;

    public SenderDatabase(Context context) {
        super(context, "dmrcmn_sender");
    }

    public String getValue(String key, String defaultValue) {
        return getString(key, defaultValue);
    }
}
