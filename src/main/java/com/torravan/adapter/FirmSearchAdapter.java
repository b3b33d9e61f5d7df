/*
 * Backs a firm search list whose rows show firm name, mobile number and member code. The list
 * passed in is kept as the unfiltered source. The rows shown come from a separate list that starts
 * empty and is refilled only when a filter publishes results, so nothing appears until filtering
 * runs. A non-empty query is answered by searchFirms on a BaseActivity instance rather than by
 * matching against the source list.
 */
package com.torravan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.norvalia.beans.FirmInfo;
import com.torravan.BaseActivity;
import com.torravan.R;

import java.util.ArrayList;

public class FirmSearchAdapter extends ArrayAdapter<FirmInfo> {

    private final ArrayList<FirmInfo> allItems;
    /**
     * The visible rows. getItem and getCount read this list, not the one given to the superclass.
     */
    private ArrayList<FirmInfo> items;

    private Context context;
    private int rowLayout;

    BaseActivity activity;

    public FirmSearchAdapter(Context context, int rowLayout, ArrayList<FirmInfo> objects) {
        super(context, rowLayout, objects);
        this.items = new ArrayList<FirmInfo>();
        this.context = context;
        this.allItems = objects;
        this.rowLayout = rowLayout;
        activity = new BaseActivity();
    }

    @Override
    public FirmInfo getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Filter getFilter() {
        // Each call builds a new filter over the full source list.
        return new FirmFilter(this,allItems);
    }

    static class FirmViewHolder {
        TextView firmName;
        TextView mobileNumber;
        TextView memberCode;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            FirmViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(context);
                convertView = inflater.inflate(rowLayout, parent, false);
                viewHolder = new FirmViewHolder();
                viewHolder.firmName = (TextView) convertView.findViewById(R.id.a_firm);
                viewHolder.mobileNumber = (TextView) convertView.findViewById(R.id.a_mobno);
                viewHolder.memberCode = (TextView) convertView.findViewById(R.id.a_mcode);

                convertView.setTag(viewHolder);
            } else {
                viewHolder = (FirmViewHolder) convertView.getTag();
            }

            FirmInfo i = items.get(position);
            if (i != null) {

                viewHolder.firmName.setText(i.getFirmName());
                viewHolder.mobileNumber.setText(i.getMobileNumber());
                viewHolder.memberCode.setText(i.getMemberCode());
            }
        } catch (Exception ex) {
            // Any failure while binding is only printed, and the row is returned as it stands,
            // possibly with old or empty text.
            ex.printStackTrace();
        }
        return convertView;
    }


    class FirmFilter extends Filter {
        ArrayList<FirmInfo> sourceItems, filteredItems;
        FirmSearchAdapter adapter;

        public FirmFilter(FirmSearchAdapter adapter, ArrayList<FirmInfo> sourceItems) {
            this.adapter = adapter;
            this.sourceItems = sourceItems;
            this.filteredItems = new ArrayList<>(sourceItems);
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the filter's worker thread. A null or empty query yields a copy of every
            // source item, so clearing the query brings back the whole list.
            filteredItems = new ArrayList<>();
            FilterResults filterResults = new FilterResults();
            String s;
            if (constraint != null && constraint.length() != 0) {
                s = constraint.toString();
                filteredItems = activity.searchFirms(context, s);
            } else {
                filteredItems.addAll(sourceItems);

            }

            filterResults.values = filteredItems;
            filterResults.count = filteredItems.size();

            return filterResults;
        }


        @Override
        protected void publishResults(CharSequence charSequence, FilterResults filterResults) {
            // Runs on the UI thread. The visible list is cleared first, so a result with count 0
            // leaves it empty instead of keeping old rows.
            adapter.items.clear();

            if (filterResults != null && filterResults.count > 0) {
                adapter.items.addAll((ArrayList<FirmInfo>) filterResults.values);
            }
            // Notifying after the swap makes the list view rebind its rows.
            adapter.notifyDataSetChanged();

        }
    }
}
