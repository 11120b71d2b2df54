/*
 * Hosts a web page in a WebView and bridges it to native features: photos for the page's file
 * inputs, audio recording and upload, media playback and the class member screen. A file pick
 * starts in the WebChromeClient, which stores the waiting callback. showPickPhotos then launches
 * the camera or a gallery chooser, and onActivityResult answers that callback and clears it. Audio
 * goes from the page's startRecord call through the permission check to RecordDialog.
 * postRegisterParam then uploads the file on a worker thread, and the handler hands status and
 * audioId back to the page through its sendAudioId function.
 */
package com.ixroto.zixuebao;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroto.zixuebao.customview.RecordDialog;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.util.CameraUtil;
import com.ixroto.zixuebao.util.GetPathFromUri4kitkat;
import com.ixroto.zixuebao.util.ImageFilePath;
import com.ixroto.zixuebao.widget.MenuDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;
import org.json.JSONObject;

public class WebActivity extends Activity implements View.OnClickListener {
    /**
     * Outer reference used by the handler's toasts and by the request code 3 path resolution
     * inside inner classes.
     */
    public WebActivity activity = this;
    /**
     * Request codes must differ so onActivityResult and onRequestPermissionsResult can tell the
     * flows apart: 2 for the gallery, 300 for the camera, and 11, 12 and 1002 for the permission
     * requests.
     */
    private static final int FILECHOOSER_RESULTCODE = 2;
    /**
     * Waiting file-input callbacks. mUploadMessage comes from the older openFileChooser forms and
     * mFilePathCallback from onShowFileChooser; each is set to null once it has been answered.
     */
    private ValueCallback<Uri> mUploadMessage;
    private ValueCallback<Uri[]> mFilePathCallback;
    private final int PERMISSIONS_REQUEST_FOR_AUDIO = 11;
    private final int PERMISSIONS_REQUEST_FOR_FILE = 12;
    WebView webView;
    final int REQUEST_CAMERA = 300;
    final int PERMISSIONS_REQUEST_CAMERA = 1002;
    /**
     * Path of the audio file to upload. It is set by the record dialog or by the request code 3
     * result, then read by postRegisterParam on its own thread.
     */
    String filePath;
    /**
     * 拍照保存到指定路径下的文件
     */
    private File cameraFile;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        initViews();
        // Asks for storage write access at start; the matching case in onRequestPermissionsResult
        // takes no further action.
        permissionForFile();
    }

    /**
     * Read from the launching intent, 0 when absent, and passed on by goMember to the class group
     * screen.
     */
    int classId;

    private void initViews() {
        findViewById(R.id.returnBtn).setOnClickListener(this);
        TextView title = (TextView) findViewById(R.id.title);
        RelativeLayout actionBar = (RelativeLayout) findViewById(R.id.actionBar);
        // The native title bar is hidden, so the title set below stays out of sight while it is
        // gone.
        actionBar.setVisibility(View.GONE);
        String titleStr = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        classId = getIntent().getIntExtra("classId", 0);
        if (titleStr != null) {
            title.setText(titleStr + "");
        }
        webView = (WebView) findViewById(R.id.webView);
        WebSettings webSettings = webView.getSettings();
        //开启JavaScript支持
        webSettings.setJavaScriptEnabled(true);
        //允许访问文件
        webSettings.setAllowFileAccess(true);
        // From API 16 on, pages loaded from file URLs may not reach other files or other origins,
        // while general file access set above stays on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            webSettings.setAllowFileAccessFromFileURLs(false);
            webSettings.setAllowUniversalAccessFromFileURLs(false);
        }
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        //缩放按钮
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(false);
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //不使用缓存
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Exposed to page script as JSInterface; on API 17 and later only methods marked
        // @JavascriptInterface can be called from the page.
        JavaScriptInterface JSInterface = new JavaScriptInterface(this);
        webView.addJavascriptInterface(JSInterface, "JSInterface");
        // The chrome client receives the page's file-input requests and starts the pick flow.
        webView.setWebChromeClient(mWebChromeClient);
        Log.e("Url", url);
        webView.loadUrl(url);
    }

    /**
     * Bridge calls arrive on a WebView background thread, so the history check and the navigation
     * are posted to the view's UI thread.
     */
    private void backPress() {
        webView.post(new Runnable() {
            @Override
            public void run() {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Gallery result: the newer callback is checked first, and only one callback is
            // answered per result.
            case FILECHOOSER_RESULTCODE:
                if (resultCode == RESULT_OK) {
                    //5.0及以上
                    if (mFilePathCallback != null) {
                        Uri[] results = null;
                        // A missing intent or data string still answers the callback, with null,
                        // meaning nothing was picked.
                        if (data != null) {
                            String dataString = data.getDataString();
                            Log.e("Photo", dataString);
                            if (dataString != null) {
                                results = new Uri[]{Uri.parse(dataString)};
                            }
                        }
                        mFilePathCallback.onReceiveValue(results);
                        mFilePathCallback = null;

                    } else if (mUploadMessage != null) {
                        Uri result = data != null ? data.getData() : null;
                        if (result != null) {
                            String path = ImageFilePath.getPath(this, result);
                            if (path != null && path.length() > 0) {
                                result = Uri.parse("file://" + path);
                            }
                        }

                        mUploadMessage.onReceiveValue(result);
                        mUploadMessage = null;
                    }
                } else {
                    // A cancelled pick answers with null so the page's input is released.
                    cancelFilePathCallback();
                }
                break;
            // Request code 3: the returned content Uri is resolved to a local path, and a
            // non-empty path starts an upload on a new thread.
            case 3:

                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        filePath = GetPathFromUri4kitkat.getPath(activity, uri);
                        if (filePath != null && filePath.length() > 0) {
                            new Thread(new postRegisterParam()).start();
                        }
                        break;
                    } catch (Exception e) {
                        // Any error while resolving the path is rethrown unchecked.
                        throw new RuntimeException(e);
                    }
                }
                break;
            case REQUEST_CAMERA:
                if (resultCode == RESULT_OK) {
                    // cameraFile was set just before the camera was launched, in showPickPhotos or
                    // after the camera permission was granted.
                    Log.e("Camera", cameraFile.getPath());
                    // The saved photo is turned into a content Uri before being handed to
                    // whichever callback is waiting.
                    Uri cameraUri = CameraUtil.getImageContentUri(this, cameraFile);
                    if (mFilePathCallback != null && cameraUri != null) {
                        Uri[] results = new Uri[]{cameraUri};
                        mFilePathCallback.onReceiveValue(results);
                        mFilePathCallback = null;
                    } else if (mUploadMessage != null && cameraUri != null) {
                        mUploadMessage.onReceiveValue(cameraUri);
                        mUploadMessage = null;
                    }
                } else {
                    cancelFilePathCallback();
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 释放 FilePathCallback 状态
     */
    private void cancelFilePathCallback() {
        // Answers at most one callback, the newer one first, in the same order onActivityResult
        // uses.
        if (mFilePathCallback != null) {
            mFilePathCallback.onReceiveValue(null);
            mFilePathCallback = null;
        } else if (mUploadMessage != null) {
            mUploadMessage.onReceiveValue(null);
            mUploadMessage = null;
        }
    }

    /**
     * 拍照或者图册选取
     */
    private void showPickPhotos() {
        // Item 0 takes a photo and item 1 opens an image chooser; dismissing the menu answers the
        // waiting callback with nothing.
        new MenuDialog(this).setMenuItems(new String[]{"拍照", "图库"},
                new MenuDialog.OnMenuItemClickedListener() {

            @Override
            public void MenuItemClicked(int itemIndex) {
                switch (itemIndex) {
                    case 0:
                        // Without the camera permission this only asks for it;
                        // onRequestPermissionsResult then creates the file and launches the
                        // camera.
                        if (checkPermission(Manifest.permission.CAMERA, PERMISSIONS_REQUEST_CAMERA)) {
                            // The photo's file name comes from CameraUtil, and the file is kept in
                            // cameraFile for the REQUEST_CAMERA result.
                            cameraFile = new File(CameraUtil.PHOTO_DIR, CameraUtil.getPhotoFileName());
                            startActivityForResult(CameraUtil.getTakePickIntent(cameraFile), REQUEST_CAMERA);
                        }
                        break;
                    case 1:
                        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                        i.addCategory(Intent.CATEGORY_OPENABLE);
                        i.setType("image/*");
                        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILECHOOSER_RESULTCODE);
                        break;
                }
            }

            @Override
            public void onCancel() {
                cancelFilePathCallback();
            }
        }).show();

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnBtn:
                finish();
                break;
        }
    }

    private void permissionForFile() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_FOR_FILE);
        }
    }

    private void permissionForM() {
        // Both audio and storage write access are needed. If either is missing, both are requested
        // and the dialog opens later from onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO, Manifest
                            .permission.WRITE_EXTERNAL_STORAGE},
                    PERMISSIONS_REQUEST_FOR_AUDIO);
        } else {
            RecordDialog recordDialog = new RecordDialog(this, new RecordDialog.OnRecordListener() {
                @Override
                public void onCommentConfirm(String path) {
                    Log.e("Path", path);
                    filePath = path;
                    // A null or empty path from the dialog starts no upload.
                    if (filePath != null && filePath.length() > 0) {
                        new Thread(new postRegisterParam()).start();
                    }
                }
            });
            recordDialog.show();
        }
    }

    /**
     * Returns true at once below API 23. From API 23 it returns false while a request is pending,
     * and the caller then waits for onRequestPermissionsResult to continue.
     */
    protected boolean checkPermission(String permission, int requestCode) {
        boolean result = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //判断是否已有该权限
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                //如果没有该权限，就去提示用户请求
                requestPermissions(new String[]{permission}, requestCode);
                result = false;
            }
        }
        return result;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_FOR_AUDIO:
                // Only the first grant result, the audio permission, decides whether the recorder
                // opens.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    RecordDialog recordDialog = new RecordDialog(this, new RecordDialog.OnRecordListener() {
                        @Override
                        public void onCommentConfirm(String path) {
                            filePath = path;
                            if (filePath != null && filePath.length() > 0) {
                                new Thread(new postRegisterParam()).start();
                            }
                        }
                    });
                    recordDialog.show();
                } else {
                    Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show();
                }
                break;
            case PERMISSIONS_REQUEST_FOR_FILE:
                break;
            case PERMISSIONS_REQUEST_CAMERA:
                // On a granted camera permission the photo is taken as if the menu item had been
                // chosen, with a fresh file name.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    cameraFile = new File(CameraUtil.PHOTO_DIR, CameraUtil.getPhotoFileName());
                    startActivityForResult(CameraUtil.getTakePickIntent(cameraFile), REQUEST_CAMERA);
                } else {
                    Toast.makeText(this, "获取权限失败", Toast.LENGTH_SHORT).show();
                    // The page's file input gets its answer: nothing was picked.
                    cancelFilePathCallback();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks the page history first and closes the screen only when there is none;
        // returning true stops the default back handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Written by the upload thread and read by the handler on the main thread; the message is sent
     * after the writes, so the handler sees the final values.
     */
    public String status = "";
    public String audioId = "";

    /**
     * Uploads filePath as the multipart field myfile to the addAudio endpoint, then reports
     * through the handler: flag 0 for an error or a reply status of "0", and 1 otherwise.
     */
    class postRegisterParam implements Runnable {

        @Override
        public void run() {
            // Each upload reports its own answer, not one left from an earlier upload.
            status = "";
            audioId = "";
            String url = Constants.URL + "/fileup/addAudio";
            String line;
            HttpClient client = new DefaultHttpClient();
            HttpPost request = new HttpPost(url);
            int flag = 1;
            MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
            HttpParams params = client.getParams();
            // Charset for the request's text; the reply body is read as UTF-8 below.
            params.setParameter(CoreProtocolPNames.HTTP_CONTENT_CHARSET, Charset.forName("UTF-8"));
            try {
                // 读取本地音频文件
                File fl = new File(filePath);
                FileBody bin = new FileBody(fl);
                reqEntity.addPart("myfile", bin);
                request.setEntity(reqEntity);
                HttpResponse response = client.execute(request);
                BufferedReader sResponse = new BufferedReader(new InputStreamReader(response.getEntity().getContent(), "UTF-8"));
                StringBuilder s = new StringBuilder();
                while ((line = sResponse.readLine()) != null) {
                    s.append(line);
                }
                // On a 200 reply, status "0" marks failure. Any other status also reads fileId
                // into audioId, so status "1" with fileId "42" later yields sendAudioId('1','42').
                if (response.getStatusLine().getStatusCode() == 200) {
                    if (s != null) {
                        JSONObject jo = new JSONObject(s.toString());
                        if (jo.getString("status") != null) {
                            status = jo.getString("status");
                            if (status.equals("0")) {
                                flag = 0;
                            } else {
                                audioId = jo.getString("fileId");
                            }

                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                Log.e("upload", "" + e.getMessage());
                // Any I/O or JSON error, a missing fileId included, reports failure.
                flag = 0;
            } finally {
                // Closes the connection and its response stream.
                client.getConnectionManager().shutdown();
                // Sent from finally so each upload sends exactly one message, whether it worked or
                // not.
                handler.sendEmptyMessage(flag);
            }
        }
    }

    /**
     * Created on the main thread with the activity, so handleMessage runs there, where toasts and
     * webView.loadUrl may be called.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Both outcomes call the page's sendAudioId with the current values; after a failure
            // audioId is empty.
            switch (msg.what) {
                case 0:
                    Toast.makeText(activity, "上传音频失败", Toast.LENGTH_SHORT).show();
                    webView.loadUrl("javascript: sendAudioId('" + status + "','" + audioId + "')");
                    break;
                case 1:
                    Toast.makeText(activity, "上传音频成功", Toast.LENGTH_SHORT).show();
                    webView.loadUrl("javascript: sendAudioId('" + status + "','" + audioId + "')");
                    break;
            }
        }
    };

    /**
     * Methods reached from page script; each runs on a WebView thread rather than the main thread.
     */
    public class JavaScriptInterface {
        Context mContext;

        JavaScriptInterface(Context c) {
            mContext = c;
        }

        @JavascriptInterface
        public void startRecord() {
            permissionForM();
        }

        @JavascriptInterface
        public void returnBtn() {
            backPress();
        }

        @JavascriptInterface
        public void goMember(int role) {
            // Opens the class group screen with the role given by the page and the classId this
            // screen was started with.
            Intent intent = new Intent(WebActivity.this, ClassGroupActivity.class);
            intent.putExtra("role", role);
            intent.putExtra("classId", classId);
            startActivity(intent);
        }

        @JavascriptInterface
        public void playMedia(String media) {
            Log.e("Media", "" + media);
            // A null argument becomes a placeholder string before it is handed to MediaPlayer.
            if (media == null) {
                media = "无";
            }
            // Each call makes its own player; preparation is asynchronous and playback starts in
            // the prepared listener.
            final MediaPlayer mp = new MediaPlayer();
            try {
                mp.setDataSource(media);
                mp.prepareAsync();
                mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        mp.start();
                    }
                });
                // Each player is released once its clip has ended or failed.
                mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mp.release();
                    }
                });
                mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
                    @Override
                    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                        mp.release();
                        // Returning true marks the error as handled, so the completion listener is
                        // not also called and release runs only once.
                        return true;
                    }
                });
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("111", "" + e.getMessage());
                // If setDataSource fails, the player is released at once.
                mp.release();
            }
        }
    }

    private WebChromeClient mWebChromeClient =
            new WebChromeClient() {

                // The three openFileChooser forms serve older WebView versions; each stores the
                // single-Uri callback and shows the same menu.
                public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                    mUploadMessage = uploadMsg;
                    showPickPhotos();
                }

                public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                    mUploadMessage = uploadMsg;
                    showPickPhotos();
                }

                @Override
                public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                    mUploadMessage = uploadMsg;
                    showPickPhotos();
                }

                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                    mFilePathCallback = filePathCallback;
                    showPickPhotos();
                    // Returning true tells WebView the chooser is handled here and that
                    // mFilePathCallback will be answered later.
                    return true;
                }
            };
}
