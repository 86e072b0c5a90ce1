/*
 * Exercises the version check made at launch and the update download. The test server publishes a
 * version, then launch starts the welcome screen with permissions and external storage in place. A
 * forced update hides cancel and, once accepted, must hand the stored package to the installer.
 * installed verifies that hand-off and is reused by SettingsTest. A write failure must be reported
 * without an install. Publishing version 1 goes straight to login with no dialog.
 */
package com.dordetra.xinxiaoyuan.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.StrictMode;
import android.view.View;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.ui.activity.LoginActivity;
import com.dordetra.xinxiaoyuan.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;

/** The launch's version decision and the update download. */
public class UpdateTest extends AppTestBase {

    /**
     * Used by every case here. It grants camera and storage and keeps external storage before the
     * welcome screen starts from the launch intent.
     */
    static WelcomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Photos.PERMISSIONS);
        keepExternalStorage();
        return start(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /**
     * Waits for the install screen the download asks for: the stored package goes out through
     * the app's file provider, readable by the installer, and leaves the process where a
     * file:// link would be refused.
     */
    static void installed(Activity from) throws Exception {
        Intent[] install = new Intent[1];
        // The assignment inside the lambda keeps what was found. Each poll consumes one started
        // intent.
        waitFor("the install screen", () -> (install[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        Uri apk = install[0].getData();
        // The package must be offered through the app's file provider authority, not as a file
        // path.
        assertEquals("content://com.dordetra.xinxiaoyuan.fileprovider", apk.getScheme() + "://" + apk.getAuthority());
        assertTrue(apk.getPath().endsWith("/xinxiaoyuan_1.1.apk"));
        // Without the read grant, the installer could not open the content URI.
        assertTrue((install[0].getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        try (InputStream got = from.getContentResolver().openInputStream(apk);
             InputStream sent = UpdateTest.class.getClassLoader().getResourceAsStream("stubserver/files/app/xinxiaoyuan_1.1.apk")) {
            // The stored file must match, byte for byte, the package resource the test server
            // serves.
            assertArrayEquals(sent.readAllBytes(), got.readAllBytes());
        }
        StrictMode.enableDeathOnFileUriExposure();
        try {
            install[0].prepareToLeaveProcess(true);
        } finally {
            StrictMode.disableDeathOnFileUriExposure();
        }
    }

    @Test
    public void forcedUpdateHidesCancelAndAcceptingStoresTheApkForInstall() throws Exception {
        // Version "2", marked as forced.
        server.publishVersion("2", true);
        WelcomeActivity welcome = launch();
        waitFor("the update prompt", () -> latestDialog() != null && latestDialog().isShowing());
        // A forced update leaves no cancel button to press.
        assertEquals(View.GONE, latestDialog().findViewById(R.id.text_dialog_v_version_cancle).getVisibility());
        latestDialog().findViewById(R.id.text_dialog_v_version_sure).performClick();
        assertEquals("正在下载新的版本", lastToast());
        installed(welcome);
    }

    @Test
    public void anUpdateThatCannotBeStoredIsReported() {
        server.publishVersion("2", true);
        WelcomeActivity welcome = launch();
        // a folder where the package should go: the file can't be written
        File blocked = new File(AppConfig.VOICE + "xinxiaoyuan_1.1.apk");
        assertTrue(blocked.mkdirs());
        try {
            waitFor("the update prompt", () -> latestDialog() != null && latestDialog().isShowing());
            latestDialog().findViewById(R.id.text_dialog_v_version_sure).performClick();
            waitFor("the report", () -> "文件保存失败".equals(lastToast()));
            // After the failure, no install screen is started.
            assertNull(shadowOf(welcome).getNextStartedActivity());
        } finally {
            blocked.delete();
        }
    }

    @Test
    public void currentVersionOpensLoginStraightUnderTheStoredChildsSchool() {
        // Logging in first stores a child, whose school the welcome screen then shows.
        login();
        // Publishing version "1", not forced, leads to login with no dialog at all.
        server.publishVersion("1", false);
        WelcomeActivity welcome = launch();
        assertEquals("新星实验小学", text(welcome, R.id.text_school_name));
        next(welcome, LoginActivity.class);
        assertNull(latestDialog());
    }
}
