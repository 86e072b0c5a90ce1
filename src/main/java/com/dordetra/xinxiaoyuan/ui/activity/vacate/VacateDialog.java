/*
 * Confirmation dialog for a leave request. showDialog checks that the name, day count, teacher and
 * reason are all non-empty, and if so shows the dialog and fills its four text views. The layout
 * is inflated and the window sized in onCreate, which the platform runs on the first show, so the
 * text views exist by the time showDialog sets them. The cancel and confirm buttons dismiss the
 * dialog and report to the one registered DialogItemClickListener.
 */
package com.dordetra.xinxiaoyuan.ui.activity.vacate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.utils.ToastUtils;

public class VacateDialog extends Dialog {

    /**
     * 请假学生的姓名
     */
    private AppCompatTextView textName;
    private AppCompatTextView textTime;
    private AppCompatTextView textTeacher;
    private AppCompatTextView textReason;
    private TextView cancel, sure;
    private DialogItemClickListener clickLister;
    /**
     * init casts this to Activity to read the screen size, so the dialog must be built with an
     * Activity context.
     */
    private Context context;

    public VacateDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        this.context = context;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    private void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_vacate, null);
        setContentView(view);

        textName = (AppCompatTextView) view.findViewById(R.id.text_dialog_vacate_name);
        textTime= (AppCompatTextView) view.findViewById(R.id.text_dialog_vacate_time);
        textTeacher= (AppCompatTextView) view.findViewById(R.id.text_dialog_vacate_teacher);
        textReason= (AppCompatTextView) view.findViewById(R.id.text_dialog_vacate_reason);


        cancel = (TextView) view.findViewById(R.id.text_dialog_vacate_cancel);
        sure = (TextView) view.findViewById(R.id.text_dialog_vacate_sure);

        // 获取Dialog的window
        Window dialogWindow = getWindow();
        WindowManager manager = ((Activity) context).getWindowManager();
        // 获取window的属性
        WindowManager.LayoutParams params = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);
        // 获取屏幕的宽度（像素）
        Display d = manager.getDefaultDisplay();
        // 设置dialog的宽度为当前手机屏幕的80%
        params.width = (int) (d.getWidth() * 0.8);
        // On a 1080-pixel-wide display, the width set just above is (int)(1080 * 0.8) = 864
        // pixels.
        dialogWindow.setAttributes(params);

        cancel.setOnClickListener(v -> {
            // With no listener set, the buttons do nothing, not even dismiss the dialog.
            if (clickLister != null) {
                dismiss();
                clickLister.cancelDown();
            }
        });

        sure.setOnClickListener(v -> {
            if (clickLister != null) {
                dismiss();
                // The confirm listener always receives an empty string, so callers use the values
                // they stored themselves.
                clickLister.sureDown("");
            }

        });

    }


    public void showDialog(String name,String time,String teacher,String reason) {
        // An empty name returns without a toast; each other empty field shows its own prompt and
        // returns, checked in this order.
        if(TextUtils.isEmpty(name)){
            return;
        }
        if (TextUtils.isEmpty(time)){
            ToastUtils.showToast("您要请几天假呢");
            return;
        }
        if (TextUtils.isEmpty(teacher)){
            ToastUtils.showToast("您要向哪位老师请假");
            return;
        }
        if (TextUtils.isEmpty(reason)){
            ToastUtils.showToast("请填写请假原因吧");
            return;
        }
        // show() comes before the setText calls because the text views are created in onCreate on
        // the first show; while the dialog is already showing, new values are ignored.
        if (!isShowing()) {
            show();
            textName.setText(name);
            textTime.setText(time);
            textTeacher.setText(teacher);
            textReason.setText(reason);
        }

    }


    public void setClickLister(DialogItemClickListener clickLister) {
        this.clickLister = clickLister;
    }

    /**
     * Callback for the two buttons; each method is called after the dialog has been dismissed.
     */
    public interface DialogItemClickListener {
        void sureDown(String data);

        void cancelDown();

    }
}
