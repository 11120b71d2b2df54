/*
 * A two-button confirm dialog that back presses and outside taps cannot close. Sure calls the
 * listener with two empty strings and then dismisses; Cancel only dismisses.
 */
package com.ixroto.zixuebao.customview;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixroto.zixuebao.R;

/**
 * 拨打电话提示
 */

public class CallPhoneDialog extends Dialog{
	//监听事件
	CommentListener confirmListener;
	Context context;
	/**
	 * Only stores its arguments; views are created later, in onCreate.
	 */
	public CallPhoneDialog(Context context,CommentListener confirmListener) {
		super(context,R.style.loadingDialog);
		this.context = context;
		this.confirmListener = confirmListener;
	}

	/**
	 * Must run on the inflated view before the click listeners below are attached.
	 */
	private void assignViews(View v) {
	    btnCancle=(Button)v.findViewById(R.id.btnCancle);
	    btnSure=(Button)v.findViewById(R.id.btnSure);
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View v = View.inflate(context, R.layout.dialog_callphone, null);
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
				if(confirmListener != null){
					// This dialog has no input fields, so the callback always gets empty title and
					// content.
					confirmListener.onCommentConfirm("","");
				}
				dismiss();
			}
		});
	}
	/**
	 * 评价监听
	 */
	public interface CommentListener{
        void onCommentConfirm(String title,String content);
    }

	private Button btnCancle;
	private Button btnSure;

}
