package com.ixroto.zixuebao.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixroto.zixuebao.model.NoticeModel;

import java.util.List;

/**
 * One row per notice: title, content and time. The list is kept by reference.
 */
public class NoteListAdapter extends BaseAdapter {

	private Context mContext;
	private List<NoticeModel> list;

	public NoteListAdapter(Context context, List<NoticeModel> list) {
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
		NoticeModel model = list.get(position);
		if (convertView == null) {
			convertView = MessageListAdapter.newRow(mContext);
		}
		TextView[] views = (TextView[]) convertView.getTag();
		views[0].setText(MessageListAdapter.text(model.getTitle()));
		views[1].setText(MessageListAdapter.text(model.getContent()));
		views[2].setText(MessageListAdapter.text(model.getTime()));
		return convertView;
	}
}
