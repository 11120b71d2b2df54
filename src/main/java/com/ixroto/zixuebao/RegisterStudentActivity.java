/*
 * Collects a student's registration details (name, phone, student number, phase, grade, school,
 * optional college, class, area and street) and sends them through RegisterAddInfo.addRoleInfo.
 * Each picker button opens one of four things: a server-backed list popup handled by an
 * EnumItemClickListener subclass, the school chooser activity, a city wheel, or a free-text
 * dialog. Each choice writes either an id field or a typed-name field on the activity. Some picks
 * gate others: grade needs a phase, street needs an area, and class needs a school and a grade.
 * Picking a new school clears class and college, and picking a new area or district clears street.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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

import org.kymjs.kjframe.http.HttpParams;

/**
 * 学生注册添加信息
 */

public class RegisterStudentActivity extends Activity implements View.OnClickListener {
    /**
     * Passed as context to the popups and also as the click listener to ViewFactory.showPopEdit,
     * so the popup's okBtn press comes back into onClick here.
     */
    public RegisterStudentActivity activity = this;
    /**
     * Never assigned in this class; its value is only handed on to RegisterAddInfo.addRoleInfo on
     * submit.
     */
    public static ChooseRoleActivity chooseRoleActivity;
    RelativeLayout collegePopBtn;

    TextView streetPopBtn, areaPopBtn, phasePopBtn, schoolPopBtn, classText, gradeText,
            mobile, realName, sno, collegeText;
    /**
     * null means not chosen. For school, class and college, an id of null or 0 means the user's
     * typed name is sent instead of an id.
     */
    Integer phaseId, classId, gradeId, streetId, schoolId, collegeId;  // 阶段，班级，年级，ID

    /**
     * Matched against requestCode in onActivityResult to recognise the school chooser's result.
     */
    private final int REQUEST_SCHOOL = 100;    // 选取学校

