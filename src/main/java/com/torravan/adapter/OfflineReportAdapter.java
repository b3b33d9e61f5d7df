/*
 * Fills each offline report row's three text views from an item's keyed values. A recycled row
 * view is reused when the list offers one.
 */
package com.torravan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.model.OfflineReportItem;
import com.torravan.R;

import java.util.ArrayList;

/** The transactions of the offline report: id and date, operator and number, amount and status. */
public class OfflineReportAdapter extends ArrayAdapter<OfflineReportItem> {
    private final int rowLayout;

    public OfflineReportAdapter(Context context, int rowLayout, ArrayList<OfflineReportItem> reports) {
        super(context, rowLayout, reports);
        this.rowLayout = rowLayout;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating with parent but attachToRoot false lets the layout params apply while the list
        // itself attaches the row.
        View row = convertView != null ? convertView : LayoutInflater.from(getContext()).inflate(rowLayout, parent, false);
        // A key missing from the item is joined into the text as "null", since string
        // concatenation turns a null reference into "null".
        OfflineReportItem report = getItem(position);
        ((TextView) row.findViewById(R.id.report_id)).setText(report.get("TRANSID") + "  " + report.get("DATE"));
        ((TextView) row.findViewById(R.id.report_number)).setText(report.get("OPERATORNAME") + "  " + report.get("NUMBER"));
        ((TextView) row.findViewById(R.id.report_amount)).setText(report.get("AMOUNT") + "  " + report.get("STATUS"));
        return row;
    }
}
