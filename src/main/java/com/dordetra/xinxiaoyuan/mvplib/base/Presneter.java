/*
 * Is the generic contract for binding a presenter to a view of type V and releasing it.
 */
package com.dordetra.xinxiaoyuan.mvplib.base;

public interface Presneter<V>{

    //绑定View
    void attachView(V view);

    //解除绑定
    void detachView();
}
