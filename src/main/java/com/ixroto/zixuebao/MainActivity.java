/*
 * Home screen with a four-tab bottom bar: each tab button maps to an index from 0 to 3, and
 * replaceFragment swaps the matching fragment into main_frame_content and calls the setBottom
 * method that colours that tab. Fragments are created lazily on first selection and the same
 * instance is reused afterwards. currentMenu stops a repeat tap on the open tab from committing
 * another transaction. onCreate must run initView before setListener, so the fragment manager and
 * bar views exist when the first tab is shown. The activity also starts Baidu push, forwards
 * activity results to the Umeng share SDK and needs two back presses within two seconds to exit.
 */
package com.ixroto.zixuebao;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.android.pushservice.PushManager;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.fragment.ClassFragment;
import com.ixroto.zixuebao.fragment.HomeFragment;
import com.ixroto.zixuebao.fragment.MineFragment;
import com.ixroto.zixuebao.fragment.NoticeFragment;
import com.ixroto.zixuebao.util.Utils;
import com.umeng.socialize.UMShareAPI;

/**
 * app部分主页
 */
public class MainActivity extends AppCompatActivity {
	private HomeFragment mHomeFragment;
	private NoticeFragment noticeFragment;
	private ClassFragment classFragment;
	private MineFragment mineFragment;

	/**
	 * Index of the tab on screen; -1 means none yet, so the first replaceFragment(0) is never
	 * skipped.
	 */
	private int currentMenu = -1;

	private FragmentManager fragmentManager;

