/*
 * Screen for changing the account password. initDate sets up the title bar first and then binds
 * three password fields, each with its own clear icon, plus a forgot-password link. The title
 * bar's right "保存" button reads the three fields when it is clicked and passes them to
 * ResetPasswordPresenter.resetpassword. The presenter's outcome comes back through the View
 * methods. An error is shown as a toast. On success the screen opens login and closes itself.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.ResetPasswordPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ResetPasswordContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

/**
 * 账户安全
 */

public class AccountActivity extends BaseActivity<ResetPasswordPresenter>
implements View.OnClickListener, ResetPasswordContract.View{

    private EditText oldpass, newpass, repass;
    private TextView forgetpass;
    private ImageView oldDelete, newDelete, reDelete;

    /**
     * Starts this screen without any extras, from whatever Context the caller supplies.
     */
    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, AccountActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_account_safe;
    }

    @Override
    protected void initDate() {
        initTilte();
        initView();
    }

    /**
     * Registers this Activity as the single click listener for the three clear icons and the
     * forgot link, and onClick tells them apart by view id.
     */
    private void initView() {
        oldpass = (EditText) findViewById(R.id.edit_account_safe_oldpass);
        newpass = (EditText) findViewById(R.id.edit_account_safe_newpass);
        repass = (EditText) findViewById(R.id.edit_account_safe_repass);
        forgetpass = (TextView) findViewById(R.id.text_account_safe_forgetpass);
        oldDelete = (ImageView) findViewById(R.id.img_account_safe_oldpass_delete);
        newDelete = (ImageView) findViewById(R.id.img_account_safe_newpass_delete);
        reDelete = (ImageView) findViewById(R.id.img_account_safe_repass_delete);

        forgetpass.setOnClickListener(this);
        oldDelete.setOnClickListener(this);
        newDelete.setOnClickListener(this);
        reDelete.setOnClickListener(this);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(ResUtils.getString(R.string.account));
        // The left title button only closes the screen and saves nothing.
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightText("保存");
        // The fields are read inside the listener, at click time, so it works even though
        // initTilte runs before initView assigns them.
        setTitleRightLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each value is trimmed, so leading and trailing spaces are never sent. The old
                // password, the new one and the repeat are all passed as typed, and the Activity
                // itself is passed as the context.
                String old = oldpass.getText().toString().trim();
                String newp = newpass.getText().toString().trim();
                String rep = repass.getText().toString().trim();
                mPresenter.resetpassword(AccountActivity.this, old, newp, rep);
            }
        });
    }

    @Override
    protected ResetPasswordPresenter onInitLogicImpl() {
        // The presenter gets this Activity as its ResetPasswordContract.View.
        return new ResetPasswordPresenter(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Each clear icon empties only its own field.
            case R.id.img_account_safe_oldpass_delete:
                oldpass.setText("");
                break;

            case R.id.img_account_safe_newpass_delete:
                newpass.setText("");
                break;

            case R.id.img_account_safe_repass_delete:
                repass.setText("");
                break;

            // The forgot-password link only shows a toast and does not navigate anywhere.
            case R.id.text_account_safe_forgetpass:
                showToast("忘记密码");
                break;

        }
    }

    @Override
    public void showErrorMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void showResetSucess() {
        // Login is opened before finish(), so going back does not return to this screen.
        LoginActivity.jumpTo(this);
        finish();
    }
}
