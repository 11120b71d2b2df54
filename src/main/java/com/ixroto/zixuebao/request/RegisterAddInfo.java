/*
 * Backs the registration screens with server lookups and the final submit. The lookup methods
 * fetch a JSON reply, take its "data" array, convert it with Gson into EnumData items and hand
 * them to ViewFactory.showPopList together with the caller's listener; when nothing comes back and
 * isElse is set, they fall back to free-text entry. addRoleInfo posts the completed form, stores
 * the returned studentId in SharedPref, opens the next screen and finishes the registration
 * activities. Every callback closes the loading view and reports network failures and unparsable
 * replies with toasts.
 */
package com.ixroto.zixuebao.request;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixroto.zixuebao.ChooseRoleActivity;
import com.ixroto.zixuebao.MainActivity;
import com.ixroto.zixuebao.RegisterParentsActivity;
import com.ixroto.zixuebao.RegisterParentsChildrenActivity;
import com.ixroto.zixuebao.RegisterStudentActivity;
import com.ixroto.zixuebao.RegisterTeacherActivity;
import com.ixroto.zixuebao.TeacherSucccessActivity;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.EnumData;
import com.ixroto.zixuebao.model.GoStreet;
import com.ixroto.zixuebao.util.AppConstants;
import com.ixroto.zixuebao.util.CommonTool;
import com.ixroto.zixuebao.util.SharedPref;
import com.ixroto.zixuebao.util.ViewFactory;
import com.ixroto.zixuebao.widget.EditTextDialog;
import com.ixroto.zixuebao.widget.EnumItemClickListener;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class RegisterAddInfo {
	/*
	 * 注册身份信息
	 * */
	public static void getEnumList(
			String actionName
			, final String popTitle
			, final Activity activity
			, final EnumItemClickListener listener
			, final boolean isElse){
		// A GET without parameters, so any query must already be part of actionName.
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		kjh.get(Constants.URL + actionName
				, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						if(jsonObject.getString("status").equals("success")){
							// The data value is taken as text and handed to Gson, which reads it
							// as a JSON array of EnumData; a missing key throws and ends in the
							// unknown-error toast.
							String data = jsonObject.getString("data");
							
							Gson gson = new Gson();
							Type type = new TypeToken<List<EnumData>>(){}.getType();
							List<EnumData> list = gson.fromJson(data, type);
							// A null or empty list tells the user there is no data; with isElse
							// set, a text prompt titled after popTitle then follows.
							if(list != null && list.size()>0){
								ViewFactory.showPopList(activity, list, popTitle, listener);
								if(isElse){
									EnumData enumData = new EnumData();
									enumData.setId(0);
									enumData.setName("其他");
									list.add(enumData);
								}
							} else{
	    						Toast
	            				.makeText(activity
	            						, "暂无数据，请输入"
	            						, Toast.LENGTH_LONG).show();
	    						if(isElse){
		    						// The four instanceof checks choose the activity type passed
		    						// as the last argument of ViewFactory.showPopEdit; each check
		    						// that matches makes its own call, and an activity of none of
		    						// these types gets only the toast.
		    						if(activity instanceof RegisterParentsActivity){
		    							RegisterParentsActivity registerParentsActivity= (RegisterParentsActivity)activity;
		    							ViewFactory.showPopEdit(activity
		    									, popTitle
		    									, "请输入"+popTitle
		    									, registerParentsActivity);
		    						}
		    						if(activity instanceof RegisterStudentActivity){
		    							RegisterStudentActivity registerStudentActivity = (RegisterStudentActivity)activity;
		    							ViewFactory.showPopEdit(activity
		    									, popTitle
		    									, "请输入"+popTitle
		    									, registerStudentActivity);
		    						}
		    						if(activity instanceof RegisterTeacherActivity){
		    							RegisterTeacherActivity registerTeacherActivity = (RegisterTeacherActivity) activity;
		    							ViewFactory.showPopEdit(activity
		    									, popTitle
		    									, "请输入"+popTitle
		    									, registerTeacherActivity);
		    						}
		    						if(activity instanceof RegisterParentsChildrenActivity){
		    							RegisterParentsChildrenActivity registerParentsChildrenActivity=
		    									(RegisterParentsChildrenActivity)activity;
		    							ViewFactory.showPopEdit(activity
		    									, popTitle
		    									, "请输入"+popTitle
		    									, registerParentsChildrenActivity);
		    						}
	    						}
	    					}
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
	
	/*
	 * 注册时的区域街道信息
	 * */
	public static void getAreaStreetList(
			String actionName
			, HttpParams params
			, final String popTitle
			, final Activity activity
			, final EnumItemClickListener listener
			, final int requestType){
		// Unlike getEnumList this sends a POST with the caller's params, and the reply rows are
		// GoStreet records mapped into EnumData before display.
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		kjh.post(Constants.URL + actionName
				, params
				, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						if(jsonObject.getString("status").equals("success")){
							String data = jsonObject.getString("data");
							
							Gson gson = new Gson();
							Type type = new TypeToken<List<GoStreet>>(){}.getType();
							List<GoStreet> list = gson.fromJson(data, type);
							// Example: with requestType 1 and two GoStreet rows, enumList gets two
							// entries, each named by its row's area and keyed by that row's id.
							List<EnumData> enumList = new ArrayList<EnumData>();
							for (GoStreet goStreet : list) {
								EnumData enumData = new EnumData();
								// requestType 1: area, 2: street
								if(requestType == 1){
									enumData.setName(goStreet.getArea());
									enumData.setId(goStreet.getId());
								} else if(requestType == 2){
									enumData.setName(goStreet.getStreet());
									enumData.setId(goStreet.getId());
								}
								// For a requestType other than 1 or 2 neither branch runs, so an
								// EnumData with no name or id set is still added.
								enumList.add(enumData);
							}
							// The popup opens only when the server returned at least one row;
							// otherwise the user sees just the loading view closing.
							if(list != null && list.size()>0){
								ViewFactory.showPopList(activity, enumList, popTitle, listener);
							}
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
	/*
	 * 注册时提交添加的角色信息
	 * */
	public static void addRoleInfo(
			HttpParams params 
			, final Activity activity
			, final int type
			, final ChooseRoleActivity chooseRoleActivity){
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		// Posts the form the caller assembled in params; the reply decides between navigating on
		// and showing the server's message.
		String actionName = "/app/goMemberinfo/add";
		Log.e("Reg", params.toString());
		kjh.post(Constants.URL + actionName
				, params
				, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
					try {
						Log.e("Add",t);
						JSONObject jsonObject = new JSONObject(t.toString());
						if(jsonObject.getString("status").equals("success")){
							// getInt throws if studentId is missing or not numeric, so such a
							// success reply ends in the unknown-error toast instead of the next
							// screen.
							int studentId= jsonObject.getInt("studentId");
							SharedPref sharePre=new SharedPref(
									activity);
							// The id is stored under AppConstants.STUDENTID before the next
							// activity is launched.
							sharePre.setInt(AppConstants.STUDENTID, studentId);
							// A type of 2 leads to TeacherSucccessActivity; every other type leads
							// to MainActivity.
							if(type == 2){
								Intent intent = new Intent(activity
	    								, TeacherSucccessActivity.class);
    							activity.startActivity(intent);
							} else{
								Intent intent = new Intent(activity
										, MainActivity.class);
								activity.startActivity(intent);
							}
							// Finishing the role chooser as well as the current activity takes
							// both registration steps off the back stack; chooseRoleActivity may
							// be null when there is no chooser to close.
							if(chooseRoleActivity != null) chooseRoleActivity.finish();
							activity.finish();
						} else{
							// A missing msg key makes getString throw and ends in the
							// unknown-error toast; an empty msg shows nothing at all.
							String msg = jsonObject.getString("msg");
							if(!TextUtils.isEmpty(msg)){
								Toast
				            	.makeText(activity
				            			, msg
				            			, Toast.LENGTH_LONG).show();
							}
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
				// strMsg is only written to the log; the user sees the fixed network message.
				Log.e("Error",strMsg);
				Toast.makeText(activity
						, "网络加载失败，请检查您的网络或服务器地址"
						, Toast.LENGTH_LONG).show();
			}
		});
	}
	/*
	 * 获取班级信息
	 * */
	public static void getClassEnumList(
			String actionName
			, final String popTitle
			, final Activity activity
			, final EnumItemClickListener listener
			, final boolean isElse
			, final TextView textClass){
		// Same flow as getEnumList, except that the isElse fallback opens an EditTextDialog for a
		// class name and writes the result into textClass.
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		kjh.get(Constants.URL + actionName
				, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						if(jsonObject.getString("status").equals("success")){
							String data = jsonObject.getString("data");
							
							Gson gson = new Gson();
							Type type = new TypeToken<List<EnumData>>(){}.getType();
							List<EnumData> list = gson.fromJson(data, type);
							if(list != null && list.size()>0){
								ViewFactory.showPopList(activity, list, popTitle, listener);
								if(isElse){
									EnumData enumData = new EnumData();
									enumData.setId(0);
									enumData.setName("其他");
									list.add(enumData);
								}
							} else{
	    						Toast
	            				.makeText(activity
	            						, "暂无数据，请输入"
	            						, Toast.LENGTH_LONG).show();
	    						if(isElse){
	    							EditTextDialog classNameDialog = new EditTextDialog(
		    								activity
		    								, "班级名称"
		    								, new EditTextDialog.OnOperaClickedListener() {
		    									@Override
		    									public void operaClickedListener(String value) {
		    										// The entered value gets the class suffix appended,
		    										// so an input of 3 shows as "3班".
		    										textClass.setText(value+"班");
		    									}
		    								});
		    					classNameDialog.show();
	    						}
	    					}
						}
					} catch (Exception e) {
						// Parsing or Gson failures and exceptions thrown inside the success branch
						// all end here with the generic toast.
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
}
