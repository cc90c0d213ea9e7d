/*
 * Adapts a list of RowItem to ListView rows. Each row is inflated from list_item once and then
 * reused, and its icon and title are set from the item at its position. A subclass may replace
 * rowItems, and the count and items then follow the new list.
 */
package com.dravelix.game;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of an icon and a text, in the list_item layout.
 */
public class CustomBaseAdapter extends BaseAdapter{
	Context context;
	List<RowItem> rowItems;

	public CustomBaseAdapter(Context context, List<RowItem> rowItems) {
		this.context = context;
		this.rowItems = rowItems;
	}

	@Override
	public int getCount() {
		return rowItems.size();
	}

	@Override
	public Object getItem(int position) {
		return rowItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is the id, so a row's id changes whenever the list is filtered or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row already holds the layout's views, so only a fresh row is inflated, with
		// attachToRoot false because the ListView adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_item, parent, false);
		}
		RowItem rowItem = rowItems.get(position);
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		icon.setImageResource(rowItem.getImageId());
		// Visibility is set both ways because a recycled row may still carry the previous item's
		// shown or hidden icon.
		icon.setVisibility(rowItem.visible ? View.VISIBLE : View.INVISIBLE);
		((TextView) convertView.findViewById(R.id.title)).setText(rowItem.title);
		return convertView;
	}
}
