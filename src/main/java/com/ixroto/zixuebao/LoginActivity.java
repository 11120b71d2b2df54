/*
 * Login screen: it fills the phone and password fields from MyShare, lets the user toggle a
 * remember-password choice, and on the login button trims both fields, rejects blanks, saves or
 * clears the stored password, then sends the MD5 of the password to Login.checkLogin. The checkbox
 * and the isRememberBtn view both drive the same isRememberLogin flag through the checkbox's
 * change listener. Focus listeners swap the field icons so the focused field's icon shows its
 * chosen state. The other buttons only start RegisterActivity or ForgetPwdActivity.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.request.Login;
import com.ixroto.zixuebao.util.Md5;

/**
 * 登录界面
 */
public class LoginActivity extends Activity implements View.OnClickListener {

    public static FirstActivity firstActivity;
    public LoginActivity activity = this;
    CheckBox isRemember;
    /**
     * Follows the checkbox through its change listener; it starts true before any toggle.
     */
    boolean isRememberLogin = true;
    EditText mobile;
    EditText password;
    public ImageView userNameImg;
    public ImageView pwdImg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        initViews();
    }

    private void initViews() {
        findViewById(R.id.registerBtn).setOnClickListener(this);
        findViewById(R.id.loginBtn).setOnClickListener(this);

        findViewById(R.id.forgetPwdBtn).setOnClickListener(this);
        // Draws the forgotten-password button at 55% opacity.
        findViewById(R.id.forgetPwdBtn).setAlpha(0.55f);


        userNameImg = (ImageView) findViewById(R.id.userNameImg);
        pwdImg = (ImageView) findViewById(R.id.pwdImg);


        findViewById(R.id.isRememberBtn).setOnClickListener(this);
        isRemember = (CheckBox) findViewById(R.id.isRemember);
        mobile = (EditText) findViewById(R.id.mobile);
        password = (EditText) findViewById(R.id.password);
        // Prefills both fields from MyShare, where the login button stores the password when
        // remembering is on.
        mobile.setText(MyShare.getUserName());
        password.setText(MyShare.getPwd());

        // Runs on every checked change, including the ones the isRememberBtn case causes by
        // calling setChecked, so isRememberLogin always matches the checkbox's current state.
        isRemember.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isRemember.isChecked()) {
                    isRemember.setChecked(true);
                    isRememberLogin = true;
                } else {
                    isRemember.setChecked(false);
                    isRememberLogin = false;
                }
            }
        });

        // Only gaining focus is handled; each field's listener sets both icons, so exactly one of
        // them shows as chosen.
        mobile.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus) {
                    userNameImg.setBackgroundResource(R.drawable.username_choose);
                    pwdImg.setBackgroundResource(R.drawable.pwdnoram);
                }
            }
        });

        password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

                if(hasFocus) {
                    userNameImg.setBackgroundResource(R.drawable.username_noraml);
                    pwdImg.setBackgroundResource(R.drawable.pwdchoose);
                }

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.isRememberBtn:
                // Toggles the checkbox from the larger tap target; the checkbox listener then
                // repeats the same flag update.
                if (!isRemember.isChecked()) {
                    isRemember.setChecked(true);
                    isRememberLogin = true;
                } else {
                    isRemember.setChecked(false);
                    isRememberLogin = false;
                }
                break;

            case R.id.forgetPwdBtn:
                Intent intent1 = new Intent(activity, RegisterActivity.class);
                // Hands this activity to RegisterActivity through its static field before starting
                // it.
                RegisterActivity.loginActivity = activity;
                activity.startActivity(intent1);
                break;

            case R.id.loginBtn:
                String userNameStr = mobile.getText().toString().trim();
                String pwdStr = password.getText().toString().trim();
                // Trimming comes first, so input made only of spaces counts as empty and stops the
                // login with a toast.
                if (userNameStr.length() <= 0 || pwdStr.length() <= 0) {
                    Toast.makeText(activity, "用户名或密码不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The plain trimmed password is saved only when remembering is on; otherwise an
                // empty string overwrites any earlier one.
                if (isRememberLogin) {
                    MyShare.setPassword(pwdStr);
                } else {
                    MyShare.setPassword("");
                }
                // Only the MD5 digest of the password is passed to checkLogin, together with the
                // remember flag.
                String pwdMd5 = Md5.Md5(pwdStr);
                Login.checkLogin(userNameStr, pwdMd5, activity, false,isRememberLogin);
                break;

            case R.id.registerBtn:
                Intent intent = new Intent(activity, ForgetPwdActivity.class);
                activity.startActivity(intent);
                break;

        }
    }

}
