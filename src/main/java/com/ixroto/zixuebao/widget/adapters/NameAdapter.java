/*
 * Shows any list as plain text rows. Subclasses only say which string names an item, and the base
 * class builds and recycles the TextView rows.
 */
package com.ixroto.zixuebao.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * One name per row, in the order of the given list (provinces, cities, districts).
 */
public abstract class NameAdapter<T> extends BaseAdapter {

	private Context context;
	private List<T> list;

	NameAdapter(Context context, List<T> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view never calls getItem on it.
		return list == null ? 0 : list.size();
	}

	@Override
	public T getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change whenever the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			// Converts 12 dp to pixels. At density 2.0, for example, the padding is 24 px on each
			// side.
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextSize(15);
			tv.setTextColor(Color.DKGRAY);
		}
		tv.setText(name(getItem(position)));
		return tv;
	}

	abstract String name(T item);
}
