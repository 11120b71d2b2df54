/*
 * Collects a mobile number, an SMS code and a new password entered twice, requests the code, and
 * calls Login.restorePwd once the local checks pass. onClick handles the return, SMS and submit
 * buttons. Pressing the SMS button with a valid number calls Login.sendSms, disables the button
 * and starts MyThread. MyThread posts a message to handler once a second. handler runs on the main
 * thread and owns the countdown: it decrements second and shows it, then re-enables the button and
 * resets second when MyThread signals the end. The isEdit extra switches the title text.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.request.Login;
import com.ixroto.zixuebao.util.CommonTool;

public class ForgetPwdActivity extends Activity implements View.OnClickListener {



    /**
     * Used as the Context for toasts and Login calls, and as the click listener the handler
     * re-registers on the SMS button.
     */
    public ForgetPwdActivity activity = this;
    public boolean isEdit = false;
    /**
     * Holds the trimmed number last read by either the SMS button or a successful submit.
     */
    String mobile = "";
    public EditText pwdText,
            confirmPwd,
            mobileText,
            smsText;
    CheckBox isAgree;
    TextView registerBtn;
    TextView smsBtn;
    /**
     * Remaining countdown seconds, starting at Constants.SMS_TIME. It is changed only in handler:
     * decremented in case 1 and reset in case 0.
     */
    Integer second = Constants.SMS_TIME;
    TextView title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pwd);
        initViews();
        // Read after initViews, so title is already bound when its text is replaced.
        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if(isEdit){
            title.setText("密码修改");
        }
    }

    private void initViews() {
        findViewById(R.id.returnBtn).setOnClickListener(this);
        findViewById(R.id.returnPwdBtn).setOnClickListener(this);
        title = (TextView) findViewById(R.id.title);
        smsBtn = (TextView) findViewById(R.id.smsBtn);
        pwdText = (EditText) findViewById(R.id.pwd);
        confirmPwd = (EditText) findViewById(R.id.confirmPwd);
        mobileText = (EditText) findViewById(R.id.mobile);
        smsText = (EditText) findViewById(R.id.sms);
        smsBtn.setOnClickListener(this);

        // Each second setInputType call replaces the first, so both fields end with
        // TYPE_CLASS_NUMBER.
        mobileText.setInputType(InputType.TYPE_CLASS_PHONE);
        mobileText.setInputType(InputType.TYPE_CLASS_NUMBER);
        smsText.setInputType(InputType.TYPE_CLASS_PHONE);
        smsText.setInputType(InputType.TYPE_CLASS_NUMBER);
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.returnBtn:
                finish();
                break;
            case R.id.smsBtn:
                mobile = mobileText.getText().toString()
                        .trim();
                // Blank input after trimming gets its own prompt before the format check.
                if (mobile.length() <= 0) {
                    Toast.makeText(activity, "请输入手机号码",
                            Toast.LENGTH_SHORT).show();
                } else if (CommonTool.isMobileNum(mobile)) {
                    Login.sendSms(activity, mobile);
                    // Disabled before the countdown starts, so repeated taps cannot start a second
                    // MyThread; case 0 of handler re-enables it.
                    smsBtn.setClickable(false);// 禁用获取按钮
                    new Thread(new MyThread()).start();
                } else {
                    Toast.makeText(
                            activity,
                            "请输入正确的手机号码", Toast.LENGTH_SHORT)
                            .show();
                }
                break;
            case R.id.returnPwdBtn:

                // Checks run in this order: all four fields non-empty, mobile format, both
                // passwords at least 6 characters, then the two passwords equal. The first failing
                // check shows its toast and stops.
                if (mobileText.getText().toString().length() <= 0
                        || smsText.getText().toString().length() <= 0
                        || pwdText.getText().toString().length() <= 0
                        || confirmPwd.getText().toString().length() <= 0) {
                    Toast.makeText(activity, "请输入完整",
                            Toast.LENGTH_SHORT).show();

                } else {
                    if (!CommonTool.isMobileNum(mobileText.getText().toString()
                            .trim())) {
                        Toast.makeText(activity, "请输入正确的手机号码",
                                Toast.LENGTH_SHORT).show();
                    } else if (pwdText.getText().toString().length() < 6|| confirmPwd.getText().toString().length() < 6) {
                        Toast.makeText(activity, "密码长度至少为6",
                                Toast.LENGTH_SHORT).show();
                    } else if (!pwdText.getText().toString()
                            .equals(confirmPwd.getText().toString())) {
                        Toast.makeText(activity, "两次密码不一致",
                                Toast.LENGTH_SHORT).show();
                    } else {

                        mobile = mobileText.getText().toString().trim();

                        Toast.makeText(activity, "success",
                                Toast.LENGTH_SHORT).show();

                        Login.restorePwd(activity);

                    }
                }
                break;
        }
    }

    /**
     * Created in a field initializer on the main thread, so handleMessage runs there. That lets it
     * update smsBtn even though MyThread sends from a background thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 3:
                    Toast.makeText(activity, "获取验证已成功发送！", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 0:
                    // 可以重新点击
                    smsBtn.setClickable(true);
                    smsBtn.setOnClickListener(activity);
                    // Resetting here lets the next tap start a full countdown again.
                    second = Constants.SMS_TIME;
                    smsBtn.setText("获取");

                    break;
                case 1:
                    // Pre-decrement: with second at 5, the label shows 4.
                    smsBtn.setText(String.valueOf(--second));
                    break;
            }
        }
    };

    /**
     * Loop for second starting at 3, assuming each message is handled before the next check. 3 > 1
     * sends 1 and the label shows 2. 2 > 1 sends 1 and the label shows 1. At 1 it sends 0 and
     * exits, and the button resets.
     */
    public class MyThread implements Runnable {
        public void run() {
            while (true) {
                try {
                    // countdown ticks once per second until it reaches 1
                    if (second > 1)
                        handler.sendEmptyMessage(1);
                    else {
                        handler.sendEmptyMessage(0);
                        break;
                    }
                    // An interrupt during sleep is printed and the loop keeps going, so
                    // interruption does not end the countdown.
                    Thread.sleep(1000);

                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
