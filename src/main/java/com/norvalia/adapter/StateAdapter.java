/*
 * ArrayAdapter that writes each StateItem's toString into the desc TextView of the given row
 * layout. A row therefore shows whatever StateItem.toString returns.
 */
package com.norvalia.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.norvalia.model.StateItem;
import com.torravan.R;

import java.util.ArrayList;

/**
 * Spinner rows of the states: each row shows the state's name in its desc text.
 */
public class StateAdapter extends ArrayAdapter<StateItem> {
    public StateAdapter(Context context, int rowLayout, ArrayList<StateItem> states) {
        super(context, rowLayout, R.id.desc, states);
    }
}
