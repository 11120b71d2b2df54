/*
 * Shows the entry screen with a login and a register button, and opens the matching screen when
 * one is tapped. Before starting that screen it stores this activity in the target class's static
 * firstActivity field.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

/**
 * 入口界面：登录或注册
 */
public class FirstActivity extends Activity implements View.OnClickListener {

    private Button loginBtn;
    private Button registerBtn;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_first);
        loginBtn = (Button) findViewById(R.id.loginBtn);
        loginBtn.setOnClickListener(this);
        registerBtn = (Button) findViewById(R.id.registerBtn);
        registerBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == loginBtn) {
            // The static field is set before startActivity, so it is already in place when
            // LoginActivity is created.
            LoginActivity.firstActivity = this;
            startActivity(new Intent(this, LoginActivity.class));
        } else if (v == registerBtn) {
            // Same hand-off as for login, set before RegisterActivity starts.
            RegisterActivity.firstActivity = this;
            startActivity(new Intent(this, RegisterActivity.class));
        }
    }
}
