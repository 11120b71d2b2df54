/*
 * Renders each MyClassModel as one row that shows a "school-grade-class" label, an organisation or
 * school icon, and join, leave or send buttons. Which buttons appear depends on
 * MyShare.getRoleId() and on the row's status. Clicks are forwarded with the model's id to a
 * ClassOperaListener set through setListener. Inflated rows are reused through a ViewHolder stored
 * in the view's tag, so every bind must reset the state that the previous row left behind.
 */
package com.ixroto.zixuebao.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.model.MyClassModel;

import java.util.List;

public class MyClassListAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * May stay null; the click handlers check it at click time, so a listener set after binding
	 * still receives clicks, and with none set clicks do nothing.
	 */
	private ClassOperaListener listener;
	/**
	 * Read live by getCount and getView, so the caller owns this list and every position must stay
	 * below its size.
	 */
	public List<MyClassModel> list;

	public MyClassListAdapter(Context context, List<MyClassModel> list) {
		this.mContext = context;
		this.list = list;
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


	public void setListener(ClassOperaListener listener) {
		this.listener = listener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final MyClassModel model=list.get(position);
		ViewHolder viewHolder;
		// A recycled row already holds its ViewHolder, so lookups by id happen only once per
		// inflated view.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_class, null);
			viewHolder = new ViewHolder();
			viewHolder.enterBtn = (TextView) convertView.findViewById(R.id.enterBtn);
			viewHolder.sendBtn = (TextView) convertView.findViewById(R.id.sendBtn);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.noteTypeImg=(ImageView) convertView.findViewById(R.id.noteTypeImg);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// The grade segment is added only when gradeName is non-empty: school "A", grade "G3",
		// class "C1" gives "A-G3-C1", and an empty grade gives "A-C1".
		String gradePart=        TextUtils.isEmpty(model.gradeName)?"":"-"+ model.gradeName;
		viewHolder.name.setText(model.getSchoolName()+gradePart+"-"+model.getClassName());
		// Only isOg equal to 1 picks the organisation icon; every other value shows the school
		// icon.
		if(model.getIsOg()==1){
			viewHolder.noteTypeImg.setImageResource(R.drawable.icon_org);	
		}else {
			viewHolder.noteTypeImg.setImageResource(R.drawable.icon_school);	
		}
		// Both buttons are reset on every bind because a recycled row keeps the visibility that
		// the previous row set.
		viewHolder.sendBtn.setVisibility(View.GONE);
		viewHolder.enterBtn.setVisibility(View.VISIBLE);
		if(MyShare.getRoleId()==3){
			viewHolder.enterBtn.setVisibility(View.GONE);
			
		}
		// Role 2 always sees the send button. The enter button depends on status: 0 means join, 1
		// means leave, and any other status hides the button.
		if(MyShare.getRoleId()==2){
			viewHolder.sendBtn.setVisibility(View.VISIBLE);
			viewHolder.sendBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.sendMessageClass(model.getId());
					}
				}
			});
			if(model.getStatus()==0){
				//加入
				viewHolder.enterBtn.setText("加入");
				viewHolder.enterBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener!=null){
							listener.enterClass(model.getId());
						}
					}
				});
			}else if(model.getStatus()==1){
				viewHolder.enterBtn.setText("退出");
				viewHolder.enterBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(listener!=null){
							listener.outClass(model.getId());
						}
					}
				});
			}else{
				viewHolder.enterBtn.setVisibility(View.GONE);
			}
		}
		else if(MyShare.getRoleId()==1){
			// Role 1 always gets a leave button, whatever the row's status is.
			viewHolder.enterBtn.setText("退出");
			viewHolder.enterBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(listener!=null){
						listener.outClass(model.getId());
					}
				}
			});
			
		}

		return convertView;
	}

	/**
	 * Caches the row's child views so that getView does not search the layout on every bind.
	 */
	private class ViewHolder {
		TextView name;
		ImageView noteTypeImg;
		TextView enterBtn;
		TextView sendBtn;
	}

	/**
	 * Each callback receives model.getId() of the row whose button was tapped.
	 */
	public interface ClassOperaListener {
		void enterClass(int id);
		void outClass(int id);
		void sendMessageClass(int id);
	}
}
