/*
 * Exercises the settings screen reached from the my tab: the new-version badge and download,
 * clearing the cache, the about page, and exit. It also covers the feedback form. Exit is checked
 * both from a settings screen opened by the main screen and from one started on its own. Both ways
 * must close the live main screen and land on login with an empty password.
 */
package com.dordetra.xinxiaoyuan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.ui.activity.AboutActivity;
import com.dordetra.xinxiaoyuan.ui.activity.AppSettingActivity;
import com.dordetra.xinxiaoyuan.ui.activity.FeedBackActivity;
import com.dordetra.xinxiaoyuan.ui.activity.LoginActivity;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Settings (new version, clear cache, about, exit) and feedback. */
public class SettingsTest extends AppTestBase {

    /**
     * Opens settings from the my tab and returns the started screen.
     */
    private static AppSettingActivity settings(MainActivity main) {
        click(main, R.id.text_fragment_my_app_setting);
        return next(main, AppSettingActivity.class);
    }

    @Test
    public void newVersionBadgeLeadsToTheSameUpdate() throws Exception {
        // Granting camera and storage up front lets the download start without a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Photos.PERMISSIONS);
        AppSettingActivity settings = settings(Screens.myTab());
        keepExternalStorage();
        // The badge text only appears once the version check has answered, so it is polled for.
        waitFor("the badge", () -> visibleTexts(settings.getWindow().getDecorView()).contains("新版本"));
        click(settings, R.id.text_activity_appsetting_updata);
        assertEquals("正在下载新的版本", lastToast());
        // Expects the same install hand-off that UpdateTest checks on the launch path.
        UpdateTest.installed(settings);
    }

    @Test
    public void clearCacheEmptiesWhatTheAppCachedAndAboutShowsTheAboutPage() throws Exception {
        AppSettingActivity settings = settings(Screens.myTab());
        // One file sits in the app's cache directory and one in the AppConfig.VOICE folder.
        // Clearing must remove both.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "notice1.wav");
        File voice = new File(AppConfig.VOICE, "notice2.wav");
        voice.getParentFile().mkdirs();
        // createNewFile returns false for a file that already exists, so this also fails on
        // leftovers.
        assertTrue(cached.createNewFile() && voice.createNewFile());
        click(settings, R.id.text_activity_appsetting_clear);
        latestDialog().findViewById(R.id.text_dialog_v_confirm_sure).performClick();
        // Only the start of the toast is fixed, so text after the message does not matter.
        waitFor("the cache to be cleared", () -> lastToast() != null && lastToast().startsWith("缓存已清除"));
        assertFalse(cached.exists() || voice.exists());

        click(settings, R.id.text_activity_appsetting_about);
        AboutActivity about = next(settings, AboutActivity.class);
        assertEquals("关于我们", text(about, R.id.text_base_title_middle));
        WebView page = view(about, R.id.base_webview);
        assertEquals(ApiConfig.H5ABOUTUS, shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void exitLogsOutAndLeavesOnlyLogin() {
        MainActivity main = Screens.myTab();
        AppSettingActivity settings = settings(main);
        click(settings, R.id.text_activity_appsetting_exit);
        LoginActivity login = next(settings, LoginActivity.class);
        // Both screens finishing shows that exit closes the whole stack, not just settings.
        assertTrue(main.isFinishing() && settings.isFinishing());
        assertEquals("", text(login, R.id.edit_activity_login_password));
    }

    @Test
    public void exitFromASettingsScreenTheSystemRestoredClosesTheLiveMainScreen() {
        MainActivity main = login();
        // Settings is started directly rather than from main, as when the system restores it. Exit
        // must still finish the main screen that is alive.
        AppSettingActivity settings = start(AppSettingActivity.class);
        click(settings, R.id.text_activity_appsetting_exit);
        next(settings, LoginActivity.class);
        assertTrue(main.isFinishing() && settings.isFinishing());
    }

    @Test
    public void feedbackIsSentAndAnEmptyOneIsRefused() {
        MainActivity main = Screens.myTab();
        click(main, R.id.text_fragment_my_feedback);
        FeedBackActivity feedback = next(main, FeedBackActivity.class);
        click(feedback, R.id.btn_activity_feedback_submit);
        // An empty submission is refused locally. After typing, sending succeeds when the screen
        // finishes itself.
        assertEquals("请输入您要反馈的内容", lastToast());
        type(feedback, R.id.edit_activity_feedback_content, "希望增加作业提醒");
        click(feedback, R.id.btn_activity_feedback_submit);
        waitFor("the feedback to be sent", feedback::isFinishing);
    }
}
