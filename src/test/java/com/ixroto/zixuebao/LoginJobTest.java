/*
 * Covers LoginActivity against the StubServer. A student with role data lands on MainActivity, and
 * an account without role data goes to ChooseRoleActivity. Refusals come as toasts, and
 * remember-me decides whether the password is filled in again.
 */
package com.ixroto.zixuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.ixroto.zixuebao.database.MyShare;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class LoginJobTest extends Harness {

    @Test
    public void aStudentWithRoleInfoLandsOnTheMainScreen() throws Exception {
        Intent next = logIn("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, MyShare.getIsLogin());
        // No query string the server received contains password=.
        assertFalse(server.anyQueryHolds("password="));
    }

    @Test
    public void anAccountWithoutRoleInfoChoosesARoleFirst() throws Exception {
        assertEquals(ChooseRoleActivity.class.getName(), logIn("13800000004", "123456").getComponent().getClassName());
    }

    @Test
    public void wrongPairOrEmptyFieldIsRefused() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.mobile, "13800000001");
        type(login, R.id.password, "");
        click(login, R.id.loginBtn);
        // The empty field is refused at once, so the toast is read without waiting. The wrong pair
        // below needs the server's reply.
        assertEquals("用户名或密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, R.id.password, "654321");
        click(login, R.id.loginBtn);
        waitForToast("用户名或密码错误");
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals(0, MyShare.getIsLogin());
    }

    @Test
    public void rememberMeKeepsThePassword() throws Exception {
        // logIn never touches isRememberBtn, so remembering is on by default, and clicking the
        // button turns it off.
        logIn("13800000001", "123456");
        assertEquals("123456", shownPassword());
        assertEquals(1, MyShare.getIsRemember());
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.isRememberBtn);
        type(login, R.id.password, "123456");
        click(login, R.id.loginBtn);
        waitForNext(login);
        assertEquals("", shownPassword());
        assertEquals(0, MyShare.getIsRemember());
    }

    @Test
    public void chooseRoleOpensEachForm() {
        ChooseRoleActivity choose = start(ChooseRoleActivity.class);
        int[] buttons = {R.id.studentBtn, R.id.teacherBtn, R.id.parentsBtn};
        Class<?>[] forms = {RegisterStudentActivity.class, RegisterTeacherActivity.class, RegisterParentsActivity.class};
        for (int i = 0; i < 3; i++) {
            click(choose, buttons[i]);
            // Each call takes the started intent off the queue, so the next loop sees only its own
            // form.
            assertEquals(forms[i].getName(), shadowOf(choose).getNextStartedActivity().getComponent().getClassName());
        }
    }

    private static String shownPassword() {
        // A new LoginActivity shows whatever password it fills in when it starts.
        return ((TextView) start(LoginActivity.class).findViewById(R.id.password)).getText().toString();
    }
}
