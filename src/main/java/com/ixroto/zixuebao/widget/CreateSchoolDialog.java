/*
 * A form dialog for composing a new school's full name and collecting its parts as request
 * parameters. The constructor seeds HttpParams with the URL-encoded province and city and the
 * phase id. initView then fills the choice lists: name suffixes by phase, branch types, province
 * and city spellings, and district names. Each chooser opens a SpinnerListDialog, and every choice
 * or edit to the name or branch fields rebuilds the full name in schoolTotal. OK needs a non-empty
 * full name. It adds the chosen parts to the same params object and hands it, with the full name,
 * to the listener.
 */
package com.ixroto.zixuebao.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.ixroto.zixuebao.R;
import com.ixroto.zixuebao.model.District;
import com.ixroto.zixuebao.util.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.kymjs.kjframe.http.HttpParams;

public class CreateSchoolDialog extends Dialog {
    private TextViewPlus spProvince;
    private TextViewPlus spCity;
    private TextViewPlus spArea;
    private TextViewPlus spType;
    private TextViewPlus spSuffix;
    private EditText schoolName;
    private EditText branchName;
    private EditText schoolTotal;
    /**
     * One instance for the dialog's life. The constructor puts the base keys and the OK handler
     * adds to them, so the listener receives the base keys plus the chosen parts.
     */
    private HttpParams params = new HttpParams();
    private OnOperaClickedListener operaClickedListener;
    private Context context;
    private List<District> districts;
    private String pro, city;
    private int phase;

