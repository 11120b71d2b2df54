/*
 * Drives a form for joining or creating a school class: the user picks a school in
 * ChoiceSchoolActivity, then a grade, then a class, and each choice loads the next list from the
 * server. Each chosen item is kept twice, as an integer id field and as the text of a TextView.
 * The id is what is sent to the server, and the text is what the form checks read. phaseId and
 * schoolId are set together from the school result, and that unlocks the grade and class pickers.
 * The join button either joins an existing class by id (operaEnterClass) or creates one from the
 * typed name (creatAndJoinClass). Both paths open WebActivity through skipToClassInfo.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CityPickerView;
import com.ixroto.zixuebao.customview.SelectPopWindow;
import com.ixroto.zixuebao.customview.SelectPopWindow.CommentListener;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.EnumData;
import com.ixroto.zixuebao.model.GoStreet;
import com.ixroto.zixuebao.model.SchoolDataBean;
import com.ixroto.zixuebao.util.CommonTool;
import com.ixroto.zixuebao.util.ViewFactory;
import com.ixroto.zixuebao.widget.EditTextDialog;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Every network reply is handled on the HttpCallBack methods, which write straight into the fields
 * and views below.
 */
public class JoinClassActivity extends Activity {

	private TextView title;
	private ImageView back;

	/**
	 * Set only from the district wheel. It is sent URL-encoded as the area filter for the school
	 * and street requests.
	 */
	private String area;// 区域
	private TextView tvschool;// 学校
	private TextView tvgrade, tvclass;// 年级、班级

	/**
	 * Each list is cleared and refilled by its loader only when the reply status is "success". Any
	 * other status, or a failed request, leaves the previous contents in place.
	 */
	private List<EnumData> phaseList = new ArrayList<EnumData>();
	private List<EnumData> gradeList = new ArrayList<EnumData>();
	private List<EnumData> schoolList = new ArrayList<EnumData>();
	private List<EnumData> classList = new ArrayList<EnumData>();
	private List<EnumData> streetList = new ArrayList<EnumData>();

