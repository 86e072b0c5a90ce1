/*
 * Inflates its layout once in the constructor and keeps the content text, the cancel text and the
 * separator line in fields, so setDialogContent and hideCancle can change them at any time. Both
 * buttons go through the optional listener. When a listener is set, the dialog does not dismiss
 * itself, so the listener must close it; with none set, either button just dismisses.
 */
package com.dordetra.xinxiaoyuan.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;

/**
 * 新版本提示："发现新版本"、更新说明，按钮"立即更新"（sureDown）和"以后再说"（cancleDown）。
 * 强制更新时调用 hideCancle() 只留下"立即更新"。控件在构造时创建，show() 前后都可以设置内容。
 */
public class AppVersionDialog extends Dialog {

    private TextView textContent;
    private TextView textCancle;
    private View line;
    private DialogItemClickListener clickLister;

    public AppVersionDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        // Inflating with a null root drops the root element's layout attributes; the window width
        // set below decides the size.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_v_app_version, null);
        setContentView(view);
        textContent = (TextView) view.findViewById(R.id.text_dialog_v_version_content);
        // Long release notes scroll inside the TextView's bounds.
        textContent.setMovementMethod(new ScrollingMovementMethod());
        textCancle = (TextView) view.findViewById(R.id.text_dialog_v_version_cancle);
        line = view.findViewById(R.id.view_dialog_v_version_line);
        TextView textSure = (TextView) view.findViewById(R.id.text_dialog_v_version_sure);

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // 80% of the screen width, truncated: on a 1080 px wide screen the dialog is 864 px
            // wide.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }

        textSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a listener set, closing the dialog is left to sureDown, which allows a
                // forced update to keep it open.
                if (clickLister != null) {
                    clickLister.sureDown();
                } else {
                    dismiss();
                }
            }
        });
        textCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickLister != null) {
                    clickLister.cancleDown();
                } else {
                    dismiss();
                }
            }
        });
    }

    /**
     * Passing null returns both buttons to simply dismissing.
     */
    public void setAppClickLister(DialogItemClickListener clickLister) {
        this.clickLister = clickLister;
    }

    /**
     * 强制更新：隐藏"以后再说"。
     */
    public void hideCancle() {
        // The separator is hidden with the button, so only the sure button remains.
        textCancle.setVisibility(View.GONE);
        line.setVisibility(View.GONE);
    }

    public void setDialogContent(String content) {
        // Null or empty text falls back to a fixed default message.
        textContent.setText(TextUtils.isEmpty(content) ? "有新版本可以更新" : content);
    }

    public interface DialogItemClickListener {
        void sureDown();

        void cancleDown();
    }
}
