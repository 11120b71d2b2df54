/*
 * Shows one class's members for one role as a paged list and lets the user send a message to a
 * member. initViews reads role and classId from the launching intent, connects the adapter to the
 * shared list, and loads the first page through getMemberInfo. Pull-to-refresh and load-more both
 * go through MessageRefreshListener, which sets page and then calls getMemberInfo again. Each
 * response either replaces the rows (page 0) or appends to them, then refreshes the adapter and
 * the count label. The adapter's send callback opens a MessageDialog, and confirming it calls
 * sendMessageAtClass.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixroto.zixuebao.adapter.GroupListAdapter;
import com.ixroto.zixuebao.customview.MessageDialog;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.GroupModel;
import com.ixroto.zixuebao.pagecontroller.PullToRefreshLayout;
import com.ixroto.zixuebao.pagecontroller.PullableListView;
import com.ixroto.zixuebao.util.CommonTool;
import com.ixroto.zixuebao.util.ViewFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class ClassGroupActivity extends Activity {
    private ImageView back;
    private TextView title;
    public GroupListAdapter adapter;
    /**
     * Read from the intent extra "role" (default 1). It is sent to the server and used as
     * rolestitle[role - 1], so it must lie in 1..3; role 2 selects the second title.
     */
    int role;
    int classId;
    PullableListView listView;
    TextView number;
    /**
     * Handed to the adapter at construction and changed in place (clear and addAll), with
     * notifyDataSetChanged after each change.
     */
    private List<GroupModel> list = new ArrayList<>();
    /**
     * Indexed by role - 1 for both the toolbar title and the member-count label.
     */
    private String[] rolestitle = {"学生组","教师组","家长组"};
    private PullToRefreshLayout pullToRefreshLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classgroup);
        initViews();
    }

    private void initViews() {
    /*Toolbar*/
        title = (TextView) findViewById(R.id.toolbar_tv_title);
        role = getIntent().getIntExtra("role", 1);
        classId = getIntent().getIntExtra("classId", 1);
        // With the default extra of 1 this shows the first title. A role of 0 or above 3 throws
        // ArrayIndexOutOfBoundsException here.
        title.setText(rolestitle[role - 1]);
        back = (ImageView) findViewById(R.id.toolbar_iv_back);
        number = (TextView) findViewById(R.id.group_number);
        back.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new GroupListAdapter(this, list, role);
        listView = (PullableListView) findViewById(R.id.listView);
        listView.setAdapter(adapter);
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        pullToRefreshLayout.setOnRefreshListener(new MessageRefreshListener());

        // Runs only after the adapter and refresh listener exist, because its callbacks call
        // refreshFinish and notifyDataSetChanged on them.
        getMemberInfo();
        adapter.setOnItemSendClick(new GroupListAdapter.OnItemSendClick() {
            // id is final so the dialog listener can capture it. Each confirmed dialog sends
            // exactly one sendMessageAtClass for the tapped row.
            public void onSendMessage(final String id) {
                MessageDialog mdialog = new MessageDialog(ClassGroupActivity.this, new MessageDialog.CommentListener() {
                    @Override
                    public void onCommentConfirm(String title, String text) {
                        sendMessageAtClass(id, title, text);

                    }
                });
                mdialog.show();
            }
        });
    }
    /**
     * Zero-based page index shared by getMemberInfo and MessageRefreshListener. Every request asks
     * for perPage 10, so page 2 is the third request of 10.
     */
    public int page = 0;
    /**
     * Posts classId, role, page and perPage to /app/getMemberList, then reads data.rows as a
     * GroupModel list and data.total as the count. The callback uses whatever value page holds
     * when it runs.
     */
    public void getMemberInfo() {

        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();
        params.put("classId", "" + classId);
        params.put("role", "" + role);
        params.put("page", "" + page);
        params.put("perPage", "10");
        String actionName = "/app/getMemberList";
        kjh.post(Constants.URL + actionName, params, new HttpCallBack() {
            public void onSuccess(String t) {
                Log.e("data", t);
                // The refresh indicator is finished before parsing, so it stops whether or not the
                // body parses.
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                try {
                    JSONObject jo = new JSONObject(t.toString()).getJSONObject("data");
                    Gson gson = new Gson();
                    String data = jo.getString("rows");
                    int total = jo.getInt("total");
                    // The anonymous TypeToken keeps the generic List<GroupModel> type, so Gson
                    // builds GroupModel elements.
                    Type type = new TypeToken<List<GroupModel>>() {
                    }.getType();
                    List<GroupModel> dlist = gson.fromJson(data, type);
                    // Page 0 (first load or pull-to-refresh) replaces the rows. Later pages
                    // append, so page 1 adds up to 10 rows after the first 10.
                    if(page == 0){
                        list.clear();
                    }
                    list.addAll(dlist);
                    // The count comes from the server's total, not list.size(). It therefore shows
                    // the full member count while only some pages are loaded.
                    number.setText(rolestitle[role - 1] + "共" + total + "人");
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewFactory.closeLoading();
                    list.clear();
                    number.setText(rolestitle[role - 1] + "共0人");
                    adapter.notifyDataSetChanged();
                } finally {
                    ViewFactory.closeLoading();
                }
            }

            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ViewFactory.closeLoading();
                pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                // The page that failed is asked for again by the next load-more.
                if(page > 0){
                    page--;
                }
                Toast.makeText(ClassGroupActivity.this, "网络加载失败，请检查您的网络或服务器地址", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a message to one member of the group: the memberId goes as "id" with type "1".
     */
    public void sendMessageAtClass(String memberId, String title, String content){


        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();
        params.put("type","1");
        params.put("id", "" + memberId);
        params.put("title", title);
        params.put("content", content);
        String actionName = "/appMember/sendMessage";
        // Sent as a GET request, with title and content passed as query parameters.
        kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
            public void onSuccess(String t) {
                try {
                    JSONObject jo = new JSONObject(t.toString());
                    // Only a status of "success" shows the confirmation toast; any other status
                    // shows nothing. A body that is not JSON, or lacks status, goes to the catch
                    // block.
                    if(jo.getString("status").equals("success")){
                        Toast.makeText(ClassGroupActivity.this, "发送成功！", Toast.LENGTH_LONG).show();

                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    ViewFactory.closeLoading();
                    Toast.makeText(ClassGroupActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                } finally {
                    ViewFactory.closeLoading();
                }
            }

            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ViewFactory.closeLoading();
                Toast.makeText(ClassGroupActivity.this, "网络加载失败，请检查您的网络或服务器地址", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Connects both pull gestures to getMemberInfo, setting the shared page field before each
     * request.
     */
    public class MessageRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            // Resetting to 0 makes the success handler clear the list before adding the fresh
            // first page.
            page = 0;
            getMemberInfo();
        }

        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // page is advanced before the request; onFailure steps it back.
            page++;
            getMemberInfo();
        }
    }
}
