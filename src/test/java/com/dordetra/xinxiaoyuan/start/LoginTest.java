/*
 * Exercises the login screen against the seeded server account. A good login stores the user and
 * their children. A wrong password keeps the screen open and shows the server's message. Empty
 * fields and a missing network are reported without moving on. The inherited login helper and the
 * PHONE and PASSWORD constants drive the first case. The other cases type into the fields and
 * click themselves.
 */
package com.dordetra.xinxiaoyuan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.StudentBeanHelper;
import com.dordetra.xinxiaoyuan.modle.UserInfo;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.ui.activity.LoginActivity;

import org.junit.Test;

public class LoginTest extends AppTestBase {

    @Test
    public void seededParentLogsInWithUserAndChildrenStored() {
        login();
        UserInfo user = UserInfoHelper.getUser();
        assertNotNull(user);
        assertEquals(PHONE, user.getPhone());
        // 3 is the user type the seeded parent account is stored with.
        assertEquals(3, user.getType());
        // The seeded phone has two children. ProfileTest's children list expects the same count.
        assertEquals(2, StudentBeanHelper.getAllStudnetByParentPhone(PHONE).size());
        // the phone is kept for the next login, the password is not kept on the device
        LoginActivity again = start(LoginActivity.class);
        assertEquals(PHONE, text(again, R.id.edit_activity_login_phone));
        assertEquals("", text(again, R.id.edit_activity_login_password));
    }

    @Test
    public void wrongPasswordStaysOnLoginWithTheServersMessage() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_activity_login_phone, PHONE);
        type(login, R.id.edit_activity_login_password, "654321");
        click(login, R.id.btn_activity_login);
        // The server's answer comes back asynchronously, so the toast is polled for rather than
        // read at once.
        waitFor("the server's answer", () -> lastToast() != null);
        assertEquals("密码错误", lastToast());
        assertFalse(login.isFinishing());
        // No started activity means the failed login never moved on to the main screen.
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void emptyPhoneEmptyPasswordAndNoNetworkAreReported() {
        LoginActivity login = start(LoginActivity.class);
        type(login, R.id.edit_activity_login_password, PASSWORD);
        click(login, R.id.btn_activity_login);
        // With the phone empty, the check fails before the password is looked at, and the error
        // text shows on the screen rather than in a toast.
        assertEquals("请输入手机号", text(login, R.id.text_activity_login_error));
        type(login, R.id.edit_activity_login_phone, PHONE);
        type(login, R.id.edit_activity_login_password, "");
        click(login, R.id.btn_activity_login);
        assertEquals("请输入密码", text(login, R.id.text_activity_login_error));
        type(login, R.id.edit_activity_login_password, PASSWORD);
        // Both fields are now filled, so going offline makes the third click fail only on
        // connectivity. The network stays down for the rest of this test.
        Screens.offline();
        click(login, R.id.btn_activity_login);
        assertEquals("网络连接异常，请检查网络", lastToast());
        assertNull(shadowOf(login).getNextStartedActivity());
    }
}
