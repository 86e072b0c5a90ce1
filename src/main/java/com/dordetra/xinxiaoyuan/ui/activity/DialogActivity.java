/*
 * Opens a screen showing the app-settings layout, with no setup in initDate and no presenter;
 * jumpTo starts it with an intent that carries no extras.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;

public class DialogActivity extends BaseActivity {


    public static void jumpTo(Context context, String content) {
        Intent intent = new Intent(context, DialogActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_appsetting;
    }

    @Override
    protected void initDate() {
    }


    @Override
    protected BasePresneter onInitLogicImpl() {
        return null;
    }
}
