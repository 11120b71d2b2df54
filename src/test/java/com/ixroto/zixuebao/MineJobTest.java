/*
 * Exercises the fourth tab and the screens it opens: navigation rows, cache clearing, logout with
 * a confirmation, the role-dependent user-info screen, paged messages and the service screen.
 * mineTab reuses ClassTabJobTest.home to log in with a given role and then presses the fourth tab.
 * next clicks a view and returns the intent it started, which each test checks by component class
 * name or starts as the following screen. Server data is seeded through plain HTTP calls to the
 * running test server before the screens that read it are opened.
 */
package com.ixroto.zixuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.model.MessageModel;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.URLEncoder;

public class MineJobTest extends Harness {

    /**
     * The role goes straight to ClassTabJobTest.home; these tests use 1 for a student and 3 for a
     * parent, matching the info titles checked later.
     */
    private MainActivity mineTab(String mobile, int role) throws Exception {
        MainActivity main = ClassTabJobTest.home(mobile, role);
        click(main, R.id.bottomBtn4);
        return main;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Returns the started intent without starting its activity, so the caller decides whether to
     * assert on it or launch it with start.
     */
    private static Intent next(Activity a, int id) throws Exception {
        click(a, id);
        return waitForNext(a);
    }

    @Test
    public void mineShowsTheNameOpensItsRowsClearsTheCacheAndLogsOutAfterConfirm() throws Exception {
        MainActivity main = mineTab("13800000001", 1);
        assertEquals("张小明", text(main, R.id.name));
        assertEquals(UserInfoActivity.class.getName(), next(main, R.id.mine_setting).getComponent().getClassName());
        assertEquals(MessageActivity.class.getName(), next(main, R.id.rl_message).getComponent().getClassName());
        assertEquals(ServerActivity.class.getName(), next(main, R.id.rl_server).getComponent().getClassName());

        // A file placed in the cache directory just before clearing shows the clear button deletes
        // cache contents, not only a displayed size.
        File cached = new File(main.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        click(main, R.id.clearCache);
        assertFalse(cached.exists());

        // Logout goes through a confirm dialog; only its positive button leads to the login
        // screen, a finishing main activity and a stored login flag of 0.
        click(main, R.id.loginOutBtn);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("确认退出账号？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LoginActivity.class.getName(), waitForNext(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertEquals(0, MyShare.getIsLogin());
    }

    @Test
    public void aStudentsInfoShowsTheStudentRowsAndServerDetails() throws Exception {
        // The intent from the settings row is started as is, so the info screen receives the same
        // extras the app passed.
        UserInfoActivity info = start(UserInfoActivity.class, next(mineTab("13800000001", 1), R.id.mine_setting));
        assertEquals("个人信息-学生", text(info, R.id.toolbar_tv_title));
        // For role 1 both the teacher row and the parent row are hidden.
        assertEquals(View.GONE, info.findViewById(R.id.ll_role_tc).getVisibility());
        assertEquals(View.GONE, info.findViewById(R.id.ll_role_pt).getVisibility());
        // The name arrives asynchronously, so the remaining fields are asserted only once it has
        // appeared.
        waitFor(() -> text(info, R.id.tv_name).equals("张小明"));
        assertEquals("13800000001", text(info, R.id.tv_mobile));
        assertEquals("无锡市滨湖区实验小学", text(info, R.id.tv_school));
        assertEquals("1班", text(info, R.id.tv_inclass));
        assertEquals(ForgetPwdActivity.class.getName(), next(info, R.id.rl_setpass).getComponent().getClassName());
        assertEquals(MyClassActivity.class.getName(), next(info, R.id.rl_myclass).getComponent().getClassName());
    }

    @Test
    public void aParentsChildRowOffersToAddAChildOnlyWithoutOne() throws Exception {
        UserInfoActivity info = start(UserInfoActivity.class, next(mineTab("13800000003", 3), R.id.mine_setting));
        assertEquals("个人信息-家长", text(info, R.id.toolbar_tv_title));
        assertEquals(View.GONE, info.findViewById(R.id.rl_myschool).getVisibility());
        assertEquals("已添加", text(info, R.id.tv_child));
        // With a child already linked, the row only shows a toast and starts no activity.
        click(info, R.id.ll_role_pt);
        waitForToast("已添加子女");
        assertNull(shadowOf(info).getNextStartedActivity());

        // Adds a parent record for member 4 on the server with no child linked, so the same row
        // for that member now reads as an add prompt and opens the child registration form.
        ClassTabJobTest.call(server.url() + "/app/goMemberinfo/add?po.role=3&po.memberId=4&po.name="
                + URLEncoder.encode("赵家长", "UTF-8"));
        info = start(UserInfoActivity.class, next(mineTab("13800000004", 3), R.id.mine_setting));
        assertEquals("点击添加", text(info, R.id.tv_child));
        assertEquals(RegisterParentsChildrenActivity.class.getName(),
                next(info, R.id.ll_role_pt).getComponent().getClassName());
    }

    @Test
    public void messagesSentToTheMemberShowNewestFirstTenAPage() throws Exception {
        logIn("13800000001", "123456");
        // Sends 23 messages to member 1; the check at index 23 later finds one message already
        // there, making 24 in total.
        for (int i = 1; i <= 23; i++) {
            ClassTabJobTest.call(server.url() + "/appMember/sendMessage?type=1&id=1&title=m" + i + "&content=c");
        }
        MessageActivity messages = start(MessageActivity.class);
        ListView list = messages.findViewById(R.id.listView);
        // Pages hold 10 rows, newest first, so the first row is the last message sent.
        waitFor(() -> list.getCount() == 10 && list.getChildCount() > 0);
        assertEquals("m23", ((TextView) list.getChildAt(0).findViewById(R.id.title)).getText().toString());
        // Each upward pull at the last row loads the next page: 10 rises to 20, then 20 to 24
        // because only 4 rows remain for the third page.
        for (int count : new int[] {20, 24}) {
            list.setSelection(list.getCount() - 1);
            waitFor(() -> list.getLastVisiblePosition() == list.getCount() - 1);
            // A pull of -500 at the bottom row loads more, while the +500 pull at the top below
            // refreshes back to one page.
            ClassTabJobTest.pull(messages.findViewById(R.id.refreshView), -500);
            waitFor(() -> list.getCount() == count);
        }
        assertEquals("欢迎", ((MessageModel) list.getItemAtPosition(23)).getTitle());
        list.setSelection(0);
        waitFor(() -> list.getFirstVisiblePosition() == 0);
        // Refresh drops the extra pages and reloads only the first 10, newest first again.
        ClassTabJobTest.pull(messages.findViewById(R.id.refreshView), 500);
        waitFor(() -> list.getCount() == 10);
        assertEquals("m23", ((MessageModel) list.getItemAtPosition(0)).getTitle());
    }

    @Test
    public void serviceShowsTheVersionDialsAfterConfirmAndOpensQq() throws Exception {
        ServerActivity service = start(ServerActivity.class);
        assertEquals("版本号 1.0", text(service, R.id.server_version));
        // Dialling needs the confirm dialog's sure button; only then is an ACTION_DIAL intent with
        // a tel URI started.
        click(service, R.id.tv_callphone);
        ShadowDialog.getLatestDialog().findViewById(R.id.btnSure).performClick();
        Intent dial = waitForNext(service);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel", dial.getData().getScheme());
        // The second row opens a chat URI through ACTION_VIEW, and the whole URI, including its
        // uin parameter, is compared.
        Intent qq = next(service, R.id.tv_qq);
        assertEquals(Intent.ACTION_VIEW, qq.getAction());
        assertEquals(Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=10000"), qq.getData());
    }
}
