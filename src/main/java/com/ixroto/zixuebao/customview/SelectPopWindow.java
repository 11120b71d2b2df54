/*
 * A dialog that lists EnumData items under a title using PopSelectListAdapter. Tapping a row
 * passes that item to a CommentListener and closes the dialog. The title and list are stored by
 * the constructor and are used only when onCreate builds the view.
 */
package com.ixroto.zixuebao.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.adapter.PopSelectListAdapter;
import com.ixroto.zixuebao.model.EnumData;

import java.util.List;

/**
 * 选择菜单
 *
 */

public class SelectPopWindow extends Dialog{
	//监听事件
	CommentListener confirmListener;
	Context context;
	private String title;
	private List<EnumData> enumDataList;
	public SelectPopWindow(Context context,String title,List<EnumData> enumDataList,CommentListener confirmListener) {
		super(context,R.style.loadingDialog);
		this.context = context;
		this.enumDataList=enumDataList;
		this.confirmListener = confirmListener;
		this.title=title;
	}

 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View v = View.inflate(context, R.layout.pop_selectlist, null);
		poptitle=(TextView)v.findViewById(R.id.popTitle);
		poplistview=(ListView)v.findViewById(R.id.popListView);
		
		poptitle.setText(title);
		setContentView(v);
		setCancelable(false);
		// Dialog turns cancelling back on when this is set to true after setCancelable(false), so
		// an outside tap closes the dialog without calling the listener.
		setCanceledOnTouchOutside(true);//设置外部点击屏蔽
		poplistview.setAdapter(new PopSelectListAdapter(context, enumDataList));
		poplistview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
		    @Override
		    public void onItemClick(final AdapterView<?>parent, final View view,
		        final int position, final long id)
		    {
		    	if(confirmListener != null){
		    		// The clicked position indexes the same enumDataList that was given to the
		    		// adapter.
		    		confirmListener.onCommentConfirm(enumDataList.get(position));
				}
		    	// Runs after the callback, so the listener sees the choice before the dialog
		    	// closes.
		    	dismiss();
		    }
		});
	}
	/**
	 * 评价监听
	 */
	public interface CommentListener{
        void onCommentConfirm(EnumData enumData);
    }

	private TextView poptitle;
	private ListView poplistview;

}
