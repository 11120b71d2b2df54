/*
 * Collects a teacher's registration profile and submits it as role 2. Tapping a field fetches its
 * choices through RegisterAddInfo, and each item listener dismisses the shared ViewFactory popup
 * and stores the chosen name and id in this activity's fields. Order matters: a phase must be
 * chosen before the school list can be fetched, and an area (a district from the city picker)
 * before the street list, while picking a new area clears the street. On submit, combineParams
 * checks the required fields and builds params, which addRoleInfo then sends.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.citywheel.CityPickerView;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.request.RegisterAddInfo;
import com.ixroto.zixuebao.util.ViewFactory;
import com.ixroto.zixuebao.widget.EnumItemClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.kymjs.kjframe.http.HttpParams;

public class RegisterTeacherActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Held so the inner listener classes and the RegisterAddInfo calls can pass the activity as
	 * their context.
	 */
	public RegisterTeacherActivity activity = this;
	TextView schoolPopBtn,areaPopBtn,streetPopBtn,workedText,subjectText,educationPopBtn,phasePopBtn,seniority,realName,mobile,address,classText;
	/**
	 * District name from the picker; empty means no area yet, which blocks the street lookup and
	 * drops the area filter from the school lookup.
	 */
	String chooseArea = "";
	AreaItemClickListener areaItemClickListener = new AreaItemClickListener();
	String chooseStreet = "";
	/**
	 * Each id stays null until its list is picked from; combineParams treats both null and 0 as
	 * not chosen.
	 */
	Integer streetId,subjectId,phaseId,educationId, schoolId;
	StreetItemClickListener streetItemClickListener = new StreetItemClickListener();
	SubjectItemClickListener subjectItemClickListener = new SubjectItemClickListener();
	PhaseItemClickListener phaseItemClickListener = new PhaseItemClickListener();
	EducationItemClickListener educationItemClickListener = new EducationItemClickListener();
	/**
	 * URL-encoded school name typed in the popup; it is only sent when no schoolId is set.
	 */
	String editSchoolName = "";
	/**
	 * Handles the school list: an entry named 其他 opens a text popup instead of storing an id, so
	 * the user can type a school that isn't listed.
	 */
	class SchoolItemClickListener extends EnumItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ViewFactory.popupWindow.dismiss();
			String schoolName = enumList.get(position).getName();
			if(schoolName.equals("其他")){
				ViewFactory.showPopEdit(activity, "学校名称", "请输入学校名称",activity);
			}else{
				schoolId = enumList.get(position).getId();
				schoolPopBtn.setText(""+schoolName);
			}
		}
		
	}
	SchoolItemClickListener schoolItemClickListener = new SchoolItemClickListener();
	/**
	 * Static, so it holds whatever was last assigned to the class; it is only forwarded to
	 * addRoleInfo on submit.
	 */
	public static ChooseRoleActivity chooseRoleActivity;
	/**
	 * Rebuilt from scratch by combineParams on every valid submit, so stale values from an earlier
	 * attempt are not reused.
	 */
	HttpParams params;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_add_teachers_info);
		initViews();
	}
	//初始控件
	private void initViews() {
		findViewById(R.id.returnBtn).setOnClickListener(this);
		findViewById(R.id.barBtn).setOnClickListener(this);
		schoolPopBtn = (TextView) findViewById(R.id.schoolPopBtn);
		seniority = (TextView) findViewById(R.id.seniority);
		realName = (TextView) findViewById(R.id.realName);
		mobile = (TextView) findViewById(R.id.mobile);
		// Pre-fills the phone field with the stored user name, which combineParams then sends as
		// po.phone unless the user clears it.
		mobile.setText(MyShare.getUserName());
		address = (TextView) findViewById(R.id.address);
		areaPopBtn = (TextView) findViewById(R.id.areaPopBtn);
		streetPopBtn = (TextView) findViewById(R.id.streetPopBtn);
		workedText = (TextView) findViewById(R.id.workedText);
		subjectText = (TextView) findViewById(R.id.subjectText);
		educationPopBtn = (TextView) findViewById(R.id.educationPopBtn);
		phasePopBtn = (TextView) findViewById(R.id.phasePopBtn);
		educationPopBtn.setOnClickListener(this);
		phasePopBtn.setOnClickListener(this);
		findViewById(R.id.subjectPopBtn).setOnClickListener(this);
		schoolPopBtn.setOnClickListener(this);
		areaPopBtn.setOnClickListener(this);
		streetPopBtn.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.returnBtn:// 点击返回
			finish();
			break;
		case R.id.barBtn:// 提交
			// Sends only when validation passes; the 2 given here matches the po.role value that
			// combineParams puts into params.
			if(combineParams()){
				RegisterAddInfo.addRoleInfo(params, activity,2, chooseRoleActivity);
			}
			break;
		case R.id.educationPopBtn:// 学历
			String educationAction = "/app/enum/education";
			RegisterAddInfo.getEnumList(educationAction, "学历", activity, educationItemClickListener,false);
			break;
		case R.id.phasePopBtn:// 阶段
			String phaseAction = "/app/enum/phase";
			RegisterAddInfo.getEnumList(phaseAction, "阶段", activity, phaseItemClickListener,false);
			break;
		case R.id.schoolPopBtn:// 学校
			// The school query needs phaseId, so without a phase the list is not requested.
			if(phaseId==null||phaseId==0){
				Toast.makeText(activity, "请选择阶段", Toast.LENGTH_LONG).show();
			}else{
				String schoolAction = "/app/enum/findSchool?phaseId="+phaseId;
				// The area filter is optional. Example: phaseId 3 with a chosen district gives
				// findSchool?phaseId=3&area= followed by the encoded district name.
				if(!TextUtils.isEmpty(chooseArea)){
					try {
						schoolAction += "&area="+URLEncoder.encode(chooseArea, Constants.ENCODE);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				}
				RegisterAddInfo.getEnumList(schoolAction, "学校", activity, schoolItemClickListener,true);
			}
			break;
		case R.id.areaPopBtn:// 区域
			showAddressPick();
			break;
		case R.id.streetPopBtn:// 街道
			// Streets are looked up per area, so no area means no request.
			if(chooseArea.length()==0){
				Toast.makeText(activity, "请选择区域", Toast.LENGTH_LONG).show();
			}else{
				// A local params that shadows the field, so this lookup never touches the
				// registration params.
				HttpParams params = new HttpParams();
				String strArea = "";
				try {
					strArea = URLEncoder.encode(chooseArea, Constants.ENCODE);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				params.put("area", strArea);
				String streetAction = "/app/enum/findByParam";
				RegisterAddInfo.getAreaStreetList(streetAction, params, "街道",activity,streetItemClickListener,2);
			}
			break;
		case R.id.subjectPopBtn:// 学科
			String subjectAction = "/app/enum/subject";
			RegisterAddInfo.getEnumList(subjectAction, "学科", activity, subjectItemClickListener,false);
			break;
		case R.id.okBtn:// 学校弹窗提交按钮
			// Confirms a school typed in the popup; an empty entry keeps the popup open and only
			// shows a toast.
			String strSchoolName = ViewFactory.popEditText.getText().toString();
			if(strSchoolName.length()==0){
				Toast.makeText(activity, "请输入学校", Toast.LENGTH_LONG).show();
			}else{
				// Clearing schoolId makes combineParams take the school.name branch even if a
				// listed school was picked earlier.
				schoolId = null;
				ViewFactory.popupWindow.dismiss();
				schoolPopBtn.setText(""+strSchoolName);
				try {
					editSchoolName = URLEncoder.encode(strSchoolName, Constants.ENCODE);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		default:
			break;
		}
	}
	/**
	 * 区域列表点击事件
	 */
	class AreaItemClickListener extends EnumItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Changing the area clears the street id and label, because the old street may not
			// belong to the new area.
			ViewFactory.popupWindow.dismiss();
			String areaName = enumList.get(position).getName();
			chooseArea = areaName;// 更改区域
			areaPopBtn.setText(""+ areaName);// 更改下拉列表默认显示
			chooseStreet = "";// 更改街道
			streetId = null;
			streetPopBtn.setText("街道");// 更改下拉列表默认显示
		}
		
	}
	/**
	 * 街道点击事件
	 */
	class StreetItemClickListener extends EnumItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ViewFactory.popupWindow.dismiss();
			String streetName = enumList.get(position).getName();
			// The street id is only sent as school.streetId alongside a typed school name.
			streetId = enumList.get(position).getId();
			chooseStreet = streetName;// 更改街道
			streetPopBtn.setText("" + chooseStreet);// 更改下拉列表默认显示
		}
	}
	/**
	 * 学科
	 */
	class SubjectItemClickListener extends EnumItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ViewFactory.popupWindow.dismiss();
			String subjectName = enumList.get(position).getName();
			subjectId = enumList.get(position).getId();
			subjectText.setText("" + subjectName);// 更改下拉列表默认显示
		}
	}
	/**
	 * 阶段
	 */
	class PhaseItemClickListener extends EnumItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ViewFactory.popupWindow.dismiss();
			String phaseName = enumList.get(position).getName();
			phaseId = enumList.get(position).getId();
			phasePopBtn.setText("" + phaseName);// 更改下拉列表默认显示
		}
	}
	/**
	 * 学历
	 */
	class EducationItemClickListener extends EnumItemClickListener{
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			ViewFactory.popupWindow.dismiss();
			String educationName = enumList.get(position).getName();
			educationId = enumList.get(position).getId();
			educationPopBtn.setText("" + educationName);// 更改下拉列表默认显示
		}
	}
	/**
	 * 判断参数是否填写合格
	 */
	boolean combineParams(){
		// Only the name, the phone and the subject are required; every other field is sent only
		// when it is present.
		if(realName.getText().toString().length()==0||mobile.getText().toString().length()==0||subjectId==null){
			Toast.makeText(activity, "请填写完成", Toast.LENGTH_LONG).show();
			return false;
		}else{
			String realNameStr = realName.getText().toString();
			String addressStr = address.getText().toString();
			String seniorityStr = seniority.getText().toString();
			String workedStr = workedText.getText().toString();
			// If encoding throws, the strings that were not yet encoded are sent as typed.
			try {
				realNameStr = URLEncoder.encode(realNameStr, Constants.ENCODE);
				addressStr = URLEncoder.encode(addressStr, Constants.ENCODE);
				seniorityStr = URLEncoder.encode(seniorityStr, Constants.ENCODE);
				workedStr = URLEncoder.encode(workedStr, Constants.ENCODE);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			params = new HttpParams();
			params.put("po.role", "2");
			params.put("po.memberId", ""+MyShare.getUid());
			params.put("po.name", realNameStr);
			// Encoding an empty string gives an empty string, so blank optional fields are left
			// out entirely.
			if(!TextUtils.isEmpty(seniorityStr)){
				params.put("po.seniority", seniorityStr);
			}
			if(!TextUtils.isEmpty(workedStr)){
				params.put("po.worked", workedStr);
			}
			if(!TextUtils.isEmpty(addressStr)){
				params.put("po.address", ""+addressStr);
			}
			if(subjectId!=null&&subjectId!=0){
				params.put("po.subjectId", ""+subjectId);
			}
			if(mobile.getText().toString().length()>0){
				// Sent without URL encoding, unlike the other text fields.
				params.put("po.phone", mobile.getText().toString());
			}
			if(educationId!=null&&educationId!=0){
				params.put("po.educationId", ""+educationId);
			}
			// A listed school is sent by id alone. Otherwise a typed name is sent as school.name,
			// together with the chosen phase and street ids when they are set, so the school can
			// be placed.
			if(schoolId!=null&&schoolId!=0){
				params.put("po.schoolId", ""+schoolId);
			}else if(!TextUtils.isEmpty(editSchoolName)){
				params.put("school.name", editSchoolName);
				if(phaseId!=null&&phaseId!=0){
					params.put("school.phaseId", ""+phaseId);
				}
				if(streetId!=null&&streetId!=0){
					params.put("school.streetId", ""+streetId);
				}
			}
			return true;
		}
	}
	/**
	 * 弹出地址选择
	 */
	private void showAddressPick() {
		// The wheel opens on the configured province, city and district and shows all three
		// levels.
		CityConfig cityConfig = new CityConfig.Builder(RegisterTeacherActivity.this)
				.title("选择地区")// 标题
				.titleBackgroundColor("#E9E9E9")// 标题栏背景色
				.textSize(18)// 文字大小
				.titleTextColor("#585858")
				.textColor("#585858")// 滚轮文字
				.confirTextColor("#0000FF")// 确认按钮文字
				.cancelTextColor("#000000")
				.province("江苏")// 默认省份
				.city("无锡")// 默认城市
				.district("滨湖区")// 默认地区
				.visibleItemsCount(5)
				.provinceCyclic(true)
				.cityCyclic(true)
				.showBackground(true)
				.districtCyclic(true)
				.itemPadding(5) // 每个条目的间隔空间 / 边距
				.setCityInfoType(CityConfig.CityInfoType.BASE).setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)// 显示类型，省市区
				.build();
		CityPickerView cityPicker = new CityPickerView(cityConfig);
		cityPicker.show();
		cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
			@Override
			public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
				// The label joins the province, city and district names, for example 江苏 + 无锡 +
				// 滨湖区.
				String strAddress = "";
				if (province != null) {
					strAddress += province.getName();
				}
				if (city != null) {
					strAddress += city.getName();
				}
				// Only the district becomes chooseArea and resets the street; if the district is
				// null, the label changes but the previous area is kept.
				if (district != null) {
					strAddress += district.getName();
					chooseArea = district.getName();
					chooseStreet = "";// 更改街道
					streetId = null;
					streetPopBtn.setText("街道");
				}
				areaPopBtn.setText("" + strAddress);
			}

			@Override
			public void onCancel() {

			}
		});
	}
}
