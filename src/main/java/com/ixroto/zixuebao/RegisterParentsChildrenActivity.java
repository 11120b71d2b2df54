/*
 * Registers a child account on behalf of the signed-in parent: the form collects the child's name,
 * login number, optional phone and email, relation, phase, school, college, grade, class, area and
 * street, then posts them. Each picker stores its chosen id or name in a field, and those fields
 * drive later pickers: phase comes before grade, school and grade before class, area before
 * street. Names the user types for school, class or college come back through the okBtn case of
 * onClick, with editPopType choosing the target. combineParams validates the fields and rebuilds
 * the shared params, which either submit button then posts. The phone number is checked remotely,
 * and mobileCanUse gates submission.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RelativeLayout;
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
import com.ixroto.zixuebao.model.SchoolDataBean;
import com.ixroto.zixuebao.request.RegisterAddInfo;
import com.ixroto.zixuebao.util.CommonTool;
import com.ixroto.zixuebao.util.ViewFactory;
import com.ixroto.zixuebao.widget.EditTextDialog;
import com.ixroto.zixuebao.widget.EnumItemClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

/**
 * Acts as the click listener for its own buttons and for the okBtn of the ViewFactory edit pop-up,
 * since it passes itself to showPopEdit.
 */
public class RegisterParentsChildrenActivity extends Activity implements View.OnClickListener {

    TextView phasePopBtn;
    TextView schoolPopBtn;
    TextView classText;
    TextView gradeText;
    TextView relationshipText;

    TextView realName;
    TextView mobile;
    TextView sno;
    TextView areaPopBtn;

    TextView streetPopBtn;
    EditText qqEmail;
    RelationshipItemClickListener relationshipItemClickListener = new RelationshipItemClickListener();
    /**
     * Set by RelationshipItemClickListener; combineParams treats null or 0 as not chosen.
     */
    Integer relationId;
    /**
     * Name of the picked district; while empty, the street picker refuses to open, and it is
     * always sent as street.area.
     */
    String chooseArea = "";
    AreaItemClickListener areaItemClickListener = new AreaItemClickListener();
    StreetItemClickListener streetItemClickListener = new StreetItemClickListener();
    /**
     * Id of a school picked from a list; null or 0 means the user typed a school, kept in
     * editSchoolName, and this decides whether college and class are listed or typed.
     */
    Integer schoolId;
    /**
     * Set by the phase list or taken from the school returned by ChoiceSchoolActivity; the grade
     * picker requires it to be non-zero.
     */
    Integer phaseId;
    Integer gradeId;
    /**
     * Id of the picked street; it is reset whenever the area changes, so a street never outlives
     * its district.
     */
    Integer streetId;
    String chooseStreet = "";
    RelativeLayout collegePopBtn;
    TextView collegeText;
    /**
     * True only while the picked phase is a college phase, which makes the class picker require a
     * college first.
     */
    boolean isCollege = false;
    PhaseItemClickListener phaseItemClickListener = new PhaseItemClickListener();
    GradeItemClickListener gradeItemClickListener = new GradeItemClickListener();
    /**
     * Tells the okBtn case which field a typed name belongs to: 1 is class, 2 is school, 3 is
     * college.
     */
    public Integer editPopType = 0;
    Integer classId;
    ClassItemClickListener classItemClickListener = new ClassItemClickListener();
    /**
     * URL-encoded school name the user typed; empty means no typed school, so the school must come
     * from schoolId.
     */
    String editSchoolName = "";
    SchoolItemClickListener schoolItemClickListener = new SchoolItemClickListener();
    Integer collegeId;
    /**
     * URL-encoded typed college name, sent as department.name when no collegeId is set.
     */
    String editCollegeName = "";
    CollegeItemClickListener collegeItemClickListener = new CollegeItemClickListener();
    private final int REQUEST_SCHOOL = 100;
    /**
     * True only after /app/phone reports the current 11-character number as usable; every edit of
     * the field resets it.
     */
    private boolean mobileCanUse = false;


