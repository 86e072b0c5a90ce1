/*
 * Inflates the confirm layout in the constructor and keeps the title and content TextViews, so
 * hideTilte, setContentGravity and setDialogContent can adjust them before or after showing. The
 * sure button dismisses first and then calls the listener, so the callback runs with the dialog
 * already closed. ClearCacheDialog relies on this constructor having set the content view before
 * it looks up the title.
 */
package com.dordetra.xinxiaoyuan.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;

/**
 * 确认框：标题"提示"、一段内容，"取消"关闭，"确定"关闭后回调 sureClick()。
 */
public class MyDialog extends Dialog {

    private TextView textTitle;
    private TextView textContent;
    private DialogItemClickListener clickListener;

    public MyDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_v_confirm, null);
        setContentView(view);
        textTitle = (TextView) view.findViewById(R.id.text_dialog_v_confirm_title);
        textContent = (TextView) view.findViewById(R.id.text_dialog_v_confirm_content);
        view.findViewById(R.id.text_dialog_v_confirm_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.text_dialog_v_confirm_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissal happens before the callback, so work started in sureClick runs with
                // the dialog already closed.
                dismiss();
                // With no listener, the sure button only closes the dialog.
                if (clickListener != null) {
                    clickListener.sureClick();
                }
            }
        });

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // 80% of the screen width in pixels, truncated, and centred.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }
    }

    public void setClickListener(DialogItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void showDialog() {
        // Showing an already visible dialog again is skipped.
        if (!isShowing()) {
            show();
        }
    }

    public void hideTilte() {
        // GONE also frees the title's space in the layout.
        textTitle.setVisibility(View.GONE);
    }

    public void setContentGravity(int gravity) {
        // Takes an android.view.Gravity value, such as Gravity.LEFT.
        textContent.setGravity(gravity);
    }

    public void setDialogContent(String content) {
        textContent.setText(content);
    }

    public interface DialogItemClickListener {
        void sureClick();
    }
}
