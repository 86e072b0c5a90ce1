package com.dordetra.xinxiaoyuan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.ui.activity.LoginActivity;
import com.dordetra.xinxiaoyuan.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** S1, S2: the launch's version decision and the update download. */
public class UpdateTest extends AppTestBase {

    static WelcomeActivity launch() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Photos.PERMISSIONS);
        return start(WelcomeActivity.class, app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    /** Waits for the install screen the download asks for and returns the stored package. */
    static File installed(Activity from) {
        Intent[] install = new Intent[1];
        waitFor("the install screen", () -> (install[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        File apk = new File(install[0].getData().getPath());
        assertEquals("xinxiaoyuan_1.1.apk", apk.getName());
        assertTrue(apk.length() > 0);
        return apk;
    }

    @Test
    public void forcedUpdateHidesCancelAndAcceptingStoresTheApkForInstall() {
        server.publishVersion("2", true);
        WelcomeActivity welcome = launch();
        waitFor("the update prompt", () -> latestDialog() != null && latestDialog().isShowing());
        assertEquals(View.GONE, latestDialog().findViewById(R.id.text_dialog_v_version_cancle).getVisibility());
        latestDialog().findViewById(R.id.text_dialog_v_version_sure).performClick();
        assertEquals("正在下载新的版本", lastToast());
        installed(welcome);
    }

    @Test
    public void currentVersionOpensLoginStraightUnderTheStoredChildsSchool() {
        login();
        server.publishVersion("1", false);
        WelcomeActivity welcome = launch();
        assertEquals("新星实验小学", text(welcome, R.id.text_school_name));
        next(welcome, LoginActivity.class);
        assertNull(latestDialog());
    }
}
