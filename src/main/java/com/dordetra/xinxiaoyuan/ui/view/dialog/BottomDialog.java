/*
 * Shows a picture-source menu that slides up from the bottom of the screen and reports the user's
 * choice through callbacks. The constructor builds the dialog window once. Each showDialog call
 * that opens the dialog looks up the item views and attaches their click handlers. Each item
 * closes the dialog before it calls its listener. A preview item is offered only when the dialog
 * was built from one of two specific activities.
 */
package com.dordetra.xinxiaoyuan.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.ChildInfoActivity;

/**
 * 底部弹出式dialog工具类
 */

public class BottomDialog {
    /**
     * Kept so the dialog can be built from it and so dialogItemClick can check which activity owns
     * the dialog.
     */
    private Context context;

    private Dialog bottomDialog;
    /**
     * Receives the picture, shoot and cancel taps; it must be set before any of those items is
     * tapped.
     */
    private DialogItemClickListener clickListener;
    /**
     * Receives the preview tap; it is only needed when the preview item is visible.
     */
    private DialogItemPreviewLister previewLister;

    private View contentView;
    private TextView picture;
    private TextView shoot;
    private TextView preview;

    public BottomDialog(Context context) {
        this.context = context;
        initDialog();
    }


    /**
     * 初始化dialog内容
     */
    private void initDialog() {
        // The dialog and its content view are created once here and reused on every later show.
        bottomDialog = new Dialog(context, R.style.BottomDialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_content_normal, null);
        bottomDialog.setContentView(contentView);

        //在底部显示
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // Sets the content to the full screen width in pixels, so together with bottom gravity the
        // sheet spans the whole bottom edge.
        params.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(params);

        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        //动画
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        // Tapping outside only closes the dialog; no listener callback runs.
        bottomDialog.setCanceledOnTouchOutside(true);

    }

    /**
     * 显示dialog并初始化dialogItem点击事件
     */
    public void showDialog() {

        // Skipping an already open dialog avoids a second show and avoids rebinding handlers while
        // it is on screen.
        if (!bottomDialog.isShowing()) {
            bottomDialog.show();
            // Views are looked up and handlers attached on every opening, replacing the handlers
            // from the previous opening.
            dialogItemClick(contentView, bottomDialog);
        }
    }

    /**
     * dialog各条目点击事件
     *
     * @param view         view
     * @param bottomDialog dialog对象
     */
    private void dialogItemClick(View view, Dialog bottomDialog) {
        picture = (TextView) view.findViewById(R.id.text_cicle_dialog_picture);
        shoot = (TextView) view.findViewById(R.id.text_cicle_dialog_shoot);
        preview = (TextView) view.findViewById(R.id.text_cicle_dialog_preview);
        TextView cancle = (TextView) view.findViewById(R.id.text_cicle_dialog_cancle);
        //只有主页和个人信息页才有查看图片
        if (context instanceof MainActivity || context instanceof ChildInfoActivity) {
            preview.setVisibility(View.VISIBLE);
            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Closes the dialog first so the preview opened by the callback is not covered
                    // by this sheet.
                    bottomDialog.dismiss();
                    previewLister.preview();
                }
            });

        } else {
            preview.setVisibility(View.GONE);
        }
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check makes a quick second tap do nothing once the first tap has
                // closed the dialog, so the listener fires once.
                if (bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                    clickListener.picture();
                }
            }
        });
        shoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                    clickListener.shoot();
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bottomDialog.isShowing()) {
                    bottomDialog.dismiss();
                    // Cancel also notifies the listener, unlike tapping outside the dialog.
                    clickListener.cancle();
                }
            }
        });
    }

    /**
     * dialog中预览框的点击事件回调接口
     */
    public interface DialogItemPreviewLister {
        void preview();
    }

    public void setPreviewLister(DialogItemPreviewLister previewLister) {
        this.previewLister = previewLister;
    }

    /**
     * dialog中条目的点击事件回调接口
     */
    public interface DialogItemClickListener {
        void picture();

        void shoot();

        void cancle();
    }

    public void setClickListener(DialogItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * picture is only assigned inside dialogItemClick, so call this after showDialog has opened
     * the dialog.
     */
    public void setPicture(String picText) {
        picture.setText(picText);
    }

    /**
     * Same rule as setPicture: shoot exists only after showDialog has run.
     */
    public void setShoot(String shootText) {
        shoot.setText(shootText);
    }
}
