/*
 * Runs the splash screen. On create it logs the stored user out unless "remember" is set, and a
 * background thread waits two seconds and then posts message 0 to myHandler. That message either
 * re-checks the saved login with the MD5 of the stored password or opens LoginActivity. The jump
 * link can leave earlier, but only when the welcome flag is 1, and it clears openFlag so the
 * delayed message then does nothing.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.request.Login;
import com.ixroto.zixuebao.util.Md5;

public class StartActivity  extends Activity implements View.OnClickListener{
	StartActivity activity = this;
	public ImageView startImgB;
	public Bitmap bt;
	TextView jump;
	
	/**
	 * The handler tests this before the timed navigation, so an early jump never leads to a second
	 * screen opening.
	 */
	public boolean openFlag = true;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_star);
		startImgB = (ImageView) findViewById(R.id.startImgB);
		// Any value other than 1 counts as not remembered, so the session is cleared on every
		// launch.
		if(MyShare.getIsRemember()!=1){
			MyShare.setLogout();
		}
		jump = (TextView) findViewById(R.id.jump);
		jump.setAlpha(0.6f);
		jump.setOnClickListener(this);
		
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					Thread.sleep(2000);
					myHandler.sendEmptyMessage(0);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.jump:
			// The timed jump stops only when this one leaves the splash.
			if(MyShare.getWelcome()==1){
				openFlag = false;
				Intent intent = new Intent(this, MainActivity.class);
				startActivity(intent);
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Created in a field initialiser on the main thread, so its messages run on the UI thread and
	 * can touch views.
	 */
	public Handler myHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
           switch (msg.what) {
			case 1:
				//设置背景图
				Drawable drawable = new BitmapDrawable(bt);
				startImgB.setBackground(drawable);
				jump.setVisibility(View.VISIBLE);
				break;
			default:
				//延时2s做自动跳转 (not once the splash was closed with back)
				if(openFlag && !isFinishing()){
					if(MyShare.getIsLogin()==1){
						String pwdMd5 = Md5.Md5(MyShare.getPwd());
						Login.checkLogin(MyShare.getUserName(), pwdMd5, activity, true, true);
					}else{
						Intent intent = new Intent(StartActivity.this, LoginActivity.class);
						startActivity(intent);
						finish();
					}
				}
				break;
			}
        }
	};
}