    public CreateSchoolDialog(Context context, int phase, String pro, String city, List<District> districts, OnOperaClickedListener listener) {
        super(context, R.style.menu_dialog_style);
        this.setContentView(R.layout.pop_create_school);
        Window window = this.getWindow();
        window.setGravity(Gravity.CENTER);
        WindowManager.LayoutParams p = window.getAttributes();
        p.width = (int) (Utils.getWidth(context) * 0.9);
        window.setAttributes(p);
        this.operaClickedListener = listener;
        this.pro = pro;
        this.city = city;
        this.context = context;
        this.districts = districts;
        this.phase = phase;
        try {
            // Values are URL-encoded as UTF-8 before being stored. If encoding throws, the
            // exception is printed and the key is left out, while phaseId is still added below.
            params.put("province", URLEncoder.encode(pro, "UTF-8"));
            params.put("city", URLEncoder.encode(city, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Concatenating with an empty string turns the phase int into its decimal text; 3 becomes
        // "3".
        params.put("phaseId", "" + phase);
        this.initView();
    }

    /**
     * Field initializers run when the object is built, before the constructor body, so both lists
     * exist by the time initView runs. suffixs starts empty and is filled per phase there.
     */
    private ArrayList<String> suffixs = new ArrayList<String>();
    private ArrayList<String> branchs = new ArrayList<String>() {
        {
            add("校区");
            add("部");
            add("分校");
        }
    };

    /**
     * Phases 1 to 4 add their own suffixes and any other phase adds none. "学校" is appended in
     * every case, so phase 3 yields 中学, 初中, 学校 and phase 7 yields only 学校.
     */
    private void initView() {
        switch (phase) {
            case 1:
                suffixs.add("幼儿园");
                suffixs.add("幼稚园");
                break;
            case 2:
                suffixs.add("小学");
                break;
            case 3:
                suffixs.add("中学");
                suffixs.add("初中");
                break;
            case 4:
                suffixs.add("高中");
                suffixs.add("中学");
                suffixs.add("高级中学");
                break;
        }
        suffixs.add("学校");
        spProvince = (TextViewPlus) findViewById(R.id.sp_province);
        spCity = (TextViewPlus) findViewById(R.id.sp_city);

        spCity.setText(city);
        spArea = (TextViewPlus) findViewById(R.id.sp_area);
        spSuffix = (TextViewPlus) findViewById(R.id.sp_suffix);
        spType = (TextViewPlus) findViewById(R.id.sp_type);
        schoolName = (EditText) findViewById(R.id.school_name);
        branchName = (EditText) findViewById(R.id.branch_name);
        schoolTotal = (EditText) findViewById(R.id.schoolTotal);

        final ArrayList<String> pdatas = new ArrayList<>();
        // A province name containing "市" offers only "无" and shows it. Otherwise the options are
        // the full name, the name stripped of 省, 自治区 or 特别行政区, and 无, with the full name shown.
        // "广东省" gives 广东省, 广东, 无; "北京市" gives only 无.
        if (pro.contains("市")) {
            pdatas.add("无");
            spProvince.setText("无");
        } else {
            pdatas.add(pro);
            pdatas.add(pro.replace("省", "").replace("自治区", "").replace("特别行政区", ""));
            pdatas.add("无");
            spProvince.setText(pro);
        }
        final ArrayList<String> cdatas = new ArrayList<String>();
        // City options are the name with 市 appended, the bare name, and 无; for "广州" that is 广州市,
        // 广州, 无. spCity starts as the bare name passed in.
        cdatas.add(city + "市");
        cdatas.add(city);
        cdatas.add("无");

        final ArrayList<String> ddatas = new ArrayList<>();
        // District names keep the order of the list passed in; an empty list leaves the area
        // chooser with no options.
        for (District district : districts) {
            ddatas.add(district.name);
        }
        // One handler serves the five choosers and both buttons, telling them apart by view id.
        // Each chooser writes the picked text back to its field and rebuilds the full name.
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.sp_province:
                        new SpinnerListDialog(context, pdatas, new SpinnerListDialog.OnItemChoiceListener() {
                            @Override
                            public void onItemChoice(String value) {
                                spProvince.setText(value);
                                showTotalSchoolName();
                            }
                        }).show();
                        break;
                    case R.id.sp_city:
                        new SpinnerListDialog(context, cdatas, new SpinnerListDialog.OnItemChoiceListener() {
                            @Override
                            public void onItemChoice(String value) {
                                spCity.setText(value);
                                showTotalSchoolName();
                            }
                        }).show();
                        break;
                    case R.id.sp_area:
                        new SpinnerListDialog(context, ddatas, new SpinnerListDialog.OnItemChoiceListener() {
                            @Override
                            public void onItemChoice(String value) {
                                spArea.setText(value);
                                showTotalSchoolName();
                            }
                        }).show();
                        break;
                    case R.id.sp_suffix:
                        new SpinnerListDialog(context, suffixs, new SpinnerListDialog.OnItemChoiceListener() {
                            @Override
                            public void onItemChoice(String value) {
                                spSuffix.setText(value);
                                showTotalSchoolName();
                            }
                        }).show();
                        break;
                    case R.id.sp_type:
                        new SpinnerListDialog(context, branchs, new SpinnerListDialog.OnItemChoiceListener() {
                            @Override
                            public void onItemChoice(String value) {
                                spType.setText(value);
                                showTotalSchoolName();
                            }
                        }).show();
                        break;
                    case R.id.create_school_cancel:
                        dismiss();
                        break;
                    case R.id.create_school_ok:
                        // An empty full name shows a toast and breaks out without dismissing, so
                        // the form stays open. This is the only check made on OK.
                        if (TextUtils.isEmpty(schoolTotal.getText().toString())) {
                            Toast.makeText(context, "请输入学校字号", Toast.LENGTH_SHORT).show();
                            break;
                        }
                        if (operaClickedListener != null) {
                            // Fields reading "无" are left out of the request, just as
                            // showTotalSchoolName skips them.
                            if (!"无".equals(spProvince.getText().toString())) {
                                try {
                                    params.put("provinceName", URLEncoder.encode(spProvince.getText().toString(), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!"无".equals(spCity.getText().toString())) {
                                try {
                                    params.put("cityName", URLEncoder.encode(spCity.getText().toString(), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            if (!"无".equals(spArea.getText().toString())) {
                                try {
                                    params.put("districtName", URLEncoder.encode(spArea.getText().toString(), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            try {
                                params.put("simpleName", URLEncoder.encode(schoolName.getText().toString(), "UTF-8"));
                                params.put("nameSuffix", URLEncoder.encode(spSuffix.getText().toString(), "UTF-8"));
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // Branch name and branch type are sent together, and only when a
                            // branch name was typed.
                            if (!TextUtils.isEmpty(branchName.getText())) {
                                try {
                                    params.put("branchName", URLEncoder.encode(branchName.getText().toString(), "UTF-8"));
                                    params.put("branchNameSuffix", URLEncoder.encode(spType.getText().toString(), "UTF-8"));
                                } catch (UnsupportedEncodingException e) {
                                    e.printStackTrace();
                                }
                            }
                            // The listener gets the text of schoolTotal as it stands, which may
                            // have been edited by hand after the last rebuild.
                            operaClickedListener.operaClickedListener(params, schoolTotal.getText().toString());
                        }
                        // Dismissal happens whether or not a listener is set. With none, params
                        // are not extended and nothing is reported.
                        dismiss();
                        break;
                }
            }
        };
        spProvince.setOnClickListener(onClickListener);
        spCity.setOnClickListener(onClickListener);
        spArea.setOnClickListener(onClickListener);
        spSuffix.setOnClickListener(onClickListener);
        spType.setOnClickListener(onClickListener);
        findViewById(R.id.create_school_cancel).setOnClickListener(onClickListener);
        findViewById(R.id.create_school_ok).setOnClickListener(onClickListener);
        // Rebuilding after every edit keeps schoolTotal in step with the name. Clearing the name
        // empties the full name, which makes OK refuse.
        schoolName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showTotalSchoolName();
            }
        });
        branchName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                showTotalSchoolName();
            }
        });
    }

    /**
     * Joins the parts in a fixed order: province, city, district, name, suffix, then branch and
     * branch type, skipping any part that reads 无. For example, 广东省, 广州市, 天河区, name 华南, suffix 中学,
     * branch 东 and type 校区 give 广东省广州市天河区华南中学东校区. An empty school name clears the result instead,
     * even if other parts are set.
     */
    private void showTotalSchoolName() {
        if (TextUtils.isEmpty(schoolName.getText().toString())) {
            schoolTotal.setText("");
        } else {
            StringBuffer sb = new StringBuffer();
            if (!"无".equals(spProvince.getText().toString())) {
                sb.append(spProvince.getText().toString());
            }
            if (!"无".equals(spCity.getText().toString())) {
                sb.append(spCity.getText().toString());
            }
            if (!"无".equals(spArea.getText().toString())) {
                sb.append(spArea.getText().toString());
            }
            sb.append(schoolName.getText().toString());
            sb.append(spSuffix.getText().toString());
            if (!TextUtils.isEmpty(branchName.getText().toString())) {
                sb.append(branchName.getText().toString());
                sb.append(spType.getText().toString());
            }
            this.schoolTotal.setText(sb.toString());
        }
    }

    /**
     * Receives the accumulated params and the full name as shown in the form.
     */
    public interface OnOperaClickedListener {
        void operaClickedListener(HttpParams params, String total);
    }
}
