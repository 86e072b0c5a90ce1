package com.dordetra.xinxiaoyuan.mvplib.base;

/**
 * 所有Presenter的基类，持有View的引用
 */
public class BasePresneter<V> implements Presneter<V> {

    private V mView;

    public BasePresneter() {
    }

    @Override
    public void attachView(V view) {
        this.mView = view;
    }

    @Override
    public void detachView() {
        this.mView = null;
    }

    public boolean isViewBind() {
        return mView != null;
    }

    public V getView() {
        return mView;
    }
}
