/*
 * Builds one list row per institution: the row shows its name, and its button forwards that row's
 * EnumData to a JoinListener. Rows are recycled through a ViewHolder kept in the view's tag. The
 * listener can be set at any time, because it is only read when the button is clicked.
 */
package com.ixroto.zixuebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.model.EnumData;

import java.util.List;

/**
 * One institution per row: its name and a "加入" button that reports the row's item.
 */
public class JoinOgListAdapter extends BaseAdapter {

	private Context mContext;
	private List<EnumData> list;
	private JoinListener joinListener;

	public JoinOgListAdapter(Context context, List<EnumData> list) {
		this.mContext = context;
		this.list = list;
	}

	public void setJoinListener(JoinListener joinListener) {
		this.joinListener = joinListener;
	}

	private class ViewHolder {
		TextView name;
		Button joinBtn;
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
		final EnumData item = list.get(position);
		ViewHolder viewHolder;
		// A new row is inflated only when there is no recycled view. Its child views are looked up
		// once and cached in the tag, so later binds skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_og, null);
			viewHolder = new ViewHolder();
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.joinBtn = (Button) convertView.findViewById(R.id.joinBtn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.name.setText(item.getName());
		// A fresh click listener is set on every bind. A recycled row may have shown another item,
		// so this listener must capture the item at the current position.
		viewHolder.joinBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// With no listener set, a click does nothing.
				if (joinListener != null) {
					joinListener.joinOg(item);
				}
			}
		});
		return convertView;
	}

	public interface JoinListener {
		void joinOg(EnumData item);
	}
}
