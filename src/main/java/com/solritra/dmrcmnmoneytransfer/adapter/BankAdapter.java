/*
 * Shows each gateway's toString, which is its name, in the operator_name view of the given row
 * layout; that layout must contain that id.
 */
package com.solritra.dmrcmnmoneytransfer.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.solritra.dmrcmnmoneytransfer.R;
import com.solritra.dmrcmnmoneytransfer.model.BankItem;

import java.util.ArrayList;

/** The bank gateways of the gateway spinner, by name. */
public class BankAdapter extends ArrayAdapter<BankItem> {
    public BankAdapter(Context context, int rowLayout, ArrayList<BankItem> gateways) {
        super(context, rowLayout, R.id.operator_name, gateways);
    }
}
