/*
 * Exercises the forgot-password path from the login link. The code texted to the second seeded
 * account is read from the server and typed in. Then a new password is set, and the success dialog
 * leads back to login, where the new password must work. The second case checks the local rules on
 * phone number, matching passwords and minimum length. It also checks that a wrong code is refused
 * only at the final reset step.
 */
package com.dordetra.xinxiaoyuan.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;

import com.dordetra.xinxiaoyuan.AppTestBase;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.ui.activity.LoginActivity;
import com.dordetra.xinxiaoyuan.ui.activity.pass.ResetPassActivity;
import com.dordetra.xinxiaoyuan.ui.activity.pass.ResetPasswordActivity;

import org.junit.Test;

/** Forgot password, from the login screen's link. */
public class ResetPasswordTest extends AppTestBase {

    /**
     * The second seeded account, the one ProfileTest also logs into with PASSWORD.
     */
    private static final String OTHER_PHONE = "13800000002";

    /** Types the code the phone got by text once the app has it too (the text may come first). */
    private void enterTheTextedCode(ResetPasswordActivity reset) {
        // Each poll types and submits the code only once the server has recorded one, and stops
        // when the reset screen finishes. A wrong code would be resubmitted on every poll until
        // waitFor gives up.
        waitFor("the code", () -> {
            String code = server.lastCodeSentTo(OTHER_PHONE);
            if (code != null) {
                type(reset, R.id.edit_reset_password_input_code, code);
                click(reset, R.id.btn_reset_password_next);
            }
            return reset.isFinishing();
        });
    }

    @Test
    public void codeByTextThenNewPasswordWorksAtTheNextLogin() {
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.text_activity_login_forget);
        ResetPasswordActivity reset = next(login, ResetPasswordActivity.class);
        type(reset, R.id.edit_reset_password_input_phone, OTHER_PHONE);
        click(reset, R.id.text_reset_password_get_code);
        enterTheTextedCode(reset);

        ResetPassActivity pass = next(reset, ResetPassActivity.class);
        type(pass, R.id.edit_reset_password_input_pass, "abc123");
        type(pass, R.id.edit_reset_password_input_repass, "abc123");
        click(pass, R.id.btn_reset_password_finish);
        waitFor("the success dialog", () -> latestDialog() != null && latestDialog().isShowing());
        Dialog done = latestDialog();
        // The whole dialog in order: the success message, then its single confirm button.
        assertEquals("[密码修改成功，请重新登录, 确定]", visibleTexts(done.getWindow().getDecorView()).toString());
        done.findViewById(R.id.text_dialog_v_base_sure).performClick();

        LoginActivity again = next(pass, LoginActivity.class);
        // The login screen comes back prefilled with the phone that was just reset.
        assertEquals(OTHER_PHONE, text(again, R.id.edit_activity_login_phone));
        // The login helper fails the test unless the new password "abc123" is accepted.
        login(OTHER_PHONE, "abc123");
    }

    @Test
    public void resetChecksPhoneCodeAndPassword() {
        ResetPasswordActivity reset = start(ResetPasswordActivity.class);
        // A 10-digit number starting with 2 is rejected locally with a toast.
        type(reset, R.id.edit_reset_password_input_phone, "2380000000");
        click(reset, R.id.text_reset_password_get_code);
        assertEquals("手机号码不合法", lastToast());
        type(reset, R.id.edit_reset_password_input_phone, OTHER_PHONE);
        click(reset, R.id.text_reset_password_get_code);
        waitFor("the text with the code", () -> server.lastCodeSentTo(OTHER_PHONE) != null);
        settle();
        // the code is checked by the server, with the reset
        type(reset, R.id.edit_reset_password_input_code, "0000".equals(server.lastCodeSentTo(OTHER_PHONE)) ? "1111" : "0000");
        click(reset, R.id.btn_reset_password_next);
        ResetPassActivity pass = next(reset, ResetPassActivity.class);
        type(pass, R.id.edit_reset_password_input_pass, "abc123");
        // "abc123" against "abc124" fails the match check. Then "abc12" has five characters, one
        // short of six. Both are refused with a toast and nothing is submitted.
        type(pass, R.id.edit_reset_password_input_repass, "abc124");
        click(pass, R.id.btn_reset_password_finish);
        assertEquals("两次输入的密码不一致", lastToast());
        type(pass, R.id.edit_reset_password_input_pass, "abc12");
        type(pass, R.id.edit_reset_password_input_repass, "abc12");
        click(pass, R.id.btn_reset_password_finish);
        assertEquals("密码至少6位", lastToast());
        type(pass, R.id.edit_reset_password_input_pass, "abc123");
        type(pass, R.id.edit_reset_password_input_repass, "abc123");
        click(pass, R.id.btn_reset_password_finish);
        // Only the third submit reaches the server, which refuses the wrong code, so no success
        // dialog is ever shown.
        waitFor("the refusal", () -> "验证码错误".equals(lastToast()));
        assertNull(latestDialog());
    }
}
