/*
 * Shows the teachers of the current user's classes in an expandable list grouped by class, and
 * opens a private chat when a teacher is tapped. initDate posts a message to the handler. The
 * handler finds the classes for the phone number saved in shared preferences, collects their
 * teachers and sets the adapter. It shows a toast instead when no teacher is found. The title's
 * search button opens ContractSearchActivity with this screen as its context, so the search looks
 * through teachers.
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
import com.dordetra.xinxiaoyuan.adapter.ExpandTeacherAdapter;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.modle.ClassBean;
import com.dordetra.xinxiaoyuan.modle.ClassBeanHelper;
import com.dordetra.xinxiaoyuan.modle.TeacherBean;
import com.dordetra.xinxiaoyuan.modle.TeacherBeanHelper;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.mvplib.base.BasePresneter;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师信息
 */
public class TContractsActivity extends BaseActivity {

    private ExpandableListView listView;
    /**
     * This is set only when at least one teacher was found; otherwise the list stays without an
     * adapter and has no rows to tap.
     */
    private ExpandTeacherAdapter adapter;

    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, TContractsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_contracts_teacher;
    }

    @Override
    protected BasePresneter onInitLogicImpl() {
        return null;
    }


    @Override
    protected void initDate() {
        initTilte();
        listView = (ExpandableListView) findViewById(R.id.expand_listview_activity_contract_teacher);
        // The load runs later as message 0 on this handler, not inside initDate.
        handler.sendEmptyMessage(0);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // 跳转到私聊
                final TeacherBean teacher = adapter.getChild(groupPosition, childPosition);
                // The "teacher_" id form is shared with the search screen, and the provider below
                // checks against it.
                final UserInfo userInfo = new UserInfo("teacher_" + teacher.getId(), teacher.getName(), Uri.parse(teacher.getLogo()));
                // This is a global RongIM setting: the provider from the last tap replaces any
                // earlier one, and it returns null for other ids.
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String s) {
                        RongIM.getInstance().refreshUserInfoCache(userInfo);
                        return userInfo.getUserId().equals(s) ? userInfo : null;
                    }
                }, true);
                RongIM.getInstance().startPrivateChat(TContractsActivity.this, "teacher_" + teacher.getId(), teacher.getName());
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
            List<TeacherBean> teacherBeanList = new ArrayList<>();
            // Each pass adds the teachers of one class. With no classes it stays empty.
            for (ClassBean aClass : classes) {
                teacherBeanList.addAll(TeacherBeanHelper.getAllTeacherByClassId(aClass.getClassid()));
            }

            // Teachers are only collected through classes, so a non-empty teacher list means at
            // least one class exists and group 0 is valid for expandGroup. For example, no classes
            // gives no teachers and the toast.
            if (teacherBeanList.size() > 0) {
                adapter = new ExpandTeacherAdapter(TContractsActivity.this, classes, teacherBeanList);
                listView.setAdapter(adapter);
                listView.expandGroup(0);
            } else {
                // When no teacher is found, the list keeps no adapter and only this toast tells
                // the user.
                showToast("暂无老师信息");
            }
        }
    };

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("教师");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setImgRightImageView(R.drawable.icon_search);
        setImgRightLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passing this activity makes ContractSearchActivity take the teacher branch for
                // both searching and clicks.
                ContractSearchActivity.jumpTo(TContractsActivity.this);
            }
        });
    }

    /**
     * Umeng page statistics are reported here and in onPause as a pair.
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
