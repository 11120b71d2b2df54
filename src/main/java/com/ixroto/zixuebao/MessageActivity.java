/*
 * Message history screen: a pull-to-refresh list backed by MessageListAdapter over the list field.
 * getMessageList requests the page held in page, ten rows at a time, and merges the parsed rows
 * into list. MessageRefreshListener sets page before each call: to 0 for a refresh and one higher
 * for load-more. Whether page is 0 decides both which finish call the layout gets and whether the
 * old rows are cleared.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixroto.zixuebao.adapter.MessageListAdapter;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.MessageModel;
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

/**
 * 消息界面
 */
public class MessageActivity extends Activity {

	private ImageView back;
	private	TextView title;
	PullableListView listView;
	private PullToRefreshLayout pullToRefreshLayout;
	public MessageListAdapter adapter;
	private List<MessageModel> list = new ArrayList<MessageModel>();
	/**
	 * Zero-based page of the latest request; 0 means a refresh and anything higher means a
	 * load-more.
	 */
	public int page = 0;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_message);
		initViews();
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.toolbar_tv_title);
		title.setText("消息记录");
		back = (ImageView) findViewById(R.id.toolbar_iv_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

		// The adapter wraps the same list object that getMessageList clears and appends to, so
		// notifyDataSetChanged is enough to redraw.
		adapter = new MessageListAdapter(this, list);
		listView = (PullableListView) findViewById(R.id.listView);
		listView.setAdapter(adapter);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refreshView);
		pullToRefreshLayout.setOnRefreshListener(new MessageRefreshListener());
		getMessageList();
	}

	public void getMessageList() {
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();
		// Query parameters are sent as strings: the user id from MyShare, the page and a fixed
		// page size of 10.
		params.put("uid", "" + MyShare.getUid());
		params.put("page", "" + page);
		params.put("perPage", "10");
		String actionName = "/app/getMessageList";
		kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
			@Override
			public void onSuccess(String response) {
				if(page == 0)
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
				else
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
				try {
					// Rows are read from the response's data.rows and converted by Gson into a
					// MessageModel list.
					JSONObject jo = new JSONObject(response.toString()).getJSONObject("data");
					Gson gson = new Gson();
					String data = jo.getString("rows");

					Type type = new TypeToken<List<MessageModel>>() {
					}.getType();
					List<MessageModel> dlist = gson.fromJson(data, type);

					// A refresh replaces all rows, while a load-more appends the new page after
					// the rows already shown.
					if(page == 0) {
						list.clear();
					}
					list.addAll( dlist );
					adapter.notifyDataSetChanged();

				} catch (Exception e) {
					// The next load-more asks for the failed page again.
					if(page == 0)
						pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
					else
						pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
					if(page > 0) page--;
					e.printStackTrace();
					ViewFactory.closeLoading();
					Toast.makeText(MessageActivity.this, "未知错误",
							Toast.LENGTH_LONG).show();
				} finally {
					ViewFactory.closeLoading();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				if(page == 0)
					pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
				else
					pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
				// This is the same rollback as on a parse failure: a failed page 3 sets page back
				// to 2, so the next load-more requests page 3 again.
				if(page > 0) page--;
				ViewFactory.closeLoading();
				Toast.makeText(MessageActivity.this,
						"网络加载失败，请检查您的网络或服务器地址",
						Toast.LENGTH_LONG).show();
			}
		});
	}


	public class MessageRefreshListener implements PullToRefreshLayout.OnRefreshListener {

		@Override
		public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
			page = 0;
			getMessageList();
		}

		@Override
		public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
			// page is raised before the request and lowered again by getMessageList if that
			// request fails.
			page++;
			getMessageList();
		}
	}
}
