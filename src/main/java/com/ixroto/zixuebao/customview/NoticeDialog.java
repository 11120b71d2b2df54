/*
 * Collects a title and a body through the dialog_notice layout and passes them to a
 * CommentListener. It cannot be closed with back or an outside tap, so only Cancel or a valid Sure
 * ends it. Sure rejects an empty title first and an empty body second, each with a toast, and
 * keeps the dialog open. When both have text it calls the listener and dismisses.
 */
package com.ixroto.zixuebao.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixroto.zixuebao.R;

/**
 * 公告
 */

public class NoticeDialog extends Dialog{
	//监听事件
	CommentListener confirmListener;
	Context context;
	public NoticeDialog(Context context,CommentListener confirmListener) {
		super(context,R.style.loadingDialog);
		this.context = context;
		this.confirmListener = confirmListener;
	}

	private void assignViews(View v) {
	    ettitle=(EditText)v.findViewById(R.id.et_title);
	    etcontent=(EditText)v.findViewById(R.id.etContent);
	    btnCancle=(Button)v.findViewById(R.id.btnCancle);
	    btnSure=(Button)v.findViewById(R.id.btnSure);
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View v = View.inflate(context, R.layout.dialog_notice, null);
		assignViews(v) ;
		setContentView(v);
		setCancelable(false);
		setCanceledOnTouchOutside(false);//设置外部点击屏蔽
		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			} 
		});

		btnSure.setOnClickListener(new View.OnClickListener() { 
			@Override
			public void onClick(View v) {
				// The empty check is by length only: " " passes, and "" with a filled body still
				// stops here first.
				if (TextUtils.isEmpty(ettitle.getText())) {
					Toast.makeText(context, "标题不能为空！", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(etcontent.getText())) {
					Toast.makeText(context, "内容不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					if(confirmListener != null){
						// Both strings are handed over untrimmed, as typed in the fields.
						confirmListener.onCommentConfirm(ettitle.getText().toString(), etcontent.getText().toString());
					}
					// Dismissal follows the callback, and only on the valid path.
					dismiss();
				}
			
			}
		});
	}
	/**
	 * 评价监听
	 */
	public interface CommentListener{
        void onCommentConfirm(String title,String content);
    }

	private EditText ettitle;
	private EditText etcontent;
	private Button btnCancle;
	private Button btnSure;

}
