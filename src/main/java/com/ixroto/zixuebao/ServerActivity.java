/*
 * Shows the customer-service screen: a toolbar with a back arrow, the app's version name, and
 * links that either open a confirm dialog before dialling the service number or hand a chat link
 * to whatever app handles it. One shared listener routes the link taps by view id.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixroto.zixuebao.customview.CallPhoneDialog;
import com.ixroto.zixuebao.util.Utils;

/**
 * 联系客服
 */
public class ServerActivity extends Activity {
    private ImageView back;
    private TextView title;
    private TextView version;

    private View.OnClickListener listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            switch (v.getId()) {
                case R.id.tv_callphone:
                    showCallPhone();
                    break;
                case R.id.tv_qq:
                    // The link is opened with ACTION_VIEW, so whichever installed app claims this
                    // scheme decides what happens.
                    String url = "mqqwpa://im/chat?chat_type=wpa&uin=10000";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    break;
            }
        }

    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_server);
        initViews();
    }

    private void initViews() {
        title = (TextView) findViewById(R.id.toolbar_tv_title);
        title.setText("客服");
        back = (ImageView) findViewById(R.id.toolbar_iv_back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.tv_callphone).setOnClickListener(listener);
        findViewById(R.id.tv_online).setOnClickListener(listener);
        findViewById(R.id.tv_qq).setOnClickListener(listener);

        version = (TextView) findViewById(R.id.server_version);
        // The version name is read at runtime through Utils, so the label follows the installed
        // build.
        version.setText("版本号 " + Utils.getLocalVersionName(this));

    }

    private void showCallPhone() {
        CallPhoneDialog callPhone = new CallPhoneDialog(this, new CallPhoneDialog.CommentListener() {
            @Override
            public void onCommentConfirm(String title, String text) {
                // ACTION_DIAL only fills in the dialler with the number, and nothing is called
                // until the user confirms there; the dialog's title and text arguments are not
                // used.
                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:0000-00000000"));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);

            }
        });
        callPhone.show();

    }


}
