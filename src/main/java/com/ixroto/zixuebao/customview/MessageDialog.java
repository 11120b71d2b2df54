/*
 * A dialog that collects a title and a content text and hands both to a CommentListener. Back
 * presses and outside taps cannot close it. Sure checks the title first and then the content,
 * shows a toast for the first empty one and stays open. Only when both are filled does it call the
 * listener and dismiss.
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
 * 留言
 */

public class MessageDialog extends Dialog{
	//监听事件
	CommentListener confirmListener;
	Context context;
	public MessageDialog(Context context,CommentListener confirmListener) {
		super(context,R.style.loadingDialog);
		this.context = context;
		this.confirmListener = confirmListener;
	}

	/**
	 * Fills the four view fields from the inflated layout; onCreate's listeners depend on them
	 * being set.
	 */
	private void assignViews(View v) {
	    ettitle=(EditText)v.findViewById(R.id.et_title);
	    etcontent=(EditText)v.findViewById(R.id.etContent);
	    btnCancle=(Button)v.findViewById(R.id.btnCancle);
	    btnSure=(Button)v.findViewById(R.id.btnSure);
	}
 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		View v = View.inflate(context, R.layout.dialog_message, null);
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
				// Title is checked first, so with both fields empty only the title toast appears.
				// A field with only spaces has non-zero length and passes.
				if (TextUtils.isEmpty(ettitle.getText())) {
					Toast.makeText(context, "标题不能为空！", Toast.LENGTH_SHORT).show();
				} else if (TextUtils.isEmpty(etcontent.getText())) {
					Toast.makeText(context, "内容不能为空！", Toast.LENGTH_SHORT).show();
				} else {
					if(confirmListener != null){
						// Text is passed as typed, with no trimming.
						confirmListener.onCommentConfirm(ettitle.getText().toString(), etcontent.getText().toString());
					}
					// Reached only after both checks pass; invalid input leaves the dialog open
					// for correction.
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
