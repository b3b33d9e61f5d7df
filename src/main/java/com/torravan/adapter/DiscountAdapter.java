/*
 * Shows each discount entry as a service name plus an amount with its suffix, colored by the sign
 * of the amount. Rows are recycled through the holder kept in their tag.
 */
package com.torravan.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.torravan.DiscountMatrix;
import com.torravan.R;

import java.util.ArrayList;

public class DiscountAdapter extends ArrayAdapter<DiscountMatrix.DiscountItem> {

	Context context;
	int resourceId;
	/**
	 * Holds only the amount parsed for the row drawn last; every getView call overwrites it.
	 */
	double amount;
	ArrayList<DiscountMatrix.DiscountItem> items = null;

	public DiscountAdapter(Context context, int resourceId, ArrayList<DiscountMatrix.DiscountItem> items) {
		super(context, resourceId, items);
		this.resourceId = resourceId;
		this.context = context;
		this.items = items;
	}

	static class DiscountViewHolder
	{
		TextView serviceName;
		TextView discountText;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		DiscountViewHolder holder;

		if (row == null) {

			// Requires an Activity context for this cast.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(resourceId, parent, false);

			holder = new DiscountViewHolder();
			holder.serviceName = (TextView) row.findViewById(R.id.service_name);
			holder.discountText = (TextView) row.findViewById(R.id.discount);

			row.setTag(holder);
		} else {
			holder = (DiscountViewHolder) row.getTag();
		}

		DiscountMatrix.DiscountItem item = items.get(position);

		holder.serviceName.setText(item.getServiceName());
		// The amount string must parse as a double, or NumberFormatException is thrown; the text
		// shown keeps the original string, not the parsed value.
		amount=Double.parseDouble(item.getAmount());
		// Only the color depends on the sign: "-2.5" is red, "3" is green, and "0", "0.00" or "-0"
		// are black, because negative zero is neither above nor below zero.
		if(amount>0) {
			holder.discountText.setTextColor(Color.GREEN);
			holder.discountText.setText(new StringBuilder().append(item.getAmount()).append(" ").append(item.getSuffix()).toString());
		}
		else if(amount<0) {
			holder.discountText.setTextColor(Color.RED);
			holder.discountText.setText(new StringBuilder().append(item.getAmount()).append(" ").append(item.getSuffix()).toString());
		}
		else{
			holder.discountText.setTextColor(Color.BLACK);
			holder.discountText.setText(new StringBuilder().append(item.getAmount()).append(" ").append(item.getSuffix()).toString());		}

		return row;
	}
}
