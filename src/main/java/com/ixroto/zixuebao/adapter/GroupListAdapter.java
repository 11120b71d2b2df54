/*
 * Binds a list of GroupModel rows into list_grouplist rows, recycling each row's views through a
 * ViewHolder kept in the row's tag. The role given at construction decides how the subject and tag
 * texts are filled. The send button on each row passes that row's memberId to whatever listener
 * was registered through setOnItemSendClick.
 */
package com.ixroto.zixuebao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.model.GroupModel;

import java.util.List;

public class GroupListAdapter extends BaseAdapter {
	/**
	 * Optional; while it is null, taps on a row's send button do nothing.
	 */
	private OnItemSendClick onItemSendClick;

	public interface OnItemSendClick {
		void onSendMessage(String memberId);
	}

	private List<GroupModel> list;
	private Context mContext;
	/**
	 * Set once in the constructor, so every row takes the same switch branch in getView and a
	 * recycled row never sees another role's visibility changes.
	 */
	private int role;

	public void setOnItemSendClick(OnItemSendClick onItemSendClick) {
		this.onItemSendClick = onItemSendClick;
	}

	public GroupListAdapter(Context mContext, List<GroupModel> list, int role) {
		this.mContext = mContext;
		this.list = list;
		this.role = role;
	}

	private class ViewHolder {
		ImageView img;
		TextView name;
		TextView send;
		TextView subject;
		TextView tag;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final GroupModel model = list.get(position);
		ViewHolder viewHolder = null;
		// Inflation and the findViewById lookups happen only for a new row; a recycled row reuses
		// the holder stored in its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.list_grouplist, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView.findViewById(R.id.headImg);
			viewHolder.name = (TextView) convertView
					.findViewById(R.id.group_name);
			viewHolder.tag = (TextView) convertView
					.findViewById(R.id.tag_name);
			viewHolder.subject = (TextView) convertView
					.findViewById(R.id.group_subject);
			viewHolder.send = (TextView) convertView.findViewById(R.id.sendBtn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.name.setText(model.name);
		// Any role other than 1, 2 or 3 sets only the name and leaves subject and tag as they were
		// inflated.
		switch (role) {
		case 1:
			viewHolder.subject.setVisibility( View.GONE );
			String tag = "";
			// A flag counts only when it equals the string "1", so null or other values add
			// nothing. With both flags unset the tag is empty; with both set it is the first label
			// followed by xkbSubjectName and the suffix.
			if("1".equals(model.sfxzbgly)){
				tag="代理班主任 ";
			}
			if("1".equals(model.sfxkbgly)){
				tag +=model.xkbSubjectName+"课代表";
			}
			viewHolder.tag.setText(tag);
			break;
		case 2:
			viewHolder.subject.setText(model.subjectName);
			String tag1 = "";
			if("1".equals(model.sfxzbgly)){
				tag1="班主任 ";
			}
			if("1".equals(model.sfxkbgly)){
				tag1 +=model.xkbSubjectName+"课权限";
			}
			viewHolder.tag.setText(tag1);
			break;
		case 3:
			viewHolder.tag.setVisibility( View.GONE );
			viewHolder.subject.setText(model.studentName);
			break;

		}

		// A new listener is set on every bind, so a recycled button sends the memberId of the row
		// now shown.
		viewHolder.send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (onItemSendClick != null) {
					onItemSendClick.onSendMessage(model.memberId);
				}
			}
		});

		return convertView;
	}

}
