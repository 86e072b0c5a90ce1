/*
 * Base class for Robolectric UI tests that drive the app against the shared stub server. Before
 * each test it takes the runner's single server and resets it. After each test it waits until the
 * app's HTTP client has run no calls for over 200 ms. Screens are built from the intents the app
 * fires (start, next), driven through view ids (type, click, text), and synchronised with waitFor.
 * waitFor pumps the main looper, where server answers are delivered, until a condition holds.
 * visibleTexts flattens a view tree into the strings a user would read.
 */
package com.dordetra.xinxiaoyuan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiFactory;
import com.dordetra.xinxiaoyuan.ui.activity.LoginActivity;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;

import okhttp3.OkHttpClient;
import stubserver.StubServer;

/** Drives the app as its user does: start screens, type, click, wait for the server's answers. */
@RunWith(AppTestRunner.class)
public abstract class AppTestBase {

    /**
     * Set before every test from AppTestRunner, so all test classes in the JVM talk to the same
     * server instance.
     */
    protected StubServer server;

    @Before
    public void resetServer() {
        server = AppTestRunner.server();
        server.reset();
    }

    /**
     * Lets the answers of calls still in flight (and the calls they lead to) arrive, so that none
     * lands in the next test after the server's reset.
     */
    @After
    public void awaitCallsInFlight() throws ReflectiveOperationException {
        // The client is a private static field of ApiFactory, so it is read by reflection with a
        // null target; if it is still null, the wait simply ends after 200 ms.
        Field field = ApiFactory.class.getDeclaredField("client");
        field.setAccessible(true);
        OkHttpClient client = (OkHttpClient) field.get(null);
        // A one-element array so the lambda can move the mark. Any poll that sees a running call
        // restarts the 200 ms window: a call still running at t=150 ms pushes the end past t=350
        // ms.
        long[] idleSince = {System.currentTimeMillis()};
        waitFor("the calls in flight", () -> {
            if (client != null && client.dispatcher().runningCallsCount() > 0) {
                idleSince[0] = System.currentTimeMillis();
            }
            return System.currentTimeMillis() - idleSince[0] > 200;
        });
    }

    /**
     * A device keeps its external storage; Robolectric gives each test a new one while the app's
     * AppConfig folders and FileProvider's roots are worked out once per process. This puts the
     * test's storage back where the app's folders are and lets FileProvider read its roots anew.
     */
    public static void keepExternalStorage() {
        // The storage root is taken as the grandparent of AppConfig.IAMGE: for a path root/x/y
        // this yields root.
        File root = new File(AppConfig.IAMGE).getParentFile().getParentFile();
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        try {
            // FileProvider keeps resolved roots in this static cache; clearing it makes the next
            // lookup resolve against the storage directory just set instead of the previous
            // test's.
            Field cache = FileProvider.class.getDeclaredField("sCache");
            cache.setAccessible(true);
            ((Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            // Turned into an AssertionError so a missing field fails the test rather than being
            // ignored.
            throw new AssertionError(e);
        }
    }

    /** Lets the server's answers arrive when nothing on screen will show that they did. */
    public static void settle() {
        // Only the clock is checked, so this always pumps the looper for about 1.5 s, however
        // early the answers arrive.
        long until = System.currentTimeMillis() + 1500;
        waitFor("the answers", () -> System.currentTimeMillis() > until);
    }

    /** Runs the main looper (and its delayed tasks) until the condition holds; answers from the server arrive on it. */
    public static void waitFor(String what, BooleanSupplier condition) {
        // Ten seconds of wall time overall; fail throws, which is what ends the loop on timeout.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > deadline) {
                fail("timed out waiting for " + what);
            }
            // idleFor advances the paused looper's clock by 50 ms and runs tasks due by then; the
            // real sleep gives OkHttp's background threads time to deliver answers.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever was posted between the final check and the return.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The seeded parent: two children, in classes 101 and 102. */
    public static final String PHONE = "13800000001";
    public static final String PASSWORD = "123456";

    /** Logs in through the login screen as its user does and returns the main screen it opens. */
    public static MainActivity login() {
        return login(PHONE, PASSWORD);
    }

    /**
     * Fills both fields and clicks the login button, then waits for the login screen to start
     * MainActivity; fails if another activity is started instead.
     */
    public static MainActivity login(String phone, String password) {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_activity_login_phone, phone);
        type(login, R.id.edit_activity_login_password, password);
        click(login, R.id.btn_activity_login);
        return next(login, MainActivity.class);
    }

    /** Runs a service the app started (Robolectric only records startService). */
    public static <T extends android.app.Service> T runStartedService(Class<T> type) {
        // getNextStartedService removes the recorded intent, so each started service can be run
        // once. The service is then created and given one start command (flags 0, start id 1).
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertNotNull(type.getSimpleName() + " was not started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        // setup takes the activity through create, start, resume and making it visible.
        return Robolectric.buildActivity(type).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits until the screen starts the given activity, then starts it as the system would. */
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        // getNextStartedActivity consumes the intent it returns, so it is kept in this array for
        // use after the wait.
        Intent[] started = new Intent[1];
        waitFor(type.getSimpleName() + " to start", () -> {
            started[0] = shadowOf(from).getNextStartedActivity();
            return started[0] != null;
        });
        assertNotNull(started[0].getComponent());
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        return start(type, started[0]);
    }

    public static <T extends View> T view(Activity activity, int id) {
        // The cast to T is unchecked; asking for the wrong view type fails with a
        // ClassCastException in the caller.
        T v = activity.findViewById(id);
        assertNotNull("view " + id, v);
        return v;
    }

    public static void click(Activity activity, int id) {
        View v = view(activity, id);
        v.performClick();
        // Runs tasks the click posted to the main looper, but does not wait for any network
        // answer; callers use waitFor for that.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(Activity activity, int id, String text) {
        TextView v = view(activity, id);
        // Sets the text directly without running the looper, so watchers fire synchronously and
        // nothing posted is run.
        v.setText(text);
    }

    public static String text(Activity activity, int id) {
        return ((TextView) view(activity, id)).getText().toString();
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts a person sees under a view, in drawing order. */
    public static List<String> visibleTexts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    /**
     * Pre-order walk. A view that is not VISIBLE hides its whole subtree, any TextView subclass
     * such as a Button is included, and empty texts are skipped.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                out.add(t.toString());
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
