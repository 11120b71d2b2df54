/*
 * Shows the signed-in member's profile and shapes the screen by the stored role id before any data
 * arrives. initViews hides the role rows that don't apply, sets the title suffix, wires the back
 * arrow and a shared row listener, then calls getMemberInfo. getMemberInfo fetches the profile
 * over HTTP and fills the text fields from the first record in the reply. For role id 3 the child
 * row's text and tap action depend on whether a student id above zero is already saved in
 * SharedPref: the tap either reports the child as added or opens the registration screen.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.AppMemberInfo;
import com.ixroto.zixuebao.util.AppConstants;
import com.ixroto.zixuebao.util.CommonTool;
import com.ixroto.zixuebao.util.SharedPref;
import com.ixroto.zixuebao.util.ViewFactory;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class UserInfoActivity extends Activity {
    private TextView title;
    private ImageView back;
    private TextView tvname, tvmobile, tvschool, tvcollage, tvclass, tvChild;
    /**
     * Only one of these rows stays visible: rltc for role id 2, rlsd for 1 and rlpt for 3, while
     * any other id hides all three.
     */
    private LinearLayout rltc, rlsd, rlpt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_userinfo);

        initViews();
    }

    private void initViews() {
        rltc = (LinearLayout) findViewById(R.id.ll_role_tc);
        rlsd = (LinearLayout) findViewById(R.id.ll_role_sd);
        rlpt = (LinearLayout) findViewById(R.id.ll_role_pt);

        title = (TextView) findViewById(R.id.toolbar_tv_title);
        tvChild = (TextView) findViewById(R.id.tv_child);

        // Stays empty for an unknown role id, so the title then shows only the base text with no
        // suffix.
        String role = "";
        if (MyShare.getRoleId() == 2) {
            role = "-老师";
            rlpt.setVisibility(View.GONE);
            rlsd.setVisibility(View.GONE);
        } else if (MyShare.getRoleId() == 1) {
            role = "-学生";
            rltc.setVisibility(View.GONE);
            rlpt.setVisibility(View.GONE);
        } else if (MyShare.getRoleId() == 3) {
            role = "-家长";
            rltc.setVisibility(View.GONE);
            rlsd.setVisibility(View.GONE);
            // Role id 3 also hides the school row, which the other roles keep.
            findViewById(R.id.rl_myschool).setVisibility(View.GONE);
            // A saved student id above zero counts as a child already linked; zero or below shows
            // the prompt to add one.
            if(new SharedPref(this).getInt(AppConstants.STUDENTID)>0){
                tvChild.setText("已添加");
            }else {
                tvChild.setText("点击添加");
            }
        } else {
            rlpt.setVisibility(View.GONE);
            rltc.setVisibility(View.GONE);
            rlsd.setVisibility(View.GONE);
        }
        title.setText("个人信息" + role);

        back = (ImageView) findViewById(R.id.toolbar_iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvname = (TextView) findViewById(R.id.tv_name);
        tvmobile = (TextView) findViewById(R.id.tv_mobile);
        tvschool = (TextView) findViewById(R.id.tv_school);
        tvcollage = (TextView) findViewById(R.id.tv_college);
        tvclass = (TextView) findViewById(R.id.tv_inclass);
        // Called only after the text views are found, because the reply callback writes into them.
        getMemberInfo();

        // One listener serves all three clickable rows and picks its action by view id; any other
        // id does nothing.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.rl_setpass:
                        Intent forgetPwdIntent = new Intent(UserInfoActivity.this, ForgetPwdActivity.class);
                        startActivity(forgetPwdIntent);
                        break;
                    case R.id.rl_myclass:
                        Intent myClassIntent = new Intent(UserInfoActivity.this, MyClassActivity.class);
                        startActivity(myClassIntent);
                        break;
                    case R.id.ll_role_pt:
                        // The student id is read again at tap time rather than reused from
                        // initViews, so a child added after the screen opened is seen here.
                        if(new SharedPref(UserInfoActivity.this).getInt(AppConstants.STUDENTID)>0){
                            Toast.makeText(UserInfoActivity.this,"已添加子女",Toast.LENGTH_SHORT).show();
                        }else {
                            Toast.makeText(UserInfoActivity.this,"添加子女",Toast.LENGTH_SHORT).show();
                            Intent registerChildIntent=new Intent(UserInfoActivity.this,RegisterParentsChildrenActivity.class);
                            startActivity(registerChildIntent);
                        }
                        break;

                }
            }
        };
        findViewById(R.id.rl_setpass).setOnClickListener(listener);
        findViewById(R.id.rl_myclass).setOnClickListener(listener);
        rlpt.setOnClickListener(listener);
    }


    //获取最新用户信息
    public void getMemberInfo() {
        // A new KJHttp is made for each call, built from CommonTool.getNoCache(), and the request
        // sends the stored uid as a string.
        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        final HttpParams params = new HttpParams();
        params.put("uid", MyShare.getUid() + "");
        String actionName = "/app/goMemberinfo/findMemberinfo";
        kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {

                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    // The data field holds a JSON array; Gson reads it through a TypeToken so the
                    // list keeps its AppMemberInfo element type.
                    String data = jsonObject.getString("data");
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<AppMemberInfo>>() {
                    }.getType();
                    List<AppMemberInfo> models = gson.fromJson(data, type);
                    // A null or empty list leaves the fields as they were. Only the first record
                    // is shown, and the mobile line comes from the stored user name rather than
                    // from the reply.
                    if(models!=null&&models.size()>0){
                        AppMemberInfo userModel = models.get(0);
                        tvname.setText(userModel.getRealName());
                        tvmobile.setText(MyShare.getUserName());
                        tvschool.setText(userModel.getSchoolName());
                        tvcollage.setText(userModel.getSubjectName());
                        tvclass.setText(userModel.getClassName());
                    }
                } catch (Exception e) {
                    // Any parse or field error, such as a missing data key, ends here with a
                    // generic error toast.
                    e.printStackTrace();
                    ViewFactory.closeLoading();
                    Toast.makeText(UserInfoActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                } finally {
                    // Runs on every success path, so the loading view is closed whether parsing
                    // worked or not.
                    ViewFactory.closeLoading();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // On a network failure the loading view is closed and the user is asked to check
                // the network or the server address.
                ViewFactory.closeLoading();
                Toast.makeText(UserInfoActivity.this, "网络加载失败，请检查您的网络或服务器地址", Toast.LENGTH_LONG)
                        .show();

            }
        });
    }
}
