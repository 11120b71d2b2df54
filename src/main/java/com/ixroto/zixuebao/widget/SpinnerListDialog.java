/*
 * Shows a centered dialog listing the given strings. Tapping a row hands that string to the
 * callback and closes the dialog.
 */
package com.ixroto.zixuebao.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.util.Utils;

import java.util.ArrayList;

public class SpinnerListDialog extends Dialog {

    private ListView spinnerList;

    public SpinnerListDialog(Context context, final ArrayList<String> datas, final OnItemChoiceListener choiceListener) {
        super(context, R.style.menu_dialog_style);
        setContentView(R.layout.pop_spinner_list);
        Window window = getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = window.getAttributes();
        // The width is 90% of Utils.getWidth(context), cut down to an int; for example, 1080 gives
        // 972.
        p.width = (int)(Utils.getWidth(context)*0.9);
        window.setAttributes(p);

        spinnerList = (ListView) findViewById(R.id.spinner_list);
        spinnerList.setAdapter(new ArrayAdapter<String>(context,R.layout.item_spinner_list,datas));
        spinnerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (choiceListener !=null){
                    // Rows follow the order of datas, so the position indexes straight into it.
                    choiceListener.onItemChoice(datas.get(position));
                }
                // The dialog closes after every tap, even when no listener was given.
                dismiss();
            }
        });
    }

    public interface OnItemChoiceListener{
        void onItemChoice(String data);
    }

}
