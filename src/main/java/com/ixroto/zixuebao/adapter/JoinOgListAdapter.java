package com.ixroto.zixuebao.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
		if (convertView == null) {
			LinearLayout row = new LinearLayout(mContext);
			row.setGravity(Gravity.CENTER_VERTICAL);
			int pad = (int) (10 * mContext.getResources().getDisplayMetrics().density);
			row.setPadding(pad, pad, pad, pad);
			TextView name = new TextView(mContext);
			name.setTextColor(Color.BLACK);
			name.setTextSize(16);
			row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			Button joinBtn = new Button(mContext);
			joinBtn.setText("加入");
			joinBtn.setFocusable(false);
			row.addView(joinBtn);
			convertView = row;
		}
		LinearLayout row = (LinearLayout) convertView;
		((TextView) row.getChildAt(0)).setText(item.getName());
		row.getChildAt(1).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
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
