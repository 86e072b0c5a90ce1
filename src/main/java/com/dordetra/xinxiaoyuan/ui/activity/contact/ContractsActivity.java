/*
 * Contacts hub with three entries that open the teacher list, the parent list and the group chat
 * list. initDate sets the title bar and then wires the three text views to this activity's
 * onClick.
 */
package com.dordetra.xinxiaoyuan.ui.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.ui.activity.group.QContractsActivity;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

/**
 * 联系人
 */
public class ContractsActivity extends BaseActivity implements View.OnClickListener {
    private TextView textTeacher;
    private TextView textParent;
    private TextView textQunliao;

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, ContractsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contracts;
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        return null;
    }


    @Override
    protected void initDate() {
        initTilte();
        textTeacher = (TextView) findViewById(R.id.text_activity_contact_teacher);
        textParent = (TextView) findViewById(R.id.text_activity_contact_parent);
        textQunliao = (TextView) findViewById(R.id.text_activity_contact_qunliao);
        textTeacher.setOnClickListener(this);
        textParent.setOnClickListener(this);
        textQunliao.setOnClickListener(this);


    }

    /**
     * The left title button closes the screen, and the right title drawable is hidden because this
     * hub has no search.
     */
    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(ResUtils.getString(R.string.contact));
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    public void onClick(View v) {
        // Each entry passes this activity as the context, so the opened screen starts on top of
        // the hub.
        switch (v.getId()) {
            case R.id.text_activity_contact_teacher:
                TContractsActivity.jumpTo(this);
                break;
            case R.id.text_activity_contact_parent:
                PContractsActivity.jumpTo(this);
                break;
            case R.id.text_activity_contact_qunliao:
                QContractsActivity.jumpTo(this);
                break;
        }
    }

    /**
     * Umeng page statistics are reported in onResume and onPause as a pair.
     */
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
