/*
 * Shows one student's parents in a pull-to-refresh list and opens a RongIM private chat with the
 * tapped parent. jumpTo puts the student and class name in static fields, and initDate reads them,
 * so the screen needs jumpTo to have run first. initDate asks the presenter for the parent list.
 * The answer comes back through getParentSucess or showNoNet, and both refill the same parents
 * list the adapter was built on. Refresh and load-more only stop the list's loading indicators and
 * fetch nothing.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ParentAdapter;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.greendao.InfoParentDao;
import com.dordetra.xinxiaoyuan.greendao.InfoUserDao;
import com.dordetra.xinxiaoyuan.modle.GreenDaoManager;
import com.dordetra.xinxiaoyuan.modle.InfoParent;
import com.dordetra.xinxiaoyuan.modle.InfoStudent;
import com.dordetra.xinxiaoyuan.modle.InfoUser;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.ParentPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ParentContract;
import com.dordetra.xinxiaoyuan.ui.view.XListView;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class ParentActivity extends BaseActivity<ParentPresenter> implements ParentContract.View, XListView.IXListViewListener {
    private XListView listView;
    private List<InfoParent> parents = new ArrayList<>();
    // 由 jumpTo 传入，此处赋值。
    private static InfoStudent student;
    private static String classname;
    private ParentAdapter adapter;

    private InfoParentDao parentDao;
    private InfoUser user;

    /**
     * The statics are set after startActivity, which returns before the new activity is created,
     * so they are in place by the time initDate runs.
     */
    public static void jumpTo(Context context, InfoStudent stu, String clzname) {
        Intent intent = new Intent(context, ParentActivity.class);
        context.startActivity(intent);
        student = stu;
        classname = clzname;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_school_notfacation;
    }

    @Override
    protected void initDate() {
        initTilte();
        listView = findViewById(R.id.list_activity_notification);
        listView.setDividerHeight(1);
        listView.setPullLoadEnable(true);
        listView.setXListViewListener(this);
        // student must be non-null here and in initTilte, since both dereference it, and nothing
        // else sets it.
        mPresenter.getParentMsg(student);    // 获取家长列表
        String phone = SharedPreferencesUtils.getString(SharePreTag.PHONE);      // 获取我的手机号
        final InfoUserDao userDao = GreenDaoManager.getInstance().getmDaoSession().getInfoUserDao();
        // unique() looks up the one local user row whose phone equals the phone stored in shared
        // preferences.
        user = userDao.queryBuilder().where(InfoUserDao.Properties.Phone.eq(phone)).unique();
        // The adapter keeps the parents list object itself, so the callbacks below change that
        // list in place and then notify, instead of replacing it.
        adapter = new ParentAdapter(this, R.layout.item_layout_parent, parents, classname);
        listView.setAdapter(adapter);
        // The handler subtracts one from the clicked position before indexing parents, so position
        // 0 is treated as a row outside the data.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击跳转到跟家长的聊天界面
                final InfoParent par = parents.get(position - 1);
                // The provider is registered again on every click and answers only for the
                // clicked parent's id.
                final UserInfo userInfo = new UserInfo(par.getId(), par.getName(), Uri.parse(par.getLogo()));

                // 设置用户信息的提供者，供RongIM使用
                RongIM.setUserInfoProvider(new RongIM.UserInfoProvider() {
                    @Override
                    public UserInfo getUserInfo(String s) {
                        return userInfo.getUserId().equals(s) ? userInfo : null;
                    }
                }, true);

                // 打开会话界面；
                RongIM.getInstance().startPrivateChat(ParentActivity.this, par.getId(), par.getName());
            }
        });
        parentDao = GreenDaoManager.getInstance().getmDaoSession().getInfoParentDao();
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        // For example, a student named 小明 gives the title 小明的家长.
        setTitleMiddleText(student.getName() + "的家长");
        setTitleLeftLister(v -> finish());
        setTitleRightDrawableGone();
    }

    @Override
    protected ParentPresenter onInitLogicImpl() {
        return new ParentPresenter(this);
    }

    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void getParentSucess(List<InfoParent> listModles) {
        // Clearing first makes each answer replace the list rather than append to it.
        parents.clear();
        parents.addAll(listModles);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showNoNet(List<InfoParent> listModles) {
        // The no-network path fills the list the same way as a successful answer.
        parents.clear();
        parents.addAll(listModles);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRefresh() {
        // No request is sent, so pulling to refresh does not reload the parents.
        onLoad();
    }

    @Override
    public void onLoadMore() {
        onLoad();
    }

    /**
     * Both indicators are stopped whichever gesture started them, and the refresh time label is
     * set to 刚刚.
     */
    private void onLoad() {
        listView.stopRefresh();
        listView.stopLoadMore();
        listView.setRefreshTime("刚刚");
    }
}
