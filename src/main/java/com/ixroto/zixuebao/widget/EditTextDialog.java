/*
 * A centered dialog that shows a prompt and one text field, and passes the entered text to a
 * listener when OK is pressed. Empty input shows a toast and keeps the dialog open; non-empty
 * input is reported and the dialog closes.
 */
package com.ixroto.zixuebao.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroto.zixuebao.R;

public class EditTextDialog extends Dialog {
    private TextView title;
    private EditText value;

    public EditTextDialog(final Context context, String notice, final OnOperaClickedListener listener) {
        super(context, R.style.menu_dialog_style);
        this.setContentView(R.layout.pop_edit_number);
        this.getWindow().setGravity(Gravity.CENTER);
        this.title = (TextView) findViewById(R.id.title);
        this.value = (EditText) findViewById(R.id.saveName);
        this.title.setText(notice);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.okBtn:
                        // isEmpty only catches zero-length text, so input made only of spaces
                        // passes and is reported as typed.
                        if(TextUtils.isEmpty(value.getText())){
                            Toast.makeText(context,"输入内容为空",Toast.LENGTH_SHORT).show();
                        }else{
                            if(listener != null)
                                listener.operaClickedListener(value.getText().toString());
                            dismiss();
                        }
                        break;
                }
            }
        };
        findViewById(R.id.okBtn).setOnClickListener(onClickListener);
    }

    /**
     * Called once with the non-empty text, before the dialog dismisses.
     */
    public interface OnOperaClickedListener {
        void operaClickedListener(String value);
    }
}
