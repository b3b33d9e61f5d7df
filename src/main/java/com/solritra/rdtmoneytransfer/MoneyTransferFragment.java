/*
 * Builds the RDT home page in code, without a layout: one full-width send-money button inside a
 * FrameLayout, and the button starts RDTMTSend.
 */
package com.solritra.rdtmoneytransfer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

/** The page of the RDT money-transfer home: it leads to sending money. */
public class MoneyTransferFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getContext is non-null here because onCreateView runs only while the fragment is
        // attached.
        Button send = new Button(getContext());
        send.setText(R.string.ntd_send_money);
        send.setOnClickListener(v -> startActivity(new Intent(getContext(), RDTMTSend.class)));
        FrameLayout page = new FrameLayout(getContext());
        page.addView(send, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return page;
    }
}
