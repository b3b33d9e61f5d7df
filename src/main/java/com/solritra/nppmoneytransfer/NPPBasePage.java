/*
 * Gives the NPP screens showErrorMessage and showSuccessMessage, which pass straight to
 * DMRCMNBasePage's error and success dialogs.
 */
package com.solritra.nppmoneytransfer;

import android.content.Context;

import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;

/** The base page of the NPP screens: DMRCMNBasePage, whose dialogs it shows under its own names. */
public class NPPBasePage extends DMRCMNBasePage {
    public void showErrorMessage(Context context, String message) {
        showErrorDialog(context, message);
    }

    public void showSuccessMessage(Context context, String message) {
        showSuccessDialog(context, message);
    }
}
