/*
 * Lets the user search for institutions by name, narrow the search by area, phase and street, and
 * join one of the results. Tapping the area filter fetches provinces and opens an area popup;
 * picking a province loads its cities into that popup, a city loads its districts, and a district
 * closes the popup and loads that district's streets for the street filter. The chosen names and
 * ids sit in fields that searchSchoolList reads when it builds the query. Results refill the list
 * shared with the adapter, whose join button calls postJoinOg.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixroto.zixuebao.adapter.JoinOgListAdapter;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.City;
import com.ixroto.zixuebao.model.CityModel;
import com.ixroto.zixuebao.model.District;
import com.ixroto.zixuebao.model.DistrictModel;
import com.ixroto.zixuebao.model.EnumData;
import com.ixroto.zixuebao.model.GoStreet;
import com.ixroto.zixuebao.model.Province;
import com.ixroto.zixuebao.model.ProvinceModel;
import com.ixroto.zixuebao.util.CommonTool;
import com.ixroto.zixuebao.util.LogInfo;
import com.ixroto.zixuebao.util.ViewFactory;
import com.ixroto.zixuebao.widget.AreaPopWindow;
import com.ixroto.zixuebao.widget.SortPopWindow;
import com.ixroto.zixuebao.widget.TextViewPlus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class ChoiceOgActivity extends Activity {

	private TextView title;
	private ImageView back;
	private EditText searchText;
	private TextViewPlus tvCity, tvPhase, tvStreet;
	private LinearLayout llFilter, llInit, llNodata;

	private AreaPopWindow cityPopWindow;
	/**
	 * Handed to the area popup when it is first built and afterwards refilled in place with clear
	 * and addAll, so the popup keeps working from this same list object.
	 */
	private List<Province> provinces = new ArrayList<Province>();
	private List<District> districts = new ArrayList<District>();
	private List<EnumData> phaseList = new ArrayList<EnumData>();
	/**
	 * Shared with the adapter built in initViews; each successful search replaces its contents and
	 * then calls notifyDataSetChanged.
	 */
	private List<EnumData> schoolList = new ArrayList<EnumData>();
	/**
	 * Filled by getStreetList after a district is picked and emptied when a province is picked;
	 * while it is empty the street filter button does nothing.
	 */
	private List<EnumData> streetList = new ArrayList<EnumData>();

	/**
	 * Zero means no filter: searchSchoolList sends phaseId and streetId only when they are above
	 * zero, and picking a new province sets streetId back to zero.
	 */
	private int phaseId,streetId;
	/**
	 * Names chosen in the area popup; a null or empty value leaves the matching parameter out of
	 * the search.
	 */
	private String str_pro, str_city, str_area;
	/**
	 * Created once over phaseList, which getPhaseList refills before every show.
	 */
	private SortPopWindow phasePop;

	private ListView schoolListView;
	private JoinOgListAdapter schoolAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choiceog);
		initViews();
	}

	/**
	 * Builds the popup on the first call and reuses it afterwards. The item listener takes the
	 * label from phaseList by position and the id from the popup's callback.
	 */
	private void showPhasePopWindow() {
		if (phasePop == null) {
			phasePop = new SortPopWindow(ChoiceOgActivity.this,
					phaseList);
			phasePop.setClickListener(new SortPopWindow.SortItemClickListener() {

				@Override
				public void onSortItemClick(int id,int position) {
					tvPhase.setText(phaseList.get(position)
							.getName());
					phaseId = id;
					phasePop.dismiss();
				}
			});
		}
		phasePop.showAsDropDown(tvPhase);
	}

	/**
	 * Builds a new popup on every open, because the street list can change between opens after
	 * another district is picked.
	 */
	private void showStreetPopWindow() {
		if (streetList.size() > 0) {
			final SortPopWindow streetPop = new SortPopWindow(ChoiceOgActivity.this,
					streetList);
			streetPop.setClickListener(new SortPopWindow.SortItemClickListener() {

				@Override
				public void onSortItemClick(int id,int position) {
					tvStreet.setText(streetList.get(position)
							.getName());
					streetId = id;
					streetPop.dismiss();
				}
			});
			streetPop.showAsDropDown(tvStreet);
		}
	}

	private void initViews(){
		title = (TextView) findViewById(R.id.toolbar_tv_title);
		title.setText("选择机构");
		back = (ImageView) findViewById(R.id.toolbar_iv_back);
		tvCity = (TextViewPlus) findViewById(R.id.filter_area);
		tvPhase = (TextViewPlus) findViewById(R.id.filter_phase);
		tvStreet = (TextViewPlus) findViewById(R.id.filter_road);
		searchText = (EditText) findViewById(R.id.search_text);
		llFilter = (LinearLayout) findViewById(R.id.filter_title);

		// One shared listener handles every clickable view and tells them apart by view id.
		back.setOnClickListener(onClickListener);
		tvCity.setOnClickListener(onClickListener);
		tvPhase.setOnClickListener(onClickListener);
		tvStreet.setOnClickListener(onClickListener);
		findViewById(R.id.iv_search).setOnClickListener(onClickListener);

		llInit = (LinearLayout) findViewById(R.id.ll_init);
		llNodata = (LinearLayout) findViewById(R.id.ll_nodata);

		schoolListView = (ListView) findViewById(R.id.school_list);
		schoolAdapter = new JoinOgListAdapter(ChoiceOgActivity.this, schoolList);
		schoolListView.setAdapter(schoolAdapter);
		schoolAdapter.setJoinListener(new JoinOgListAdapter.JoinListener() {
			
			@Override
			public void joinOg(EnumData enumData) {
				postJoinOg(enumData);
			}
		});
	}

	/**
	 * Sends the stored user id and the chosen institution's id as a GET to /app/inOg. On status
	 * "success" it opens MainActivity and finishes this screen, so Back does not lead here again;
	 * any other status string is shown to the user as is.
	 */
	private void postJoinOg(EnumData enumData){
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();
		params.put("uid", "" + MyShare.getUid());
		params.put("schoolId", "" + enumData.getId());//机构ID
		String actionName = "/app/inOg";
		kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
			@Override
			public void onSuccess(String result) {
				LogInfo.e(result);
				try {
					JSONObject js = new JSONObject(result.toString());
					String status = js.getString("status");
					if (status.equals("success")) {
						Toast.makeText(ChoiceOgActivity.this, "加入机构成功！", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(ChoiceOgActivity.this,MainActivity.class);
						startActivity(intent);
						finish();
					} else {
						Toast.makeText(ChoiceOgActivity.this, status, Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewFactory.closeLoading();
					Toast.makeText(ChoiceOgActivity.this, "未知错误", Toast.LENGTH_LONG).show();
				} finally {
					// Runs after either branch, so the loading dialog closes even when the reply
					// is not JSON.
					ViewFactory.closeLoading();
				}
			}

			@Override
			public void onFailure(Throwable error, int errorNo, String strMsg) {
				ViewFactory.closeLoading();
				Toast.makeText(ChoiceOgActivity.this, strMsg, Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * The first call builds the popup over the provinces list and attaches the listener. Later
	 * calls reuse it and call hideCityArea on it before showing it again below the filter bar.
	 */
	private void showCityPopWindow() {
		if (cityPopWindow == null) {
			cityPopWindow = new AreaPopWindow(ChoiceOgActivity.this, provinces);
			cityPopWindow
					.setClickListener(new AreaPopWindow.ListItemClickListener() {

						@Override
						public void onProvinceItemClick(Province province) {
							str_pro = province.name;
							// A new province starts the area over: the old city, area and street
							// no longer filter the search.
							str_city = null;
							str_area = null;
							tvCity.setText("区域");
							streetId = 0;
							tvStreet.setText("街道");
							streetList.clear();
							getCityList(province.id);
						}

						@Override
						public void onCityItemClick(City city) {
							// Only the city label changes here; the districts of the city are then
							// fetched and pushed into the open popup.
							str_city = city.name;
							tvCity.setText(str_city);
							getCityAreaList(city);

						}

						@Override
						public void onAreaItemClick(District district) {
							// Picking a district ends the area choice: the popup closes and that
							// district's streets are requested by name.
							str_area = district.name;
							cityPopWindow.dismiss();
							getStreetList(district.name);
						}

					});
		} else {
			cityPopWindow.hideCityArea();
		}
		cityPopWindow.showAsDropDown(llFilter);
	}


	// 获取街道列表（根据区域）
	private void getStreetList(String name) {
		HttpParams params = new HttpParams();
		String chooseAreaEn = "";
		try {
			// If the encoding is not supported, the area parameter is sent as an empty string.
			chooseAreaEn = URLEncoder.encode(name, Constants.ENCODE);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put("area", chooseAreaEn);
		String actionName = "/app/enum/findByParam";
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		kjh.post(Constants.URL + actionName, params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject js = new JSONObject(t.toString());
					String status = js.getString("status");
					// On any status other than "success", streetList keeps its current contents.
					if (status.equals("success")) {
						String data = js.getString("data");
						Gson g = new Gson();
						java.lang.reflect.Type type = new TypeToken<List<GoStreet>>() {
						}.getType();
						List<GoStreet> streets = g.fromJson(data, type);
						// Picking a province already cleared the old area's streets, so a failed
						// load leaves none.
						streetList.clear();
						for (GoStreet street : streets) {
							EnumData enumData = new EnumData();
							enumData.setName(street.getStreet());
							enumData.setId(street.getId());
							streetList.add(enumData);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					ViewFactory.closeLoading();
					Toast.makeText(ChoiceOgActivity.this, "未知错误", Toast.LENGTH_LONG).show();
				} finally {
					ViewFactory.closeLoading();
				}

			}

			@Override
			public void onFailure(Throwable exception, int iErrCode, String strErrMsg) {
				ViewFactory.closeLoading();
				Toast.makeText(ChoiceOgActivity.this, "网络加载失败，请检查您的网络或服务器地址",
						Toast.LENGTH_LONG).show();
			}
		});
	}

	/**
	 * Runs on every tap of the area filter, so the popup opens only after a fresh province list
	 * arrives; network failures are dropped without a message.
	 */
	private void getProvinceList() {
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();
		params.put("appKey", "YOUR_APP_KEY");
		params.put("appSecret", "YOUR_APP_SECRET");
		kjh.get(Constants.API_URL + "area/province.json", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String result) {
						// Cleared before parsing, so a reply that fails to parse leaves the list
						// empty, not stale.
						provinces.clear();
						try {
							ProvinceModel provinceModel = new Gson().fromJson(
									result, ProvinceModel.class);
							// The popup opens only when the area service reports status "1";
							// failures, an empty body and a page that is not JSON are ignored.
							if ("1".equals(provinceModel.status)) {
								provinces.addAll(provinceModel.provinces);

								showCityPopWindow();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					}

					@Override
					public void onFailure(Throwable error, int errorNo,
							String strMsg) {

					}
				});
	}

	/**
	 * Fetches the districts of one city by its id and passes them straight to the popup, with no
	 * local copy kept.
	 */
	private void getCityAreaList(City city) {
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();
		params.put("appKey", "YOUR_APP_KEY");
		params.put("appSecret", "YOUR_APP_SECRET");
		params.put("cityId", "" + city.id);
		kjh.get(Constants.API_URL + "area/district.json", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String result) {
						districts.clear();
						try {
							DistrictModel districtModel = new Gson().fromJson(
									result, DistrictModel.class);
							if ("1".equals(districtModel.status)) {
								cityPopWindow.showAreas(districtModel.districts);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, int errorNo,
							String strMsg) {

					}
				});
	}

	// 获取城市列表
	private void getCityList(int provinceId) {
		// The province id is sent as text, for example 12 becomes "12", and the reply's cities go
		// to the open popup only when its status is "1".
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();
		params.put("appKey", "YOUR_APP_KEY");
		params.put("appSecret", "YOUR_APP_SECRET");
		params.put("provinceId", "" + provinceId);
		kjh.get(Constants.API_URL + "area/city.json", params,
				new HttpCallBack() {

					@Override
					public void onSuccess(String result) {
						try {
							CityModel cities = new Gson().fromJson(result,
									CityModel.class);
							if ("1".equals(cities.status)) {
								cityPopWindow.showCities(cities.cities);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(Throwable error, int errorNo,
							String strMsg) {

					}
				});
	}

	/**
	 * Fetched on each tap of the phase filter. phaseList is cleared as soon as the status is
	 * "success", so a reply with an empty list leaves it empty and no popup is shown.
	 */
	public void getPhaseList() {
		KJHttp kjh = new KJHttp(CommonTool.getNoCache());
		HttpParams params = new HttpParams();
		String actionName = "/app/enum/phase";
		kjh.get(Constants.URL + actionName, params, new HttpCallBack() {

			@Override
			public void onSuccess(String t) {
				try {
					JSONObject js = new JSONObject(t.toString());
					String status = js.getString("status");
					if (status.equals("success")) {
						phaseList.clear();
						String data = js.getString("data");
						Log.e("Date", data);
						Gson g = new Gson();
						java.lang.reflect.Type type = new TypeToken<List<EnumData>>() {
						}.getType();
						List<EnumData> phases = g.fromJson(data, type);
						if (phases != null && phases.size() > 0){
							phaseList.addAll(phases);
							showPhasePopWindow();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Throwable exception, int iErrCode, String strErrMsg) {
			}
		});
	}

	private void searchSchoolList(String schoolName) {
		// Rejects null, empty and whitespace-only input, for example "   " trims to length 0 and
		// only shows a toast.
		if (!TextUtils.isEmpty(schoolName) && schoolName.trim().length() != 0){
			KJHttp kjh = new KJHttp(CommonTool.getNoCache());
			HttpParams params = new HttpParams();
			params.put("isOg", "1");
			// Example: with phaseId 3, streetId 0 and only a province chosen, the query holds
			// isOg=1, phaseId=3, name and province, with no streetId, city or area.
			if (phaseId > 0){
				params.put("phaseId", "" + phaseId);
			}
			if (streetId > 0){
				params.put("streetId", "" + streetId);
			}
			try {
				// Every encode call sits in one try block, so if one throws, the parameters after
				// it are not added and the search is sent without them.
				params.put("name", URLEncoder.encode(schoolName, Constants.ENCODE));
				if (!TextUtils.isEmpty(str_pro)) {
					params.put("province", URLEncoder.encode(str_pro, Constants.ENCODE));
				}
				if (!TextUtils.isEmpty(str_city)) {
					params.put("city", URLEncoder.encode(str_city, Constants.ENCODE));
				}
				if (!TextUtils.isEmpty(str_area)) {
					params.put("area", URLEncoder.encode(str_area, Constants.ENCODE));
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			Log.e("S",Constants.URL + "/app/enum/findSchoolByName?"+params.toString());
			kjh.get(Constants.URL + "/app/enum/findSchoolByName", params, new HttpCallBack() {

				@Override
				public void onSuccess(String t) {
					try {
						JSONObject js = new JSONObject(t.toString());
						String status = js.getString("status");
						if (status.equals("success")) {
							// The list is cleared only on status "success"; after any other status
							// the earlier results remain and the finally block still shows them if
							// there are any.
							schoolList.clear();
							String data = js.getString("data");
							Gson g = new Gson();
							java.lang.reflect.Type type = new TypeToken<List<EnumData>>() {
							}.getType();
							List<EnumData> schools = g.fromJson(data, type);
							if (schools != null){
								schoolList.addAll(schools);
							}
							schoolAdapter.notifyDataSetChanged();
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						// Either branch hides the initial hint, so after the first reply the
						// screen shows only the result list or the no-data view.
						if(schoolList.size() > 0){
							schoolListView.setVisibility(View.VISIBLE);
							llInit.setVisibility(View.GONE);
							llNodata.setVisibility(View.GONE);
						}else{
							schoolListView.setVisibility(View.GONE);
							llInit.setVisibility(View.GONE);
							llNodata.setVisibility(View.VISIBLE);
						}
					}
				}

				@Override
				public void onFailure(Throwable exception, int iErrCode, String strErrMsg) {
					// A failed request leaves schoolList as it was and only switches the view to
					// the no-data state.
					schoolListView.setVisibility(View.GONE);
					llInit.setVisibility(View.GONE);
					llNodata.setVisibility(View.VISIBLE);
				}
			});
		} else {
			Toast.makeText(this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Built when the field is initialized, before onCreate runs initViews, so it is already set
	 * when initViews attaches it to the views.
	 */
	private View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.toolbar_iv_back:
				onBackPressed();
				break;
			case R.id.filter_area:
				// Every area tap starts again from a fresh province fetch; the popup opens from
				// that fetch's callback.
				getProvinceList();
				break;
			case R.id.filter_road:
				showStreetPopWindow();
				break;
			case R.id.filter_phase:
				getPhaseList();
				break;
			case R.id.iv_search:
				// The search takes the current text together with whatever filters have been
				// chosen so far.
				searchSchoolList(searchText.getText().toString());
				break;

			default:
				break;
			}
		}
	};

}
