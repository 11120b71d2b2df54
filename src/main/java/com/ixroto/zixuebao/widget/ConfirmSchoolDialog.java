/*
 * A centered yes/no dialog that shows a school name and reports which button was pressed. Both
 * buttons share one click handler. It tells the listener true for OK or false for cancel, then
 * closes the dialog.
 */
package com.ixroto.zixuebao.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.util.Utils;

public class ConfirmSchoolDialog extends Dialog {
    private TextView schoolName;
    private OnOperaClickedListener operaClickedListener;

    public ConfirmSchoolDialog(Context context, String name, OnOperaClickedListener listener) {
        super(context, R.style.menu_dialog_style);
        this.setContentView(R.layout.pop_confirm_school);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = window.getAttributes();
        // Width is 90% of Utils.getWidth, truncated; with 1080 this gives 972.
        p.width = (int) (Utils.getWidth(context) * 0.9);
        window.setAttributes(p);
        this.schoolName = (TextView) findViewById(R.id.confirm_text);
        this.schoolName.setText(name);
        this.operaClickedListener = listener;
        this.initView();
    }

    private void initView() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.confirm_school_cancel:
                        // The listener runs before dismiss, so it sees the dialog still showing. A
                        // null listener skips the callback, but the dialog still closes.
                        if (operaClickedListener != null)
                            operaClickedListener.operaClickedListener(false);
                        dismiss();
                        break;
                    case R.id.confirm_school_ok:
                        if (operaClickedListener != null)
                            operaClickedListener.operaClickedListener(true);
                        dismiss();
                        break;
                }
            }
        };
        // Both buttons route through the same handler, which tells them apart by view id.
        findViewById(R.id.confirm_school_ok).setOnClickListener(onClickListener);
        findViewById(R.id.confirm_school_cancel).setOnClickListener(onClickListener);
    }


    public interface OnOperaClickedListener {
        void operaClickedListener(boolean isOk);
    }
}
