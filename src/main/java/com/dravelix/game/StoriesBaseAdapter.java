package com.dravelix.game;

import android.content.Context;
import android.widget.Filter;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Story rows: the title, with the accept icon on played rows only. The filter keeps the rows whose
 * title contains the search text, ignoring case.
 */
public class StoriesBaseAdapter extends CustomBaseAdapter implements Filterable{
	private List<RowItem> allItems;

	public StoriesBaseAdapter(Context context, List<RowItem> rowItems) {
		super(context, rowItems);
		allItems = rowItems;
	}

	@Override
	public Filter getFilter() {
		return new Filter() {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				String text = constraint.toString().toLowerCase();
				List<RowItem> found = new ArrayList<RowItem>();
				for (RowItem item : allItems) {
					if (item.title.toLowerCase().contains(text)) {
						found.add(item);
					}
				}
				FilterResults results = new FilterResults();
				results.values = found;
				results.count = found.size();
				return results;
			}

			@SuppressWarnings("unchecked")
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				rowItems = (List<RowItem>) results.values;
				notifyDataSetChanged();
			}
		};
	}
}
