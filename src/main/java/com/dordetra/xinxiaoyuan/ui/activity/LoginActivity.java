/*
 * Login screen that fills in the phone and password saved from the last login and hands the
 * trimmed input to LoginPresenter when the login button is tapped. The presenter answers through
 * loginSuccess, which opens MainActivity and closes this screen, or through showErrorMessage,
 * which shows the text under the form. The error line is cleared before every attempt, so only the
 * newest message is ever visible. The soft keyboard is closed both before submitting and whenever
 * the screen pauses.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.modle.UserInfo;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.LoginPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.LoginContract;
import com.dordetra.xinxiaoyuan.ui.activity.pass.ResetPasswordActivity;
import com.dordetra.xinxiaoyuan.utils.KeyBoardUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

/**
 * 登录界面。手机号和密码从上次登录保存的值里带出来（退出登录只清密码，重置密码后只留手机号），
 * 点击"登录"才去登录，不自动登录。输入检查和网络请求都在 LoginPresenter 里。
 */
public class LoginActivity extends BaseActivity<LoginPresenter> implements View.OnClickListener, LoginContract.View {

    private EditText editPhone;
    private EditText editPassword;
    private TextView textError;
    private Button btnLogin;
    private TextView textForget;

    /**
     * 找回密码后回到登录时，栈里原来的登录页连同其上的界面一起关掉，重新读出保存的手机号。
     */
    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Starting an activity from a non-Activity context, such as the application context,
        // requires NEW_TASK. When the caller is an Activity, the current task is kept.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initDate() {
        // 登录页自己画了标题，隐藏公共标题栏
        setTitleVisible(View.GONE);
        editPhone = (EditText) findViewById(R.id.edit_activity_login_phone);
        editPassword = (EditText) findViewById(R.id.edit_activity_login_password);
        textError = (TextView) findViewById(R.id.text_activity_login_error);
        btnLogin = (Button) findViewById(R.id.btn_activity_login);
        textForget = (TextView) findViewById(R.id.text_activity_login_forget);
        btnLogin.setOnClickListener(this);
        textForget.setOnClickListener(this);

        // The two saved values are read separately. A missing or empty value leaves its field at
        // the layout default instead of filling it with an empty string.
        String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
        String password = SharedPreferencesUtils.getString(SharePreTag.PASSWORD);
        if (!TextUtils.isEmpty(phone)) {
            editPhone.setText(phone);
            // Puts the cursor after the last digit, so the user can edit from the end without
            // tapping first.
            editPhone.setSelection(phone.length());
        }
        if (!TextUtils.isEmpty(password)) {
            editPassword.setText(password);
        }
    }

    @Override
    protected LoginPresenter onInitLogicImpl() {
        return new LoginPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_activity_login:
                // The error is cleared and hidden before the request, so a failed retry shows only
                // the message from this attempt.
                textError.setText("");
                textError.setVisibility(View.GONE);
                KeyBoardUtils.closeKeybord(editPhone, this);
                KeyBoardUtils.closeKeybord(editPassword, this);
                // Trimming turns whitespace-only input into an empty string before the presenter's
                // checks see it.
                String phone = editPhone.getText().toString().trim();
                String password = editPassword.getText().toString().trim();
                mPresenter.userLogin(this, phone, password);
                break;
            case R.id.text_activity_login_forget:
                ResetPasswordActivity.jumpTo(this);
                break;
        }
    }

    @Override
    public void loginSuccess(UserInfo userInfo) {
        MainActivity.jumpTo(this);
        // Finishing removes the login screen from the back stack, so Back from the main screen
        // does not return here.
        finish();
    }

    @Override
    public void showErrorMessage(String message) {
        textError.setText(message);
        textError.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // The keyboard is also closed on pause, for example when jumping to the reset screen, so
        // it does not stay open over the next activity.
        KeyBoardUtils.closeKeybord(editPhone, this);
        KeyBoardUtils.closeKeybord(editPassword, this);
    }
}
