/*
 * Form for adding a parent's details after registration, with the phone prefilled from the number
 * MyShare saved during registration. Each picker button loads an enum list from a server path
 * through RegisterAddInfo.getEnumList into a popup, and the matching listener stores the chosen id
 * in a field and shows its name on the button. The school list depends on the chosen phase and
 * allows typed entry through a second popup whose OK button is handled by onClick here. When
 * saving, combineParams checks the required fields and builds HttpParams from the stored values,
 * which RegisterAddInfo.addRoleInfo submits with role 3.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.request.RegisterAddInfo;
import com.ixroto.zixuebao.util.ViewFactory;
import com.ixroto.zixuebao.widget.EnumItemClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.kymjs.kjframe.http.HttpParams;

public class RegisterParentsActivity extends Activity implements View.OnClickListener {
    /**
     * Passed as Context and click listener to the popup helpers.
     */
    public RegisterParentsActivity activity = this;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_parents_info);
        initViews();
    }
    private void initViews() {
        jobPopBtn = (TextView) findViewById(R.id.jobPopBtn);
        educationPopBtn = (TextView) findViewById(R.id.educationPopBtn);
        schoolPopBtn = (TextView) findViewById(R.id.schoolPopBtn);
        phasePopBtn = (TextView) findViewById(R.id.phasePopBtn);
        workUnit = (TextView) findViewById(R.id.workUnit);
        address = (TextView) findViewById(R.id.address);
        mobile = (TextView) findViewById(R.id.mobile);
        // Prefilled with the number stored just before Login.register ran on the registration
        // screen.
        mobile.setText(MyShare.getRegisterCount());
        realName = (TextView) findViewById(R.id.realName);
        findViewById(R.id.returnBtn).setOnClickListener(this);
        findViewById(R.id.barBtn).setOnClickListener(this);
        findViewById(R.id.jobPopBtn).setOnClickListener(this);
        findViewById(R.id.educationPopBtn).setOnClickListener(this);
        findViewById(R.id.schoolPopBtn).setOnClickListener(this);
        findViewById(R.id.phasePopBtn).setOnClickListener(this);
        findViewById(R.id.addStudentBtn).setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnBtn:
                finish();
                break;
            // The add-student button and the bar button submit the same way; nothing is sent when
            // combineParams returns false.
            case R.id.addStudentBtn:
               /* 返回的角色id为3*/
                 if (combineParams()) {
                     RegisterAddInfo.addRoleInfo(params, activity, 3, chooseRoleActivity);
                }
                break;
            case R.id.barBtn:
                 if (combineParams()) {
                    RegisterAddInfo.addRoleInfo(params, activity, 3, chooseRoleActivity);
                }
                break;
            case R.id.jobPopBtn:
                String jobAction ="/app/enum/workTime";
                /*popWindow的标题*/
                String titleValue = "工作时间";
                // The last argument tells the popup whether to allow typed entry; only the school
                // list sets it true.
                boolean havaEditView = false;
                RegisterAddInfo.getEnumList(jobAction,titleValue, activity,jobItemClickListener,
                        havaEditView);
                break;
            case R.id.educationPopBtn :
                String educationAction ="/app/enum/education";
                /*popWindow的标题*/
                String titleValue2 = "文化程度";
                havaEditView = false;
                RegisterAddInfo.getEnumList(educationAction,titleValue2,activity,educationItemClickListener,
                        havaEditView);
                break;
            case R.id.phasePopBtn:
                String phaseAction ="/app/enum/phase";
                /*popWindow的标题*/
                String titleValue3 = "阶段";
                havaEditView = false;
                RegisterAddInfo.getEnumList(phaseAction,titleValue3,activity,phaseItemClickListener,
                        havaEditView);
                break;
            case R.id.schoolPopBtn:
                // The school list is fetched by phase, so a phase must be picked first; with
                // phaseId 2 the path becomes /app/enum/findSchool?phaseId=2.
                if (phaseId == null || phaseId == 0){
                    Toast.makeText(activity, "请选择阶段", Toast.LENGTH_LONG).show();
                    break;
                }
                String schoolAction ="/app/enum/findSchool?phaseId=" + phaseId;
                /*popWindow的标题*/
                String titleValue4 = "学校";
                /*学校列表可手动输入*/
                havaEditView = true;
                RegisterAddInfo.getEnumList(schoolAction,titleValue4,activity,schoolItemClickListener,
                        havaEditView);
                break;
            // OK button of the typed-school popup from ViewFactory.showPopEdit, which gets this
            // activity as its listener. A typed name replaces any listed school: schoolId is
            // cleared so combineParams sends school.name and school.phaseId instead of
            // po.schoolId.
            case R.id.okBtn:
                String schoolName = ViewFactory.popEditText.getText().toString();
                if (schoolName.length() == 0) {
                    Toast.makeText(activity, "请输入学校", Toast.LENGTH_LONG).show();
                    break;
                }
                schoolId = null;
                ViewFactory.popupWindow.dismiss();
                schoolPopBtn.setText(""+schoolName);
                /* 使用URLEncoder编码将中文转换成16进制形式 */
                try {
                    // If encoding throws, editSchoolName keeps its previous value while the button
                    // already shows the new name.
                    editSchoolName = URLEncoder.encode(schoolName,Constants.ENCODE);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Rebuilt on each successful combineParams call and read by addRoleInfo right after it.
     */
    HttpParams params;
    /**
     * 组装父母参数
     * */
    boolean combineParams(){
        // Requires a real name and a phone; otherwise it shows a toast, returns false and leaves
        // params as it was.
        boolean isFinish = true;
        if (realName.getText().toString().length() == 0
                || mobile.getText().toString().length() == 0) {
            Toast.makeText(activity,"请填写完成",Toast.LENGTH_LONG).show();
            isFinish = false;
        } else {
            params = new HttpParams();
            params.put("po.role","3");

            String realNameS = realName.getText().toString();
            String addressS = address.getText().toString();
            String workUnitS = workUnit.getText().toString();
            // Encoded in this order; if one call throws, that value and the ones after it are sent
            // as typed.
            try {
                realNameS = URLEncoder.encode(realNameS,Constants.ENCODE);
                addressS = URLEncoder.encode(addressS,Constants.ENCODE);
                workUnitS = URLEncoder.encode(workUnitS,Constants.ENCODE);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Taken from MyShare.getUid, linking the parent record to the current member.
            params.put("po.memberId",""+MyShare.getUid());
            params.put("po.name", realNameS);

            if (mobile.getText().toString().length() > 0){
                params.put("po.phone", mobile.getText().toString());
            }
            if (!TextUtils.isEmpty(addressS)){
                params.put("po.address", addressS);
            }
            if (!TextUtils.isEmpty(workUnitS)) {
                params.put("po.workUnit", workUnitS);
            }
            // Each id is sent only when picked; null and 0 both mean nothing was chosen.
            if (workTimeId != null && workTimeId != 0) {
                params.put("po.workTimeId", ""+workTimeId);
            }
            if (educationId != null && educationId != 0) {
                params.put("po.educationId", ""+educationId);
            }
            // A listed school is sent by id; otherwise the typed name and the phase go in the
            // school fields.
            if (schoolId != null && schoolId != 0) {
                params.put("po.schoolId", ""+schoolId);
            } else {
                if (!TextUtils.isEmpty(editSchoolName)) {
                    params.put("school.name", editSchoolName);
                }
                if (phaseId != null && phaseId != 0) {
                    params.put("school.phaseId", ""+phaseId);
                }
            }
        }
        return isFinish;
    }
    JobItemClickListener jobItemClickListener = new JobItemClickListener();
    EducationItemClickListener educationItemClickListener  = new EducationItemClickListener();
    PhaseItemClickListener phaseItemClickListener  = new PhaseItemClickListener();
    public static ChooseRoleActivity chooseRoleActivity;
    /**
     * Ids picked in the popups; null until a pick, and treated the same as 0 when checking the
     * phase and building params.
     */
    Integer workTimeId , educationId , phaseId ,schoolId ;
    /**
     * 学校点击监听
     * */
    class SchoolItemClickListener extends EnumItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            ViewFactory.popupWindow.dismiss();
            // Indexes enumList by the clicked row, so it must be in the popup's row order. Picking
            // 其他 opens a text popup instead of storing an id; its OK button lands in the okBtn
            // case of onClick.
            String name = enumList.get(position).getName();
            if (name.equals("其他")) {
                ViewFactory.showPopEdit(activity, "学校名称", "请输入学校名称", activity);
            } else {
                schoolId = enumList.get(position).getId();
                schoolPopBtn.setText(""+name);
            }
        }
    }
    TextView phasePopBtn;
    /**
     * 阶段点击事件
     * */
    class PhaseItemClickListener extends EnumItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            ViewFactory.popupWindow.dismiss();
            String name = enumList.get(position).getName();
            // Stores the id that the school request under schoolPopBtn needs.
            phaseId = enumList.get(position).getId();
            phasePopBtn.setText(""+name);
        }
    }
    TextView  educationPopBtn;
    /**
     * 文化程度点击事件
     * */
    class EducationItemClickListener extends EnumItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ViewFactory.popupWindow.dismiss();
            String name = enumList.get(position).getName();
            // Only the id is sent; the name is just shown on the button.
            educationId = enumList.get(position).getId();
            educationPopBtn.setText(""+name);
        }
    }
    TextView jobPopBtn;
    /**
     * 工作时间点击事件
     * */
    class JobItemClickListener extends EnumItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ViewFactory.popupWindow.dismiss();
            String name = enumList.get(position).getName();
            // Only the id is sent as po.workTimeId; the name is just shown on the button.
            workTimeId = enumList.get(position).getId();
            jobPopBtn.setText(""+name);
        }
    }
    TextView workUnit;
    TextView address;
    TextView mobile;

    TextView realName;
    TextView schoolPopBtn;
    /**
     * Stays empty unless a school name is typed, so school.name is sent only for typed schools.
     */
    String editSchoolName = "";
    SchoolItemClickListener schoolItemClickListener = new SchoolItemClickListener();
}
