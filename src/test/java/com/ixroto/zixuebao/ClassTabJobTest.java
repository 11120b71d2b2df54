/*
 * Drives MainActivity's class tab end to end against the local StubServer, logged in as a student,
 * a teacher or a parent (roles 1, 2 and 3). home logs in and waits for the background loads, and
 * classTab then taps the third bottom button. list waits until the rows exist. The other helpers
 * read row views by position, so a row must be laid out before row is called.
 */
package com.ixroto.zixuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Fragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.net.URL;
import java.util.List;

import stubserver.StubServer;

public class ClassTabJobTest extends Harness {

    /** Logs in and waits for the home tab's class pages and ads. */
    static MainActivity home(String mobile, int role) throws Exception {
        MainActivity main = start(MainActivity.class, logIn(mobile, "123456"));
        ViewPager classes = main.findViewById(R.id.id_viewpager);
        Fragment ad = main.getFragmentManager().findFragmentById(R.id.mainAd);
        // The role, the class pages and the ad slides all arrive from background requests. The ad
        // fragment's first child is taken as its ViewPager.
        waitFor(() -> MyShare.getRoleId() == role && classes.getAdapter().getCount() > 0
                && ((ViewPager) ((ViewGroup) ad.getView()).getChildAt(0)).getAdapter().getCount() > 0);
        return main;
    }

    private static MainActivity classTab(String mobile, int role) throws Exception {
        MainActivity main = home(mobile, role);
        click(main, R.id.bottomBtn3);
        return main;
    }

    private static ListView list(MainActivity main, int rows) throws Exception {
        ListView list = main.findViewById(R.id.listView);
        // getChildCount must match as well, so that getChildAt finds every row and not only the
        // adapter's data.
        waitFor(() -> list.getCount() == rows && list.getChildCount() == rows);
        return list;
    }

    /** Drags a finger dy pixels down (or up) over the pull-to-refresh layout. */
    static void pull(View layout, float dy) {
        long t = SystemClock.uptimeMillis();
        // Starts at mid-height and x 50, then moves in ten equal steps. For dy 500 the moves are
        // 50, 100 … 500 px, and all events share time t.
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, y, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y + dy * i / 10, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, y + dy, 0));
    }

    /** Sets the stand-in up directly, as another device would. */
    static void call(String url) throws Exception {
        // Only the request matters here: the body is closed unread, and the app learns of the
        // change only when it reloads.
        new URL(url).openStream().close();
    }

    /** Fills the open MessageDialog and sends it; class 1's student and parent receive it. */
    static void messageClassOne(StubServer server) throws Exception {
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.et_title)).setText("家长会");
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etContent)).setText("周五下午开家长会");
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
        waitForToast("发送成功！");
        // messagesOf takes a user id, and the test expects the title as that user's first entry.
        assertEquals("家长会", server.messagesOf(1).get(0));
        assertEquals("家长会", server.messagesOf(3).get(0));
    }

    private static TextView row(ListView list, int position, int id) {
        return list.getChildAt(position).findViewById(id);
    }

    @Test
    public void aStudentSeesTheClassOpensItAndLeavesAfterConfirm() throws Exception {
        MainActivity main = classTab("13800000001", 1);
        ListView list = list(main, 1);
        assertEquals("无锡市滨湖区实验小学-三年级-1班", row(list, 0, R.id.name).getText().toString());

        // Tapping a row opens the class page in WebActivity, with url and classId extras.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Intent web = waitForNext(main);
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(Constants.URL + "/myClass?classId=1&uid=1", web.getStringExtra("url"));
        assertEquals(1, web.getIntExtra("classId", 0));

        // For a student, enterBtn leaves the class, after the confirmation dialog below.
        row(list, 0, R.id.enterBtn).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出班级？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForToast("退出班级成功！");
        // The leave reached the server: student 1 is no longer in class 1.
        assertFalse(server.inClass(1, 1));
        TextView empty = main.findViewById(R.id.tv_nodata);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("您还没有加入任何班级\n点击右上角立即加入班级", empty.getText().toString());
    }

    @Test
    public void aClassListThatFailsToLoadKeepsTheLogIn() throws Exception {
        MainActivity main = home("13800000001", 1);
        // Nothing listens on port 1, so the request fails. The next test's startServer sets URL
        // again.
        Constants.URL = "http://127.0.0.1:1/ZiXueBao"; // no server answers
        click(main, R.id.bottomBtn3);
        waitForToast("网络加载失败，请检查您的网络或服务器地址");
        // A failed load leaves the login flag set at 1.
        assertEquals(1, MyShare.getIsLogin());
    }

    @Test
    public void theJoinMenuOpensClassOrInstitutionSearch() throws Exception {
        MainActivity main = classTab("13800000001", 1);
        String[] next = {JoinClassActivity.class.getName(), ChoiceOgActivity.class.getName()};
        for (int i = 0; i < 2; i++) {
            click(main, R.id.tv_joinclass);
            // The popup menu is the newest window, so its view is the last one in the list.
            List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
            ListView menu = windows.get(windows.size() - 1).findViewById(R.id.pop_sort);
            // Row 0 should open JoinClassActivity and row 1 ChoiceOgActivity, in the order of
            // next.
            menu.performItemClick(null, i, i);
            assertEquals(next[i], waitForNext(main).getComponent().getClassName());
        }
    }

    @Test
    public void aTeacherJoinsAListedClassAndMessagesAClass() throws Exception {
        MainActivity main = classTab("13800000002", 2);
        ListView list = list(main, 2);
        // The teacher's second row is a class not yet joined, which its button shows by reading
        // 加入.
        assertEquals("加入", row(list, 1, R.id.enterBtn).getText().toString());
        row(list, 1, R.id.enterBtn).performClick();
        waitForToast("加入班级成功！");
        assertTrue(server.inClass(2, 2));

        row(list, 0, R.id.sendBtn).performClick();
        // Sending with the title left blank is refused with a toast.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
        waitForToast("标题不能为空！");
        messageClassOne(server);
    }

    @Test
    public void aParentSeesTheChildsClassesOnlyAndTheParentsEmptyText() throws Exception {
        MainActivity main = classTab("13800000003", 3);
        ListView list = list(main, 1);
        // Parents get no join menu, and the rows have no leave button.
        assertEquals(View.GONE, main.findViewById(R.id.tv_joinclass).getVisibility());
        assertEquals(View.GONE, row(list, 0, R.id.enterBtn).getVisibility());

        // Removes the child (uid 5) from class 1 on the server. Only a refresh shows the change,
        // and the 500 px pull triggers that refresh.
        call(server.url() + "/app/outClassList?uid=5&classId=1");
        pull(main.findViewById(R.id.refreshView), 500);
        TextView empty = main.findViewById(R.id.tv_nodata);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals("您的孩子还没有加入任何班级\n您可登录孩子账号加入班级", empty.getText().toString());
    }
}
