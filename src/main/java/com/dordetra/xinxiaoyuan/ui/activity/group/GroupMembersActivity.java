/*
 * Shows a grid of group members handed over by the caller. jumpTo stores the caller's list in a
 * static field rather than the Intent, and initDate wraps that same list in a GroupMemberAdapter.
 * No request is made, so the presenter is a plain BasePresneter.
 */
package com.dordetra.xinxiaoyuan.ui.activity.group;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.GroupMemberAdapter;
import com.dordetra.xinxiaoyuan.jsondata.GroupMember;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;

import java.util.ArrayList;
import java.util.List;

/**
 * 群员信息页面
 */
public class GroupMembersActivity extends BaseActivity {

    private GridView gridView;
    /**
     * Starts as an empty list and then holds whatever list the latest jumpTo passed, which is the
     * caller's own object, not a copy made here.
     */
    private static List<GroupMember.DataBean.UsersBean> users = new ArrayList<>();
    private GroupMemberAdapter memberAdapter;

    public static void jumpTo(Context context, List<GroupMember.DataBean.UsersBean> members) {
        Intent intent = new Intent(context, GroupMembersActivity.class);
        context.startActivity(intent);
        // Written after startActivity; the new screen reads it in initDate.
        users = members;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_group_members;
    }

    @Override
    protected void initDate() {
        initTilte();
        gridView = (GridView) findViewById(R.id.grid_activity_group_detail_members);
        memberAdapter = new GroupMemberAdapter(GroupMembersActivity.this, R.layout.item_layout_group_member, users);
        // The adapter gets the static list directly, so the grid shows its contents as they are
        // when the screen starts.
        gridView.setAdapter(memberAdapter);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("群员详情");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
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
        // Pairs with onResume so Umeng records when this screen leaves the front.
        MobclickAgent.onPause(this);
    }
}
