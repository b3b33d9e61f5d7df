/*
 * Shows a dialog with only the redeem title and an OK button.
 */
package com.torravan;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

/**
 * The redeem dialog of the home menu; redeeming itself is not part of this app yet, so it shows
 * its title only.
 */
public class RedeemDialog extends DialogFragment {
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // With a null listener, OK simply dismisses the dialog.
        return new AlertDialog.Builder(getActivity())
                .setTitle(R.string.redeem)
                .setPositiveButton(android.R.string.ok, null)
                .create();
    }
}
