/*
 * Is the contract every screen implements. BaseActivity supplies empty loading hooks and the
 * logout on a token error.
 */
package com.dordetra.xinxiaoyuan.mvplib.base;

public interface BaseView {


    /**
     *  显示加载
     */

    void showLoading();

    /**
     * 加载完成
     */

    void hideLoading();


    /**
     * 登录失效 子类需要重写
     */

    void tokenErro();



}
