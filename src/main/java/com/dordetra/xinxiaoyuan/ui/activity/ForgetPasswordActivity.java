/*
 * Shows the forgotten-password screen, or a contact screen when opened from MainActivity. jumpTo
 * stores the launching context in a static field, and initDate later reads it to pick the mode. In
 * contact mode the title changes and the back-to-login link, tip and input are hidden.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

/**
 * 忘记密码
 */

public class ForgetPasswordActivity extends BaseActivity {

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
        // The context must be an Activity or this cast throws; startActivity returns before the
        // new screen is created, so the field is set before its initDate reads it, and it keeps
        // the last caller for later instances.
        activity= (Activity) context;
    }

    private TextView goLogin;
    private static Activity activity;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_forgetpassword;
    }

    @Override
    protected void initDate() {
        initTilte();
        goLogin = (TextView) findViewById(R.id.text_activity_forgetpass_gologin);
        tip = (TextView) findViewById(R.id.text_activity_forgetpass_tip);
        input = (TextView) findViewById(R.id.text_activity_forgetpass_input);
        goLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordActivity.this.finish();
            }
        });
        // initTilte has already set the forgot-password title, so this replacement must come after
        // it to take effect.
        if (activity instanceof MainActivity){
            setTitleMiddleText(ResUtils.getString(R.string.connectus));
            goLogin.setVisibility(View.GONE);
            tip.setVisibility(View.GONE);
            input.setVisibility(View.GONE);
        }

    }


    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(ResUtils.getString(R.string.forgetpassword));
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordActivity.this.finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        return new BasePresneter();
    }
    private TextView tip,input;
}
