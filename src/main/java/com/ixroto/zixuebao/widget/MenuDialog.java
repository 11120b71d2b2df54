/*
 * Shows a list of choices in a platform AlertDialog and reports the result through one listener: a
 * tapped row reports its index, and every way of cancelling reports onCancel. Callers chain
 * setMenuItems before show, because show reads items and listener only at that moment. Each show
 * builds a new dialog.
 */
package com.ixroto.zixuebao.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * A list of menu items plus a cancel button. Back, an outside touch and 取消 all call onCancel.
 */
public class MenuDialog {

    private Context context;
    private String[] items;
    private OnMenuItemClickedListener listener;

    public MenuDialog(Context context) {
        this.context = context;
    }

    public MenuDialog setMenuItems(String[] items, OnMenuItemClickedListener listener) {
        this.items = items;
        this.listener = listener;
        return this;
    }

    public void show() {
        new AlertDialog.Builder(context)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which is the tapped row's index in items, so items[which] is the chosen
                        // label.
                        if (listener != null) listener.MenuItemClicked(which);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // cancel, unlike dismiss, fires the cancel listener below, and that is
                        // what sends this button to onCancel.
                        dialog.cancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) listener.onCancel();
                    }
                })
                .show();
    }

    public interface OnMenuItemClickedListener {
        void MenuItemClicked(int position);

        void onCancel();
    }
}
