/*
 * Class list screen with search. Every load goes through Get.getClassList with a page number, a
 * flag, this activity and the pull-to-refresh layout, and the list adapter's class actions go to
 * Post. The page counter lives in MyRefreshListener, and keyWords holds the current search text on
 * the activity, which is passed to each request. A search stores the keywords, resets the counter
 * and reloads page 0, so later load-more requests continue from page 1.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ixroto.zixuebao.adapter.MyClassListAdapter;
import com.ixroto.zixuebao.customview.MessageDialog;
import com.ixroto.zixuebao.model.MyClassModel;
import com.ixroto.zixuebao.pagecontroller.PullToRefreshLayout;
import com.ixroto.zixuebao.pagecontroller.PullableListView;
import com.ixroto.zixuebao.request.Get;
import com.ixroto.zixuebao.request.Post;

import java.util.ArrayList;

public class MyClassActivity extends Activity implements View.OnClickListener {

    public MyClassActivity activity = this;
    public MyClassListAdapter adapter;
    public MyRefreshListener myRefreshListener;
    /**
     * Current search text; it is null until a search is entered and is reset to null on create.
     */
    public String keyWords = null;

    PullableListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_class);
        initViews();
        keyWords = null;
        // First load: page 0 with the same flag a refresh uses, but with no layout to finish.
        Get.getClassList(0, true, activity, null);

    }

    private void initViews() {
        findViewById(R.id.returnBtn).setOnClickListener(this);

        listView = (PullableListView) findViewById(R.id.listView);
        // Both the listener and the adapter are created only when still null.
        if (myRefreshListener == null) {
            myRefreshListener = new MyRefreshListener();
        }
        if (adapter == null) {
            adapter = new MyClassListAdapter(activity, new ArrayList<MyClassModel>());
            adapter.setListener(new MyClassListAdapter.ClassOperaListener() {
                public void enterClass(int id) { Post.enterClass(id, activity); }
                public void outClass(int id) { Post.outClass(id, activity); }
                // The id is final so the dialog callback can use it; the message is posted only
                // when the dialog confirms, with the dialog's title and comment.
                public void sendMessageClass(final int id) {
                    new MessageDialog(activity, new MessageDialog.CommentListener() {
                        public void onCommentConfirm(String title, String comment) {
                            Post.sendMessageAtClass(id, title, comment, activity);
                        }
                    }).show();
                }
            });
            listView.setAdapter(adapter);
        }

        PullToRefreshLayout pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
        pullToRefreshLayout.setOnRefreshListener(myRefreshListener);

        final EditText searchText = (EditText) findViewById(R.id.searchText);
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Key listeners see both the press and the release, so acting only on ACTION_UP
                // runs the search once per Enter.
                if ((keyCode == KeyEvent.KEYCODE_ENTER) && (event.getAction() == KeyEvent.ACTION_UP)) {
                    String keywords = searchText.getText().toString().trim();
                    if (keywords.length() == 0) {
                        Toast.makeText(activity, "请输入关键字", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(activity, "开始搜索关键字 " + keywords, Toast.LENGTH_SHORT).show();
                        keyWords = keywords;
                        // Resetting the counter keeps the next load-more at page 1 of the new
                        // results instead of following the old list's page.
                        myRefreshListener.page = 0;
                        Get.getClassList(0, true, activity, null);
                        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                }
                // Returns false so the EditText still gets its usual key handling.
                return false;
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnBtn:
                MyClassActivity.this.finish();
                break;
        }
    }


    public class MyRefreshListener implements PullToRefreshLayout.OnRefreshListener {

        /**
         * Page reached by load-more; only onRefresh and a search set it back to 0.
         */
        public Integer page = 0;

        @Override
        public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
            page = 0;
            Get.getClassList(0, true, activity, pullToRefreshLayout);

        }

        @Override
        public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
            // Increments before the request; for example, after two load-mores the third asks for
            // page 3.
            page = page + 1;
            Get.getClassList(page, false, activity, pullToRefreshLayout);
        }
    }
}
