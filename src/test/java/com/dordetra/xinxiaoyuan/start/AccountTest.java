/*
 * Covers the account flows against the test server: changing the password, logging out, a sign the
 * server refuses, and being kicked offline by the IM service. Each test logs in first, through
 * Screens.myTab or login(). It then checks the next started screen, the last toast, or the stored
 * preferences.
 */
package com.dordetra.xinxiaoyuan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.ui.activity.LoginActivity;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.AccountActivity;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import io.rong.imlib.RongIMClient;

/** Change password, log out, refused sign and kicked offline. */
public class AccountTest extends AppTestBase {

    /**
     * Fills the old, new and repeat password fields, then taps the title's right-hand button to
     * submit.
     */
    private static void changePassword(AccountActivity account, String old, String newp, String re) {
        type(account, R.id.edit_account_safe_oldpass, old);
        type(account, R.id.edit_account_safe_newpass, newp);
        type(account, R.id.edit_account_safe_repass, re);
        click(account, R.id.text_base_title_right);
    }

    @Test
    public void changedPasswordIsTheOneThatWorksAtTheNextLogin() {
        MainActivity main = Screens.myTab();
        click(main, R.id.text_fragment_my_account_safety);
        AccountActivity account = next(main, AccountActivity.class);
        changePassword(account, PASSWORD, "654321", "654321");

        // A successful change opens login with the phone kept and the password blank. The old
        // password is then refused, and the new one logs in.
        LoginActivity login = next(account, LoginActivity.class);
        assertEquals(PHONE, text(login, R.id.edit_activity_login_phone));
        assertEquals("", text(login, R.id.edit_activity_login_password));
        type(login, R.id.edit_activity_login_password, PASSWORD);
        click(login, R.id.btn_activity_login);
        waitFor("the refusal", () -> "密码错误".equals(lastToast()));
        login(PHONE, "654321");
    }

    @Test
    public void changePasswordChecksItsFields() {
        login();
        AccountActivity account = start(AccountActivity.class);
        // The local checks toast at once, so each assert follows its click with no wait. They run
        // in this order: empty old password, empty new password, new equal to old, then a repeat
        // that does not match.
        changePassword(account, "", "654321", "654321");
        assertEquals("旧密码不能为空", lastToast());
        changePassword(account, PASSWORD, "", "654321");
        assertEquals("新密码不能为空", lastToast());
        changePassword(account, PASSWORD, PASSWORD, PASSWORD);
        assertEquals("新旧密码不能相同", lastToast());
        changePassword(account, PASSWORD, "654321", "654322");
        assertEquals("两次输入的密码不一致", lastToast());
        click(account, R.id.img_account_safe_repass_delete);
        assertEquals("", text(account, R.id.edit_account_safe_repass));
        // the server checks the old password
        changePassword(account, "111111", "654321", "654321");
        // Only this refusal comes from the server, so it is awaited. No screen may start after it.
        waitFor("the refusal", () -> "旧密码错误".equals(lastToast()));
        assertEquals(null, shadowOf(account).getNextStartedActivity());
    }

    @Test
    public void logoutEndsTheSignAtTheServerAndOpensLogin() {
        MainActivity main = Screens.myTab();
        // The sign is read before logging out. Posting it afterwards must return errormsg "1",
        // which shows the server no longer accepts that sign.
        String sign = UserInfoHelper.getUserSign();
        click(main, R.id.text_fragment_my_app_exit);
        LoginActivity login = next(main, LoginActivity.class);
        assertTrue(main.isFinishing());
        assertEquals(PHONE, text(login, R.id.edit_activity_login_phone));
        assertEquals("", text(login, R.id.edit_activity_login_password));
        assertTrue(Screens.post(server, "User/update", "sign", sign, "name", "张伟").contains("\"errormsg\":\"1\""));
    }

    @Test
    public void aRefusedSignAnywhereReturnsToLogin() {
        MainActivity main = Screens.myTab();
        // Logging out at the server without the app's knowledge leaves the app holding a refused
        // sign. The password change that follows is then refused, and both screens must finish.
        Screens.post(server, "Login/loginout", "sign", UserInfoHelper.getUserSign());
        click(main, R.id.text_fragment_my_account_safety);
        AccountActivity account = next(main, AccountActivity.class);
        changePassword(account, PASSWORD, "654321", "654321");

        waitFor("login", () -> account.isFinishing());
        assertTrue(main.isFinishing());
        // The started login intent is read from the application's shadow rather than from either
        // activity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void kickedOfflineClearsThePasswordAndLeaves() {
        MainActivity main = login();
        // A kick by another client must make the app leave and clear the stored password, while
        // the stored phone stays.
        RongIMClient.reportConnectionStatus(RongIMClient.ConnectionStatusListener.ConnectionStatus.KICKED_OFFLINE_BY_OTHER_CLIENT);
        waitFor("the app to leave", main::isFinishing);
        assertEquals("", SharedPreferencesUtils.getString(SharePreTag.PASSWORD));
        assertEquals(PHONE, SharedPreferencesUtils.getString(SharePreTag.PHONE));
    }
}