    /**
     * chooseArea holds only a district or area name, not the full province-city-district text
     * shown on the button. While it is empty, the street lookup refuses to run.
     */
    String chooseArea = "", chooseStreet = "";     // 选中的区域 ,选中的街道
    AreaItemClickListener areaItemClickListener = new AreaItemClickListener();
    /**
     * Passed to RegisterAddInfo.getAreaStreetList so a tapped street lands in streetId and
     * chooseStreet.
     */
    StreetItemClickListener streetItemClickListener = new StreetItemClickListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_students_info);

        // Must run after setContentView, since every findViewById inside it looks up views in that
        // layout.
        initViews();
    }

    // 初始化界面
    private void initViews() {
        phasePopBtn = (TextView) findViewById(R.id.phasePopBtn);
        schoolPopBtn = (TextView) findViewById(R.id.schoolPopBtn);
        classText = (TextView) findViewById(R.id.classText);
        gradeText = (TextView) findViewById(R.id.gradeText);
        realName = (TextView) findViewById(R.id.realName);
        mobile = (TextView) findViewById(R.id.mobile);
        // The phone field starts out filled from MyShare.getUserName(), so the user normally
        // doesn't type it.
        mobile.setText(MyShare.getUserName());
        sno = (TextView) findViewById(R.id.sno);
        areaPopBtn = (TextView) findViewById(R.id.areaPopBtn);
        streetPopBtn = (TextView) findViewById(R.id.streetPopBtn);

        findViewById(R.id.returnBtn).setOnClickListener(this);
        findViewById(R.id.barBtn).setOnClickListener(this);
        findViewById(R.id.classPopBtn).setOnClickListener(this);
        findViewById(R.id.gradePopBtn).setOnClickListener(this);
        collegePopBtn = (RelativeLayout) findViewById(R.id.collegePopBtn);
        collegeText = (TextView) findViewById(R.id.collegeText);
        collegePopBtn.setOnClickListener(this);
        // Hidden until PhaseItemClickListener sees a college phase and makes it visible.
        collegePopBtn.setVisibility(View.GONE);

        areaPopBtn.setOnClickListener(this);
        streetPopBtn.setOnClickListener(this);
        phasePopBtn.setOnClickListener(this);
        schoolPopBtn.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Handles both the activity's own buttons and okBtn of the ViewFactory edit popup, because
        // showPopEdit is given this activity as its listener.
        switch (view.getId()) {
            case R.id.returnBtn:
                finish();
                break;
            case R.id.barBtn:   // 确定
                // School passes if it has an id or a typed name, and class passes if it has an id
                // or any text. Grade, area and street are not checked here.
                if (realName.getText().toString().length() == 0 || mobile.getText().toString().length() == 0 ||
                        phaseId == null || sno.getText().toString().length() == 0 ||
                        (schoolId == null && editSchoolName.length() == 0) || (classId == null && classText.getText().length() == 0)) {
                    Toast.makeText(activity, "请填写完成", Toast.LENGTH_LONG).show();
                    return;
                }

                String name = realName.getText().toString();
                try {
                    // The name is URL-encoded before being put in the params. If the encoding is
                    // unsupported, the raw text is sent instead.
                    name = URLEncoder.encode(name, Constants.ENCODE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }

                HttpParams params = new HttpParams();
                // Role "1" marks a student, and the same 1 is passed to addRoleInfo below.
                params.put("po.role", "1"); // 角色：学生
                params.put("po.memberId", "" + MyShare.getUid());
                params.put("po.name", name);
                params.put("po.phone", mobile.getText().toString());
                params.put("po.sno", sno.getText().toString());
                params.put("school.phaseId", "" + phaseId);
                params.put("clazz.gradeId", "" + gradeId);
                params.put("street.street", "" + chooseStreet);
                params.put("street.area", "" + chooseArea);
                // 列举了的无需增加
                if (schoolId == null || schoolId == 0) {
                    params.put("school.name", editSchoolName);
                    if (streetId != null && streetId > 0) {
                        params.put("school.streetId", "" + streetId);
                    }
                } else {
                    params.put("po.schoolId", "" + schoolId);
                }
                // With no class id the class text, which carries the added "班" suffix, is
                // URL-encoded and sent as a new class name. If encoding fails, no class name is
                // put at all.
                if (classId == null || classId == 0) {
                    String s = classText.getText().toString();
                    try {
                        s = URLEncoder.encode(s, "UTF-8");
                        params.put("clazz.name", s);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                } else {
                    params.put("clazz.id", "" + classId);
                }
                // editCollegeName was already URL-encoded when it was typed in, so it is put as
                // is.
                if (collegeId == null || collegeId == 0) {  // 用户编辑的
                    if (editCollegeName.length() > 0) {
                        params.put("department.name", "" + editCollegeName);
                    }
                } else {
                    params.put("po.departmentId", "" + collegeId);
                }
                params.put("clazz.gradeId", "" + gradeId);

                // RegisterAddInfo.addRoleInfo performs the actual submit with these params.
                RegisterAddInfo.addRoleInfo(params, activity, 1, chooseRoleActivity);
                break;
            case R.id.phasePopBtn:
                String actionName = "/app/enum/phase";
                // The result comes back through phaseItemClickListener, which sets phaseId and
                // shows or hides the college row.
                RegisterAddInfo.getEnumList(actionName, "阶段", activity, phaseItemClickListener, false);
                break;
            case R.id.schoolPopBtn:     // 选择学校
                Intent intent = new Intent(this, ChoiceSchoolActivity.class);
                // The picked school arrives in onActivityResult under REQUEST_SCHOOL.
                startActivityForResult(intent, REQUEST_SCHOOL);
                break;
            case R.id.areaPopBtn:
                // 显示地址选择
                showAddressPick();
                break;
            case R.id.streetPopBtn: {
                // The area name is the only query parameter for streets, so without it there is
                // nothing to look up.
                if (chooseArea.length() == 0) {
                    Toast.makeText(activity, "请选择区域", Toast.LENGTH_LONG).show();
                    return;
                }
                HttpParams streetParams = new HttpParams();
                String s = "";
                try {
                    // If encoding fails, s stays empty and the request goes out with an empty
                    // area.
                    s = URLEncoder.encode(chooseArea, Constants.ENCODE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                streetParams.put("area", s);
                String streetAction = "/app/enum/findByParam";
                RegisterAddInfo.getAreaStreetList(streetAction, streetParams, "街道", activity, streetItemClickListener, 2);
                break;
            }
            case R.id.collegePopBtn:
                // Set before the checks so that a later okBtn press knows the popup is editing a
                // college name.
                editPopType = 3;
                if ((schoolId == null || schoolId == 0) && editSchoolName.length() == 0) {
                    Toast.makeText(activity, "请选择学校", Toast.LENGTH_LONG).show();
                    return;
                }
                // A typed school has no server id to list departments by, so the college must be
                // typed as well. Any earlier college id is dropped.
                if ((schoolId == null || schoolId == 0) && editSchoolName.length() > 0) {
                    collegeId = null;
                    ViewFactory.showPopEdit(activity, "学院名称", "请输入学院名称", activity);

                } else {
                    // For example, schoolId 12 gives "/app/enum/findDepartment?schoolId=12".
                    String collegeAction = "/app/enum/findDepartment?schoolId=" + schoolId;
                    RegisterAddInfo.getEnumList(collegeAction, "学院", activity, collegeItemClickListener, true);
                }
                break;
            case R.id.gradePopBtn:
                // Grades are listed per phase, so a phase is required first.
                if (phaseId == null || phaseId == 0) {
                    Toast.makeText(activity, "请选择阶段", Toast.LENGTH_LONG).show();
                    return;
                }
                String gradeAction = "/app/enum/grade?phaseId=" + phaseId;
                RegisterAddInfo.getEnumList(gradeAction, "年级", activity, gradeItemClickListener, false);
                break;
            case R.id.classPopBtn:
                // Tells the okBtn branch that a class name is being edited.
                editPopType = 1;
                if ((schoolId == null || schoolId == 0) && editSchoolName.length() == 0) {
                    Toast.makeText(activity, "请选择学校", Toast.LENGTH_LONG).show();
                    return;
                }
                if (gradeId == null || gradeId == 0) {
                    Toast.makeText(activity, "请选择年级", Toast.LENGTH_LONG).show();
                    return;
                }
                // With a typed school there is no class list, so the class is typed in. For
                // example, typing "3" sets classText to "3班" and leaves classId null.
                if ((schoolId == null || schoolId == 0) && editSchoolName.length() > 0) {
                    classId = null;
                    new EditTextDialog(activity, "班级名称", new EditTextDialog.OnOperaClickedListener() {
                        @Override
                        public void operaClickedListener(String text) {
                            classId = null;
                            classText.setText(text +"班");
                        }
                    }).show();
                } else {
                    // In a college phase without a college id, classes can't be listed. A typed
                    // college leads to a typed class; with nothing typed, the user is asked to
                    // pick a college.
                    if (isCollege && (collegeId == null || collegeId == 0)) {
                        if (editCollegeName.length() > 0) {
                            collegeId = null;
                            new EditTextDialog(activity, "班级名称", new EditTextDialog.OnOperaClickedListener() {
                                @Override
                                public void operaClickedListener(String text) {
                                    classId = null;
                                    classText.setText(text+"班");
                                }
                            }).show();
                        } else {
                            Toast.makeText(activity, "请选择学院", Toast.LENGTH_LONG).show();
                        }
                    } else {
                        // For example, school 12, grade 5 and college 7 give
                        // "/app/enum/findClass?schoolId=12&gradeId=5&departmentId=7". The
                        // department part is added only when a college id exists.
                        String classAction = "/app/enum/findClass?schoolId=" + schoolId + "&gradeId=" + gradeId;
                        if (collegeId != null) {
                            classAction = classAction + "&departmentId=" + collegeId;
                        }
                        // classText is passed along as well as the listener, so the list call gets
                        // the class label view too.
                        RegisterAddInfo.getClassEnumList(classAction, "班级", activity,
                                classItemClickListener, true, classText);
                    }
                }
                break;
            // The popup text is read from the static ViewFactory.popEditText. On empty input a
            // toast is shown and the popup is left open, because dismiss runs only after the
            // check.
            case R.id.okBtn: {    // 1表示编辑班级名称，2表示编辑学校名称，3表示编辑学院名称
                String s = ViewFactory.popEditText.getText().toString();
                if (editPopType == 1) {
                    if (s.length() == 0) {
                        Toast.makeText(activity, "请输入班级名称", Toast.LENGTH_LONG).show();
                        return;
                    }
                    ViewFactory.popupWindow.dismiss();
                    classId = null;
                    classText.setText(s + "班");
                }
                // A typed school replaces any school id. The button shows the raw text, while
                // editSchoolName keeps the URL-encoded form that submit sends.
                if (editPopType == 2) {
                    if (s.length() == 0) {
                        Toast.makeText(activity, "请输入学校名称", Toast.LENGTH_LONG).show();
                        return;
                    }
                    schoolId = null;
                    ViewFactory.popupWindow.dismiss();
                    schoolPopBtn.setText(""+s);
                    try {
                        editSchoolName = URLEncoder.encode(s, Constants.ENCODE);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                if (editPopType == 3) {
                    if (s.length() == 0) {
                        Toast.makeText(activity, "请输入学院名称", Toast.LENGTH_LONG).show();
                        return;
                    }
                    collegeId = null;
                    ViewFactory.popupWindow.dismiss();
                    collegeText.setText(""+s);
                    try {
                        // Stored encoded, so submit and the class branch use it without encoding
                        // it again.
                        editCollegeName = URLEncoder.encode(s, Constants.ENCODE);
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
        }
    }

    //选择器
    private void showAddressPick() {
        //控件
        CityConfig cityConfig = new CityConfig.Builder(this).title("选择地区")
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

        // The wheel opens with the preset province, city and district and three linked wheels
        // (PRO_CITY_DIS). Results arrive through the listener set below.
        CityPickerView cityPicker = new CityPickerView(cityConfig);
        cityPicker.show();

        //监听选择点击事件及返回结果
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                // The button shows province, city and district joined together, but only the
                // district name is kept for the street lookup. With no district, chooseArea keeps
                // its previous value; a new district clears the street picked in the old one.
                String s = "";
                if (province != null) {
                    s += province.getName();
                }
                if (city != null) {
                    s += city.getName();
                }
                if (district != null) {
                    s += district.getName();
                    chooseArea = district.getName();
                    chooseStreet = "";
                    streetId = null;
                    streetPopBtn.setText("街道");
                }
                areaPopBtn.setText(s);
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an OK result is used. A cancelled chooser leaves the earlier school, phase, class
        // and college as they were.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_SCHOOL) {
                if (data != null) {
                    // The chosen school also fixes the phase, so phaseId is overwritten with the
                    // school's own phase. The class and college of the school before are cleared.
                    SchoolDataBean t = data.getParcelableExtra("school");
                    schoolPopBtn.setText(t.name);
                    phaseId = t.phaseId;
                    schoolId = t.id;
                    classId = null;
                    classText.setText("");
                    collegeId = null;
                    editCollegeName = "";
                    collegeText.setText("");
                }
            }
        }
    }

    /**
     * Values follow the comment's codes. With 0, okBtn matches none of the branches and does
     * nothing.
     */
    public Integer editPopType = 0; // 1表示编辑班级名称，2表示编辑学校名称，3表示编辑学院名称

    /**
     * Holds the URL-encoded typed school name. Empty means no school was typed, and the checks in
     * onClick rely on that.
     */
    String editSchoolName = ""; // 编辑输入的
    SchoolItemClickListener schoolItemClickListener = new SchoolItemClickListener();
    /**
     * Picking the "其他" entry opens the free-text popup instead of setting an id. Any other entry
     * sets schoolId and shows its name. enumList comes from the EnumItemClickListener base class.
     */
    class SchoolItemClickListener extends EnumItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            ViewFactory.popupWindow.dismiss();
            String s = enumList.get(position).getName();
            if (s.equals("其他")) {
                ViewFactory.showPopEdit(activity, "学校名称", "请输入学校名称", activity);
            } else {
                schoolId = enumList.get(position).getId();
                schoolPopBtn.setText(""+s);
            }
        }
    }

    /**
     * Holds the URL-encoded typed college name. It is emptied when a new school is chosen or a
     * non-college phase is picked.
     */
    String editCollegeName = ""; // 编辑输入的
    CollegeItemClickListener collegeItemClickListener = new CollegeItemClickListener();
    /**
     * Works like the school listener: "其他" opens the college name popup, and any other entry sets
     * collegeId and its label.
     */
    class CollegeItemClickListener extends EnumItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            ViewFactory.popupWindow.dismiss();
            String s = enumList.get(position).getName();
            if (s.equals("其他")) {
                ViewFactory.showPopEdit(activity, "学院名称", "请输入学院名称", activity);
            } else {
                collegeId = enumList.get(position).getId();
                collegeText.setText(""+s);
            }
        }
    }

    // 阶段的点击
    boolean isCollege = false;
    PhaseItemClickListener phaseItemClickListener = new PhaseItemClickListener();
    /**
     * isCollege, set here, makes classPopBtn require a college before listing classes.
     * CommonTool.isCollege decides from the phase's displayed name.
     */
    class PhaseItemClickListener extends EnumItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            ViewFactory.popupWindow.dismiss();
            String s = enumList.get(position).getName();
            phaseId = enumList.get(position).getId();
            phasePopBtn.setText(""+s);
            // Entering a college phase clears any old college id and shows the college row. Other
            // phases hide it and drop the picked or typed college.
            if (CommonTool.isCollege(s)) {
                collegeId = null;
                isCollege = true;
                collegePopBtn.setVisibility(View.VISIBLE);
            } else {
                isCollege = false;
                collegePopBtn.setVisibility(View.GONE);
                collegeId = null;
                editCollegeName = "";
                collegeText.setText("");
            }
        }
    }

    // 年级的点击
    GradeItemClickListener gradeItemClickListener = new GradeItemClickListener();
    class GradeItemClickListener extends EnumItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            ViewFactory.popupWindow.dismiss();
            String s = enumList.get(position).getName();
            gradeId = enumList.get(position).getId();
            gradeText.setText(""+s);
        }
    }

    // 街道的点击
    class StreetItemClickListener extends EnumItemClickListener {
        /**
         * streetId is sent only when the school was typed, while the street name is always sent as
         * "street.street".
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            ViewFactory.popupWindow.dismiss();
            String s = enumList.get(position).getName();
            streetId = enumList.get(position).getId();
            chooseStreet = s;
            streetPopBtn.setText(""+s);
        }
    }

    // 班级的点击
    ClassItemClickListener classItemClickListener = new ClassItemClickListener();
    /**
     * "其他" opens an EditTextDialog whose text, with "班" added, becomes the class name and leaves
     * classId null. Any other entry sets classId directly.
     */
    class ClassItemClickListener extends EnumItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            ViewFactory.popupWindow.dismiss();
            String s = enumList.get(position).getName();
            if (s.equals("其他")) {
                new EditTextDialog(activity, "班级名称", new EditTextDialog.OnOperaClickedListener() {
                    @Override
                    public void operaClickedListener(String text) {
                        classId = null;
                        classText.setText(text+"班");
                    }
                }).show();
            } else {
                classId = enumList.get(position).getId();
                classText.setText(""+s);
            }
        }
    }

    // 地区的点击
    class AreaItemClickListener extends EnumItemClickListener {
        /**
         * Sets chooseArea from a list entry and resets the street, the same reset the city wheel
         * performs when a district is chosen.
         */
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
            ViewFactory.popupWindow.dismiss();
            String s = enumList.get(position).getName();
            chooseArea = s;
            areaPopBtn.setText(""+s);
            chooseStreet = "";
            streetId = null;
            streetPopBtn.setText("街道");
        }
    }

}