    /**
     * Alias of this activity, used by the inner listener classes and passed to pickers as both
     * context and listener.
     */
    public RegisterParentsChildrenActivity activity = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_students_info_in_parents);
        initViews();
    }

    /**
     * Binds every form view and routes all button clicks to onClick; the college row starts hidden
     * until a college phase is picked.
     */
    private void initViews() {

        findViewById(R.id.returnBtn).setOnClickListener(this);
        findViewById(R.id.barBtn).setOnClickListener(this);
        phasePopBtn = (TextView) findViewById(R.id.phasePopBtn);
        schoolPopBtn = (TextView) findViewById(R.id.schoolPopBtn);
        classText = (TextView) findViewById(R.id.classText);
        gradeText = (TextView) findViewById(R.id.gradeText);
        relationshipText = (TextView) findViewById(R.id.relationshipText);
        areaPopBtn = (TextView) findViewById(R.id.areaPopBtn);
        streetPopBtn = (TextView) findViewById(R.id.streetPopBtn);
        realName = (TextView) findViewById(R.id.realName);
        mobile = (TextView) findViewById(R.id.mobile);
        sno = (TextView) findViewById(R.id.sno);
        qqEmail = (EditText) findViewById(R.id.qqEmail);
        findViewById(R.id.classPopBtn).setOnClickListener(this);
        findViewById(R.id.gradePopBtn).setOnClickListener(this);
        findViewById(R.id.relationshipPopBtn).setOnClickListener(this);
        findViewById(R.id.continueAdd).setOnClickListener(this);
        collegePopBtn = (RelativeLayout) findViewById(R.id.collegePopBtn);
        collegeText = (TextView) findViewById(R.id.collegeText);
        collegePopBtn.setOnClickListener(this);
        collegePopBtn.setVisibility(View.GONE);
        phasePopBtn.setOnClickListener(this);
        schoolPopBtn.setOnClickListener(this);
        areaPopBtn.setOnClickListener(this);
        streetPopBtn.setOnClickListener(this);
        // Rechecks the number on every edit, so the flag always describes the text now in the
        // field.
        mobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An edited number is unchecked until the server has answered for it.
                mobileCanUse = false;
                // An emptied field sends no request and leaves mobileCanUse false; barBtn still
                // accepts an empty phone, while continueAdd refuses it.
                if (s != null && !TextUtils.isEmpty(s)) {
                    checkMobile(s.toString());
                }
            }
        });
    }

    /**
     * Queries /app/phone only when the text is exactly 11 characters; shorter or longer input
     * leaves mobileCanUse false. For example, typing the eleventh digit sends one request, and
     * deleting a digit resets the flag without a request.
     */
    public void checkMobile(String mobile) {
        if (mobile.length() == 11) {
            KJHttp kjh = new KJHttp(CommonTool.getNoCache());
            HttpParams params = new HttpParams();
            params.put("phone", mobile);
            String actionName = "/app/phone";
            kjh.get(Constants.URL + actionName, params, new HttpCallBack() {
                @Override
                public void onSuccess(String t) {
                    try {
                        JSONObject jsonObject = new JSONObject(t);
                        String status = jsonObject.getString("status");
                        // Only this exact status text marks the number free; any other status
                        // keeps submission blocked and tells the user the number is already
                        // registered.
                        if (status.equals("可以使用")) {
                            mobileCanUse = true;
                        } else {
                            mobileCanUse = false;
                            Toast.makeText(RegisterParentsChildrenActivity.this, "该手机号已注册，请重新填写", Toast.LENGTH_SHORT).show();
                        }


                    } catch (Exception e) {
                        e.printStackTrace();
                        ViewFactory.closeLoading();
                        Toast.makeText(RegisterParentsChildrenActivity.this, "未知错误", Toast.LENGTH_LONG).show();
                    } finally {
                        ViewFactory.closeLoading();
                    }
                }

                @Override
                public void onFailure(Throwable t, int errorNo, String strMsg) {
                    ViewFactory.closeLoading();
                    Toast.makeText(RegisterParentsChildrenActivity.this, "网络加载失败，请检查您的网络或服务器地址", Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        // Handles every button, including okBtn of the edit pop-up opened from this activity or
        // its listeners.
        switch (v.getId()) {
            case R.id.returnBtn:
                finish();
                break;
            case R.id.barBtn:
                // A typed number must have been found free, as for 继续添加.
                if (mobile.getText().length() > 0 && !mobileCanUse) {
                    Toast.makeText(this,"该手机号已注册，请重新填写",Toast.LENGTH_SHORT).show();
                } else if (combineParams()) {
                    addRoleInfo(params, activity);
                }
                break;
            case R.id.phasePopBtn:
                String actionName = "/app/enum/phase";
                // phaseItemClickListener receives the pick and also shows or hides the college
                // row.
                RegisterAddInfo.getEnumList(actionName, "阶段", activity, phaseItemClickListener, false);
                break;
            case R.id.schoolPopBtn:
                // The chosen school comes back in onActivityResult under REQUEST_SCHOOL.
                startActivityForResult(new Intent(this, ChoiceSchoolActivity.class), REQUEST_SCHOOL);
                break;
            case R.id.areaPopBtn:
                showAddressPick();
                break;
            case R.id.streetPopBtn:
                // Streets are listed per district, so an area must be picked first.
                if (chooseArea.length() == 0) {
                    Toast.makeText(activity, "请选择区域", Toast.LENGTH_LONG).show();
                    return;
                }
                HttpParams params = new HttpParams();
                String chooseAreaEn = "";
                // The district name is URL-encoded for the query; if encoding fails, an empty area
                // is sent.
                try {
                    chooseAreaEn = URLEncoder.encode(chooseArea, Constants.ENCODE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params.put("area", chooseAreaEn);
                String streetAction = "/app/enum/findByParam";
                RegisterAddInfo.getAreaStreetList(streetAction, params, "街道", activity, streetItemClickListener, 2);
                break;
            case R.id.collegePopBtn:
                // editPopType is set before the checks so that an okBtn from the pop-up opened
                // below writes the college.
                editPopType = 3;
                if ((schoolId == null || schoolId == 0) && editSchoolName.length() == 0) {
                    Toast.makeText(activity, "请选择学校", Toast.LENGTH_LONG).show();
                    return;
                }

                // A typed school has no id to list colleges by, so the user types the college name
                // instead.
                if ((schoolId == null || schoolId == 0) && editSchoolName.length() > 0) {
                    collegeId = null;
                    ViewFactory.showPopEdit(activity, "学院名称", "请输入学院名称", activity);
                    return;
                }
                String collegeAction = "/app/enum/findDepartment?schoolId=" + schoolId;
                RegisterAddInfo.getEnumList(collegeAction, "学院", activity, collegeItemClickListener, true);
                break;
            // Grades are listed per phase, so a phase is required first.
            case R.id.gradePopBtn:
                if (phaseId == null || phaseId == 0) {
                    Toast.makeText(activity, "请选择阶段", Toast.LENGTH_LONG).show();
                    return;
                }
                String gradeAction = "/app/enum/grade?phaseId=" + phaseId;
                RegisterAddInfo.getEnumList(gradeAction, "年级", activity, gradeItemClickListener, false);
                break;
            case R.id.classPopBtn:
                // editPopType 1 makes the okBtn case treat the typed text as the class name.
                editPopType = 1;
                if (gradeId == null || gradeId == 0) {
                    Toast.makeText(activity, "请选择年级", Toast.LENGTH_LONG).show();
                    return;
                }

                if ((schoolId == null || schoolId == 0) && editSchoolName.length() == 0) {
                    Toast.makeText(activity, "请选择学校", Toast.LENGTH_LONG).show();
                    return;
                }

                // With a typed school there is no class list to query, so the class name is typed.
                if ((schoolId == null || schoolId == 0) && editSchoolName.length() > 0) {
                    classId = null;
                    ViewFactory.showPopEdit(activity, "班级名称", "请输入班级名称", activity);
                    return;
                }

                // In a college phase a class list needs a college id; a typed college leads to a
                // typed class, and no college at all stops with a toast.
                if (isCollege && (collegeId == null || collegeId == 0)) {
                    if (editCollegeName.length() <= 0) {
                        Toast.makeText(activity, "请选择学院", Toast.LENGTH_LONG).show();
                    } else {
                        collegeId = null;
                        ViewFactory.showPopEdit(activity, "班级名称", "请输入班级名称", activity);
                    }
                    return;
                }
                // For example, schoolId 12, gradeId 3 and collegeId 7 give
                // findClass?schoolId=12&gradeId=3&departmentId=7; without a college the
                // departmentId part is left off.
                String classAction = "/app/enum/findClass?schoolId=" + schoolId + "&gradeId=" + gradeId;
                if (collegeId != null) {
                    classAction += "&departmentId=" + collegeId;
                }
                RegisterAddInfo.getClassEnumList(classAction, "班级", activity, classItemClickListener, true, classText);
                break;
            case R.id.relationshipPopBtn:
                String relationAction = "/app/enum/familyStatus";
                RegisterAddInfo.getEnumList(relationAction, "与学生的关系", activity, relationshipItemClickListener, false);
                break;
            case R.id.continueAdd:
                // Unlike barBtn, this path requires a confirmed free number, so an empty phone is
                // refused as well.
                if (mobileCanUse) {
                    if (combineParams()) {
                        // The explicit this.params is needed because the local params declared in
                        // the streetPopBtn case stays in scope for later cases of the switch and
                        // would hide the field.
                        RegisterAddInfo.addRoleInfo(this.params, activity, 5, null);
                    }
                } else {
                    Toast.makeText(this,"该手机号已注册，请重新填写",Toast.LENGTH_SHORT).show();
                }


                break;
            case R.id.okBtn:
                // Reads the text of the shared pop-up; editPopType decides which of the three
                // blocks below uses it.
                String input = ViewFactory.popEditText.getText().toString();
                if (editPopType == 1) {
                    if (input.length() == 0) {
                        Toast.makeText(activity, "请输入班级名称", Toast.LENGTH_LONG).show();
                        return;
                    }
                    ViewFactory.popupWindow.dismiss();
                    classId = null;
                    // A typed class clears any listed class id and gets the 班 suffix added;
                    // combineParams then sends this text as clazz.name.
                    classText.setText(input + "班");
                }
                if (editPopType == 2) {
                    if (input.length() == 0) {
                        Toast.makeText(activity, "请输入学校名称", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A typed school clears schoolId, so combineParams falls back to school.name.
                    schoolId = null;
                    ViewFactory.popupWindow.dismiss();
                    schoolPopBtn.setText("" + input);
                    try {
                        editSchoolName = URLEncoder.encode(input, Constants.ENCODE);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (editPopType == 3) {
                    if (input.length() == 0) {
                        Toast.makeText(activity, "请输入学院名称", Toast.LENGTH_LONG).show();
                        return;
                    }
                    // A typed college clears collegeId, so combineParams sends department.name
                    // instead of po.departmentId.
                    collegeId = null;
                    ViewFactory.popupWindow.dismiss();
                    collegeText.setText("" + input);
                    try {
                        editCollegeName = URLEncoder.encode(input, Constants.ENCODE);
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
     * Holds the last request built by combineParams; both submit paths read it right after a
     * successful combineParams call.
     */
    HttpParams params = new HttpParams();

    /**
     * Returns false, after a toast, when relation, name, phase, login number, school or class is
     * missing, or when the login number is too short. Otherwise it rebuilds params from the
     * current fields and returns true.
     */
    boolean combineParams() {
        // A school counts as given by either an id or a typed name, and a class by either an id or
        // non-empty class text.
        if (relationId == null || relationId == 0 || realName.getText().toString().length() == 0 || realName.getText().toString().length() == 0 || phaseId == null || sno.getText().toString().length() == 0 || (schoolId == null && editSchoolName.length() == 0) || (classId == null && classText.getText().length() == 0)) {
            Toast.makeText(activity, "请填写完成", Toast.LENGTH_LONG).show();
            return false;
        }

        // For example, the login number 12345 has five characters and is refused, while 123456
        // passes.
        if (sno.getText().toString().length() < 6) {
            Toast.makeText(activity, "登录号不能少于六位", Toast.LENGTH_LONG).show();
            return false;
        }


        String name = realName.getText().toString();
        try {
            name = URLEncoder.encode(name, Constants.ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // A fresh object on each call keeps optional keys, such as email from an earlier attempt,
        // from surviving after the field is cleared.
        params = new HttpParams();
        params.put("po.role", "1");
        // Links the child to the parent whose id MyShare.getUid returns.
        params.put("family.parentId", MyShare.getUid() + "");
        params.put("family.familyStatusId", relationId + "");
        params.put("po.name", name);
        params.put("po.sno", "" + sno.getText().toString());
        params.put("school.phaseId", phaseId + "");
        params.put("clazz.gradeId", gradeId + "");
        // Email and phone are optional and are sent only when filled in.
        if (qqEmail.getText().toString().length() > 0) {
            params.put("po.email", qqEmail.getText().toString());
        }
        if (mobile.getText().toString().length() > 0) {
            params.put("po.phone", mobile.getText().toString());
        }

        params.put("street.street", chooseStreet + "");
        params.put("street.area", chooseArea + "");
        // A listed school is sent by id; otherwise the typed name is sent instead.
        if (schoolId != null && schoolId != 0) {
            params.put("po.schoolId", schoolId + "");
        } else {
            try {
                params.put("school.name", URLEncoder.encode(editSchoolName, "UTF-8"));
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
            if (streetId > 0) {
                params.put("school.streetId", streetId + "");
            }
        }
        // A listed class is sent by id; otherwise the class text, including the 班 suffix, is
        // URL-encoded as clazz.name.
        if (classId != null && classId != 0) {
            params.put("clazz.id", classId + "");
        } else {
            String editClassName = classText.getText().toString();
            try {
                name = URLEncoder.encode(editClassName, "UTF-8");
                params.put("clazz.name", name);
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }
        // If neither a college id nor a typed college name exists, no department key is sent.
        if (collegeId != null && collegeId != 0) {
            params.put("po.departmentId", collegeId + "");
        } else if (editCollegeName.length() > 0) {
            params.put("department.name", editCollegeName + "");
        }
        params.put("clazz.gradeId", gradeId + "");
        return true;
    }

    /**
     * Opens a province, city and district wheel preset to a fixed starting district; the pick
     * updates the area label and chooseArea.
     */
    private void showAddressPick() {
        CityConfig cityConfig = new CityConfig.Builder(this)
                .title("选择地区")
                .titleBackgroundColor("#E9E9E9")
                .textSize(18)
                .titleTextColor("#585858")
                .textColor("#585858")
                .confirTextColor("#0000FF")
                .cancelTextColor("#000000")
                .province("江苏")
                .city("无锡")
                .district("滨湖区")
                .visibleItemsCount(5)
                .provinceCyclic(true)
                .cityCyclic(true)
                .showBackground(true)
                .districtCyclic(true)
                .itemPadding(5)
                .setCityInfoType(CityConfig.CityInfoType.BASE)
                .setCityWheelType(CityConfig.WheelType.PRO_CITY_DIS)
                .build();
        CityPickerView cityPicker = new CityPickerView(cityConfig);
        cityPicker.show();
        //监听选择点击事件及返回结果
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The label joins all three names, while chooseArea keeps only the district:
                // province A, city B and district C show "ABC" but store "C".
                String address = "";
                if (province != null) {
                    address += province.getName();
                }
                if (city != null) {
                    address += city.getName();
                }
                if (district != null) {
                    address += district.getName();
                    // Any new district drops the street picked for the old one, because streets
                    // are listed per area.
                    chooseArea = district.getName();
                    // The street picked in the old district is cleared.
                    chooseStreet = "";
                    streetId = null;
                    streetPopBtn.setText("街道");
                }
                areaPopBtn.setText(address);
            }

            @Override
            public void onCancel() {
            }


        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SCHOOL && data != null) {
                SchoolDataBean schoolDataBean = data.getParcelableExtra("school");
                schoolPopBtn.setText(schoolDataBean.name);
                // The school also fixes the phase, so phaseId follows the chosen school.
                phaseId = schoolDataBean.phaseId;
                schoolId = schoolDataBean.id;
                // The class and college of the school before are cleared.
                classId = null;
                classText.setText("");
                collegeId = null;
                editCollegeName = "";
                collegeText.setText("");
            }

        }
    }

    /**
     * Like the other listeners below, it closes the shared popup and reads the picked entry from
     * enumList by its row position.
     */
    class RelationshipItemClickListener extends EnumItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ViewFactory.popupWindow.dismiss();
            String name = enumList.get(position).getName();
            relationId = enumList.get(position).getId();
            relationshipText.setText("" + name);
        }
    }

    /**
     * Changing the area invalidates the street, so the street id, name and label are reset.
     */
    class AreaItemClickListener extends EnumItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ViewFactory.popupWindow.dismiss();
            String name = enumList.get(position).getName();
            chooseArea = name;
            areaPopBtn.setText("" + name);
            chooseStreet = "";
            streetId = null;
            streetPopBtn.setText("街道");
        }
    }

    class StreetItemClickListener extends EnumItemClickListener {
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ViewFactory.popupWindow.dismiss();
            String name = enumList.get(position).getName();
            streetId = enumList.get(position).getId();
            chooseStreet = name;
            streetPopBtn.setText("" + name);
        }
    }

    /**
     * CommonTool.isCollege on the phase name decides whether the college row is shown and a
     * college is needed before picking a class.
     */
    class PhaseItemClickListener extends EnumItemClickListener {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            ViewFactory.popupWindow.dismiss();
            String name = enumList.get(position).getName();
            phaseId = enumList.get(position).getId();
            phasePopBtn.setText("" + name);
            if (CommonTool.isCollege(name)) {
                collegeId = null;
                isCollege = true;
                collegePopBtn.setVisibility(View.VISIBLE);
            } else {
                // Other phases drop the picked or typed college.
                isCollege = false;
                collegePopBtn.setVisibility(View.GONE);
                collegeId = null;
                editCollegeName = "";
                collegeText.setText("");
            }
        }
    }

    class GradeItemClickListener extends EnumItemClickListener {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            ViewFactory.popupWindow.dismiss();
            String name = enumList.get(position).getName();
            gradeId = enumList.get(position).getId();
            gradeText.setText("" + name);
        }
    }

    /**
     * An entry named 其他 opens a dialog for a typed class name, which gets the 班 suffix; any other
     * entry stores its id and name.
     */
    class ClassItemClickListener extends EnumItemClickListener {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            ViewFactory.popupWindow.dismiss();
            String name = enumList.get(position).getName();
            if (name.equals("其他")) {//编辑
                EditTextDialog dialog = new EditTextDialog(activity, "班级名称", new EditTextDialog.OnOperaClickedListener() {
                    public void operaClickedListener(String value) {
                        classId = null;
                        classText.setText(value + "班");
                    }
                });
                dialog.show();
            } else {
                classId = enumList.get(position).getId();
                classText.setText("" + name);
            }
        }
    }

    /**
     * 其他 opens the edit pop-up for a typed school name; any other entry stores the listed school
     * id.
     */
    class SchoolItemClickListener extends EnumItemClickListener {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            ViewFactory.popupWindow.dismiss();
            String name = enumList.get(position).getName();
            if (name.equals("其他")) {//编辑
                ViewFactory.showPopEdit(activity, "学校名称", "请输入学校名称", activity);
                return;
            } else {
                schoolId = enumList.get(position).getId();
                schoolPopBtn.setText("" + name);
            }
        }
    }

    /**
     * 其他 opens the edit pop-up for a typed college name; any other entry stores the listed college
     * id.
     */
    class CollegeItemClickListener extends EnumItemClickListener {
        public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
            ViewFactory.popupWindow.dismiss();
            String name = enumList.get(position).getName();
            if (name.equals("其他")) {//编辑
                ViewFactory.showPopEdit(activity, "学院名称", "请输入学院名称", activity);
                return;
            } else {
                collegeId = enumList.get(position).getId();
                collegeText.setText("" + name);
            }
        }
    }

    /**
     * Posts the built params to /app/goMemberinfo/add. A "success" status shows a dialog naming
     * the child's login number and, once confirmed, opens LoginActivity and finishes this
     * activity. Any other status shows the server's msg.
     */
    public void addRoleInfo(HttpParams params, final Activity activity) {
        KJHttp kjh = new KJHttp(CommonTool.getNoCache());
        String actionName = "/app/goMemberinfo/add";
        kjh.post(Constants.URL + actionName, params, new HttpCallBack() {

            @Override
            public void onSuccess(String t) {
                try {
                    JSONObject jsonObject = new JSONObject(t.toString());
                    if (jsonObject.getString("status").equals("success")) {
                        new AlertDialog.Builder(activity).setMessage("您已经代子女完成注册，请退出后用子女帐号《" + sno.getText().toString() + "》密码123456登录并为子女操作班级课程计划，确认退出")
                                .setPositiveButton("确认", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Intent intent = new Intent(activity, LoginActivity.class);
                                        startActivity(intent);
                                        activity.finish();
                                    }
                                })
                                .show();
                    } else {
                        // A reply without msg throws here and falls into the catch block, which
                        // shows the unknown-error toast.
                        String msg = jsonObject.getString("msg");
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(activity, msg, Toast.LENGTH_LONG).show();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ViewFactory.closeLoading();
                    Toast.makeText(activity, "未知错误", Toast.LENGTH_LONG).show();
                } finally {
                    // Runs on every parse outcome, so the loading indicator always closes after a
                    // reply.
                    ViewFactory.closeLoading();
                }
            }

            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                // Logs the library's message and closes the loading indicator; the form keeps its
                // values, so the user can retry.
                ViewFactory.closeLoading();
                Log.e("Error", strMsg);
                Toast.makeText(activity, "网络加载失败，请检查您的网络或服务器地址", Toast.LENGTH_LONG).show();
            }
        });
    }
}
