/*
 * Shows a paged list of notices with pull-down refresh and pull-up load-more, and lets the user
 * post a new notice. initView wires the add button, the message button and the refresh layout,
 * then loads the first page. getNoticeList asks the server for the current page of ten items,
 * parses the JSON data array into NoticeModel objects, and tells the adapter to redraw. The page
 * field is state shared by every path: a refresh and a successful post set it to 0, load-more
 * raises it before the request, and a failed load-more lowers it again.
 */
package com.ixroto.zixuebao.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixroto.zixuebao.MessageActivity;
import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.adapter.NoteListAdapter;
import com.ixroto.zixuebao.customview.NoticeDialog;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.NoticeModel;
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

public class NoticeFragment extends Fragment{
    private View rootView;
    private PullToRefreshLayout pullToRefreshLayout;
    PullableListView listView;
    public NoteListAdapter adapter;
    /**
     * Zero-based page index read by getNoticeList when it sends the request and again when the
     * answer comes back; 0 means a full reload that replaces the list, and any higher value
     * appends.
     */
    public int page=0;
    private ImageView addNotice;//添加公告按钮
    /**
     * Given to the adapter in initView and afterwards only cleared or appended in place, never
     * reassigned.
     */
    private List<NoticeModel> list = new ArrayList<NoticeModel>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated and wired once and then kept, so coming back to this fragment
        // reuses the loaded list instead of fetching again.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.fragment_notice,
                    container, false);
            initView(rootView);
        }
        // A kept view can still be attached to the parent from an earlier pass, and a view can
        // have only one parent, so it is detached before the framework adds it again.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }
        return rootView;
    }


    /**
     * The final getNoticeList call runs with the current page value, which is 0 on first creation.
     */
    protected  void initView(View view){
        addNotice=(ImageView) view.findViewById(R.id.add_notice);
        listView=(PullableListView)view.findViewById(R.id.listView);
        adapter=new NoteListAdapter(getActivity(),list);
        listView.setAdapter(adapter);
        addNotice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog returns the entered title and text through the listener, and
                // addNoticeTo posts them.
                NoticeDialog dialog=new NoticeDialog(getActivity(), new NoticeDialog.CommentListener() {
                    @Override
                    public void onCommentConfirm(String title,String text) {
                        addNoticeTo(title,text);
                    }
                });
                dialog.show();
            }
        });
        view.findViewById(R.id.emailBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getActivity(),MessageActivity.class);
                startActivity(intent);
            }
        });
        pullToRefreshLayout=(PullToRefreshLayout)view.findViewById(R.id.refreshView);
        pullToRefreshLayout.setOnRefreshListener(new NoticeRefreshListener());
        getNoticeList();
    }

    public void getNoticeList(){

        KJHttp kjh=new KJHttp(CommonTool.getNoCache());
        HttpParams params=new HttpParams();
        params.put("uid",""+ MyShare.getUid());
        params.put("page",""+page);
        // perPage is fixed at 10, and page is the field value at the moment of the call.
        params.put("perPage","10");

        String actionName="/note/getNoteListForApp";
        kjh.get(Constants.URL + actionName, params, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {

                // Page 0 means a pull-down refresh started this load, so the refresh state is
                // ended; otherwise the load-more state is ended.
                if(page==0)
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                else
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                try {
                    // Android's getString turns the data array into its JSON text, which Gson then
                    // parses; a missing data key throws and the catch below runs.
                    String data=new JSONObject(t.toString()).getString("data");
                    Gson gson=new Gson();
                    // The anonymous TypeToken subclass keeps the generic type, so Gson builds
                    // NoticeModel items and not plain maps.
                    Type type=new TypeToken<List<NoticeModel>>() {
                    }.getType();
                    List<NoticeModel> dlist=gson.fromJson(data, type);
                    // Page 0 replaces the list and later pages append, e.g. after two load-mores
                    // the list holds pages 0, 1 and 2 in that order.
                    if(page==0) list.clear();
                    list.addAll(dlist);
                    adapter.notifyDataSetChanged();

                }catch(Exception e){
                    // The same page test decides which pull gesture to end. Code 1 marks it
                    // failed, and the next load-more asks for the failed page again.
                    if(page==0)
                        pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                    else
                        pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                    if(page>0) page--;
                    e.printStackTrace();
                    ViewFactory.closeLoading();
                    if(getActivity()==null) return; // the tab was left before the answer came
                    Toast.makeText(getActivity(), "未知错误", Toast.LENGTH_LONG).show();
                }finally{
                    ViewFactory.closeLoading();

                }
            }


            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // The next load-more asks for the failed page again.
                if(page==0)
                    pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
                else
                    pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
                // The guard keeps page at 0 when a refresh of the first page fails.
                if(page>0) page--;
                ViewFactory.closeLoading();
                if(getActivity()==null) return; // the tab was left before the answer came
                Toast.makeText(getActivity(), "网络加载失败，请检查您的网络或服务器地址", Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * An inner class, so each gesture sets the fragment's page field directly before calling
     * getNoticeList, which reads it.
     */
    public class NoticeRefreshListener implements PullToRefreshLayout.OnRefreshListener{

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page=0;
            getNoticeList();
        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // From page 1, a pull-up requests page 2; if that request fails, page goes back to 1.
            page++;
            getNoticeList();

        }
    }

    /**
     * Sends the new notice as parameters of a GET request, with type fixed to "0"; once the call
     * succeeds, the list is reloaded from the first page.
     */
    public void addNoticeTo(String title,String text){
        KJHttp kjh=new KJHttp(CommonTool.getNoCache());
        HttpParams params=new HttpParams();
        params.put("uid",""+MyShare.getUid());
        params.put("noteTitle",title);
        params.put("noteContent",text);
        params.put("type","0");

        String actionName="/note/addNote";
        kjh.get(Constants.URL + actionName, params, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {

                // Resetting page first makes getNoticeList replace the list rather than append to
                // it.
                page=0;
                getNoticeList();
            }


            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                ViewFactory.closeLoading();
                Toast.makeText(getActivity(), "网络加载失败，请检查您的网络或服务器地址", Toast.LENGTH_LONG).show();
            }
        });
    }

}
