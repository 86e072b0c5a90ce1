/*
 * Launches the app the way the home screen does, through the package's launch intent into the
 * welcome screen, and answers the optional update prompt with its cancel choice. Dismissing that
 * prompt must let the welcome screen hand over to login.
 */
package com.dordetra.xinxiaoyuan.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.ui.activity.LoginActivity;
import com.dordetra.xinxiaoyuan.ui.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class LaunchTest extends AppTestBase {

    @Test
    public void launcherOffersTheOptionalUpdateThenOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // Both storage permissions are held before the welcome screen starts, so this test never
        // has to answer a permission request.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = start(WelcomeActivity.class, launch);

        // The prompt only appears after the version answer arrives, so the test polls for it
        // instead of asserting at once.
        waitFor("the update prompt", () -> latestDialog() != null && latestDialog().isShowing());
        Dialog prompt = latestDialog();
        // The dialog's visible texts are also the failure message, so a failing run shows what the
        // prompt did say.
        assertTrue(visibleTexts(prompt.getWindow().getDecorView()).toString(),
                visibleTexts(prompt.getWindow().getDecorView()).toString().contains("以后再说"));
        prompt.findViewById(R.id.text_dialog_v_version_cancle).performClick();

        next(welcome, LoginActivity.class);
    }
}
