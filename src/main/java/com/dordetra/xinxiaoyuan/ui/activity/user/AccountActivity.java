/*
 * Lets the signed-in user change their password. Three password fields, each with a clear icon,
 * feed the title bar's save button, which passes their trimmed texts to ResetPasswordPresenter.
 * The presenter answers through showErrorMessage or showResetSucess, and on success the stored
 * password is blanked and the user is sent to LoginActivity. The views are looked up in initDate,
 * so the click handlers can only do their work after it has run.
 */
package com.dordetra.xinxiaoyuan.ui.activity.user;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.ResetPasswordPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ResetPasswordContract;
import com.dordetra.xinxiaoyuan.ui.activity.LoginActivity;
import com.dordetra.xinxiaoyuan.utils.KeyBoardUtils;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

/**
 * 账号安全
 */
public class AccountActivity extends BaseActivity<ResetPasswordPresenter> implements View.OnClickListener, ResetPasswordContract.View {


    /**
     * The three password inputs. Their text is read only when save is tapped, and it is trimmed
     * first, so leading or trailing spaces never reach the presenter.
     */
    private EditText oldpass;
    private EditText newpass;
    private EditText repass;
    private ImageView oldDelete;
    private ImageView newDelete;
    private ImageView reDelete;
    private TextView forgetpass;


    /**
     * Starts the screen from any Context with no extras, since the form always begins empty.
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
        // initTilte only registers the save listener, which uses the fields that initView assigns;
        // that listener runs on a later tap, so calling initTilte first does no harm.
        initTilte();
        initView();

    }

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
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightText("保存");
        setTitleRightLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String old = oldpass.getText().toString().trim();
                String newp = newpass.getText().toString().trim();
                String rep = repass.getText().toString().trim();
                // No check is made here: empty strings and differing new and repeated entries are
                // all handed to the presenter as typed.
                mPresenter.resetpassword(AccountActivity.this, old, newp, rep);
            }
        });
    }

    @Override
    protected ResetPasswordPresenter onInitLogicImpl() {
        return new ResetPasswordPresenter(this);
    }

    @Override
    public void onClick(View v) {
        // Each clear icon empties only its own field. The forgot-password link only shows a toast,
        // and ids without a case are ignored.
        switch (v.getId()) {
            case R.id.img_account_safe_newpass_delete:
                newpass.setText("");
                break;
            case R.id.img_account_safe_oldpass_delete:
                oldpass.setText("");
                break;
            case R.id.img_account_safe_repass_delete:
                repass.setText("");
                break;
            case R.id.text_account_safe_forgetpass:
                showToast("忘记密码");
                break;
            default:
                break;
        }
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void showResetSucess() {

        // The value under SharePreTag.PASSWORD is overwritten with an empty string before the jump
        // to login. finish then takes this screen off the back stack, so Back does not return to
        // the form.
        SharedPreferencesUtils.putString(SharePreTag.PASSWORD, "");
        LoginActivity.jumpTo(this);
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        // Each field is passed to closeKeybord in turn, so the call is made for whichever one had
        // focus when the screen was left.
        KeyBoardUtils.closeKeybord(oldpass,this);
        KeyBoardUtils.closeKeybord(newpass,this);
        KeyBoardUtils.closeKeybord(repass,this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }
}
