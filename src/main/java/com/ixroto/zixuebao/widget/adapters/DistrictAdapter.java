package com.ixroto.zixuebao.widget.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixroto.zixuebao.model.District;

import java.util.List;

/**
 * One district name per row, in the order of the given list.
 */
public class DistrictAdapter extends BaseAdapter {

	private Context context;
	private List<District> list;

	public DistrictAdapter(Context context, List<District> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public District getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = (TextView) convertView;
		if (tv == null) {
			tv = new TextView(context);
			int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setTextSize(15);
			tv.setTextColor(Color.DKGRAY);
		}
		tv.setText(getItem(position).name);
		return tv;
	}
}
