/*
 * Shows the user's classes in a pull-to-refresh list and lets the user open, message, leave or
 * join classes. onResume and the refresh listener call getClassList, which posts the page number
 * to the server, parses data.rows into MyClassModel objects, and either replaces or extends the
 * list that the adapter shares. The page field is the only paging state: refresh sets it to 0,
 * load-more increments it, and a failed load-more decrements it. Successful enter and leave
 * requests reload the list, and tapping an item opens a WebActivity for that class.
 */
package com.ixroto.zixuebao.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixroto.zixuebao.ChoiceOgActivity;
import com.ixroto.zixuebao.JoinClassActivity;
import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.WebActivity;
import com.ixroto.zixuebao.adapter.MyClassListAdapter;
import com.ixroto.zixuebao.customview.MessageDialog;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.EnumData;
import com.ixroto.zixuebao.model.MyClassModel;
import com.ixroto.zixuebao.pagecontroller.PullToRefreshLayout;
import com.ixroto.zixuebao.pagecontroller.PullableListView;
import com.ixroto.zixuebao.request.Post;
import com.ixroto.zixuebao.util.AppConstants;
import com.ixroto.zixuebao.util.CommonTool;
import com.ixroto.zixuebao.util.SharedPref;
import com.ixroto.zixuebao.util.ViewFactory;
import com.ixroto.zixuebao.widget.SortPopWindow;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class ClassFragment extends Fragment {

    /**
     * Holds the same list instance as the list field and is redrawn by notifyDataSetChanged after
     * that list is changed in place.
     */
    public MyClassListAdapter adapter;

     PullableListView listView;

    private View rootView;

    private SortPopWindow joinWindow;

    private PullToRefreshLayout pullToRefreshLayout;

    private ImageView joinclass;

    private TextView tvNodata;

    /**
     * Backing data for the adapter and for item-click lookups. It is cleared and refilled but
     * never reassigned, because the adapter keeps this exact reference.
     */
    private List<MyClassModel> list = new ArrayList<>();

    private String noChildClassText = "您的孩子还没有加入任何班级\n您可登录孩子账号加入班级";

    private String noClassText = "您还没有加入任何班级\n点击右上角立即加入班级";

    /**
     * Filled with the two menu entries the first time the join pop-up is built.
     */
    private List<EnumData> joinList = new ArrayList<>();

    /**
     * Page number sent to the server. When it is 0 the response replaces the list; any higher
     * value appends the response to it.
     */
    public int page = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The inflated view is kept across calls, so the list, adapter and listeners are bound
        // only once per fragment instance.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_class, container, false);
            //空间绑定
            initView(rootView);
        }

        // A cached view may still sit in the container it was attached to before, and a View can
        // have only one parent, so it is detached before being returned.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        return rootView;
    }

    protected void initView(View view) {
        joinclass = (ImageView) view.findViewById(R.id.tv_joinclass);
        tvNodata = (TextView) view.findViewById(R.id.tv_nodata);
        // For role id 3 the join button is hidden, and the same role gets noChildClassText when
        // the list turns out empty.
        if (MyShare.getRoleId()==3){
            joinclass.setVisibility(View.GONE);
        }

        listView = (PullableListView) view.findViewById(R.id.listView);
        adapter = new MyClassListAdapter(getActivity(),list);
        listView.setAdapter(adapter);
        adapter.setListener(new MyClassListAdapter.ClassOperaListener() {
            @Override
            public void enterClass(int id) {
                operaEnterClass(id);
            }

            @Override
            public void sendMessageClass(final int id) {
                // The dialog hands back a title and a text; sending them and handling any result
                // happen in Post.sendMessageAtClass.
                new MessageDialog(getActivity(), new MessageDialog.CommentListener() {
                    @Override
                    public void onCommentConfirm(String title,String comment) {
                        Post.sendMessageAtClass(id,title,comment,getActivity());
                    }
                }).show();
            }

            @Override
            public void outClass(final int id) {
                // Leaving needs confirmation: only the positive button calls operaOutClass, and
                // the negative one just closes the dialog.
                new AlertDialog.Builder(getContext())
                        .setMessage("确认退出班级？")
                        .setPositiveButton("确认", new DialogInterface.OnClickListener() {// 积极

                            @Override
                            public void onClick(DialogInterface dialog, int which) {

                                operaOutClass(id);
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {// 消极

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                            }
                        }).show();
            }
        });
        joinclass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showJoinPopWindow();
            }
        });
        pullToRefreshLayout = (PullToRefreshLayout) view.findViewById(R.id.refreshView);
        pullToRefreshLayout.setOnRefreshListener(new ClassRefreshListener());

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes list directly, so it relies on the adapter showing
                // list in the same order.
                MyClassModel model = list.get(position);
                Intent intent = new Intent(getActivity(), WebActivity.class);
                // Example: with class id 7 and uid 42 the page is Constants.URL followed by
                // /myClass?classId=7&uid=42, and the class name becomes the screen title.
                String url = Constants.URL+"/myClass?classId="+model.getId()+"&uid="+MyShare.getUid();
                intent.putExtra("title",model.getClassName());
                intent.putExtra("url",url);
                intent.putExtra("classId",model.getId());
                getActivity().startActivity(intent);
            }
        });
    }


    /**
     * 显示加入下拉框
     */
    private void showJoinPopWindow() {
        // The pop-up and its entries are built once and reused on later clicks, which also keeps
        // joinList from gaining duplicate entries.
        if (joinWindow==null){
            EnumData enum1 = new EnumData();
            enum1.setId(1);
            enum1.setName("加入班级");
            joinList.add(enum1);
            EnumData enum2 = new EnumData();
            enum2.setId(2);
            enum2.setName("加入机构");
            joinList.add(enum2);
            joinWindow = new SortPopWindow(getContext(),joinList);
            joinWindow.setClickListener(new SortPopWindow.SortItemClickListener() {
                @Override
                public void onSortItemClick(int id, int position) {
                    // Only the position is used: row 0 opens JoinClassActivity and any other row
                    // opens ChoiceOgActivity.
                    if (position==0){
                        Intent intent = new Intent(getActivity(),JoinClassActivity.class);
                        startActivity(intent);
                    }else{
                        Intent intent = new Intent(getActivity(),ChoiceOgActivity.class);
                        startActivity(intent);
                    }
                    joinWindow.dismiss();
                }
            });
        }
        joinWindow.showAsDropDown(joinclass);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment returns to the foreground, using whatever page value is
        // current.
        getClassList();
    }

    public void getClassList() {
        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();
        SharedPref sp = new SharedPref(getContext());
       // A stored student id above 0 takes precedence over the logged-in uid, so the list can
       // belong to another account. A value of 0 or below falls back to MyShare.getUid().
       int studentId =  sp.getInt(AppConstants.STUDENTID);
        if (studentId>0){
            params.put("uid", studentId+"");
        }else {
            params.put("uid", MyShare.getUid()+"");
        }
        params.put("page",page+"");
        params.put("perPage","10");

        String actionName = "/app/getClassList";
        kjh.post(Constants.URL + actionName, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                // The refresh or load-more indicator is closed as soon as any response arrives,
                // and page decides which one: 0 ends a refresh, anything higher ends a load-more.
                if (page==0) {
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                }else {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                }
                try {
                    JSONObject jo = new JSONObject(t.toString());
                    JSONObject jo1 = jo.getJSONObject("data");
                    Gson gson=new Gson();
                    String data = jo1.getString("rows");
                    // TypeToken keeps the generic List<MyClassModel> type so Gson can build typed
                    // elements from the rows array.
                    Type type = new TypeToken<List<MyClassModel>>() {}.getType();
                    List<MyClassModel> dlist = gson.fromJson(data, type);
                    // Example: a refresh (page 0) returning 3 rows leaves exactly 3 items, and a
                    // following load-more (page 1) returning 2 rows leaves 5.
                    if (page==0) {
                        list.clear();
                    }
                    list.addAll(dlist);
                    adapter.notifyDataSetChanged();
                    // When there are no rows at all, the empty-state text is shown, worded for
                    // role id 3 or for everyone else.
                    if (list.size()>0){
                        tvNodata.setVisibility(View.GONE);
                    }else {
                        tvNodata.setVisibility(View.VISIBLE);
                        if (MyShare.getRoleId()==3){
                            tvNodata.setText(noChildClassText);
                        }else {
                            tvNodata.setText(noClassText);
                        }

                    }

                } catch (Exception e) {
                    // The next load-more asks for the failed page again.
                    if (page==0) {
                        // Reached when the body is not JSON or has no data object or rows field; a
                        // refresh is then reported to the layout as failed.
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    }else {
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                        // Example: load-more moved page from 1 to 2, and after this failure page
                        // is 1 again.
                        page--;
                    }
                    e.printStackTrace();
                    ViewFactory.closeLoading();
                    if (getActivity() == null) return; // the tab was left before the answer came
                    Toast.makeText(getActivity(), "未知错误", Toast.LENGTH_LONG).show();
                } finally {
                    ViewFactory.closeLoading();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // A failed load leaves the user logged in; the next load-more asks for the page again.
                if (page==0) {
                    // Uses the same page handling as the parse-failure branch, so a failed refresh
                    // keeps page at 0 and only a load-more is rolled back.
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                }else {
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    page--;
                }
                ViewFactory.closeLoading();
                if (getActivity() == null) return; // the tab was left before the answer came
                Toast.makeText(getActivity(), "网络加载失败，请检查您的网络或服务器地址", Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Sends a GET with the logged-in uid, never the stored student id, plus the class id. On
     * status success it shows a toast and reloads the list at the current page; any other status
     * shows nothing.
     */
    public void operaEnterClass(int classId){
        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();
        params.put("uid", MyShare.getUid()+"");
        params.put("classId",classId+"");
        String actionName = "/app/inClassList";
        kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jo = new JSONObject(t.toString());
                    // getString throws when status is missing, which lands in the catch and shows
                    // the generic error toast.
                    String status = jo.getString("status");
                    if (status.equals("success")){
                        Toast.makeText(getActivity(),"加入班级成功！",Toast.LENGTH_LONG).show();
                        getClassList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewFactory.closeLoading();
                    Toast.makeText(getActivity(),"未知错误",Toast.LENGTH_LONG).show();
                }finally {
                    ViewFactory.closeLoading();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ViewFactory.closeLoading();
                Toast.makeText(getActivity(),"网络加载失败，请检查您的网络或服务器地址",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Same flow as operaEnterClass against /app/outClassList, reached only after the confirmation
     * dialog in initView.
     */
    public void operaOutClass(int classId){
        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();
        params.put("uid", MyShare.getUid()+"");
        params.put("classId",classId+"");
        String actionName = "/app/outClassList";
        kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jo = new JSONObject(t.toString());
                    String status = jo.getString("status");
                    if (status.equals("success")){
                        Toast.makeText(getActivity(),"退出班级成功！",Toast.LENGTH_LONG).show();
                        getClassList();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewFactory.closeLoading();
                    Toast.makeText(getActivity(),"未知错误",Toast.LENGTH_LONG).show();
                }finally {
                    ViewFactory.closeLoading();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ViewFactory.closeLoading();
                Toast.makeText(getActivity(),"网络加载失败，请检查您的网络或服务器地址",Toast.LENGTH_LONG).show();
            }
        });
    }

    /**
     * Bridges pull gestures to paging: both callbacks only adjust page and call getClassList,
     * which later reports back to the layout through refreshFinish or loadmoreFinish.
     */
    public class ClassRefreshListener implements PullToRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page = 0;
            getClassList();
        }
        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
           page = page+1;
            getClassList();
        }
    }
}
