/*
 * Offers the same popup, loading-dialog and image helpers as ViewFactory, but with no list popup
 * and with the edit popup inflated from pop_edit_number. Its static popup, text field and dialog
 * are separate from ViewFactory's, so a popup opened through one class is not dismissed by the
 * other class's show or close calls. Each show method dismisses this class's current popup first.
 * The window is dimmed to 0.7 while a popup is up, and PopDismissListener restores 1.0 on close.
 * Cancelling the loading dialog finishes its activity.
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
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.enums.IMG_SHOW_TYPE;

import org.kymjs.kjframe.utils.KJLoger;

public class ViewFactoryNum {

    /**
     * This class's own loading dialog. It stays referenced after closeLoading dismisses it.
     */
    private static Dialog dialog = null;
    /**
     * The popup currently open through this class, or null. It is replaced by each show method and
     * cleared by closePop.
     */
    public static PopupWindow popupWindow;
    /**
     * The input field of the latest number popup, kept so an OK listener can read its text after
     * showPopEdit returns.
     */
    public static EditText popEditText;

    /**
     * Shows the pop_edit_number input popup with a title and hint. OK clicks go to listener, which
     * can read popEditText, and the popup stays open until it is dismissed.
     */
    public static void showPopEdit(Activity activity, String popTitle, String popHint,
                                   View.OnClickListener listener) {
        // Closing the previous popup runs its dismiss listener, so the alpha goes back to 1 before
        // being set to 0.7 below.
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
        Log.e("222","111111111111111");
        View popView = LayoutInflater.from(activity).inflate(R.layout.pop_edit_number, null);
        popupWindow = new PopupWindow(popView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Lets the keyboard open for the input field and resizes the window to make room.
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focus plus a transparent background drawable let the back key and outside touches close
        // the popup.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView) popView.findViewById(R.id.title);
        // A null title or hint becomes the literal text "null" through this concatenation.
        title.setText("" + popTitle);
        popEditText = (EditText) popView.findViewById(R.id.saveName);
        popEditText.setHint("" + popHint);
        TextView btn = (TextView) popView.findViewById(R.id.okBtn);
        btn.setOnClickListener(listener);

        popupWindow.setOutsideTouchable(true);
        backgroundAlpha(activity, 0.7f);
        // Centered with no offset. The newly inflated layout serves only as the anchor argument.
        popupWindow.showAtLocation(activity.getLayoutInflater().inflate(R.layout.activity_add_students_info, null), Gravity.CENTER, 0, 0);
        // Restores full opacity however the popup closes, including through closePop or a later
        // show call.
        popupWindow.setOnDismissListener(new PopDismissListener(activity));
    }

    /**
     * Dismisses and clears this class's popup. Does nothing when none is open.
     */
    public static void closePop() {
        if (popupWindow != null) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    /**
     * Main menu popup centered over the index layout, with only the my-class entry wired to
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
     * Brings the window back to full opacity when its popup closes, keeping a reference to the
     * activity while attached.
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
     * view_banner's root must be an ImageView. The image loads asynchronously, so the returned
     * view is blank or stale until it arrives.
     */
    public static ImageView getImageView(Context context, String url) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);

        // Cached in memory and on disk. RGB_565 stores 2 bytes per pixel and drops transparency.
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
     * Sets the window's own alpha, between 0 and 1. 0.7 fades the activity behind a popup and 1
     * restores it.
     */
    public static void backgroundAlpha(Activity activity, float bgAlpha) {
        WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        lp.alpha = bgAlpha; //0.0-1.0
        activity.getWindow().setAttributes(lp);
    }

    /**
     * Swaps in a new full-screen loading dialog that outside touches cannot dismiss. Cancelling
     * it, for example with the back key, finishes the activity.
     */
    public static void showLoading(final Activity context) {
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
        // An empty url, where "".endsWith(url) is true, or any null or non-positive argument
        // returns early with the view unchanged. A null showType is not guarded and fails at the
        // switch with NullPointerException.
        if (context == null || con == null || url == null || "".endsWith(url)
                || defaultImgID <= 0 || width <= 0 || height <= 0) {
            return;
        }
        ImageLoader imgLoader = ImageLoader.getInstance();
        // Decode target. height matters only here and in the guard.
        ImageSize mImageSize = new ImageSize(width, height);

        // Since loadImage receives no view, each case sets the placeholder on con by hand. con
        // changes again only when onLoadingComplete runs, so after a failure it keeps
        // defaultImgID.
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
                                // Crops the top-left square with side min(w, h) and scales it to
                                // width. For example, 150x400 with width 60 gives a side of 150, a
                                // scale of 0.4 and a 60x60 bitmap.
                                int drawheight = Math.min(
                                        loadedImage.getWidth(),
                                        loadedImage.getHeight());
                                Matrix matrix = new Matrix();
                                float scale = width * 1.0f / drawheight;
                                matrix.postScale(scale, scale);
                                Bitmap bp = Bitmap.createBitmap(loadedImage, 0, 0,
                                        drawheight, drawheight, matrix, true);
                                con.setImageBitmap(bp);
                            }
                        });
                break;
            case CENTER_CROP:
                // Set before any image is shown, so both the placeholder and the result are
                // center-cropped.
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
            // Same as CENTER_CROP except that the view's scale type is left as it is.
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
            // Any other constant does nothing to the view.
            default:
                break;
        }
    }

}
