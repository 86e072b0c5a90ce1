/*
 * First step of a password reset: the user enters a phone number, asks for a texted code, then
 * types that code. Tapping the get-code text stores the number, disables the text, starts a
 * one-minute countdown and asks ResetPassPresenter for a code. The presenter's getCodeSucess
 * stores the returned code in receiveCode. The next button only proceeds while receiveCode is set
 * and the phone field still equals the number the code was sent to. It then passes the number and
 * typed code to ResetPassActivity and finishes.
 */
package com.dordetra.xinxiaoyuan.ui.activity.pass;

import android.content.Context;
import android.content.Intent;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.ResetPassPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ResetPassContract;
import com.dordetra.xinxiaoyuan.utils.KeyBoardUtils;

public class ResetPasswordActivity extends BaseActivity<ResetPassPresenter> implements View.OnClickListener, ResetPassContract.View {

    private Button btnNext;
    private EditText editPhone;
    private EditText editCode;
    private TextView textGetCode;
    /**
     * Number the last code was requested for; the next button compares it with the phone field, so
     * a code cannot be carried over to a number typed in afterwards.
     */
    private String phoneStr;
    /**
     * Non-null from getCodeSucess until the countdown ends; only its presence is tested, never its
     * value.
     */
    private String receiveCode;
    private CountDownTimer timer;

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, ResetPasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resetpassword;
    }

    @Override
    protected void initDate() {
        initTilte();
        textGetCode = (TextView) findViewById(R.id.text_reset_password_get_code);
        editPhone = (EditText) findViewById(R.id.edit_reset_password_input_phone);
        editCode = (EditText) findViewById(R.id.edit_reset_password_input_code);
        btnNext = (Button) findViewById(R.id.btn_reset_password_next);
        btnNext.setOnClickListener(this);
        textGetCode.setOnClickListener(this);
        // Runs 60000 ms in 1000 ms ticks and shows whole seconds left, rounded down by integer
        // division: 59400 ms left shows 59.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                textGetCode.setText(millisUntilFinished / 1000 + "秒");

            }

            @Override
            public void onFinish() {
                textGetCode.setEnabled(true);
                textGetCode.setText("重新发送");

                // Clearing the code here makes the next button refuse it once the minute is over,
                // so a fresh request is needed.
                receiveCode = null;
            }
        };
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("重置密码");
        setTitleLeftLister(v -> finish());
        setTitleRightDrawableGone();
    }

    @Override
    protected ResetPassPresenter onInitLogicImpl() {
        return new ResetPassPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset_password_next:
                // Checks run in order (empty code, no code received, phone changed); the first
                // that fails shows a toast and stops the click.
                String code = editCode.getText().toString().trim();
                String phone = editPhone.getText().toString().trim();
                if (TextUtils.isEmpty(code)) {
                    showErrorMessage("请输入验证码");
                    break;
                }
                // No code texted, or its minute is over; the server checks the code itself.
                if (receiveCode == null) {
                    showErrorMessage("验证码错误");
                    break;
                }
                // Null-safe; phoneStr is only null before any request, and then receiveCode is
                // null too, so the check above already stopped.
                if (!TextUtils.equals(phoneStr, phone)) {
                    showErrorMessage("手机号码错误");
                    break;
                }

                // The code the user typed is passed on, not receiveCode.
                ResetPassActivity.jumpTo(this, phone, code);
                finish();
                break;
            case R.id.text_reset_password_get_code:
                String phonenum = editPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phonenum)) {
                    showErrorMessage("请输入手机号码");
                    break;
                }
                // Saved before the request so the next-button check compares against the number
                // actually sent.
                phoneStr = phonenum;
                // Stays disabled until onFinish re-enables it. The countdown starts whatever the
                // request's outcome, which blocks repeat requests for the full minute.
                textGetCode.setEnabled(false);
                timer.start();
                mPresenter.getCode(phonenum, "2");
                break;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyBoardUtils.closeKeybord(editPhone, this);
        KeyBoardUtils.closeKeybord(editCode, this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops onTick and onFinish from touching views after the screen is gone.
        timer.cancel();
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
        KeyBoardUtils.closeKeybord(editPhone, this);
        KeyBoardUtils.closeKeybord(editCode, this);
    }

    @Override
    public void getCodeSucess(String code) {
        receiveCode = code;
    }

    @Override
    public void resetPassWordSucess() {

    }
}
