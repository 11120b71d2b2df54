/*
 * Checks IndexActivity as a student. After logIn the activity is started directly, and home waits
 * until the plan counts read 2, 1 and 1 and one class page exists. One test covers the ad pages,
 * the class title and the menu. The other covers the bottom tabs, clearing the cache in settings,
 * and logout.
 */
package com.ixroto.zixuebao;

import static com.ixroto.zixuebao.SchoolJobTest.popup;
import static com.ixroto.zixuebao.SchoolJobTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;

import org.junit.Test;

import java.io.File;

public class IndexJobTest extends Harness {

    private static IndexActivity home() throws Exception {
        // The intent logIn returns is ignored, because only the saved login state matters here.
        logIn("13800000001", "123456");
        IndexActivity a = start(IndexActivity.class);
        waitFor(() -> "2".equals(text(a, R.id.previewCount)) && "1".equals(text(a, R.id.reviewCount))
                && "1".equals(text(a, R.id.scoreCount)) && a.mAdapter.mClassAdapter.getCount() == 1);
        return a;
    }

    @Test
    public void pageZeroShowsAdsClassesAndPlanCountsAndItsMenuOpensMyClasses() throws Exception {
        IndexActivity a = home();
        TextView title = a.mAdapter.mClassAdapter.mViews.get(0).findViewById(R.id.title);
        // Unlike the MainActivity page, this title leaves out the grade.
        assertEquals("无锡市滨湖区实验小学-1班", title.getText().toString());
        ViewGroup ad = (ViewGroup) a.getFragmentManager().findFragmentById(R.id.mainAd).getView();
        assertEquals(4, ((ViewPager) ad.getChildAt(0)).getAdapter().getCount()); // two ads and their cycle copies
        click(a, R.id.classifyBtn);
        popup().getContentView().findViewById(R.id.myClassBtn).performClick();
        assertEquals(MyClassActivity.class.getName(), waitForNext(a).getComponent().getClassName());
    }

    @Test
    public void theTabsSwitchPagesAndSettingsClearTheCacheAndLogOut() throws Exception {
        IndexActivity a = home();
        click(a, R.id.bottomBtn3);
        // The third tab is pager page 2. Its label takes the main color, and the first tab's label
        // turns grey.
        assertEquals(2, a.mPager.getCurrentItem());
        assertEquals(Constants.getMainColor(a), ((TextView) a.findViewById(R.id.index_bottom_text_3)).getCurrentTextColor());
        assertEquals(Constants.getGreyColor(a), ((TextView) a.findViewById(R.id.index_bottom_text_1)).getCurrentTextColor());
        click(a, R.id.bottomBtn4);
        assertEquals(3, a.mPager.getCurrentItem());
        assertEquals("张小明", text(a, R.id.name));
        // A file made in the cache directory shows whether clearCache really deletes files.
        File cached = new File(a.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        click(a, R.id.clearCache);
        assertFalse(cached.exists());
        click(a, R.id.loginOutBtn);
        // Logout opens FirstActivity, finishes this screen and sets the login flag to 0.
        assertEquals(FirstActivity.class.getName(), waitForNext(a).getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals(0, MyShare.getIsLogin());
    }
}
