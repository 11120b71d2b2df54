/*
 * Checks HomeFragment inside MainActivity after logging in as a student or a parent. open logs in,
 * waits for the role title and the first class page, and sets main and home for the other helpers.
 * web taps a view and returns the opened WebActivity url with Constants.URL removed, so the
 * assertions compare paths and query strings.
 */
package com.ixroto.zixuebao;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixroto.zixuebao.customview.CycleViewPager;
import com.ixroto.zixuebao.enums.Constants;
import com.ixroto.zixuebao.fragment.HomeFragment;
import com.umeng.socialize.ShareAction;

import org.junit.Test;

import java.net.URL;

public class HomeJobTest extends Harness {
    private MainActivity main;
    private HomeFragment home;

    private View open(String mobile, String title) throws Exception {
        main = start(MainActivity.class, logIn(mobile, "123456"));
        home = (HomeFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_frame_content);
        // The title shows the role name (学生 or 家长) once the login data has loaded.
        waitFor(() -> text(R.id.title).equals(title) && home.mClassAdapter.getCount() > 0);
        return home.mClassAdapter.mViews.get(0);
    }

    private String text(int id) {
        return ((TextView) home.getView().findViewById(id)).getText().toString();
    }

    /** Taps the view and returns the url of the WebActivity it opens. */
    private String web(View v) throws Exception {
        v.performClick();
        Intent next = waitForNext(main);
        assertEquals(WebActivity.class.getName(), next.getComponent().getClassName());
        // Assumes the url begins with Constants.URL. The rest is the path and query.
        return next.getStringExtra("url").substring(Constants.URL.length());
    }

    private View link(View page, int i) {
        // The page's second child holds the links in this order: 0 preview plan, 1 review, 2
        // scores, as the urls asserted below show.
        return ((ViewGroup) ((ViewGroup) page).getChildAt(1)).getChildAt(i);
    }

    private View row(int button, int list, int i) {
        // Clicking the button shows its list, and the assert checks the list became visible before
        // a row is taken.
        home.getView().findViewById(button).performClick();
        LinearLayout rows = home.getView().findViewById(list);
        assertEquals(View.VISIBLE, rows.getVisibility());
        return rows.getChildAt(i);
    }

    private static void serverGet(String path) throws Exception {
        // Changes server data directly, before the next open logs in and loads it.
        new URL(Constants.URL + path).openStream().close();
    }

    @Test
    public void aStudentSeesTheClassPlansAdsAndMessageDot() throws Exception {
        View page = open("13800000001", "学生");
        assertEquals(1, home.mClassAdapter.getCount());
        assertEquals("无锡市滨湖区实验小学-三年级-1班", ((TextView) page.findViewById(R.id.title)).getText().toString());
        // Student pages carry uid=1 and classId=1. The parent's pages instead carry the child's
        // uid=5 and parentsId=3.
        assertEquals("/preview/courseSubjectPlan?sid=1&classId=1&uid=1", web(link(page, 0)));
        assertEquals("/review/queryXssjListSubject?uid=1", web(link(page, 1)));
        assertEquals("/test/querycjxs?classId=1&uid=1", web(link(page, 2)));
        assertEquals("/myClass?classId=1&uid=1", web(page.findViewById(R.id.title)));

        // Joins the three counts into one string: preview 2, review 1 and score 1 give 211, so one
        // wait covers all three.
        waitFor(() -> (text(R.id.previewCount) + text(R.id.reviewCount) + text(R.id.scoreCount)).equals("211"));
        // Row 1 of the preview list is maths, with count 2.
        View maths = row(R.id.previewBtn, R.id.previewList, 1);
        assertEquals("数学", ((TextView) maths.findViewById(R.id.subjectName)).getText().toString());
        assertEquals("2", ((TextView) maths.findViewById(R.id.count)).getText().toString());
        assertEquals("/doPreview/knowledgePoint?planId=102&uid=1&kwldId=1002", web(maths));
        assertEquals("/review/queryXssjList?subjectId=2&uid=1&isParents=0", web(row(R.id.reviewBtn, R.id.reviewList, 0)));
        assertEquals("/review/queryXszt?reviewPlanId=301&uid=1", web(row(R.id.scoreBtn, R.id.scoreList, 0)));

        CycleViewPager ad = (CycleViewPager) main.getFragmentManager().findFragmentById(R.id.mainAd);
        ViewPager slides = (ViewPager) ((ViewGroup) ad.getView()).getChildAt(0);
        // The slides load in the background, so the count is awaited rather than read once.
        waitFor(() -> slides.getAdapter().getCount() == 4);

        View dot = home.getView().findViewById(R.id.message_red);
        // The broadcast shows the message dot, and opening MessageActivity through emailBtn hides
        // it again.
        main.sendBroadcast(new Intent(HomeFragment.MESSAGE_RECEIVED_ACTION));
        waitFor(() -> dot.getVisibility() == View.VISIBLE);
        home.getView().findViewById(R.id.emailBtn).performClick();
        assertEquals(MessageActivity.class.getName(), waitForNext(main).getComponent().getClassName());
        assertEquals(View.GONE, dot.getVisibility());
    }

    @Test
    public void aParentSeesTheChildsClass() throws Exception {
        View page = open("13800000003", "家长");
        assertEquals("无锡市滨湖区实验小学-三年级-1班", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("/preview/courseSubjectPlan?sid=1&classId=1&uid=5&isParents=1&parentsId=3", web(link(page, 0)));
        assertEquals("/review/queryXssjListSubject?uid=5", web(link(page, 1)));
        waitFor(() -> text(R.id.previewCount).equals("2"));
    }

    @Test
    public void withoutClassOrChildThePlaceholderLeadsToJoinOrAdd() throws Exception {
        // Taking student 1 out of class 1 before login turns the page into a placeholder.
        serverGet("/app/outClassList?uid=1&classId=1");
        View page = open("13800000001", "学生");
        assertEquals("未加入班级", ((TextView) page.findViewById(R.id.title)).getText().toString());
        link(page, 0).performClick();
        // The placeholder's links only show a toast, and its title leads to joining a class.
        waitForToast("未加入班级");
        home.getView().findViewById(R.id.previewBtn).performClick();
        waitForToast("暂无数据");
        page.findViewById(R.id.title).performClick();
        assertEquals(JoinClassActivity.class.getName(), waitForNext(main).getComponent().getClassName());

        // Member 4 becomes a parent with no child. The placeholder then reads 未添加子女, and its title
        // opens child registration.
        serverGet("/app/goMemberinfo/add?po.memberId=4&po.role=3&po.name=x");
        page = open("13800000004", "家长");
        assertEquals("未添加子女", ((TextView) page.findViewById(R.id.title)).getText().toString());
        page.findViewById(R.id.title).performClick();
        assertEquals(RegisterParentsChildrenActivity.class.getName(), waitForNext(main).getComponent().getClassName());
    }

    @Test
    public void theShareCarriesTheInvitationAndItsAnswerShows() throws Exception {
        open("13800000001", "学生");
        // Clearing last first makes the assertion read the share that this click builds.
        ShareAction.last = null;
        home.getView().findViewById(R.id.classifyBtn).performClick();
        assertEquals("张小明邀请您加入无锡市滨湖区实验小学三年级1班。这里的预习很管用。",
                ShareAction.last.getMedia().getDescription());
        // The share then reports failure, and the toast text says no QQ client is installed.
        waitForToast("失败QQ 客户端未安装");
    }
}
