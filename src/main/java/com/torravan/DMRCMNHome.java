/*
 * Stores the service type passed in from the home tile (the "SPTP" extra) and the tile's title,
 * then shows one full-width button that opens the send-money screen. The service type is written
 * to three static fields here so that later transfer screens can read it.
 */
package com.torravan;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import com.norvalia.AppConstants;
import com.norvalia.AppSettings;
import com.solritra.dmrcmnmoneytransfer.DMRCMNBMTSend;

/**
 * The home of the DMRCMN money transfer: it takes the tile's service type (SPTP), which every
 * transfer request sends, and its title, and leads to sending money.
 */
public class DMRCMNHome extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One value fills all three statics; a missing "SPTP" extra makes getStringExtra return
        // null, and all three get null.
        AppConstants.serviceType = AppSettings.serviceType = AppSettings.providerType = getIntent().getStringExtra("SPTP");
        setActivityTitle(getIntent().getStringExtra("title"));
        Button send = new Button(this);
        send.setText(R.string.ntd_send_money);
        send.setOnClickListener(v -> startActivity(new Intent(this, DMRCMNBMTSend.class)));
        setContentView(send, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The home screen was closed when this one opened, so back opens it again. */
    @Override
    public void onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP makes a HomePage already in the task come to the front with the
        // screens above it cleared, rather than stacking a second copy.
        startActivity(new Intent(this, HomePage.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
        finish();
    }
}
