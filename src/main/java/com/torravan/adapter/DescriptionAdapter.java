/*
 * Renders operator items as single text rows for both the closed and the drop-down state of a list
 * widget. One shared bindView reuses the recycled row and the holder kept in its tag.
 */
package com.torravan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.norvalia.model.OperatorItem;
import com.torravan.R;

import java.util.ArrayList;

public class DescriptionAdapter extends ArrayAdapter<OperatorItem> {

	Context context;
	int resourceId;
	ArrayList<OperatorItem> items = null;

	public DescriptionAdapter(Context context, int resourceId, ArrayList<OperatorItem> items) {
		super(context, resourceId, items);
		this.resourceId = resourceId;
		this.context = context;
		this.items = items;
	}

	static class DescriptionViewHolder
	{
		TextView descriptionText;
	}

	public View bindView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		DescriptionViewHolder holder;

		if (row == null) {

			// The context must be an Activity, or this cast throws ClassCastException.
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			row = inflater.inflate(resourceId, parent, false);

			holder = new DescriptionViewHolder();
			holder.descriptionText = (TextView) row.findViewById(R.id.desc);

			row.setTag(holder);
		} else {
			holder = (DescriptionViewHolder) row.getTag();
		}

		// Other items show the name, a spaced dash, then the detail, so name "Alpha" with detail
		// "B" shows "Alpha - B"; the placeholder test ignores case.
		OperatorItem item = items.get(position);
		// The "select" placeholder is shown without a detail suffix
		if(item.getName().equalsIgnoreCase("select"))
			holder.descriptionText.setText(item.getName());
		else
			holder.descriptionText.setText(item.getName() +" - "+item.getDetail());

		return row;
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		// The drop-down list uses the same layout and text as the closed view.
		return bindView(position, convertView, parent);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		return bindView(position, convertView, parent);
	}
}
