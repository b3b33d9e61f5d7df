/*
 * Places each string into the view with the given id inside the row layout, using ArrayAdapter's
 * toString rendering.
 */
package com.torravan.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/** Texts shown in a row layout's text view. */
public class TextListAdapter extends ArrayAdapter<String> {
    public TextListAdapter(Context context, int rowLayout, int textViewId, ArrayList<String> texts) {
        super(context, rowLayout, textViewId, texts);
    }
}
