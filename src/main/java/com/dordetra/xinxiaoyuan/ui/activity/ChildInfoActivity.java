/*
 * Shows a list of children in a ListView and hosts photo picking for that screen. jumpTo stores a
 * parent id in a static field. initDate then loads either the current user's children, when the id
 * is empty or null, or the children of that parent. Each successful load builds a fresh
 * ChildInfoAdapter. Lifecycle, activity-result and permission callbacks are forwarded to the
 * TakePhoto and SelectPhoto created in onCreate.
 */
package com.dordetra.xinxiaoyuan.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.adapter.ChildInfoAdapter;
import com.dordetra.xinxiaoyuan.modle.InfoChild;
import com.dordetra.xinxiaoyuan.mvplib.base.BaseActivity;
import com.dordetra.xinxiaoyuan.presenter.ChildInfoPresenter;
import com.dordetra.xinxiaoyuan.presenter.contract.ChildInfoContract;
import com.dordetra.xinxiaoyuan.takephoto.app.TakePhoto;
import com.dordetra.xinxiaoyuan.ui.view.SelectPhoto;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.List;

/**
 * 孩子信息
 */

public class ChildInfoActivity extends BaseActivity<ChildInfoPresenter> implements ChildInfoContract.View{

    private ListView childList;
    private ChildInfoAdapter adapter;
    /**
     * Static, so it is shared by every instance and keeps its last value until the next jumpTo
     * call overwrites it.
     */
    private static String parentId ;

    private TakePhoto photo;
    private SelectPhoto selectPhoto;

    /**
     * The id goes through the static field rather than the Intent, so the screen reads whatever
     * value was set most recently.
     */
    public static void jumpTo(Context context,String id) {
        Intent intent = new Intent(context, ChildInfoActivity.class);
        context.startActivity(intent);
        parentId = id;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_childinfo;
    }

    @Override
    protected void initDate() {
        initTilte();
        childList = (ListView) findViewById(R.id.listview_child_info);
        // TextUtils.isEmpty treats both null and "" as empty, so either one falls back to the list
        // without a parent filter.
        if(TextUtils.isEmpty(parentId)) {
            mPresenter.getChildInfoList();
        } else {
            mPresenter.getChildInfoListByParentId(parentId);
        }
    }

    @Override
    protected ChildInfoPresenter onInitLogicImpl() {
        return new ChildInfoPresenter(this);
    }

    private void initTilte() {
        setTitleVisible(View.VISIBLE);
        setTitleMiddleText(ResUtils.getString(R.string.childinfo));
        setTitleLeftLister(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setTitleRightDrawableGone();
    }

    @Override
    public void showErrorMessage(String msg) {
        showToast(msg);
    }

    @Override
    public void getMyChildSucess(List<InfoChild> list) {
        // Every success replaces the adapter, so a new result fully replaces the list that was
        // shown before.
        adapter = new ChildInfoAdapter(this, R.layout.item_layout_list_child_info,list);
        childList.setAdapter(adapter);
    }

    /**
     * 以下是关于摄像头
     */

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // TakePhoto is created first because every forwarding method below dereferences photo or
        // selectPhoto. It is also given the saved state before the base class's onCreate runs.
        initTakePhoto();
        photo.onCreate(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        photo.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes camera and gallery results to TakePhoto first, so it can handle the requests it
        // started.
        photo.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Permission results go to SelectPhoto, the same object that created photo.
        selectPhoto.handlePermissionsResult(requestCode, permissions,grantResults);

    }

    private void initTakePhoto() {
        selectPhoto = new SelectPhoto();
        photo = selectPhoto.initTakePhoto(this);
    }

    /**
     * Gives other code the same SelectPhoto instance whose TakePhoto receives this Activity's
     * callbacks.
     */
    public SelectPhoto getSelectPhoto() {
        return selectPhoto;
    }
}
