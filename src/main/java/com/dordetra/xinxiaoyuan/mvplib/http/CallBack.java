/*
 * Adapts an RxJava Subscriber to three hooks: beginStart runs from onStart before any item,
 * successful receives each item, and onError stays abstract; completion does nothing.
 */
package com.dordetra.xinxiaoyuan.mvplib.http;

import rx.Subscriber;

/**
 * 网络请求回调：开始、成功、失败
 */
public abstract class CallBack<T> extends Subscriber<T> {

    @Override
    public void onStart() {
        super.onStart();
        beginStart();
    }

    @Override
    public void onNext(T t) {
        successful(t);
    }

    @Override
    public void onCompleted() {

    }

    public abstract void beginStart();

    public abstract void successful(T body);

    @Override
    public abstract void onError(Throwable throwable);
}
