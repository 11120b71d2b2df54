package com.ixroto.zixuebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 入口界面：登录或注册
 */
public class FirstActivity extends Activity implements View.OnClickListener {

    private Button loginBtn;
    private Button registerBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        loginBtn = new Button(this);
        loginBtn.setText("登录");
        loginBtn.setOnClickListener(this);
        registerBtn = new Button(this);
        registerBtn.setText("注册");
        registerBtn.setOnClickListener(this);
        layout.addView(loginBtn);
        layout.addView(registerBtn);
        setContentView(layout);
    }

    @Override
    public void onClick(View v) {
        if (v == loginBtn) {
            LoginActivity.firstActivity = this;
            startActivity(new Intent(this, LoginActivity.class));
        } else if (v == registerBtn) {
            RegisterActivity.firstActivity = this;
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }
}
