/*
 * Lets the user find or create a school and hands it back to the caller as a "school" extra with
 * RESULT_OK. On start it loads provinces and school phases. The user then picks a province and a
 * city in the city popup, which loads that province's cities and then the city's districts, picks
 * a phase, and searches by name. Results fill the list, followed by a "create new school" entry.
 * The selection fields str_pro, str_city, phaseId and districts are filled by the popups and
 * network callbacks. Search and the create dialog read them, so both depend on what has been
 * picked so far.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.ixroto.zixuebao.adapter.PopSelectListAdapter;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.model.City;
import com.ixroto.zixuebao.model.CityModel;
import com.ixroto.zixuebao.model.District;
import com.ixroto.zixuebao.model.DistrictModel;
import com.ixroto.zixuebao.model.EnumData;
import com.ixroto.zixuebao.model.Province;
import com.ixroto.zixuebao.model.ProvinceModel;
import com.ixroto.zixuebao.model.SchoolBack;
import com.ixroto.zixuebao.model.SchoolDataBean;
import com.ixroto.zixuebao.util.CommonTool;
import com.ixroto.zixuebao.widget.CityPopWindow;
import com.ixroto.zixuebao.widget.ConfirmSchoolDialog;
import com.ixroto.zixuebao.widget.CreateSchoolDialog;
import com.ixroto.zixuebao.widget.SortPopWindow;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

public class ChoiceSchoolActivity extends Activity{
    private TextView title;
    private ImageView back;
    private SortPopWindow phasePop;
    private CityPopWindow cityPopWindow;
    private EditText searchText;
    private CreateSchoolDialog createSchoolDialog;

    private LinearLayout llInit, llNodata, llFilter;
    private ListView schoolListView;
    private PopSelectListAdapter schoolAdapter;

    /**
     * Province and city are kept as names, not ids: search sends them URL-encoded and the create
     * dialog receives them as they are. str_city stays null until a city is picked, and search
     * refuses to run until then.
     */
    private String str_pro, str_city;
    private TextView tvCity, tvPhase;
    private List<Province> provinces = new ArrayList<>();
    /**
     * Filled by getCityAreaList for the chosen city and cleared when the province changes; this
     * same list object is handed to each new CreateSchoolDialog.
     */
    private List<District> districts = new ArrayList<>();
    /**
     * Filled by getPhaseList; the phase filter ignores clicks while it is empty.
     */
    private List<EnumData> phaseList = new ArrayList<>();
    /**
     * Shared with schoolAdapter, so it is changed in place and followed by notifyDataSetChanged
     * rather than replaced.
     */
    private List<EnumData> schoolList = new ArrayList<>();
    /**
     * Stays 0 until a phase is chosen, and search treats any value of 0 or below as "no phase".
     */
    private int phaseId;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choiceschool);
        initViews();
    }

    /**
     * A new dialog is built on each call from the current phase, province, city and districts, so
     * changing the filters between calls changes what the next dialog starts with.
     */
    private void showCreateSchoolDialog() {
        createSchoolDialog = new CreateSchoolDialog(this, phaseId, str_pro, str_city, districts, new CreateSchoolDialog.OnOperaClickedListener() {
            @Override
            public void operaClickedListener(HttpParams params, String time) {
                Log.e("opera", params.toString());
                showConfirmDialog(params, time);
            }
        });
        createSchoolDialog.show();
    }

    /**
     * params is final because the confirm callback captures it and posts it later.
     */
    private void showConfirmDialog(final HttpParams params, String time) {
        ConfirmSchoolDialog confirmSchoolDialog = new ConfirmSchoolDialog(this, time, new ConfirmSchoolDialog.OnOperaClickedListener() {
            @Override
            public void operaClickedListener(boolean result) {
                if(result) {
                    createSchool(params);
                } else {
                    //取消创建
                    if(createSchoolDialog != null) {
                        createSchoolDialog.show();
                    }
                }
            }
        });
        confirmSchoolDialog.show();
    }

    /**
     * Adds the logged-in uid from MyShare to the dialog's parameters and posts them to addSchool.
     */
    private void createSchool(HttpParams params) {
        if(params != null) {
            KJHttp kjh = new KJHttp(CommonTool.getNoCache());
            params.put("uid", "" + MyShare.getUid());
            Log.e("addschool", Constants.URL + "/app/addSchool?" + params.toString());
            kjh.post(Constants.URL + "/app/addSchool", params, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    Gson gson = new Gson();
                    SchoolBack schoolBack = gson.fromJson(t, SchoolBack.class);
                    // Only a data status of 0 counts as created. The returned data bean itself
                    // becomes the "school" extra, just as a picked school does. Any other status
                    // leaves the screen open without a message.
                    if(schoolBack != null && schoolBack.data.status == 0) {
                        Intent intent = new Intent();
                        intent.putExtra("school", schoolBack.data);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    // A failed request only shows the library's message, so the user can try again
                    // from the dialog.
                    Toast.makeText(ChoiceSchoolActivity.this, strMsg, Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * The popup is built once and reused. pos indexes phaseList, the list the popup was built
     * from, while id is the value stored as phaseId.
     */
    private void showPhasePopWindow() {
        if(phasePop == null) {
            phasePop = new SortPopWindow(this, phaseList);
            phasePop.setClickListener(new SortPopWindow.SortItemClickListener() {
                @Override
                public void onSortItemClick(int id, int pos) {
                    tvPhase.setText(phaseList.get(pos).getName());
                    phaseId = id;
                    phasePop.dismiss();
                }
            });
        }
        phasePop.showAsDropDown(tvPhase);
    }

    /**
     * Binds the views, attaches the adapter to schoolList and starts the province and phase
     * requests. Both requests are asynchronous, so their lists stay empty until the responses
     * arrive.
     */
    private void initViews(){
        title = (TextView)findViewById(R.id.toolbar_tv_title);
        title.setText("选择学校");
        back = (ImageView)findViewById(R.id.toolbar_iv_back);
        tvCity = (TextView)findViewById(R.id.filter_area);
        tvPhase = (TextView)findViewById(R.id.filter_phase);
        searchText = (EditText)findViewById(R.id.search_text);
        llFilter = (LinearLayout)findViewById(R.id.filter_title);

        back.setOnClickListener(onClickListener);
        tvCity.setOnClickListener(onClickListener);
        tvPhase.setOnClickListener(onClickListener);
        findViewById(R.id.iv_search).setOnClickListener(onClickListener);
        findViewById(R.id.create_school).setOnClickListener(onClickListener);
        llInit = (LinearLayout)findViewById(R.id.ll_init);
        llNodata = (LinearLayout)findViewById(R.id.ll_nodata);
        schoolListView = (ListView)findViewById(R.id.school_list);
        schoolAdapter = new PopSelectListAdapter(this, schoolList);
        schoolListView.setAdapter(schoolAdapter);

        getProvinceList();
        getPhaseList();
        schoolListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // With two results the list is [A, B, create], so position 2 opens the create
                // dialog. The entry is recognised by its name text, not by its id of 0.
                EnumData school = schoolList.get(position);
                if("创建新的学校".equals(school.getName())) {
                    showCreateSchoolDialog();
                } else {
                    SchoolDataBean schoolDataBean = new SchoolDataBean();
                    schoolDataBean.name = school.getName();
                    // This is the phase selected when the item is tapped, which may differ from
                    // the phase used for the search if the filter changed afterwards.
                    schoolDataBean.phaseId = phaseId;
                    schoolDataBean.id = school.getId();
                    Intent intent = new Intent();
                    intent.putExtra("school", schoolDataBean);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
    }

    /**
     * Built once around the provinces list, which getProvinceList fills in place, so the popup is
     * not rebuilt when provinces arrive.
     */
    private void showCityPopWindow() {
        if(cityPopWindow == null) {
            cityPopWindow = new CityPopWindow(this, provinces);
            cityPopWindow.setClickListener(new CityPopWindow.ListItemClickListener() {
                @Override
                public void onProvinceItemClick(Province province) {
                    // The province name is stored before its cities are fetched. The old city and
                    // its districts belong to the old province, so a city must be picked again.
                    str_pro = province.name;
                    str_city = null;
                    tvCity.setText("城市");
                    districts.clear();
                    getCityList(province.id);
                }

                @Override
                public void onCityItemClick(City city) {
                    // Picking a city shows its name on the filter and starts loading its districts
                    // for the create dialog.
                    str_city = city.name;
                    tvCity.setText(str_city);
                    getCityAreaList(city);
                }
            });
        }
        cityPopWindow.showAsDropDown(llFilter);
    }

    /**
     * A single listener serves all five clickable views and dispatches on the view id.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_search:
                    //search list
                    searchSchoolList(searchText.getText().toString());
                    break;
                case R.id.filter_area:
                    //弹出选择城市窗口
                    showCityPopWindow();
                    break;
                case R.id.filter_phase:
                    // Until getPhaseList has succeeded there is nothing to choose, so the click
                    // does nothing.
                    if(phaseList.size() > 0) {
                        showPhasePopWindow();
                    }
                    break;
                case R.id.create_school:
                    showCreateSchoolDialog();
                    break;
                case R.id.toolbar_iv_back:
                    onBackPressed();
                    break;
            }

        }
    };

    /**
     * Clears and refills provinces in place on success. A failed request is ignored, which leaves
     * the list as it was.
     */
    private void getProvinceList() {
        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();
        params.put("appKey", "YOUR_APP_KEY");
        params.put("appSecret", "YOUR_APP_SECRET");
        kjh.get(Constants.API_URL + "area/province.json", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                provinces.clear();
                Gson gson = new Gson();
                try {
                    ProvinceModel provinceModel = gson.fromJson(t, ProvinceModel.class);
                    // The area service signals success with status "1". The app's own endpoints
                    // use "success". An empty body or a page that is not JSON leaves no provinces.
                    if("1".equals(provinceModel.status)) {
                        provinces.addAll(provinceModel.provinces);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

            }
        });
    }

    /**
     * districts is cleared only once a response arrives, so a failed request keeps the previous
     * city's districts (if any remain after the province change).
     */
    private void getCityAreaList(City city) {
        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();
        params.put("appKey", "YOUR_APP_KEY");
        params.put("appSecret", "YOUR_APP_SECRET");
        params.put("cityId", "" + city.id);
        kjh.get(Constants.API_URL + "area/district.json", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                districts.clear();
                Gson gson = new Gson();
                try {
                    DistrictModel districtModel = gson.fromJson(t, DistrictModel.class);
                    if("1".equals(districtModel.status)) {
                        districts.addAll(districtModel.districts);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

            }
        });
    }

    /**
     * The cities are not kept in a field; they go straight into the popup. cityPopWindow is never
     * null here, because this method is only called from that popup's own listener.
     */
    private void getCityList(int proId) {
        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();
        params.put("appKey", "YOUR_APP_KEY");
        params.put("appSecret", "YOUR_APP_SECRET");
        params.put("provinceId", "" + proId);
        kjh.get(Constants.API_URL + "area/city.json", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                Gson gson = new Gson();
                try {
                    CityModel cities = gson.fromJson(t, CityModel.class);
                    if("1".equals(cities.status)) {
                        cityPopWindow.showCities(cities.cities);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {

            }
        });
    }


    /**
     * The app's endpoints answer with a "status" and a "data" field. Here "data" is read as a
     * string holding a JSON array and then parsed again with Gson into EnumData items. A
     * non-success status or a parse error leaves phaseList unchanged. A success with an empty
     * array clears it.
     */
    public void getPhaseList() {
        KJHttp kjhttp = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();
        String actionName = "/app/enum/phase";
        kjhttp.get(Constants.URL + actionName, params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    String status = jsonObject.getString("status");
                    if(status.equals("success")) {
                        phaseList.clear();
                        String data = jsonObject.getString("data");
                        Log.e("Date", data);
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<EnumData>>(){}.getType();
                        List<EnumData> enumDatas = gson.fromJson(data, type);
                        if(enumDatas != null && enumDatas.size() > 0) {
                            phaseList.addAll(enumDatas);
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
            }
        });
    }

    /**
     * The checks run in order (phase, then city, then name), and only the first one that fails is
     * reported. Province needs no check of its own: a city can only be picked after a province,
     * which sets str_pro.
     */
    private void searchSchoolList(String name) {
        if(phaseId <= 0) {
            Toast.makeText(ChoiceSchoolActivity.this, "请选择阶段", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(str_city)) {
            Toast.makeText(ChoiceSchoolActivity.this, "请选择城市", Toast.LENGTH_SHORT).show();
            return;
        }
        if(TextUtils.isEmpty(name)) {
            Toast.makeText(ChoiceSchoolActivity.this, "请输入搜索内容", Toast.LENGTH_SHORT).show();
            return;
        }
        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        HttpParams params = new HttpParams();
        params.put("phaseId", "" + phaseId);
        try {
            // The values are URL-encoded with Constants.ENCODE before being added. If encoding
            // throws, the remaining values are skipped and the request is still sent.
            params.put("name", URLEncoder.encode(name, Constants.ENCODE));
            params.put("province", URLEncoder.encode(str_pro, Constants.ENCODE));
            params.put("city", URLEncoder.encode(str_city, Constants.ENCODE));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e("S", Constants.URL + "/app/enum/findSchoolByName?"+params.toString());
        kjh.get(Constants.URL + "/app/enum/findSchoolByName", params, new HttpCallBack() {
            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    String status = jsonObject.getString("status");
                    if(status.equals("success")) {
                        schoolList.clear();
                        String data = jsonObject.getString("data");
                        Gson gson = new Gson();
                        Type type = new TypeToken<List<EnumData>>(){}.getType();
                        List<EnumData> enumDatas = gson.fromJson(data, type);
                        if(enumDatas != null) {
                            schoolList.addAll(enumDatas);
                        }
                        // The create entry, with id 0, is appended after every successful
                        // response, including one with no matches.
                        EnumData createSchool = new EnumData();
                        createSchool.setId(0);
                        createSchool.setName("创建新的学校");
                        schoolList.add(createSchool);
                        schoolAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // More than one item means at least one real school besides the create entry.
                    // For example, zero matches gives size 1, so the no-data view is shown and the
                    // create entry is hidden along with the list. After a non-success status or a
                    // parse error, this check runs on whatever the list held before.
                    if(schoolList.size() > 1) {
                        schoolListView.setVisibility(View.VISIBLE);
                        llInit.setVisibility(View.GONE);
                        llNodata.setVisibility(View.GONE);
                    } else {
                        schoolListView.setVisibility(View.GONE);
                        llInit.setVisibility(View.GONE);
                        llNodata.setVisibility(View.VISIBLE);
                    }
                }

            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Only visibility changes here; schoolList keeps its earlier contents.
                schoolListView.setVisibility(View.GONE);
                llInit.setVisibility(View.GONE);
                llNodata.setVisibility(View.VISIBLE);
            }
        });
    }
}
