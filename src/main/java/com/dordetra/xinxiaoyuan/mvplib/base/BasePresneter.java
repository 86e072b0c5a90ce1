/*
 * Holds a presenter's view between attachView and detachView; callbacks that finish after detach
 * must check isViewBind(), because getView() then returns null. errorText turns a request failure
 * into the message shown to the user.
 */
package com.dordetra.xinxiaoyuan.mvplib.base;

import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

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

    /**
     * The text shown for a failed request: no message or a 404 reads as a server fault, the
     * network failure's message as the network one.
     */
    protected static String errorText(Throwable e) {
        // A null message counts as empty below and becomes the server-fault text.
        String erro = e.getMessage();
        if (TextUtils.isEmpty(erro)) {
            erro = ResUtils.getString(R.string.ServiceException);
        } else if (TextUtils.equals(erro, ResUtils.getString(R.string.netexception))) {
            erro = ResUtils.getString(R.string.NetException);
        } else if (TextUtils.equals(erro, ResUtils.getString(R.string.HTTP404))) {
            erro = ResUtils.getString(R.string.ServiceException);
        }
        return erro;
    }
}
