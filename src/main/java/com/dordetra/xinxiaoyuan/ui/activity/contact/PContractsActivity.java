/*
 * Shows the parents of the current user's classes in an expandable list grouped by class, and
 * opens a private chat when a parent is tapped. The classes are looked up from the phone number
 * saved in shared preferences. Loading runs in the handler, which initDate triggers after finding
 * the list view. The title's search button opens ContractSearchActivity with this screen as its
 * context, so the search looks through parents.
 */
package com.dordetra.xinxiaoyuan.ui.activity.contact;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ExpandableListView;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ExpandChildAdapter;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.modle.ClassBean;
import com.dordetra.xinxiaoyuan.modle.ClassBeanHelper;
import com.dordetra.xinxiaoyuan.modle.ParentBean;
import com.dordetra.xinxiaoyuan.modle.ParentBeanHelper;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 家长联系人列表
 */
public class PContractsActivity extends BaseActivity {
    private ExpandableListView listView;
    /**
     * This is only assigned in the handler, and the child click listener reads it. Children can
     * only be tapped after the adapter is set, because the list has no rows before then.
     */
    private ExpandChildAdapter adapter;


    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, PContractsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contracts_parent;
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        return null;
    }


    @Override
    protected void initDate() {
        initTilte();
        listView = (ExpandableListView) findViewById(R.id.expand_listview_activity_contract_parent);
        // The load is posted as message 0 to the handler instead of being run inline. It runs on
        // the looper of the thread that created the activity, after initDate returns.
        handler.sendEmptyMessage(0);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The adapter maps the group and child positions to a parent, so the click works
                // on what the list shows, not on a flat index.
                final ParentBean parentBean = adapter.getChild(groupPosition, childPosition);
                // The "parent_" id matches the one the search screen builds, so both open the same
                // conversation.
                final UserInfo userInfo = new UserInfo("parent_" + parentBean.getId(), parentBean.getName(), Uri.parse(parentBean.getLogo()));
                // The provider answers only for this parent's id and returns null for any other
                // id. It replaces any provider set earlier.
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String s) {
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                        return userInfo.getUserId().equals(s) ? userInfo : null;
                    }
                }, true);
                RongIM.getInstance().startPrivateChat(PContractsActivity.this, "parent_" + parentBean.getId(), parentBean.getName());
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);
            List<ClassBean> classes = ClassBeanHelper.getAllClassByPhone(phone);
            List<ParentBean> parentBeen = new ArrayList<>();
            // Each pass adds the parents of one class. With no classes it stays an empty list.
            for (ClassBean aClass : classes) {
                // The parents of every class are added to one flat list, and that list is given to
                // the adapter together with the classes.
                parentBeen.addAll(ParentBeanHelper.getAllParentByClassId(aClass.getClassid()));
            }
            adapter = new ExpandChildAdapter(PContractsActivity.this, classes, parentBeen);
            listView.setAdapter(adapter);
            // Only the first class is opened at start, when there is one.
            if (classes.size() > 0) listView.expandGroup(0);
        }
    };


    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("家长");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The search button passes this activity as the context, which makes
        // ContractSearchActivity query parents.
        setImgRightImageView(R.drawable.icon_search);
        setImgRightLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ContractSearchActivity.jumpTo(PContractsActivity.this);
            }
        });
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
