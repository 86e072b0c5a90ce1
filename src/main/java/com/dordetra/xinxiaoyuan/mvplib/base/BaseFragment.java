/*
 * Base for fragments that keep their inflated view when the view is recreated. onCreateView
 * inflates the layout, creates the presenter, sets up the views and starts loading only the first
 * time, and later calls return the same rootView. onDestroy detaches the presenter. Subclasses
 * supply the layout, presenter, view setup and data loading.
 */
package com.dordetra.xinxiaoyuan.mvplib.base;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordetra.xinxiaoyuan.utils.ActivityManager;
import com.dordetra.xinxiaoyuan.utils.ToastUtils;

/**
 * 所有Fragment的基类：加载布局，初始化Presenter、控件和数据
 */
public abstract class BaseFragment<P extends BasePresneter> extends Fragment implements BaseView {

    protected View rootView;
    protected Context mContext;
    protected P mPresenter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stores the host activity, not the context argument.
        mContext = getActivity();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // A later onCreateView, for example after coming back from the back stack, returns the
        // kept view without setting it up or loading again.
        if (rootView == null) {
            rootView = inflater.inflate(getLayoutResource(), container, false);
            // The presenter is created before onInitView so that view setup and loading can
            // already use mPresenter.
            if (mPresenter == null) {
                mPresenter = onInitLogicImpl();
            }
            onInitView(savedInstanceState);
            onLoadData2Remote();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a presenter whose view is still bound is detached and cleared; one already detached
        // is left as it is.
        if (mPresenter != null && mPresenter.isViewBind()) {
            mPresenter.detachView();
            mPresenter = null;
        }
    }

    protected abstract int getLayoutResource();

    /**
     * 初始化控件
     */
    protected abstract void onInitView(Bundle savedInstanceState);

    /**
     * 加载数据
     */
    protected abstract void onLoadData2Remote();

    /**
     * 初始化Presenter
     */
    protected abstract P onInitLogicImpl();

    public void showToast(String msg) {
        ToastUtils.showToast(msg);
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void tokenErro() {
        ActivityManager.getInstance().loginout();
    }
}
