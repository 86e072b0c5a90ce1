/*
 * Shows the forgotten-password screen, and reuses the same layout as a contact screen when it was
 * started from MainActivity. jumpTo records the launching activity in a static field, and initDate
 * reads that field afterwards. In the MainActivity case the title is replaced and the go-login
 * link, tip and input views are hidden.
 */
package com.dordetra.xinxiaoyuan.ui.activity.user;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

public class ForgetPasswordActivity extends BaseActivity {

    private TextView goLogin;
    /**
     * Static so initDate can see which activity called jumpTo. It holds the latest caller and is
     * never cleared here.
     */
    private static Activity activity;
    private TextView input;
    private TextView tip;

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, ForgetPasswordActivity.class);
        context.startActivity(intent);
        activity = (Activity) context;
    }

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
                // Going back to login simply closes this screen and returns to the caller.
                finish();
            }
        });
        // Runs after initTilte, so this title replaces the forgot-password title set there.
        if(activity instanceof MainActivity){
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
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        // A plain base presenter, since this screen issues no requests of its own.
        return new BasePresneter();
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
    }
}
