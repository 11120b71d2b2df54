/*
 * Shows the screen reached after a teacher registers. Each of its two actions has a caption and an
 * icon that share one listener: one opens JoinClassActivity on top of this screen, the other opens
 * WebActivity with a title and a preview page built on Constants.URL. Both the hardware back key
 * and the toolbar arrow start MainActivity and finish this screen instead of going back to the
 * previous one.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.ixroto.zixuebao.enums.Constants;

/**
 * 注册成功（老师）
 */
public class TeacherSucccessActivity extends Activity {
    private ImageView back;
    private TextView title;
    private TextView tv_findClass;
    private ImageView iv_findClass;
    private TextView tv_knowledge;
    private ImageView iv_knowledge;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teachersuccess);
        initViews();
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.toolbar_tv_title);
        title.setText("恭喜您注册成功");
        back = (ImageView) findViewById(R.id.toolbar_iv_back);
        back.setOnClickListener(onClickListener);
        tv_findClass = (TextView) findViewById(R.id.tv_find_class);
        iv_findClass = (ImageView) findViewById(R.id.iv_find_class);
        tv_knowledge = (TextView) findViewById(R.id.tv_knowledge_point);
        iv_knowledge = (ImageView) findViewById(R.id.iv_knowledge_point);

        // Underlines the two captions; the icons beside them take the same clicks.
        tv_findClass.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv_knowledge.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        tv_knowledge.setOnClickListener(onClickListener);
        iv_knowledge.setOnClickListener(onClickListener);
        tv_findClass.setOnClickListener(onClickListener);
        iv_findClass.setOnClickListener(onClickListener);


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back is consumed by returning true, so the default finish does not also run; any other
        // key keeps its default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) //返回键
        {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        } else
            return super.onKeyDown(keyCode, event);

    }

    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                // The caption and icon ids share a case, so either view triggers the same action.
                // This screen stays in the back stack here, unlike on the back paths.
                case R.id.tv_find_class:
                case R.id.iv_find_class:
                    Intent intent = new Intent(TeacherSucccessActivity.this, JoinClassActivity.class);
                    startActivity(intent);
                    break;
                case R.id.tv_knowledge_point:
                case R.id.iv_knowledge_point:
                    // The query parameters are fixed in the string, so every user gets the same
                    // page; it is passed with its title as the title and url extras.
                    String url = Constants.URL + "/mobile/customSubjectPlan?sid=1&uid=2004&classId=759";
                    Intent intent2 = new Intent(TeacherSucccessActivity.this, WebActivity.class);
                    intent2.putExtra("title", "预习体验");
                    intent2.putExtra("url", url);
                    startActivity(intent2);
                    break;
                case R.id.toolbar_iv_back:
                    Intent intent3 = new Intent(TeacherSucccessActivity.this, MainActivity.class);
                    startActivity(intent3);
                    finish();
                    break;
            }
        }
    };

}
