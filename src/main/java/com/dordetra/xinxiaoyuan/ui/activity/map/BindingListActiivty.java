/*
 * Shows the bound devices in a vertical list and reloads them each time the screen comes to the
 * front. initDate builds the title and the list once. onResume asks the presenter for the devices,
 * and getBindingDeviceSuccess replaces the list contents and redraws them. Errors from the
 * presenter are shown as toasts.
 */
package com.dordetra.xinxiaoyuan.ui.activity.map;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.BindingListAdapter;
import com.dordetra.xinxiaoyuan.modle.Device;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.BindingListPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.BindingListContract;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:设备管理
 */

public class BindingListActiivty extends BaseActivity<BindingListPresenter> implements BindingListContract.View {

    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private BindingListAdapter listAdapter;

    private List<Device> list = new ArrayList<>();

    /**
     * 入口
     */
    public static void jumpTo(Context context) {
        Intent intent = new Intent(context, BindingListActiivty.class);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_binging_list;
    }

    @Override
    protected void initDate() {
        initTilte();
        recyclerView = (RecyclerView) findViewById(R.id.recycler_binding_list);
        // The list is vertical and not reversed, so the first device returned is drawn at the top.
        layoutManager = new LinearLayoutManager(BindingListActiivty.this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter gets the same list instance that getBindingDeviceSuccess later refills, so a
        // notify call is enough to show new data.
        listAdapter = new BindingListAdapter(BindingListActiivty.this,list);
        recyclerView.setAdapter(listAdapter);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText("设备管理");
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    protected BindingListPresenter onInitLogicImpl() {
        return new BindingListPresenter(this);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Starts the Umeng analytics page session; it must stay paired with the
        // MobclickAgent.onPause call.
        MobclickAgent.onResume(this);
        // Fetching here instead of in initDate reloads the devices on every return to this screen.
        // Changes made on another screen therefore show when the user comes back.
        mPresenter.getBindingDevice();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }


    @Override
    public void showErrorMessage(String message) {
        showToast(message);
    }

    @Override
    public void getBindingDeviceSuccess(List<Device> dataBeen) {
        // Clearing first means an empty result leaves an empty list instead of stale devices.
        list.clear();
        list.addAll(dataBeen);
        listAdapter.notifyDataSetChanged();
    }

    @Override
    public void addBindingDeviceSuccess() {

    }

    @Override
    public void updateBindingDeviceSuccess() {

    }

    @Override
    public void deleteBindingDeviceSuccess() {

    }


}
