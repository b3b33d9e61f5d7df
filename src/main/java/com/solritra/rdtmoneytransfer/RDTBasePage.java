/*
 * Gives the RDT screens showError and showSuccess, which pass straight to DMRCMNBasePage's error
 * and success dialogs.
 */
package com.solritra.rdtmoneytransfer;

import android.content.Context;

import com.solritra.dmrcmnmoneytransfer.DMRCMNBasePage;

/** The base page of the RDT screens: DMRCMNBasePage, whose dialogs it shows under its own names. */
public class RDTBasePage extends DMRCMNBasePage {
    public void showError(Context context, String message) {
        showErrorDialog(context, message);
    }

    public void showSuccess(Context context, String message) {
        showSuccessDialog(context, message);
    }
}
