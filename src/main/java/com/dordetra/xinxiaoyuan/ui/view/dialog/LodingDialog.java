/*
 * Has no state or methods of its own: the layout is set in the constructor, so a caller needs only
 * Dialog's show() and dismiss().
 */
package com.dordetra.xinxiaoyuan.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;

import com.dordetra.xinxiaoyuan.R;

/**
 * 加载中：转圈和"正在加载..."。点对话框外面不会关闭。
 */
public class LodingDialog extends Dialog {

    public LodingDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_v_loading);
        setCanceledOnTouchOutside(false);
    }
}
