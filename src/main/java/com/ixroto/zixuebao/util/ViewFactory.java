/*
 * Builds and shows the app's modal UI: centered popups for picking from a list, typing a value or
 * opening a main menu, a blocking loading dialog, and image views filled by Universal Image
 * Loader. All popups share one static PopupWindow slot, so each show method first dismisses
 * whatever is open, and closePop empties the slot. The loading dialog likewise lives in one static
 * field, and showLoading calls closeLoading before replacing it. While a popup is up,
 * backgroundAlpha dims the host window to 0.7, and the PopDismissListener attached to the popup
 * restores 1.0 however it closes. showImg and getImageView load images asynchronously and never
 * touch the popup state.
 */
package com.ixroto.zixuebao.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.adapter.PopSelectListAdapter;
import com.ixroto.zixuebao.enums.IMG_SHOW_TYPE;
import com.ixroto.zixuebao.model.EnumData;
import com.ixroto.zixuebao.widget.EnumItemClickListener;

import java.util.List;

import org.kymjs.kjframe.utils.KJLoger;

public class ViewFactory {

    /**
     * The single loading dialog. closeLoading dismisses it but leaves the reference in place, so
     * it is non-null after the first showLoading.
     */
    private static Dialog dialog = null;
    /**
     * The one popup this class currently owns, or null. Every show method replaces it and closePop
     * clears it; because it is public, outside code can also reach it.
     */
    public static PopupWindow popupWindow;
    /**
     * Set by showPopEdit to the text field of the newest edit popup, so a click listener can read
     * what was typed. It is not cleared when that popup closes.
     */
    public static EditText popEditText;

    /**
     * Shows dataList in a centered list popup titled popTitle and sends item clicks to listener.
     * listener must be non-null, since its enumList field is written before anything is shown.
     */
    public static void showPopList(Activity activity, List<EnumData> dataList, String popTitle,
                                   EnumItemClickListener listener) {
        // Dismissing first keeps at most one popup from this class on screen. The old popup's
        // dismiss listener restores alpha 1 just before the dimming below sets 0.7 again.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View popView = LayoutInflater.from(activity).inflate(R.layout.pop_list_info, null);
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Lets the soft keyboard appear while the popup has focus and resizes the window around
        // it.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Being focusable and having a background drawable, even a transparent one, lets the back
        // key and outside touches dismiss the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView) popView.findViewById(R.id.popTitle);
        title.setText(popTitle);

        ListView listview = (ListView) popView.findViewById(R.id.popListView);
        // The listener gets the same list that the adapter shows, so an item position it receives
        // indexes straight into these entries.
        listener.enumList = dataList;
        listview.setAdapter(new PopSelectListAdapter(activity, dataList));

        popupWindow.setOutsideTouchable(true);
        backgroundAlpha(activity, 0.7f);
        // Shown centered with zero offsets. The newly inflated layout is passed only as the anchor
        // argument.
        popupWindow.showAtLocation(activity.getLayoutInflater().inflate(R.layout.activity_add_students_info, null), Gravity.CENTER, 0, 0);
        // Registered after showing. It restores opacity on any dismissal, including closePop and
        // the next show call.
        popupWindow.setOnDismissListener(new PopDismissListener(activity));

        listview.setOnItemClickListener(listener);
    }

