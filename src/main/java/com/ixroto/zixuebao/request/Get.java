/*
 * Sends the registration and class-list requests to the server under Constants.URL and writes the
 * results back into the calling activity. Each method builds form parameters from the activity's
 * fields or from MyShare, and posts them through a KJHttp built with CommonTool.getNoCache(). It
 * handles the reply in an anonymous HttpCallBack. Successful replies are parsed as JSON, with Gson
 * turning the nested payload into model objects, and every path ends by closing the shared loading
 * dialog in ViewFactory.
 */
package com.ixroto.zixuebao.request;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixroto.zixuebao.MyClassActivity;
import com.ixroto.zixuebao.RegisterActivity;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.Member;
import com.ixroto.zixuebao.model.MyClassModel;
import com.ixroto.zixuebao.pagecontroller.PullToRefreshLayout;
import com.ixroto.zixuebao.util.CommonTool;
import com.ixroto.zixuebao.util.Md5;
import com.ixroto.zixuebao.util.ViewFactory;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class Get {

    /**
     * Registers the phone number in mobileText, the SMS code from smsText and the Md5 of the
     * confirm-password field. If hashing throws, the exception is only printed and the request
     * goes out without a password field.
     */
    public static void register(final RegisterActivity activity) {
        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();

        params.put("mobile", "" + activity.mobileText.getText().toString().trim());
        try {
            String pwdMd5 = Md5.Md5(activity.confirmPwd.getText().toString());

            params.put("password", "" + pwdMd5);
        } catch (Exception e) {
            e.printStackTrace();
        }

        params.put("code", "" + activity.smsText.getText().toString());


        String actionName = "/appMember/regist";

        // The reply carries a status string, which is always shown first. On the
        // registration-success text the data object is stored as the logged-in Member without the
        // remember flag. Any other status gets only that first short toast.
        kjh.post(Constants.URL + actionName, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    String status = jsonObject.getString("status");
                    Toast.makeText(activity, "" + status, Toast.LENGTH_SHORT).show();
                    if (status.equals("注册成功")) {
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        MyShare.setLoginInfo(gson.fromJson(data, Member.class), false);
                        Toast.makeText(activity, data + " 注册成功", Toast.LENGTH_LONG).show();
                    } else if (status.equals("该手机号已被注册")) {
                        Toast.makeText(activity, "该手机号已被注册", Toast.LENGTH_LONG).show();
                    } else if (status.equals("短信验证码错误")) {
                        Toast.makeText(activity, "短信验证码错误", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ViewFactory.closeLoading();
                    Toast.makeText(activity, "未知错误", Toast.LENGTH_LONG).show();
                    // A reply that cannot be parsed clears the login state in MyShare, the same as
                    // a network failure in onFailure.
                    MyShare.setLogout();
                } finally {
                    ViewFactory.closeLoading();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                MyShare.setLogout();
                ViewFactory.closeLoading();
                Toast.makeText(activity, "网络加载失败，请检查您的网络或服务器地址", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads one page of classes for the current uid, ten per page, optionally filtered by
     * keyWords. With clean true the adapter list is replaced by the new page. With clean false the
     * page is appended after the rows already shown.
     */
    public static void getClassList(
            final int page,
            final boolean clean,
            final MyClassActivity activity,
            final PullToRefreshLayout pullToRefreshLayout) {
        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();

        params.put("uid", "" + MyShare.getUid());
        params.put("page", "" + page);
        params.put("perPage", "10");

        try {
            // The filter is sent only for a non-null, non-empty keyword, URL-encoded with
            // Constants.ENCODE. If that encoding is unsupported, the request goes out unfiltered.
            if (activity.keyWords != null
                    && activity.keyWords.length() > 0) {
                String className = URLEncoder.encode(activity.keyWords, Constants.ENCODE);
                params.put("className", "" + className);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        String actionName = "/app/getClassList";

        kjh.post(Constants.URL + actionName, params, new HttpCallBack() {
            @SuppressWarnings("unused")
            @Override
            public void onSuccess(String t) {
                try {
                    // The rows array sits inside the data object. A missing key or malformed JSON
                    // throws into the catch below, which reports the page as failed.
                    JSONObject jo = new JSONObject(t.toString()).getJSONObject("data");
                    Gson gson = new Gson();
                    String data = jo.getString("rows");
                    Type type = new TypeToken<List<MyClassModel>>() {
                    }.getType();
                    List<MyClassModel> list = gson.fromJson(data, type);

                    // Clearing happens only after parsing succeeded, so a bad reply on a clean
                    // load keeps the old list on screen.
                    if (clean) {
                        activity.adapter.list.clear();
                    }

                    activity.adapter.list.addAll(list);
                    activity.adapter.notifyDataSetChanged();
                    // The layout may be passed as null; then no load-more result is reported to
                    // it, here or in the failure paths.
                    if (pullToRefreshLayout != null) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewFactory.closeLoading();
                    Toast.makeText(activity, "未知错误", Toast.LENGTH_LONG).show();
                    if (pullToRefreshLayout != null) {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    }
                    // The next load-more asks for the failed page again.
                    if (!clean) {
                        activity.myRefreshListener.page--;
                    }
                } finally {
                    ViewFactory.closeLoading();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ViewFactory.closeLoading();
                Toast.makeText(activity, "网络加载失败，请检查您的网络或服务器地址", Toast.LENGTH_LONG).show();
                if (pullToRefreshLayout != null) {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                }
                if (!clean) {
                    activity.myRefreshListener.page--;
                }
            }
        });
    }
}
