/*
 * Feedback form. Submit trims the phone and content fields and passes both to
 * FeedBackPresenter.userFeedBack. The presenter reports back through this view: an error is shown
 * as a toast and success closes the screen.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.FeedBackPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.FeedBackContract;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

public class FeedBackActivity extends BaseActivity<FeedBackPresenter> implements FeedBackContract.View{

    private TextView phone,content;
    private Button submit;

    public static void jumpTo(Context context){
        Intent intent = new Intent(context,FeedBackActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initDate() {
        initTilte();

        phone = (TextView) findViewById(R.id.edit_activity_feedback_phone);
        content = (TextView) findViewById(R.id.edit_activity_feedback_content);
        submit = (Button) findViewById(R.id.btn_activity_feedback_submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are only trimmed here, not checked. Empty text goes on to the
                // presenter as an empty string.
                String phoneStr = phone.getText().toString().trim();
                String contentStr = content.getText().toString().trim();
                mPresenter.userFeedBack(phoneStr,contentStr);
            }
        });
    }

    private void initTilte(){
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(ResUtils.getString(R.string.feedback));
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    /**
     * Creates this screen's presenter bound to the view, in place of the null that the other
     * screens return.
     */
    @Override
    protected FeedBackPresenter onInitLogicImpl() {
        return new FeedBackPresenter(this);
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    /**
     * Success closes the form without showing a message of its own.
     */
    @Override
    public void FeedBackSuccess() {
        finish();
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