    /**
     * Shows a one-line input popup with a title, a hint, and an OK button whose clicks go to
     * listener. The typed text is read through popEditText, and the popup stays open until closed,
     * for example by closePop.
     */
    public static void showPopEdit(Activity activity, String popTitle, String popHint,
                                   View.OnClickListener listener) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View popView = LayoutInflater.from(activity).inflate(R.layout.pop_edit, null);
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView) popView.findViewById(R.id.title);
        // Concatenating with "" turns a null title or hint into the text "null" instead of passing
        // null on.
        title.setText("" + popTitle);
        popEditText = (EditText) popView.findViewById(R.id.saveName);
        popEditText.setHint("" + popHint);
        TextView btn = (TextView) popView.findViewById(R.id.okBtn);
        btn.setOnClickListener(listener);

        popupWindow.setOutsideTouchable(true);
        backgroundAlpha(activity, 0.7f);
        popupWindow.showAtLocation(activity.getLayoutInflater().inflate(R.layout.activity_add_students_info, null), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopDismissListener(activity));
    }

    /**
     * Dismisses and forgets the current popup. Does nothing when none is open.
     */
    public static void closePop() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Shows the main menu popup over the index layout. Only the my-class entry is wired to
     * listener.
     */
    public static void showMainPop(Activity activity, View.OnClickListener listener) {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        View popView = LayoutInflater.from(activity).inflate(R.layout.pop_main, null);
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // 我的班级
        TextView myClass = (TextView) popView.findViewById(R.id.myClassBtn);
        myClass.setOnClickListener(listener);

        popupWindow.setOutsideTouchable(true);
        backgroundAlpha(activity, 0.7f);
        popupWindow.showAtLocation(activity.getLayoutInflater().inflate(R.layout.activity_index, null), Gravity.CENTER, 0, 0);
        popupWindow.setOnDismissListener(new PopDismissListener(activity));
    }

    /**
     * Brings the window back to full opacity when its popup closes. It keeps a reference to the
     * activity for as long as the popup holds the listener.
     */
    public static class PopDismissListener implements PopupWindow.OnDismissListener {

        Activity activity;

        public PopDismissListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onDismiss() {
            backgroundAlpha(activity, 1f);
        }
    }


    /**
     * Inflates view_banner, whose root must be an ImageView for the cast to succeed, and starts an
     * asynchronous load of url into it. The view is returned at once, before the image arrives.
     */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);

        // Cached in memory and on disk. RGB_565 uses 2 bytes per pixel instead of 4 and has no
        // alpha channel.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true)
                .build();

        ImageLoader.getInstance().displayImage(url, imageView, options);

        return imageView;
    }

    /**
     * Changes the alpha of the activity's own window, from 0 (transparent) to 1 (opaque). The
     * popup methods pass 0.7 to fade the screen behind a popup, and PopDismissListener passes 1 to
     * undo it.
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Replaces any loading dialog with a new full-screen one that outside touches cannot close.
     * Cancelling it, as with the back key, finishes the activity.
     */
    public static void showLoading(final Activity context) {
        // Closing first keeps the earlier dialog from lingering on screen once the field points at
        // the new one.
        closeLoading();
        // 自定义dialog
        LayoutInflater li = LayoutInflater.from(context);
        // 得到自定义对话框
        View view = li.inflate(R.layout.loading_dialog, null);
        // 全局dialog
        LinearLayout dialog_view = (LinearLayout) view.findViewById(R.id.dialog_view);
        // 创建一个dialog，并且使用我们的style
        dialog = new Dialog(context, R.style.loading_dialog);
        // 设置dialog的布局
        dialog.setContentView(dialog_view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                context.finish();
            }
        });
        dialog.show();
    }

    public static void closeLoading() {
        KJLoger.debug("关闭等待对话框");
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * 显示图片
     *
     * @param context 上下文
     * @param con     显示图片的控件
     * @param url     图片的地址
     */
    public static void showImg(final Context context, final ImageView con,
                               String url, final int defaultImgID, final int width, final int height,
                               final IMG_SHOW_TYPE showType) {
        // Returns without touching the view if any input is missing or not positive.
        // "".endsWith(url) is true only when url is empty. showType is not checked, so a null
        // value throws NullPointerException at the switch.
        if (context == null || con == null || url == null || "".endsWith(url)
                || defaultImgID <= 0 || width <= 0 || height <= 0) {
            return;
        }
        ImageLoader imgLoader = ImageLoader.getInstance();
        // Target decode size. height is used only here and in the guard; SHOW_HEAD sizes its
        // output from width alone.
        ImageSize mImageSize = new ImageSize(width, height);

        // loadImage is given no view, so each case puts defaultImgID on con itself before loading.
        // The bitmap reaches con only through onLoadingComplete, so on failure the placeholder
        // stays.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder()
                .showImageOnLoading(defaultImgID)
                .showImageForEmptyUri(defaultImgID)
                .showImageOnFail(defaultImgID)
                .resetViewBeforeLoading(false).cacheInMemory(true)
                .cacheOnDisk(true).bitmapConfig(Bitmap.Config.ARGB_8888)
                .delayBeforeLoading(0);
        switch (showType) {
            case SHOW_HEAD:
                con.setImageResource(defaultImgID);
                imgLoader.loadImage(url, mImageSize, optionsBuilder.build(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                // Takes the largest square anchored at the top-left and scales it
                                // so its side equals width. For example, a 300x200 bitmap with
                                // width 100 gives a side of 200, a scale of 0.5 and a 100x100
                                // result.
                                int drawheight = Math.min(
                                        loadedImage.getWidth(),
                                        loadedImage.getHeight());
                                Matrix matrix = new Matrix();
                                float scale = width * 1.0f / drawheight;
                                matrix.postScale(scale, scale);
                                // Passing true as the last argument filters the scaled pixels for
                                // a smoother result.
                                Bitmap bp = Bitmap.createBitmap(loadedImage, 0, 0,
                                        drawheight, drawheight, matrix, true);
                                con.setImageBitmap(bp);
                            }
                        });
                break;
            case CENTER_CROP:
                // The scale type is set before the placeholder, so both the placeholder and the
                // loaded bitmap fill the view and have their overflow cropped.
                con.setScaleType(ImageView.ScaleType.CENTER_CROP);
                con.setImageResource(defaultImgID);
                imgLoader.loadImage(url, mImageSize, optionsBuilder.build(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                con.setImageBitmap(loadedImage);
                            }
                        });
                break;
            // Behaves like CENTER_CROP but leaves the view's current scale type unchanged.
            case IMG_NONE:
                con.setImageResource(defaultImgID);
                imgLoader.loadImage(url, mImageSize, optionsBuilder.build(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri,
                                                          View view, Bitmap loadedImage) {
                                con.setImageBitmap(loadedImage);
                            }
                        });
                break;
            // Any other constant leaves the view exactly as it was.
            default:
                break;
        }
    }

}
