/*
 * Hosts the main screen: four inflated layouts in a NoScrollViewPager, each selected by one of
 * four bottom buttons. onClick jumps to the chosen page without animation and calls the matching
 * setBottomN, which highlights that tab's icon and label and greys the others. onPageSelected maps
 * page changes to the same setBottomN calls. The static page field lets code ask for a tab before
 * this activity resumes; onResume applies the request and clears it. The back key must be pressed
 * twice within two seconds to end the process.
 */
package com.ixroto.zixuebao;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixroto.zixuebao.adapter.MainPagerViewAdapter;
import com.ixroto.zixuebao.customview.NoScrollViewPager;
import com.ixroto.zixuebao.enums.Constants;

import java.util.ArrayList;
import java.util.List;

public class IndexActivity extends Activity implements View.OnClickListener {


    /**
     * Built from mViews in insertion order, so page index i shows viewpager_(i+1).
     */
    public MainPagerViewAdapter mAdapter;
    public NoScrollViewPager mPager;
    private List<View> mViews;
    ImageView index_bottom_1, index_bottom_2, index_bottom_3, index_bottom_4;
    TextView index_bottom_text_1, index_bottom_text_2, index_bottom_text_3, index_bottom_text_4;
    /**
     * Pending tab request, where -1 means none and any other value is a page index applied on the
     * next onResume. Being static, it is shared by every instance.
     */
    public static Integer page = -1;
    IndexActivity activity = this;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_index);

        initView();

        initViewPager();

        initClick();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reset to -1 after jumping, so each request is applied only once. setCurrentItem fires
        // onPageSelected when the page changes, and that updates the bottom bar.
        if(page != -1){
            mPager.setCurrentItem(page,false);
            page = -1;
        }
        // Runs on every resume, so the adapter refreshes its pages each time the user returns.
        mAdapter.notifyDataSetChanged();
    }

    private void initView() {
        index_bottom_1 = (ImageView)findViewById(R.id.index_bottom_1);
        index_bottom_2 = (ImageView)findViewById(R.id.index_bottom_2);
        index_bottom_3 = (ImageView)findViewById(R.id.index_bottom_3);
        index_bottom_4 = (ImageView)findViewById(R.id.index_bottom_4);

        index_bottom_text_1 = (TextView) findViewById(R.id.index_bottom_text_1);
        index_bottom_text_2 = (TextView) findViewById(R.id.index_bottom_text_2);
        index_bottom_text_3 = (TextView) findViewById(R.id.index_bottom_text_3);
        index_bottom_text_4 = (TextView) findViewById(R.id.index_bottom_text_4);

    }

    private void initViewPager() {
        mPager = (NoScrollViewPager) findViewById(R.id.vPager);

        // The order of these additions fixes page indexes 0..3, which the onPageSelected cases and
        // onClick rely on.
        mViews = new ArrayList<View>();
        LayoutInflater mInflater = getLayoutInflater();
        mViews.add(mInflater.inflate(R.layout.viewpager_1, null));
        mViews.add(mInflater.inflate(R.layout.viewpager_2, null));
        mViews.add(mInflater.inflate(R.layout.viewpager_3, null));
        mViews.add(mInflater.inflate(R.layout.viewpager_4, null));

        mAdapter = new MainPagerViewAdapter(this,mViews);

        mPager.setNoScroll(true);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // A position outside 0..3 leaves the bottom bar unchanged.
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        setBottom1();
                        break;
                    case 1:
                        setBottom2();
                        break;
                    case 2:
                        setBottom3();
                        break;
                    case 3:
                        setBottom4();
                        break;
                }
            }

            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    private void initClick() {
        findViewById(R.id.bottomBtn1).setOnClickListener(this);
        findViewById(R.id.bottomBtn2).setOnClickListener(this);
        findViewById(R.id.bottomBtn3).setOnClickListener(this);
        findViewById(R.id.bottomBtn4).setOnClickListener(this);
    }

    /**
     * Highlights tab 1 by giving its icon the red drawable and its label the main color, and greys
     * tabs 2–4. setBottom2 to setBottom4 follow the same pattern for their own index.
     */
    public void setBottom1() {
        index_bottom_1.setBackgroundResource(R.drawable.index_bottom_red_1);
        index_bottom_2.setBackgroundResource(R.drawable.index_bottom_grey_2);
        index_bottom_3.setBackgroundResource(R.drawable.index_bottom_grey_3);
        index_bottom_4.setBackgroundResource(R.drawable.index_bottom_grey_4);

        index_bottom_text_1.setTextColor(Constants.getMainColor(this));
        index_bottom_text_2.setTextColor(Constants.getGreyColor(this));
        index_bottom_text_3.setTextColor(Constants.getGreyColor(this));
        index_bottom_text_4.setTextColor(Constants.getGreyColor(this));
    }
    public void setBottom2() {
        index_bottom_1.setBackgroundResource(R.drawable.index_bottom_grey_1);
        index_bottom_2.setBackgroundResource(R.drawable.index_bottom_red_2);
        index_bottom_3.setBackgroundResource(R.drawable.index_bottom_grey_3);
        index_bottom_4.setBackgroundResource(R.drawable.index_bottom_grey_4);

        index_bottom_text_2.setTextColor(Constants.getMainColor(this));
        index_bottom_text_1.setTextColor(Constants.getGreyColor(this));
        index_bottom_text_3.setTextColor(Constants.getGreyColor(this));
        index_bottom_text_4.setTextColor(Constants.getGreyColor(this));
    }
    public void setBottom3() {
        index_bottom_1.setBackgroundResource(R.drawable.index_bottom_grey_1);
        index_bottom_2.setBackgroundResource(R.drawable.index_bottom_grey_2);
        index_bottom_3.setBackgroundResource(R.drawable.index_bottom_red_3);
        index_bottom_4.setBackgroundResource(R.drawable.index_bottom_grey_4);

        index_bottom_text_3.setTextColor(Constants.getMainColor(this));
        index_bottom_text_2.setTextColor(Constants.getGreyColor(this));
        index_bottom_text_1.setTextColor(Constants.getGreyColor(this));
        index_bottom_text_4.setTextColor(Constants.getGreyColor(this));
    }
    public void setBottom4() {
        index_bottom_1.setBackgroundResource(R.drawable.index_bottom_grey_1);
        index_bottom_2.setBackgroundResource(R.drawable.index_bottom_grey_2);
        index_bottom_3.setBackgroundResource(R.drawable.index_bottom_grey_3);
        index_bottom_4.setBackgroundResource(R.drawable.index_bottom_red_4);

        index_bottom_text_4.setTextColor(Constants.getMainColor(this));
        index_bottom_text_2.setTextColor(Constants.getGreyColor(this));
        index_bottom_text_3.setTextColor(Constants.getGreyColor(this));
        index_bottom_text_1.setTextColor(Constants.getGreyColor(this));
    }
    /**
     * Greys all four icons and labels, so no tab looks selected.
     */
    public void setBottom5() {
        index_bottom_1.setBackgroundResource(R.drawable.index_bottom_grey_1);
        index_bottom_2.setBackgroundResource(R.drawable.index_bottom_grey_2);
        index_bottom_3.setBackgroundResource(R.drawable.index_bottom_grey_3);
        index_bottom_4.setBackgroundResource(R.drawable.index_bottom_grey_4);

        index_bottom_text_2.setTextColor(Constants.getGreyColor(this));
        index_bottom_text_3.setTextColor(Constants.getGreyColor(this));
        index_bottom_text_4.setTextColor(Constants.getGreyColor(this));
        index_bottom_text_1.setTextColor(Constants.getGreyColor(this));
    }


    /**
     * ViewPager fires onPageSelected only when the page actually changes. The direct setBottomN
     * call therefore updates the bar even when the tapped tab is already current, as with tab 1
     * right after launch.
     */
    public void onClick(View v) {
        switch (v.getId()) {
          case R.id.bottomBtn1:
                // Passing false makes the page switch immediately, without the slide animation.
                mPager.setCurrentItem(0,false);
                setBottom1();
                break;
            case R.id.bottomBtn2:
                mPager.setCurrentItem(1,false);
                setBottom2();
                break;
            case R.id.bottomBtn3:
                mPager.setCurrentItem(2,false);
                setBottom3();
                break;
          case R.id.bottomBtn4:
                mPager.setCurrentItem(3,false);
                 setBottom4();
                break;
        }
    }

    /**
     * Time of the last back press that showed the hint. Because it starts at 0, the first press
     * always shows the hint, since the current time is far past 2000 ms.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A repeat count of 0 ignores the auto-repeat events from holding the back key down.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
            // Example: the hint was shown at 10000 ms. A press at 11500 (1500 ≤ 2000) exits. A
            // press at 12500 (2500 > 2000) shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - exitTime) > 2000) {
                Toast.makeText(getApplicationContext(), "再按一次退出程序",
                        Toast.LENGTH_SHORT).show();
                exitTime = System.currentTimeMillis();
            } else {

                finish();
                // After finish, System.exit(0) ends the whole process, not just this activity.
                System.exit(0);
            }
            // Returning true consumes the back press, so the default close of the activity does
            // not run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
