/*
 * Registration screen that checks a phone number, requests an SMS code through Login.sendSms, and
 * then submits the form through Login.register. After a code request, the SMS button is disabled
 * and a background MyThread posts a message to the handler once a second. The handler runs on the
 * main thread, counts second down on the button, and, when the thread finishes, restores the label
 * and makes the button clickable again. The agreement checkbox gates the register button:
 * unchecked greys it and turns off clicks, checked restores its style and listener. The submitted
 * number is stored through MyShare.setRegisterCount before registering.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.request.Login;
import com.ixroto.zixuebao.util.CommonTool;

/**
 * @类名：RegisterActivity
 */
public class RegisterActivity extends Activity implements View.OnClickListener {
    public static LoginActivity loginActivity;
    /**
     * Held so the inner listener and the handler can pass this activity as a Context and click
     * listener.
     */
    public RegisterActivity activity = RegisterActivity.this;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        initViews();
    }
    public static FirstActivity firstActivity;
    private void initViews() {
        findViewById(R.id.returnBtn).setOnClickListener(this);
        findViewById(R.id.smsBtn).setOnClickListener(this);
        findViewById(R.id.isAgreeBtn).setOnClickListener(this);
        smsBtn = (TextView) findViewById(R.id.smsBtn);
        isAgree = (CheckBox) findViewById(R.id.isAgree);
        registerBtn = (TextView) findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(activity);
        mobileText = (EditText) findViewById(R.id.mobile);
        smsText = (EditText) findViewById(R.id.sms);
        pwdText = (EditText) findViewById(R.id.pwd);
        confirmPwd = (EditText) findViewById(R.id.confirmPwd);
        mobileText.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileText.setInputType(InputType.TYPE_CLASS_NUMBER);
        smsText.setInputType(InputType.TYPE_CLASS_PHONE);
        smsText.setInputType(InputType.TYPE_CLASS_NUMBER);
        isAgree.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    registerBtn.setBackgroundResource(R.drawable.layout_change_main_color);
                    // Attaching the listener again also makes the view clickable, undoing
                    // setClickable(false) from the unchecked branch.
                    registerBtn.setOnClickListener(activity);
                } else {
                    registerBtn.setBackgroundColor(Constants.getBtnDisableColor(activity));
                     registerBtn.setClickable(false);
                }
            }
        });
    }
    /**
     * Last number taken from the field, trimmed: set when a code is requested and again right
     * before registering.
     */
    String mobile = "";
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnBtn:
                this.finish();
                break;
            case R.id.smsBtn:
                mobile = mobileText.getText().toString().trim();
                int length = mobile.length();
                // Trimmed first, so a field of only spaces counts as empty and gets the prompt.
                if (length <=0 ) {
                    Toast.makeText(activity, "请输入手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                boolean mobileNo = CommonTool.isMobileNum(mobile);
                if (!mobileNo) {
                    Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                /**
                 * 调用获取验证码接口
                 */
                Login.sendSms(activity, mobile);
                // Stays disabled until the countdown thread posts message 0, so no new code can be
                // requested while counting down.
                smsBtn.setClickable(false);
                new Thread(new MyThread()).start();
                break;
            case R.id.registerBtn:
                // Checks run in this order and stop at the first failure: all four fields filled,
                // a valid number, both passwords at least 6 characters, then both equal. Only the
                // number is trimmed; password lengths count spaces.
                if (!(mobileText.getText().toString().length() > 0
                        && smsText.getText().toString().length() > 0
                        && pwdText.getText().toString().length() > 0
                        && confirmPwd.getText().toString().length() > 0 )) {
                    Toast.makeText(activity, "请输入完整的注册信息", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!CommonTool.isMobileNum(mobileText.getText().toString().trim())) {
                    Toast.makeText(activity, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (pwdText.getText().toString().length() < 6 || confirmPwd.getText().toString().length() < 6) {
                    Toast.makeText(activity, "密码长度至少为6", Toast.LENGTH_SHORT).show();
                    break;
                }
                if (!pwdText.getText().toString().equals(confirmPwd.getText().toString())) {
                    Toast.makeText(activity, "两次密码不一致", Toast.LENGTH_SHORT).show();
                    break;
                }
                /**
                 * 调用注册接口
                 */
                mobile = mobileText.getText().toString().trim();
                // Stored before the request so the parent-info screen can prefill its mobile field
                // from MyShare.getRegisterCount.
                MyShare.setRegisterCount(mobile);
                Login.register(activity);
                break;
            case R.id.isAgreeBtn:
                // Toggles the checkbox from its label; setChecked also fires the checkbox listener
                // above, which applies the same styling.
                boolean checked = isAgree.isChecked();
                if (!checked) {
                    isAgree.setChecked(true);
                    registerBtn.setBackgroundResource(R.drawable.layout_change_main_color);
                    registerBtn.setOnClickListener(this);
                } else {
                    isAgree.setChecked(false);
                    registerBtn.setBackgroundColor(Constants.getBtnDisableColor(activity));
                    registerBtn.setClickable(false);
                }
                break;
        }
    }
    /**
     *@类名：MyThread
     *用于获取验证码的倒计时
     */
    public class MyThread implements Runnable {
        @Override
        public void run() {
            // The inner loop posts message 1 and sleeps one second until second reaches 1, then
            // posts 0 to reset the button. Since the handler does the decrement, a start value of
            // 3 shows 2, then 1, then the label again. If sleep is interrupted, the outer loop
            // resumes counting from the current value.
            while (true) {
                try {
                    while (second>1) {
                        handler.sendEmptyMessage(1);
                        Thread.sleep(1000);
                    }
                    handler.sendEmptyMessage(0);
                    return;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    /**
     * Seconds left in the SMS countdown; the handler decrements it and resets it to
     * Constants.SMS_TIME when the countdown ends.
     */
    Integer second = Constants.SMS_TIME;
    public EditText mobileText;
    public EditText smsText;
    public EditText pwdText;
    public EditText confirmPwd;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // Decrements before display, so the button shows the seconds remaining after
                    // this tick.
                    smsBtn.setText(""+(second-=1));
                    break;
                case 0:
                    smsBtn.setClickable(true);
                    smsBtn.setOnClickListener(activity);
                    second = Constants.SMS_TIME;
                    smsBtn.setText("获取");
                    break;
                case 3:
                    Toast.makeText(activity, "获取验证已成功发送！", Toast.LENGTH_SHORT).show();
                    break;
                case 4:
                    Toast.makeText(activity, "验证已成功！", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    TextView registerBtn;
    CheckBox isAgree;
    TextView smsBtn;
}
