/*
 * ArrayAdapter whose getFilter returns a filter that ignores the typed constraint and reports the
 * whole backing list, so a view using it shows every item as supplied.
 */
package ru.alsano.component.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

public class DaDataArrayAdapter<T> extends ArrayAdapter<T> {

	private final Filter filter = new KNoFilter();
	/**
	 * Same list given to the superclass; kept so the filter can report its current size.
	 */
	private final List<T> items;

	/**
	 * Filter that does not filter: always publishes the full item list
	 */
	private class KNoFilter extends Filter {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			FilterResults results = new FilterResults();
			results.values = items;
			// The count is taken at filtering time, so an empty list yields zero.
			results.count = items.size();
			return results;
		}

		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			// The results are ignored; notifying simply redraws the adapter's own unchanged list.
			notifyDataSetChanged();
		}
	}

	public DaDataArrayAdapter(Context context, int resource, int textViewResourceId, ArrayList<T> items) {
		super(context, resource, textViewResourceId, items);
		this.items = items;
	}

	public DaDataArrayAdapter(Context context, int textViewResourceId, ArrayList<T> items) {
		super(context, textViewResourceId, items);
		this.items = items;
	}

	@Override
	public Filter getFilter() {
		return filter;
	}
}
