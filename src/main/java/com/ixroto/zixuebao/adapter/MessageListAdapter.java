/*
 * Fills message rows with title, content and time, and is shared by any MessageModel subtype. Rows
 * are recycled through a ViewHolder stored in the view's tag. Every field passes through text(),
 * so a null shows as an empty string.
 */
package com.ixroto.zixuebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.model.MessageModel;

import java.util.List;

/**
 * One row per message (or notice): title, content and time. The list is kept by reference.
 */
public class MessageListAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * The wildcard lets a subclass pass a List<NoticeModel> to the same code.
	 */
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

	private class ViewHolder {
		TextView title;
		TextView content;
		TextView time;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MessageModel model = list.get(position);
		ViewHolder viewHolder;
		// Inflates and caches the three TextViews only for a new row; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_message, null);
			viewHolder = new ViewHolder();
			viewHolder.title = (TextView) convertView.findViewById(R.id.title);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.time = (TextView) convertView.findViewById(R.id.time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.title.setText(text(model.getTitle()));
		viewHolder.content.setText(text(model.getContent()));
		viewHolder.time.setText(text(model.getTime()));
		return convertView;
	}

	/**
	 * Turns null into an empty string and anything else into its toString().
	 */
	private static String text(Object value) {
		return value == null ? "" : value.toString();
	}
}
