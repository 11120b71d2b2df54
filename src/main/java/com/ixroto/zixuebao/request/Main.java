/*
 * Fills the home screen of IndexActivity from three GET requests: slider ads, the member's profile
 * and study-plan lists. Each request is built from MyShare.getUid() or device data, sent under
 * Constants.URL with a no-cache KJHttp, and its JSON data field is parsed by Gson into a list.
 * That list is written straight into activity.mAdapter before the adapter's own init methods
 * redraw. Only getStudyInfo opens the loading dialog, but every callback closes it.
 */
package com.ixroto.zixuebao.request;

import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixroto.zixuebao.IndexActivity;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.AppMainSearchPlan;
import com.ixroto.zixuebao.model.AppMemberInfo;
import com.ixroto.zixuebao.model.MainAdModel;
import com.ixroto.zixuebao.util.CommonTool;
import com.ixroto.zixuebao.util.ViewFactory;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class Main {
    /**
     * Fetches the slider entries for the main_slider key, sending the device's local IP address as
     * the IP parameter.
     */
    public static void getAd(final IndexActivity activity) {
        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();

        String ip = CommonTool.getLocalIpAddress();
        params.put("IP", ip);

        params.put("key", "main_slider");


        String actionName = "/appMain/searchMainAdUrl";

        kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
            @SuppressWarnings("unused")
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    String data = jsonObject.getString("data");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<MainAdModel>>() {
                    }.getType();
                    List<MainAdModel> mainAdModelList = gson.fromJson(data, type);

                    // The old entries are cleared only after parsing succeeded, so a malformed
                    // reply leaves the previous slider in place. initAD runs only once the list
                    // has been refilled.
                    activity.mAdapter.imageUrls.clear();
                    for (MainAdModel mainAdModel : mainAdModelList) {
                        activity.mAdapter.imageUrls.add(mainAdModel);
                    }

                    activity.mAdapter.initAD();
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewFactory.closeLoading();
                    Toast.makeText(activity, "未知错误", Toast.LENGTH_LONG).show();

                } finally {
                    ViewFactory.closeLoading();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ViewFactory.closeLoading();
                Toast.makeText(activity, "网络加载失败，请检查您的网络或服务器地址", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Loads the profile of the current uid. The reply's data is a list, and an empty or null list
     * leaves MyShare and the adapter unchanged.
     */
    public static void getMemberInfo(final IndexActivity activity) {
        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();

        params.put("uid", "" + MyShare.getUid());


        String actionName = "/app/goMemberinfo/findMemberinfo";

        kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
            @SuppressWarnings("unused")
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    String data = jsonObject.getString("data");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<AppMemberInfo>>() {
                    }.getType();
                    List<AppMemberInfo> memberInfoList = gson.fromJson(data, type);

                    // Only the first entry is kept in MyShare, while the adapter receives the
                    // whole list.
                    if (memberInfoList != null && memberInfoList.size() > 0) {
                        AppMemberInfo memberInfo = memberInfoList.get(0);
                        MyShare.setMemberInfo(memberInfo);
                        activity.mAdapter.initMainPreview(memberInfoList);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewFactory.closeLoading();
                    Toast.makeText(activity, "未知错误", Toast.LENGTH_LONG).show();
                } finally {
                    ViewFactory.closeLoading();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ViewFactory.closeLoading();
                Toast.makeText(activity, "网络加载失败，请检查您的网络或服务器地址", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Fetches the plans of one kind for the current uid and shows how many there are on the
     * matching counter. Type 1 fills previewList and previewCount, 2 fills reviewList and
     * reviewCount, and 3 fills scoreList and scoreCount. For example, type 2 with four plans in
     * data sets reviewList to them and reviewCount to "4". Any other type is requested and parsed,
     * but its result is dropped.
     */
    public static void getStudyInfo(final IndexActivity activity,
                                    final int type) {
        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();

        params.put("uid", "" + MyShare.getUid());
        params.put("type", "" + type);


        // The dialog is opened only here; the callbacks below close it on success, on a parse
        // error and on a network failure.
        ViewFactory.showLoading(activity);

        String actionName = "/app/index/searchPlan";

        kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
            @SuppressWarnings("unused")
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    String data = jsonObject.getString("data");
                    Gson gson = new Gson();
                    Type dataType = new TypeToken<List<AppMainSearchPlan>>() {
                    }.getType();
                    List<AppMainSearchPlan> list = gson.fromJson(data, dataType);

                    // If data parses to a null list, list.size() throws and the catch shows the
                    // unknown-error message. By then the matching list field has already been set
                    // to null.
                    if (type == 1) {
                        activity.mAdapter.previewList = list;
                        activity.mAdapter.previewCount.setText(list.size()
                                + "");
                    }

                    if (type == 2) {
                        activity.mAdapter.reviewList = list;

                        activity.mAdapter.reviewCount.setText(list.size()
                                + "");
                    }

                    if (type == 3) {
                        activity.mAdapter.scoreList = list;

                        activity.mAdapter.scoreCount.setText(list.size()
                                + "");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ViewFactory.closeLoading();
                    Toast.makeText(activity, "未知错误", Toast.LENGTH_LONG).show();
                } finally {
                    ViewFactory.closeLoading();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ViewFactory.closeLoading();
                Toast.makeText(activity, "网络加载失败，请检查您的网络或服务器地址", Toast.LENGTH_LONG).show();
            }
        });
    }
}
