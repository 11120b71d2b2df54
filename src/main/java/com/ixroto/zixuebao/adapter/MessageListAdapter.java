package com.ixroto.zixuebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroto.zixuebao.model.MessageModel;

import java.util.List;

/**
 * One row per message (or notice): title, content and time. The list is kept by reference.
 */
public class MessageListAdapter extends BaseAdapter {

	private Context mContext;
	private List<? extends MessageModel> list;

	public MessageListAdapter(Context context, List<? extends MessageModel> list) {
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageModel model = list.get(position);
		if (convertView == null) {
			convertView = newRow(mContext);
		}
		TextView[] views = (TextView[]) convertView.getTag();
		views[0].setText(text(model.getTitle()));
		views[1].setText(text(model.getContent()));
		views[2].setText(text(model.getTime()));
		return convertView;
	}

	/** A vertical row of title, content and time; the tag holds the three TextViews. */
	private static View newRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		int pad = (int) (10 * context.getResources().getDisplayMetrics().density);
		row.setPadding(pad, pad, pad, pad);
		TextView[] views = new TextView[3];
		for (int i = 0; i < 3; i++) {
			views[i] = new TextView(context);
			views[i].setTextColor(i == 0 ? Color.BLACK : Color.GRAY);
			row.addView(views[i]);
		}
		views[0].setTextSize(16);
		views[2].setTextSize(12);
		row.setTag(views);
		return row;
	}

	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}
}