	ImageView index_bottom_1;
	ImageView index_bottom_2;
	ImageView index_bottom_3;
	ImageView index_bottom_4;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		// 初始化视图
		initView();
		setListener();
		// Caches the text returned by Utils.getLogText in the static Utils.logStringCache.
		Utils.logStringCache = Utils.getLogText(getApplicationContext());
		// Push registration is given the application context rather than the activity.
		PushManager.startWork(getApplicationContext(),
				0, "YOUR_BAIDU_PUSH_API_KEY");// 启动推送

	}

	/**
	 * 设置监听
	 */
	private void setListener() {
		// One listener serves all four bottom buttons and turns the view id into a tab index.
		View.OnClickListener onClickListener = new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				switch (view.getId()) {
					case R.id.bottomBtn1:
						replaceFragment(0);
						break;
					case R.id.bottomBtn2:
						replaceFragment(1);
						break;
					case R.id.bottomBtn3:
						replaceFragment(2);
						break;
					case R.id.bottomBtn4:
						replaceFragment(3);
						break;
					default:
						break;
				}
			}
		};
		// 底部
		findViewById(R.id.bottomBtn1).setOnClickListener(onClickListener);
		findViewById(R.id.bottomBtn2).setOnClickListener(onClickListener);
		findViewById(R.id.bottomBtn3).setOnClickListener(onClickListener);
		findViewById(R.id.bottomBtn4).setOnClickListener(onClickListener);
	}

	TextView index_bottom_text_1, index_bottom_text_2, index_bottom_text_3, index_bottom_text_4;

	/**
	 * 初始化视图
	 */
	protected void initView() {
		// 获取FragmentManager管理器
		fragmentManager = getSupportFragmentManager();
		index_bottom_1 = (ImageView) findViewById(R.id.index_bottom_1);
		index_bottom_2 = (ImageView) findViewById(R.id.index_bottom_2);
		index_bottom_3 = (ImageView) findViewById(R.id.index_bottom_3);
		index_bottom_4 = (ImageView) findViewById(R.id.index_bottom_4);

		index_bottom_text_1 = (TextView) findViewById(R.id.index_bottom_text_1);
		index_bottom_text_2 = (TextView) findViewById(R.id.index_bottom_text_2);
		index_bottom_text_3 = (TextView) findViewById(R.id.index_bottom_text_3);
		index_bottom_text_4 = (TextView) findViewById(R.id.index_bottom_text_4);

		// Called last because it uses fragmentManager and the bar views assigned above; with
		// currentMenu at -1 it always opens the home tab.
		replaceFragment(0);
	}

	/**
	 * 切换底部菜单
	 *
	 */
	private void replaceFragment(int index) {
		// Re-selecting the open tab returns here; for example, tapping bottomBtn2 twice builds and
		// commits NoticeFragment only on the first tap.
		if (currentMenu == index)
			return;
		currentMenu = index;

		switch (index) {
			case 0:
				// The fragment is kept in its field, so switching away and back puts the same
				// HomeFragment instance in the container again.
				if (mHomeFragment == null) {
					mHomeFragment = new HomeFragment();
				}
				fragmentManager.beginTransaction().replace(R.id.main_frame_content, mHomeFragment).commit();
				setBottom1();
				break;
			case 1:
				if (noticeFragment == null) {
					noticeFragment = new NoticeFragment();
				}
				fragmentManager.beginTransaction().replace(R.id.main_frame_content, noticeFragment).commit();
				setBottom2();
				break;

			case 2:
				if (classFragment == null) {
					classFragment = new ClassFragment();
				}
				fragmentManager.beginTransaction().replace(R.id.main_frame_content, classFragment).commit();
				setBottom3();
				break;
			case 3:
				if (mineFragment == null) {
					mineFragment = new MineFragment();
				}
				fragmentManager.beginTransaction().replace(R.id.main_frame_content, mineFragment).commit();
				setBottom4();
				break;

			// Indices outside 0 to 3 still overwrite currentMenu but change nothing on screen.
			default:
				break;
		}
	}

	/**
	 * Each setBottom method writes all four icons and all four text colours, so the result doesn't
	 * depend on which tab was lit before; only the chosen tab gets the main colour and its
	 * selected icon.
	 */
	public void setBottom1() {
		index_bottom_1.setBackgroundResource(R.drawable.index_bottom_red_1);
		index_bottom_2.setBackgroundResource(R.drawable.index_bottom_grey_2);
		index_bottom_3.setBackgroundResource(R.drawable.index_bottom_class_normal);
		index_bottom_4.setBackgroundResource(R.drawable.index_bottom_grey_4);

		index_bottom_text_1.setTextColor(Constants.getMainColor(this));
		index_bottom_text_2.setTextColor(Constants.getGreyColor(this));
		index_bottom_text_3.setTextColor(Constants.getGreyColor(this));
		index_bottom_text_4.setTextColor(Constants.getGreyColor(this));
	}

	public void setBottom2() {
		index_bottom_1.setBackgroundResource(R.drawable.index_bottom_grey_1);
		index_bottom_2.setBackgroundResource(R.drawable.index_bottom_red_2);
		index_bottom_3.setBackgroundResource(R.drawable.index_bottom_class_normal);
		index_bottom_4.setBackgroundResource(R.drawable.index_bottom_grey_4);

		index_bottom_text_2.setTextColor(Constants.getMainColor(this));
		index_bottom_text_1.setTextColor(Constants.getGreyColor(this));
		index_bottom_text_3.setTextColor(Constants.getGreyColor(this));
		index_bottom_text_4.setTextColor(Constants.getGreyColor(this));
	}

	public void setBottom3() {
		index_bottom_1.setBackgroundResource(R.drawable.index_bottom_grey_1);
		index_bottom_2.setBackgroundResource(R.drawable.index_bottom_grey_2);
		index_bottom_3.setBackgroundResource(R.drawable.index_bottom_class_selected);
		index_bottom_4.setBackgroundResource(R.drawable.index_bottom_grey_4);

		index_bottom_text_3.setTextColor(Constants.getMainColor(this));
		index_bottom_text_2.setTextColor(Constants.getGreyColor(this));
		index_bottom_text_1.setTextColor(Constants.getGreyColor(this));
		index_bottom_text_4.setTextColor(Constants.getGreyColor(this));
	}

	public void setBottom4() {
		index_bottom_1.setBackgroundResource(R.drawable.index_bottom_grey_1);
		index_bottom_2.setBackgroundResource(R.drawable.index_bottom_grey_2);
		index_bottom_3.setBackgroundResource(R.drawable.index_bottom_class_normal);
		index_bottom_4.setBackgroundResource(R.drawable.index_bottom_red_4);

		index_bottom_text_4.setTextColor(Constants.getMainColor(this));
		index_bottom_text_2.setTextColor(Constants.getGreyColor(this));
		index_bottom_text_3.setTextColor(Constants.getGreyColor(this));
		index_bottom_text_1.setTextColor(Constants.getGreyColor(this));
	}

	/**
	 * 第三方登录
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Passes every result on to UMShareAPI after the default handling, whatever its request
		// code.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	
	/**
	 * Time of the last back press that only showed the exit hint; it starts at 0.
	 */
	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Example: mExitTime starts at 0, so the first press always shows the hint and records
			// the time. A second press 1500 ms later finishes and calls System.exit(0), while one
			// 2500 ms later only shows the hint again.
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				finish();
				System.exit(0);
			}
			// Returning true consumes every back press, so the default back handling never closes
			// the activity itself.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
