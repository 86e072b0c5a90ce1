/*
 * Second step of a password reset: it collects a new password twice and passes it to
 * ResetPassPresenter, along with the phone number and verification code that jumpTo stored. The
 * presenter answers through the ResetPassContract.View callbacks: showErrorMessage when a request
 * or input is rejected, and resetPassWordSucess on success. Success shows a dialog. Confirming it
 * wipes shared preferences, keeps only the phone number, opens the login screen and closes this
 * one.
 */
package com.dordetra.xinxiaoyuan.ui.activity.pass;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.ResetPassPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ResetPassContract;
import com.dordetra.xinxiaoyuan.ui.activity.LoginActivity;
import com.dordetra.xinxiaoyuan.ui.view.dialog.BaseDialog;
import com.dordetra.xinxiaoyuan.utils.KeyBoardUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

public class ResetPassActivity extends BaseActivity<ResetPassPresenter> implements View.OnClickListener, ResetPassContract.View {

    private EditText editPass;
    private EditText editRepass;
    private Button btnFinish;
    /**
     * Static, so jumpTo can hand the values over without Intent extras; they hold whatever the
     * last jumpTo call set, for every instance, and stay after the activity finishes.
     */
    private static String phone;
    private static String code;
    private BaseDialog dialog;

    /**
     * The static fields are filled after startActivity is called; they are only read in click
     * handlers, which run later on user input.
     */
    public static void jumpTo(Context context, String num, String textedCode) {
        Intent intent = new Intent(context, ResetPassActivity.class);
        context.startActivity(intent);
        phone = num;
        code = textedCode;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_resetpass;
    }

    @Override
    protected void initDate() {
        initTilte();
        editPass = (EditText) findViewById(R.id.edit_reset_password_input_pass);
        editRepass = (EditText) findViewById(R.id.edit_reset_password_input_repass);
        btnFinish = (Button) findViewById(R.id.btn_reset_password_finish);
        btnFinish.setOnClickListener(this);
        // Built once here and reused by resetPassWordSucess, which only fills in the text and the
        // confirm handler.
        dialog = new BaseDialog(this, R.style.BaseDialog);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("重置密码");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    protected ResetPassPresenter onInitLogicImpl() {
        return new ResetPassPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_reset_password_finish:
                // Both fields are trimmed, and the activity does no checks of its own: length and
                // whether the two entries match are left to the presenter, which reports problems
                // through showErrorMessage.
                String password = editPass.getText().toString().trim();
                String repassword = editRepass.getText().toString().trim();
                KeyBoardUtils.closeKeybord(editPass, this);
                KeyBoardUtils.closeKeybord(editRepass, this);
                mPresenter.resetPassWord(phone, code, password, repassword);
                break;
        }
    }

    @Override
    public void showErrorMessage(String massage) {
        showToast(massage);
        KeyBoardUtils.closeKeybord(editPass, this);
        KeyBoardUtils.closeKeybord(editRepass, this);
    }

    @Override
    public void getCodeSucess(String code) {

    }

    @Override
    protected void onPause() {
        super.onPause();
        KeyBoardUtils.closeKeybord(editPass, this);
        KeyBoardUtils.closeKeybord(editRepass, this);
    }

    @Override
    public void resetPassWordSucess() {
        dialog.showDialog();
        dialog.setTextContent("密码修改成功，请重新登录");
        dialog.getTextSure().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismisDialog();
                // Clearing every preference first and then writing the phone back leaves the
                // number under SharePreTag.PHONE as the only saved value.
                SharedPreferencesUtils.cleanAllSharedPreference(ResetPassActivity.this);
                SharedPreferencesUtils.putString(SharePreTag.PHONE, phone);
                // Login is opened and this screen finished in the same handler, so back from login
                // does not return to the reset form.
                LoginActivity.jumpTo(ResetPassActivity.this);
                ResetPassActivity.this.finish();
            }
        });
    }
}
