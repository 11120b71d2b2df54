/*
 * Checks start-up, from the application class to the splash and entry screens. On every onCreate
 * the application initialises the image loader and the analytics SDK, and it clears the login flag
 * unless remember is set. The splash waits about two seconds and then opens login, or logs a
 * remembered user in again; back and jump both stop that delayed start. The entry screen opens
 * register and login, and a successful login finishes it.
 */
package com.ixroto.zixuebao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.ixroto.zixuebao.app.MyApplication;
import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.commonsdk.UMConfigure;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartUpJobTest extends Harness {

    @Test
    public void startUpSetsUpLibrariesAndLogsOutUnlessRemembered() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertTrue(ImageLoader.getInstance().isInited());
        assertTrue(UMConfigure.getInitStatus());
        MyShare.setIsLogin();
        MyShare.setNotRemember();
        // onCreate is called again directly to rerun start-up with the flags just set: not
        // remembered gives login flag 0, remembered keeps it at 1.
        app.onCreate();
        assertEquals(0, MyShare.getIsLogin());
        MyShare.setIsLogin();
        MyShare.setIsRemember();
        app.onCreate();
        assertEquals(1, MyShare.getIsLogin());
    }

    @Test
    public void splashOpensLoginAfterTwoSecondsWhenNotRemembered() throws Exception {
        MyShare.setIsLogin();
        MyShare.setNotRemember();
        StartActivity splash = start(StartActivity.class);
        // Nothing is started at once. waitForNext then waits for the delayed start, and
        // getNextStartedActivity consumes each intent it returns.
        assertNull(shadowOf(splash).getNextStartedActivity());
        assertEquals(LoginActivity.class.getName(), waitForNext(splash).getComponent().getClassName());
        assertEquals(0, MyShare.getIsLogin());
    }

    @Test
    public void splashLogsARememberedUserInAgain() throws Exception {
        logIn("13800000004", "123456");
        StartActivity splash = start(StartActivity.class);
        // A remembered user is logged in again against the server and sent on to role choice.
        assertEquals(ChooseRoleActivity.class.getName(), waitForNext(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Constants.URL = "http://127.0.0.1:1/ZiXueBao"; // no server answers: the log-in is kept
        start(StartActivity.class);
        waitForToast("网络加载失败，请检查您的网络或服务器地址");
        // A failed log-in does not clear the flag that logIn set, so the user stays logged in.
        assertEquals(1, MyShare.getIsLogin());
    }

    @Test
    public void backOnTheSplashOpensNothingLater() throws Exception {
        StartActivity splash = start(StartActivity.class);
        splash.onBackPressed();
        // Waits past the two-second delay in real time, then idles the main looper so that any
        // callback posted meanwhile runs. A null next intent shows that back stopped the start.
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void jumpOpensTheMainScreenAndStopsTheTimer() throws Exception {
        MyShare.setNotRemember();
        StartActivity splash = start(StartActivity.class);
        click(splash, R.id.jump);
        // Jump opens the main screen at once and finishes the splash. Because that intent was
        // consumed here, the null after the wait proves no second start happened.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        Thread.sleep(2500);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void entryScreenOpensRegisterAndLoginWhichFinishesIt() throws Exception {
        FirstActivity first = start(FirstActivity.class);
        assertEquals(RegisterActivity.class.getName(), tap(first, R.id.registerBtn, "注册").getComponent().getClassName());
        Intent next = tap(first, R.id.loginBtn, "登录");
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        LoginActivity login = start(LoginActivity.class, next);
        type(login, R.id.mobile, "13800000001");
        type(login, R.id.password, "123456");
        click(login, R.id.loginBtn);
        waitForNext(login);
        // Logging in on LoginActivity finishes the entry screen, which is a different activity.
        assertTrue(first.isFinishing());
    }

    /** Taps the entry screen's button with this id and label and returns the screen it opens. */
    static Intent tap(FirstActivity first, int id, String text) {
        // Checks the button's label first, so a swapped id or label fails here rather than at the
        // class name.
        assertEquals(text, SchoolJobTest.text(first, id));
        click(first, id);
        return shadowOf(first).getNextStartedActivity();
    }
}
