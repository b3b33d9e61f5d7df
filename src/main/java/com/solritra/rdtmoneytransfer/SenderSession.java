/*
 * Reuses SessionPrefs with its own preferences file, so the RDT sender is stored under the same
 * keys but apart from the NPP sender. The constants and saveSenderDetails only rename the
 * inherited keys and method.
 */
package com.solritra.rdtmoneytransfer;

import android.content.Context;

import com.solritra.nppmoneytransfer.SessionPrefs;

/** The sender logged in to the RDT money transfer: the NPP sender store, kept apart from it. */
public class SenderSession extends SessionPrefs {
    public static final String CUSTOMER_NO = KEY_CUSTOMER_NO;
    public static final String IMPS = KEY_IMPS;
    public static final String NEFT = KEY_NEFT;
    public static final String LOCATION = KEY_LOCATION;

    public SenderSession(Context context) {
        // The rdt_sender file keeps this store apart from the npp_sender store.
        super(context, "rdt_sender");
    }

    public void saveSenderDetails(int customerNo, String mobile, String name, String limit, String verifyCharge, int imps, int neft, int location) {
        saveSender(customerNo, mobile, name, limit, verifyCharge, imps, neft, location);
    }
}
