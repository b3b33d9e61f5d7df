/*
 * Passes no text view id, so ArrayAdapter needs the whole row layout to be a TextView and throws
 * otherwise.
 */
package com.torravan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Rows of texts (news lines, notifications); the row layout is a single text view.
 */
public class TickerListAdapter extends ArrayAdapter<String> {
    public TickerListAdapter(Context context, int rowLayout, ArrayList<String> lines) {
        super(context, rowLayout, lines);
    }
}
