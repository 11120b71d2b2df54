/*
 * Base class for the job tests. Before each test it starts a StubServer and points Constants at
 * it; after each test it stops the server and clears MyShare's cached preferences. The helpers run
 * the app's real screens under Robolectric and poll the main looper, because responses arrive on
 * other threads and post to that looper.
 */
package com.ixroto.zixuebao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ixroto.zixuebao.database.MyShare;
import com.ixroto.zixuebao.enums.Constants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

import stubserver.StubServer;

/** Each test gets a fresh server stand-in on 127.0.0.1 and the app pointed at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class Harness {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        // Constants.URL and API_URL are static, so every activity started afterwards reads this
        // server. A test may point them elsewhere, and the next test's setup sets them again.
        Constants.URL = server.url();
        Constants.API_URL = server.apiUrl();
    }

    @After
    public void stopServer() {
        server.stop();
        // MyShare keeps the first app's preferences in static fields: let the next app open its own.
        ReflectionHelpers.setStaticField(MyShare.class, "sp", null);
        ReflectionHelpers.setStaticField(MyShare.class, "editor", null);
    }

    /** Runs the main looper until the condition holds: requests answer from another thread. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Polls every 20 ms for at most 5 s. The looper is idled before each check, so callbacks
        // posted by response threads have run. If the condition throws, the wait ends and the test
        // fails.
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 5 s");
            Thread.sleep(20);
        }
    }

    /** Runs the main looper until no request of the app's HTTP client is under way. */
    protected static void settle() throws Exception {
        // Relies on the app's HTTP client naming its threads KJHttp. While such a thread is alive,
        // a response may still post work.
        waitFor(() -> shadowOf(Looper.getMainLooper()).isIdle() && Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t.getName().equals("KJHttp")));
    }

    /** Waits until the activity starts another one, and returns its intent. */
    protected static Intent waitForNext(final Activity activity) throws Exception {
        final Intent[] next = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call yields a later start.
        // The one-slot array carries the intent out of the lambda.
        waitFor(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Waits until a toast shows this text. */
    protected static void waitForToast(String text) throws Exception {
        waitFor(() -> ShadowToast.showedToast(text));
    }

    protected static <T extends Activity> T start(Class<T> type) {
        // setup runs the activity through create, start and resume, so its views exist when this
        // returns.
        return Robolectric.buildActivity(type).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs the work the click posted, but not responses still under way on other
        // threads.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Logs in through the login screen as the user would, and returns the screen it opens. */
    protected static Intent logIn(String mobile, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.mobile, mobile);
        type(login, R.id.password, password);
        click(login, R.id.loginBtn);
        return waitForNext(login);
    }
}
