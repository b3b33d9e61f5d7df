/*
 * Shows the money-transfer home as a fixed title and one full-width button that opens the NPP
 * send-money screen. Back returns to the home page.
 */
package com.torravan;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import com.solritra.nppmoneytransfer.NPPMTSend;

/** The home of the NPP money transfer: it leads to sending money. */
public class NPPMoneyTransferHome extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title comes from a string resource here rather than an intent extra, so every caller
        // sees the same title.
        setActivityTitle(getString(R.string.mtransfer));
        Button send = new Button(this);
        send.setText(R.string.ntd_send_money);
        send.setOnClickListener(v -> startActivity(new Intent(this, NPPMTSend.class)));
        setContentView(send, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The home screen was closed when this one opened, so back opens it again. */
    @Override
    public void onBackPressed() {
        // CLEAR_TOP brings an existing HomePage forward and clears the screens stacked above it.
        startActivity(new Intent(this, HomePage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
