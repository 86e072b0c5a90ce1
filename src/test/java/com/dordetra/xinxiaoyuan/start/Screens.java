/*
 * Steps shared by the start and account tests: reaching the my tab after login, bringing a screen
 * back to the foreground, cutting the network, and posting a form to the test server as another
 * client would. Each step is static and acts on Robolectric's application, instrumentation or main
 * looper. So its effects, such as being offline, last for the rest of the calling test.
 */
package com.dordetra.xinxiaoyuan.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import androidx.test.platform.app.InstrumentationRegistry;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;

import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import stubserver.StubServer;

/** Steps the start-and-account tests share. */
final class Screens {

    private Screens() {
    }

    /** Logs in and opens the "我的" tab. */
    static MainActivity myTab() {
        MainActivity main = AppTestBase.login();
        AppTestBase.click(main, R.id.home_radio_button_bottom_my);
        return main;
    }

    /** The user comes back to a screen left below another one. */
    static void comeBack(Activity activity) {
        // Pause then resume, without a stop, returns to a screen that was only covered. The main
        // looper is idled so that work posted during resume runs before the caller goes on.
        Instrumentation inst = InstrumentationRegistry.getInstrumentation();
        inst.callActivityOnPause(activity);
        inst.callActivityOnResume(activity);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Takes the device off the network. */
    static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network is how the app sees being offline. It stays that way until the
        // test ends.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Another client posts a form to the server (e.g. the sign is ended elsewhere); returns the reply. */
    static String post(StubServer server, String path, String... fields) {
        try {
            StringBuilder form = new StringBuilder();
            // Fields are name/value pairs, and a trailing name without a value is dropped. Only
            // values are URL-encoded, as UTF-8: ("id","7","note","a b") gives "id=7&note=a+b".
            for (int i = 0; i + 1 < fields.length; i += 2) {
                if (form.length() > 0) form.append('&');
                form.append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
            }
            // The path is appended under the server's /index.php/Api20xp/ prefix.
            HttpURLConnection c = (HttpURLConnection) new URL(server.url() + "/index.php/Api20xp/" + path).openConnection();
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // Reads until read returns -1, then decodes the whole body as UTF-8.
                for (int n; (n = in.read(buf)) > 0; ) body.write(buf, 0, n);
                return body.toString("UTF-8");
            }
        } catch (IOException e) {
            // Any I/O failure, including an error status surfacing from getInputStream, fails the
            // test.
            throw new AssertionError(e);
        }
    }
}
