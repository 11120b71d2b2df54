/*
 * Handles account requests: login, password reset, registration and sending the SMS verification
 * code. Each method posts form parameters to a path under Constants.URL through a KJHttp without
 * cache, then reads a status field from the JSON reply in an HttpCallBack. Login and registration
 * store the returned Member through MyShare. They then start ChooseRoleActivity or MainActivity,
 * finishing the current screen and any first activity recorded on LoginActivity or
 * RegisterActivity. Failures either clear login state or close the screen, depending on the
 * method, and the ViewFactory loading dialog is closed on every outcome.
 */
package com.ixroto.zixuebao.request;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.ixroto.zixuebao.ChooseRoleActivity;
import com.ixroto.zixuebao.ForgetPwdActivity;
import com.ixroto.zixuebao.LoginActivity;
import com.ixroto.zixuebao.MainActivity;
import com.ixroto.zixuebao.RegisterActivity;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.Member;
import com.ixroto.zixuebao.util.AppConstants;
import com.ixroto.zixuebao.util.CommonTool;
import com.ixroto.zixuebao.util.Md5;
import com.ixroto.zixuebao.util.SharedPref;
import com.ixroto.zixuebao.util.ViewFactory;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class Login {

    /**
     * 登陆验证信息
     *
     * @param userNameStr 要登陆的用户
     * @param pwdMd5      加密后的密码
     * @param activity    当前调用登陆的activity
     * @param autoLogin   自动登陆时不显示加载框和登录成功的Toast信息，失败时关闭activity
     */
    public static void checkLogin(
            final String userNameStr,
            final String pwdMd5,
            final Activity activity,
            final boolean autoLogin,
            final boolean isRememberLogin) {

        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();

        params.put("mobile", userNameStr);
        params.put("password", pwdMd5);

        // An auto-login runs without a visible dialog; the callbacks still call closeLoading
        // regardless.
        if (!autoLogin) {
            ViewFactory.showLoading(activity);
        }


        String actionName = "/appMember/login";

        Log.e("login", Constants.URL + actionName + "?mobile=" + userNameStr);

        kjh.post(Constants.URL + actionName, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    // Unlike the other replies here, the login status is numeric, and only 1
                    // counts as success. Any other number is treated as wrong credentials.
                    int status = jsonObject.getInt("status");
                    if (status == 1) {
                        // studentId and isAddInfo are read as ints before the member is parsed. A
                        // reply missing either key throws into the catch, before
                        // MyShare.setLoginInfo is reached.
                        SharedPref sharedPref = new SharedPref(activity);
                        sharedPref.setInt(AppConstants.STUDENTID, jsonObject.getInt("studentId"));
                        sharedPref.setInt(AppConstants.ISADDINFO, jsonObject.getInt("isAddInfo"));
                        String data = jsonObject.getString("data");
                        Log.e("LOGIN", data);
                        Gson gson = new Gson();
                        Member userInfo = gson.fromJson(data, Member.class);
                        MyShare.setLoginInfo(userInfo, isRememberLogin);
                        if (!autoLogin) {
                            Toast.makeText(activity, "登录成功", Toast.LENGTH_LONG)
                                    .show();
                        }
                        // isAddInfo is read again from the same reply. A value of 1 starts
                        // MainActivity and any other value starts ChooseRoleActivity; either way
                        // the calling activity is finished.
                        int isAddInfo = jsonObject.getInt("isAddInfo");
                        //资料未完善时先去选择角色
                        if (isAddInfo != 1) {
                            Intent intent = new Intent(activity,
                                    ChooseRoleActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        } else {
                            Intent intent = new Intent(activity,
                                    MainActivity.class);
                            activity.startActivity(intent);
                            activity.finish();
                        }
                        // LoginActivity.firstActivity is a static reference to another screen.
                        // Finishing it too keeps that screen from staying behind the one just
                        // started.
                        if (LoginActivity.firstActivity != null) {
                            LoginActivity.firstActivity.finish();
                        }
                    } else {
                        Toast.makeText(activity, "用户名或密码错误", Toast.LENGTH_LONG)
                                .show();
                        // Only an auto-login closes the calling activity on rejection, while a
                        // manual login stays open for another attempt. In both cases the stored
                        // login state is cleared.
                        if (autoLogin) {
                            activity.finish();
                        }
                        MyShare.setLogout();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Login", e.getMessage());
                    ViewFactory.closeLoading();
                    Toast.makeText(activity, "未知错误", Toast.LENGTH_LONG).show();
                    // The catch does not clear MyShare, unlike the rejection branch above; it only
                    // closes the screen for an auto-login.
                    if (autoLogin) {
                        activity.finish();
                    }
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
     * Resets the password for the number in mobileText to the Md5 of confirmPwd, checked against
     * the SMS code in smsText. If hashing throws, no password field is sent.
     */
    public static void restorePwd(final ForgetPwdActivity activity) {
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


        String actionName = "/appMember/restorePwd";

        kjh.post(Constants.URL + actionName, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    String status = jsonObject.getString("status");
                    // The raw status is always shown first, so a recognised status shows two
                    // messages and an unrecognised one shows only this one. Only the literal
                    // success status closes the reset screen.
                    Toast.makeText(activity, "" + status, Toast.LENGTH_SHORT).show();
                    if (status.equals("success")) {
                        Toast.makeText(activity, "重置成功", Toast.LENGTH_LONG).show();
                        activity.finish();

                    } else if (status.equals("短信验证码错误")) {
                        Toast.makeText(activity, "短信验证码错误", Toast.LENGTH_LONG).show();
                    } else if (status.equals("重置失败")) {
                        Toast.makeText(activity, "重置失败", Toast.LENGTH_LONG).show();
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
     * Sends the same request to the regist path as Get.register, but on success it also moves on.
     * The new member is stored without the remember flag, and the user goes to ChooseRoleActivity.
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
                        Toast.makeText(activity, " 注册成功", Toast.LENGTH_LONG).show();
                        Intent intent = new Intent(activity,
                                ChooseRoleActivity.class);
                        activity.startActivity(intent);
                        activity.finish();
                        // RegisterActivity.firstActivity is finished as well, so that earlier
                        // screen does not stay behind the role chooser.
                        if (RegisterActivity.firstActivity != null) {
                            RegisterActivity.firstActivity.finish();
                        }

                    } else if (status.equals("该手机号已被注册")) {
                        Toast.makeText(activity, "该手机号已被注册", Toast.LENGTH_LONG).show();
                    } else if (status.equals("短信验证码错误")) {
                        Toast.makeText(activity, "短信验证码错误", Toast.LENGTH_LONG).show();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ViewFactory.closeLoading();
                    Toast.makeText(activity, "未知错误", Toast.LENGTH_LONG).show();
                    // Failing to parse the reply, or to reach the server in onFailure, clears any
                    // login state in MyShare.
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
     * Requests an SMS verification code for mobile with a GET request instead of a POST. The
     * loading dialog stays up until the reply or the failure arrives.
     */
    public static void sendSms(
            final Activity activity,
            final String mobile) {
        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();

        params.put("mobile", "" + mobile);

        ViewFactory.showLoading(activity);

        String actionName = "/appMember/sendFanJFanSms";

        kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    String status = jsonObject.getString("status");
                    // Any status other than success, and any unreadable reply, is reported as a
                    // failed send.
                    if (status.equals("success")) {
                        Toast.makeText(activity, "发送验证码成功", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, "发送验证码失败", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewFactory.closeLoading();
                    Toast.makeText(activity, "发送验证码失败", Toast.LENGTH_LONG).show();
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
