/*
 * Sends class membership and class messaging requests to the server through KJHttp with caching
 * turned off, each answered on an asynchronous callback. Each method fills HttpParams, issues a
 * GET to Constants.URL plus an action path, parses the reply as JSON and treats only a "status" of
 * "success" as done. Joining or leaving then reloads the class list through Get.getClassList so
 * the activity shows the new membership. Every callback path ends in ViewFactory.closeLoading, so
 * a loading view is dismissed whether the request works, fails or returns bad JSON.
 */
package com.ixroto.zixuebao.request;

import android.app.Activity;
import android.widget.Toast;

import com.ixroto.zixuebao.MyClassActivity;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.util.CommonTool;
import com.ixroto.zixuebao.util.ViewFactory;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Join and leave requests for a class, both sent as GET with the stored uid and the classId. On
 * success each shows a toast and reloads the class list. Also a message to a whole class.
 */
public class Post {

	/**
	 * The activity serves both as the toast context and as the target of the class list reload.
	 */
	public static void enterClass(
			final Integer classId , final MyClassActivity activity){
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();
		// Values are sent as text by concatenating with an empty string; a null classId becomes
		// the text "null".
		params.put("uid", ""+MyShare.getUid());
		params.put("classId", ""+classId);
		String actionName = "/app/inClassList";
		kjh.get(Constants.URL+actionName, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// Any other status changes nothing but the loading view; a missing "status"
					// key makes getString throw, which lands in the catch.
					if(jsonObject.getString("status").equals("success")){
						Toast
						.makeText(activity
								, "加入班级成功！", Toast.LENGTH_LONG).show();
						// Uses the same arguments as outClass, so joining and leaving redraw the
						// list the same way.
						Get.getClassList(0, true, activity, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewFactory.closeLoading();
					Toast.makeText(activity
							, "未知错误"
							, Toast.LENGTH_LONG).show();
				} finally{
					// The finally block runs after both the success branch and the catch, so the
					// loading view closes in every onSuccess outcome.
					ViewFactory.closeLoading();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ViewFactory.closeLoading();
				Toast.makeText(activity
						, "网络加载失败，请检查您的网络或服务器地址"
						, Toast.LENGTH_LONG).show();
			}
		});
	}
	
	/**
	 * Mirror of enterClass against the leave action; only the path and the success toast text
	 * differ.
	 */
	public static void outClass(
			final Integer classId , final MyClassActivity activity){
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();
		params.put("uid", ""+MyShare.getUid());
		params.put("classId", ""+classId);
		String actionName = "/app/outClassList";
		kjh.get(Constants.URL+actionName, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if(jsonObject.getString("status").equals("success")){
						Toast
						.makeText(activity
								, "退出班级成功！", Toast.LENGTH_LONG).show();
						Get.getClassList(0, true, activity, null);
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewFactory.closeLoading();
					Toast.makeText(activity
							, "未知错误"
							, Toast.LENGTH_LONG).show();
				} finally{
					ViewFactory.closeLoading();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ViewFactory.closeLoading();
				Toast.makeText(activity
						, "网络加载失败，请检查您的网络或服务器地址"
						, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Sends a message to every member of the class (type 2). A "success" status gives a toast.
	 */
	public static void sendMessageAtClass(
			int classId , String title , String content , final Activity activity){
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();
		// Unlike the join and leave calls no uid is sent; the target is named only by type and id,
		// where id carries the class number.
		params.put("type", "2");
		params.put("id", classId+"");
		params.put("title", title);
		params.put("content",content);
		String actionName = "/appMember/sendMessage";
		kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jo = new JSONObject(t.toString());
					String status = jo.getString("status");
					// A non-success reply gives no feedback beyond closing the loading view.
					if (status.equals("success")){
						Toast.makeText(activity,"发送成功！",Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewFactory.closeLoading();
					Toast.makeText(activity,"未知错误",Toast.LENGTH_LONG).show();
				}finally {
					ViewFactory.closeLoading();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ViewFactory.closeLoading();
				Toast.makeText(activity,"网络加载失败，请检查您的网络或服务器地址",Toast.LENGTH_LONG).show();
			}
		});
	}
}