	/**
	 * -1 means not chosen. phaseId and schoolId change only in onActivityResult, gradeId changes
	 * in the grade picker, and classId changes in the class picker.
	 */
	private int phaseId = -1;
	private int gradeId = -1;// 年级
	private int schoolId = -1;// 学校
	private int classId = -1;// 班级Id
	private int streetId = -1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_joinclass);
		initViews();
	}

	private void initViews() {
		title = (TextView) findViewById(R.id.toolbar_tv_title);
		title.setText("加入班级");

		back = (ImageView) findViewById(R.id.toolbar_iv_back);
		back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		tvschool = (TextView) findViewById(R.id.tv_school);
		tvclass = (TextView) findViewById(R.id.tv_class);
		tvgrade = (TextView) findViewById(R.id.tv_grade);

		OnClickListener listener = new OnClickListener() {

			@Override
			public void onClick(View v) {
				// One listener serves all four views, so the branch is chosen by view id.
				switch (v.getId()) {
				case R.id.tv_school:
					Intent intent = new Intent(JoinClassActivity.this,
							ChoiceSchoolActivity.class);
					startActivityForResult(intent, REQUEST_SCHOOL);
					break;
				case R.id.tv_grade:
					// phaseId is only set together with schoolId, so in practice the grade picker
					// opens only after a school has come back from ChoiceSchoolActivity.
					if (phaseId < 0) {
						Toast.makeText(JoinClassActivity.this, "请先选择阶段",
								Toast.LENGTH_SHORT).show();
						break;
					}
					SelectPopWindow select = new SelectPopWindow(JoinClassActivity.this,
							"选择年级", gradeList,
							new CommentListener() {

								@Override
								public void onCommentConfirm(EnumData item) {
									// Choosing a grade reloads the classes for schoolId plus this
									// gradeId. Picking the appended "其他" grade gives gradeId 0,
									// which is then sent as gradeId=0.
									gradeId = item.getId();
									tvgrade.setText(item.getName());
									getClassList();// 获取班级列表
								}
							});
					select.show();
					break;
				case R.id.tv_class:
					if (phaseId < 0) {
						Toast.makeText(JoinClassActivity.this, "请先选择阶段",
								Toast.LENGTH_SHORT).show();
						break;
					}
					// This checks the shown school text, not schoolId.
					if (TextUtils.isEmpty(tvschool.getText())) {
						Toast.makeText(JoinClassActivity.this, "未选择学校",
								Toast.LENGTH_SHORT).show();
						break;
					}
					SelectPopWindow selectclass = new SelectPopWindow(JoinClassActivity.this,
							"选择班级", classList, new CommentListener() {

								@Override
								public void onCommentConfirm(EnumData item) {
									// The entry named "其他" has id 0 and is appended by
									// getClassList. Choosing it asks for a free-text name and adds
									// "班", so typing 3 shows "3班". The typed name clears classId,
									// so the join creates that class.
									if (item.getName().equals("其他")) {
										// 如果是选择其他的话
										EditTextDialog edit = new EditTextDialog(
												JoinClassActivity.this,
												"班级名称",
												new EditTextDialog.OnOperaClickedListener() {

													@Override
													public void operaClickedListener(
															String className) {
														// If the dialog is dismissed without confirming,
														// classId and the class text keep their earlier
														// values.
														classId = -1;
														tvclass.setText(className
																+ "班");
													}
												});
										edit.show();
									} else {
										classId = item.getId();
										tvclass.setText(item.getName());
									}
								}
							});
					selectclass.show();
					break;
				case R.id.btn_join:
					// classId < 0 covers both "nothing picked" and "name typed", and the class
					// text tells them apart. For example, typing 3 gives "3班" with classId -1, so
					// the create path runs. A listed class with id 42 goes to operaEnterClass(42)
					// instead.
					if (classId < 0) {
						if (TextUtils.isEmpty(tvclass.getText())) {
							Toast.makeText(JoinClassActivity.this, "未选择班级",
									Toast.LENGTH_SHORT).show();
							break;
						}
						if (TextUtils.isEmpty(tvschool.getText())) {
							Toast.makeText(JoinClassActivity.this, "未选择学校",
									Toast.LENGTH_SHORT).show();
							break;
						}
						// （加入后）进入我的班级页面
						creatAndJoinClass();
					} else {
						operaEnterClass(classId);
					}
					break;
				default:
					break;
				}
			}
		};
		tvgrade.setOnClickListener(listener);
		tvschool.setOnClickListener(listener);
		tvclass.setOnClickListener(listener);
		// The join button is looked up directly because no field holds it.
		findViewById(R.id.btn_join).setOnClickListener(listener);

		// Phases are requested once at start-up. Grades, classes and schools are requested only in
		// response to later choices.
		getPhaseList();// 获取阶段列表
	}

	private void showAddressPick() {
		CityConfig cityConfig = new CityConfig.Builder(this).title("选择地区")
				.titleBackgroundColor("#E9E9E9").textSize(18)
				.titleTextColor("#585858").textColor("#585858")
				.confirTextColor("#0000FF").cancelTextColor("#000000")
				.province("江苏").city("无锡").district("滨湖区")
				.visibleItemsCount(5).provinceCyclic(true).cityCyclic(true)
				.showBackground(true).districtCyclic(true).itemPadding(5)
				.setCityInfoType(CityConfig.CityInfoType.BASE)
				.setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS).build();

		CityPickerView cityPicker = new CityPickerView(cityConfig);
		cityPicker.show();

		cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {

			@Override
			public void onSelected(ProvinceBean province, CityBean city,
					DistrictBean district) {
				String address = "";

				if (province != null) {
					address += province.getName();
				}
				if (city != null) {
					address += city.getName();
				}
				if (district != null) {
					address += district.getName();
					// area is updated only when a district is returned, and the street list is
					// then fetched for that district.
					area = district.getName();
					getStreetList();// 直接获取-街道列表
				}
				// The chosen street is reset, and schools are reloaded with the current phaseId
				// and area. getSchoolList sends nothing while phaseId is not positive.
				streetId = -1;// 清空已选街道值
				getSchoolList();// 获取学校
			}

			@Override
			public void onCancel() {

			}
		});
	}

	public void getPhaseList() {
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();

		String actionName = "/app/enum/phase";
		kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					// The reply is expected to be a JSON object with a "status" string and a
					// "data" JSON array. A parse error or a missing key lands in the catch block
					// and shows "未知错误".
					if (jsonObject.getString("status").equals("success")) {
						phaseList.clear();
						String data = jsonObject.getString("data");
						Log.e("Date", data);
						Gson gson = new Gson();
						Type type = new TypeToken<List<EnumData>>() {
						}.getType();
						List<EnumData> list = gson.fromJson(data, type);
						if (list != null) {
							// "其他" with id 0 is appended only when the server list is non-empty.
							// An empty or null list leaves phaseList empty.
							if (list.size() > 0) {
								EnumData enumData = new EnumData();
								enumData.setId(0);
								enumData.setName("其他");
								list.add(enumData);

								phaseList.addAll(list);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewFactory.closeLoading();
					Toast.makeText(JoinClassActivity.this, "未知错误",
							Toast.LENGTH_LONG).show();
				} finally {
					ViewFactory.closeLoading();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ViewFactory.closeLoading();
				Toast.makeText(JoinClassActivity.this, "网络加载失败，请检查您的网络或服务器地址",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	public void getGradeList() {
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();

		// phaseId comes from the school returned by ChoiceSchoolActivity.
		params.put("phaseId", "" + phaseId);

		String actionName = "/app/enum/grade";
		kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if (jsonObject.getString("status").equals("success")) {
						gradeList.clear();
						String data = jsonObject.getString("data");
						Log.e("Date", data);
						Gson gson = new Gson();
						Type type = new TypeToken<List<EnumData>>() {
						}.getType();
						List<EnumData> list = gson.fromJson(data, type);
						if (list != null) {
							// As with phases, an empty grade reply adds no "其他" entry, so the
							// grade picker then offers nothing.
							if (list.size() > 0) {
								EnumData enumData = new EnumData();
								enumData.setId(0);
								enumData.setName("其他");
								list.add(enumData);

								gradeList.addAll(list);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewFactory.closeLoading();
					Toast.makeText(JoinClassActivity.this, "未知错误",
							Toast.LENGTH_LONG).show();
				} finally {
					ViewFactory.closeLoading();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ViewFactory.closeLoading();
				Toast.makeText(JoinClassActivity.this, "网络加载失败，请检查您的网络或服务器地址",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	public void getSchoolList() {
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();

		// With phaseId at -1 or 0, no request is made and schoolList is left as it was.
		if (phaseId > 0) {
			params.put("phaseId", "" + phaseId);

			// The area filter is added only once a district has been picked, and it is encoded
			// with Constants.ENCODE.
			if (!TextUtils.isEmpty(area)) {
				try {
					params.put("area",
							URLEncoder.encode(area, Constants.ENCODE));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}

			String actionName = "/app/enum/findSchool";
			kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
				@Override
				public void onSuccess(String t) {
					try {
						JSONObject jsonObject = new JSONObject(t.toString());
						if (jsonObject.getString("status").equals("success")) {
							schoolList.clear();
							String data = jsonObject.getString("data");
							Log.e("Date", data);
							Gson gson = new Gson();
							Type type = new TypeToken<List<EnumData>>() {
							}.getType();
							List<EnumData> list = gson.fromJson(data, type);
							// Unlike phases and grades, schools always end with the "其他" entry. A
							// null data value yields a list holding only that entry.
							if (list != null) {
								EnumData enumData = new EnumData();
								enumData.setId(0);
								enumData.setName("其他");
								list.add(enumData);
							} else {
								list = new ArrayList<EnumData>();
								EnumData enumData = new EnumData();
								enumData.setId(0);
								enumData.setName("其他");
								list.add(enumData);
							}
							schoolList.addAll(list);
						}
					} catch (Exception e) {
						e.printStackTrace();
						ViewFactory.closeLoading();
						Toast.makeText(JoinClassActivity.this, "未知错误",
								Toast.LENGTH_LONG).show();
						} finally {
						ViewFactory.closeLoading();
					}
				}

				@Override
				public void onFailure(Throwable t, int errorNo, String strMsg) {
					ViewFactory.closeLoading();
					Toast.makeText(JoinClassActivity.this,
							"网络加载失败，请检查您的网络或服务器地址", Toast.LENGTH_LONG).show();
				}
			});

		}
	}

	public void getClassList() {
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();

		// Both ids are sent as decimal text. This runs only after a grade pick, and by then
		// schoolId has been set from the school result.
		params.put("schoolId", "" + schoolId);
		params.put("gradeId", "" + gradeId);

		String actionName = "/app/enum/findClass";
		kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if (jsonObject.getString("status").equals("success")) {
						classList.clear();
						String data = jsonObject.getString("data");
						Log.e("Date", data);
						Gson gson = new Gson();
						Type type = new TypeToken<List<EnumData>>() {
						}.getType();
						List<EnumData> list = gson.fromJson(data, type);
						// "其他" is appended on both branches, so even an empty or null reply leaves
						// one entry. That means the class picker always offers the free-text path.
						if (list != null) {
							EnumData enumData = new EnumData();
							enumData.setId(0);
							enumData.setName("其他");
							list.add(enumData);
							classList.addAll(list);
						} else {
							List<EnumData> list1 = new ArrayList<EnumData>();
							EnumData enumData = new EnumData();
							enumData.setId(0);
							enumData.setName("其他");
							list1.add(enumData);

							classList.addAll(list1);
						}

					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewFactory.closeLoading();
					Toast.makeText(JoinClassActivity.this, "未知错误",
							Toast.LENGTH_LONG).show();
				} finally {
					ViewFactory.closeLoading();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ViewFactory.closeLoading();
				Toast.makeText(JoinClassActivity.this, "网络加载失败，请检查您的网络或服务器地址",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * 创建并加入班级
	 */
	public void creatAndJoinClass() {
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();

		// schoolId and gradeId are sent only when positive, so a "其他" grade (id 0) is left out of
		// the request.
		params.put("uid", "" + MyShare.getUid());
		if (schoolId > 0) {
			params.put("schoolId", "" + schoolId);
		}
		if (gradeId > 0) {
			params.put("gradeId", "" + gradeId);
		}
		try {
			// The class name is the shown text including its "班" suffix, for example "3班",
			// URL-encoded as UTF-8.
			params.put("className",
					URLEncoder.encode(tvclass.getText().toString(), "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		String actionName = "/app/addSimpleClass";
		// Unlike the lookups, this request is a POST.
		kjh.post(Constants.URL + actionName, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String status = jsonObject.getString("status");
					// A reply that is not a success may hold no classId; its status is shown.
					String newclassid = jsonObject.optString("classId");
					if (status.equals("success")) {
						// Users whose role id is 2 get a different success message. Both roles
						// then go on to the class page.
						if (MyShare.getRoleId() == 2) {
							Toast.makeText(JoinClassActivity.this, "恭喜您成为班主任！",
									Toast.LENGTH_LONG).show();
						} else {
							Toast.makeText(JoinClassActivity.this, "加入班级成功！",
									Toast.LENGTH_LONG).show();
						}
						// 加入后直接进入我的班级页面
						skipToClassInfo(newclassid, tvclass.getText()
								.toString());
					} else {
						Toast.makeText(JoinClassActivity.this, status,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewFactory.closeLoading();
					Toast.makeText(JoinClassActivity.this, "未知错误",
							Toast.LENGTH_LONG).show();
				} finally {
					ViewFactory.closeLoading();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ViewFactory.closeLoading();
				// Here the failure toast shows the library's message instead of the fixed network
				// text.
				Toast.makeText(JoinClassActivity.this, strMsg,
						Toast.LENGTH_LONG).show();
			}
		});
	}

	// 加入后进入我的班级（班级圈）页面
	private void skipToClassInfo(String newclassId, String classname) {
		// For classId 42 and uid 7, the URL is Constants.URL + "/myClass?classId=42&uid=7", and
		// the class text becomes the page title.
		Intent intent = new Intent(this, WebActivity.class);
		// 我的班级 classId&uid
		String url = Constants.URL + "/myClass?classId=" + newclassId + "&uid="
				+ MyShare.getUid();

		intent.putExtra("title", classname);
		intent.putExtra("url", url);
		// newclassId must parse as an int. Both callers invoke this inside their try block, so an
		// empty or non-numeric id ends in the "未知错误" toast.
		intent.putExtra("classId", Integer.parseInt(newclassId));
		startActivity(intent);
	}

	/**
	 * 加入班级
	 */
	public void operaEnterClass(final int classId) {
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();

		params.put("uid", "" + MyShare.getUid());
		params.put("classId", "" + classId);

		String actionName = "/app/inClassList";
		// Joining an existing class is a GET carrying uid and classId.
		kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					String status = jsonObject.getString("status");
					if (status.equals("success")) {
						Toast.makeText(JoinClassActivity.this, "加入班级成功！",
								Toast.LENGTH_LONG).show();
						skipToClassInfo("" + classId, tvclass.getText()
								.toString());
						// This activity is closed after the class page starts, so Back does not
						// return to the form.
						finish();
					} else {
						Toast.makeText(JoinClassActivity.this, status,
								Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewFactory.closeLoading();
					Toast.makeText(JoinClassActivity.this, "未知错误",
							Toast.LENGTH_LONG).show();
				} finally {
					ViewFactory.closeLoading();
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ViewFactory.closeLoading();
				Toast.makeText(JoinClassActivity.this, "网络加载失败，请检查您的网络或服务器地址",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/****************************** 基于区域获取所在街道列表st *************************************/
	public void getStreetList() {
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();
		try {
			// area must be non-null here. This catch only handles UnsupportedEncodingException, so
			// a null area would throw NullPointerException from this method.
			params.put("area", URLEncoder.encode(area, Constants.ENCODE));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String actionName = "/app/enum/findByParam";
		// Street lookup is a POST, unlike the school and class lookups.
		kjh.post(Constants.URL + actionName, params, new HttpCallBack() {
			@Override
			public void onSuccess(String t) {
				try {
					JSONObject jsonObject = new JSONObject(t.toString());
					if (jsonObject.getString("status").equals("success")){
						streetList.clear();
						String data = jsonObject.getString("data");
						Log.e("Date", data);
						Gson gson = new Gson();
						Type typeChoices = new TypeToken<List<GoStreet>>() {
						}.getType();
						List<GoStreet> list = gson.fromJson(data, typeChoices);
						// A null data list throws here and is handled by the catch block.
						for (GoStreet gs : list) {
							// Each GoStreet is copied into EnumData, using its street as the name,
							// so streets share the item type of the other lists.
							EnumData ed = new EnumData();
							ed.setId(gs.getId());
							ed.setName(gs.getStreet());
							streetList.add(ed);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewFactory.closeLoading();
					Toast.makeText(JoinClassActivity.this, "未知错误",
							Toast.LENGTH_LONG).show();
				} finally {
					ViewFactory.closeLoading();
				}

			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				ViewFactory.closeLoading();
				Toast.makeText(JoinClassActivity.this, "网络加载失败，请检查您的网络或服务器地址",
						Toast.LENGTH_LONG).show();
			}
		});

	}

	/****************************** 基于区域获取所在街道列表ed *************************************/

	private final int REQUEST_SCHOOL = 100;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed school pick returns a result other than RESULT_OK and changes
		// nothing.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case REQUEST_SCHOOL:
				if (data != null) {
					// Picking a school sets both phaseId and schoolId and reloads the grades. The
					// grade and class of the school before are cleared.
					SchoolDataBean schoolDataBean = data
							.getParcelableExtra("school");
					// The SchoolDataBean fields are read directly, and the school name becomes the
					// text that the class and join checks test.
					tvschool.setText(schoolDataBean.name);
					phaseId = schoolDataBean.phaseId;
					schoolId = schoolDataBean.id;
					gradeId = -1;
					classId = -1;
					tvgrade.setText("");
					tvclass.setText("");
					// Old classes are dropped, so the previous school's classes cannot be picked
					// before a new grade reloads them.
					classList.clear();
					getGradeList();// 获取年级列表
				}
				break;
			default:
				break;
			}
		}
	}
}
