/*
 * Shows a role choice screen. Each role button stores this activity in the static
 * chooseRoleActivity field of the matching registration activity and then starts that activity;
 * the return button just finishes.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class ChooseRoleActivity extends Activity  implements View.OnClickListener{
    /**
     * Holds the outer instance so the click handler can use it as the context and as the value
     * stored in the registration screens.
     */
    public ChooseRoleActivity activity = this;

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_role);
        initViews();
    }

    private void initViews(){
        findViewById(R.id.returnBtn).setOnClickListener(this);
        findViewById(R.id.studentBtn).setOnClickListener(this);
        findViewById(R.id.parentsBtn).setOnClickListener(this);
        findViewById(R.id.teacherBtn).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId() ){

            case R.id.returnBtn:
                finish();
                break;

            case R.id.studentBtn:
                // The static field is set before startActivity, so it already holds this instance
                // when the student registration screen is created.
                RegisterStudentActivity.chooseRoleActivity = activity;
                Intent intent = new Intent(activity, RegisterStudentActivity.class);
                activity.startActivity(intent);
                break;

            case R.id.teacherBtn:
                RegisterTeacherActivity.chooseRoleActivity = activity;
                Intent intent2 = new Intent(activity, RegisterTeacherActivity.class);
                activity.startActivity(intent2);
                break;

            case R.id.parentsBtn:
                RegisterParentsActivity.chooseRoleActivity = activity;
                Intent intent3 = new Intent(activity, RegisterParentsActivity.class);
                activity.startActivity(intent3);
                break;
        }
    }
}
