/*
 * Builds its view in the constructor, centred at 80% of the screen width, and turns off closing by
 * outside touch. showDialog and dismisDialog check isShowing first, so repeated calls do nothing.
 * The default sure handler goes through dismisDialog.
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
 * 只有一段文字和一个"确定"按钮的提示框。"确定"默认关闭对话框，调用者可以通过
 * getTextSure() 换成自己的点击事件。
 */
public class BaseDialog extends Dialog {

    private TextView textContent;
    private TextView textSure;

    public BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.dialog_v_base, null);
        setContentView(view);
        setCanceledOnTouchOutside(false);
        textContent = (TextView) view.findViewById(R.id.text_dialog_v_base_content);
        textSure = (TextView) view.findViewById(R.id.text_dialog_v_base_sure);
        textSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Replacing the listener through getTextSure() drops this handler, so a
                // replacement must close the dialog itself if it should close.
                dismisDialog();
            }
        });

        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            // 80% of the screen width in pixels, truncated.
            params.width = (int) (getContext().getResources().getDisplayMetrics().widthPixels * 0.8);
            window.setGravity(Gravity.CENTER);
            window.setAttributes(params);
        }
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }

    public void setTextContent(String content) {
        // Shown as given, with no default for null or empty text.
        textContent.setText(content);
    }

    /**
     * Returns the button itself, so callers can change its text or its click listener.
     */
    public TextView getTextSure() {
        return textSure;
    }

    public void dismisDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
