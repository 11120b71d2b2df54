/*
 * Shows each EnumData's name in the platform's one-line list item. Row ids equal positions, so a
 * click position can index straight into the caller's list.
 */
package com.ixroto.zixuebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixroto.zixuebao.model.EnumData;

import java.util.List;

/**
 * One name per row, in list order, so a row position indexes the caller's list.
 */
public class PopSelectListAdapter extends BaseAdapter {

	private Context mContext;
	private List<EnumData> list;

	public PopSelectListAdapter(Context context, List<EnumData> list) {
		this.mContext = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, matching the list order.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating against the parent with attach set to false takes the parent's layout
			// params without adding the row to it.
			convertView = LayoutInflater.from(mContext).inflate(android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText(list.get(position).getName());
		return convertView;
	}
}
