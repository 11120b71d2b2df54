/*
 * Covers account registration and password reset, both driven by an SMS code that the test reads
 * back from the server. requestCode types a number, taps the code button, waits for the countdown
 * and returns the server's code; fill then writes mobile, code and both passwords. refuses runs
 * the same ordered validation cases against either screen, which is told apart only by its submit
 * button and its incomplete-form message.
 */
package com.ixroto.zixuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class RegisterJobTest extends Harness {

    @Test
    public void aCodeFromTheServerMakesTheAccountAndFinishesTheEntryScreen() throws Exception {
        FirstActivity first = start(FirstActivity.class);
        RegisterActivity register = start(RegisterActivity.class, StartUpJobTest.tap(first, R.id.registerBtn, "注册"));
        String code = requestCode(register, "13900000009");
        fill(register, "13900000009", code, "abcdef", "abcdef");
        click(register, R.id.registerBtn);
        assertEquals(ChooseRoleActivity.class.getName(), waitForNext(register).getComponent().getClassName());
        // Registration must also finish the entry screen it was opened from, not just the register
        // screen.
        assertTrue(first.isFinishing());
        assertTrue(server.memberIdOf("13900000009") > 0);
        // No query the server received may carry a password= parameter.
        assertFalse(server.anyQueryHolds("password="));
    }

    @Test
    public void theRightCodeSetsANewPasswordThatLogsIn() throws Exception {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.registerBtn);
        ForgetPwdActivity reset = start(ForgetPwdActivity.class, shadowOf(login).getNextStartedActivity());
        fill(reset, "13800000002", requestCode(reset, "13800000002"), "654321", "654321");
        click(reset, R.id.returnPwdBtn);
        waitForToast("重置成功");
        assertTrue(reset.isFinishing());
        // Logging in with the new password must reach the main screen.
        assertEquals(MainActivity.class.getName(), logIn("13800000002", "654321").getComponent().getClassName());
        assertFalse(server.anyQueryHolds("password="));
    }

    @Test
    public void badInputAndWrongCodesAreRefused() throws Exception {
        RegisterActivity register = start(RegisterActivity.class);
        refuses(register, R.id.registerBtn, "请输入完整的注册信息");
        assertEquals(0, server.memberIdOf("13900000008"));
        TextView registerBtn = register.findViewById(R.id.registerBtn);
        // The agree checkbox gates the register button: unchecking makes it unclickable and
        // checking again restores it.
        click(register, R.id.isAgree);
        assertFalse(registerBtn.isClickable());
        click(register, R.id.isAgree);
        assertTrue(registerBtn.isClickable());
        refuses(start(ForgetPwdActivity.class), R.id.returnPwdBtn, "请输入完整");
    }

    /** The checks both screens make, in their order, then a wrong code through the server. */
    private void refuses(Activity a, int submit, String incomplete) throws Exception {
        // A 10-digit number is refused before any code is requested, and the button stays
        // clickable; codeFor returning null below confirms no code was issued.
        type(a, R.id.mobile, "1390000000");
        click(a, R.id.smsBtn);
        assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.smsBtn).isClickable());
        // Columns are mobile, code, password, confirm and expected toast. Each row passes every
        // check before the one it targets, e.g. the third has a valid number and code but a
        // 5-character password.
        String[][] cases = {
                {"13900000008", "", "abcdef", "abcdef", incomplete},
                {"12900000008", "111111", "abcdef", "abcdef", "请输入正确的手机号码"},
                {"13900000008", "111111", "abcde", "abcde", "密码长度至少为6"},
                {"13900000008", "111111", "abcdef", "abcdeg", "两次密码不一致"}};
        for (String[] c : cases) {
            fill(a, c[0], c[1], c[2], c[3]);
            click(a, submit);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
        }
        assertNull(server.codeFor("1390000000"));
        // A well-formed form with a code never issued reaches the server and is refused there, and
        // no next screen starts.
        fill(a, "13900000008", "000000", "abcdef", "abcdef");
        click(a, submit);
        waitForToast("短信验证码错误");
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Taps "获取验证码": the button counts down and the server keeps a code for the number. */
    private String requestCode(Activity a, String mobile) throws Exception {
        type(a, R.id.mobile, mobile);
        click(a, R.id.smsBtn);
        TextView smsBtn = a.findViewById(R.id.smsBtn);
        waitForToast("发送验证码成功");
        // A reading of 59 shows the countdown has ticked once after sending; the button stays
        // unclickable while it runs.
        waitFor(() -> "59".equals(smsBtn.getText().toString()));
        assertFalse(smsBtn.isClickable());
        return server.codeFor(mobile);
    }

    private static void fill(Activity a, String mobile, String code, String pwd, String confirm) {
        type(a, R.id.mobile, mobile);
        type(a, R.id.sms, code);
        type(a, R.id.pwd, pwd);
        type(a, R.id.confirmPwd, confirm);
    }
}
