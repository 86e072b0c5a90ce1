/*
 * Builds a full-width dialog anchored to the bottom of the screen, with picture, shoot and cancel
 * items and a preview item. The constructor inflates the layout and sets size, gravity and
 * animation. showDialog opens it and wires the item handlers each time. Every handler dismisses
 * the dialog first, then calls the listener set by the owner. Preview is shown only when the
 * context is MainActivity or ChildInfoActivity.
 */
package com.dordetra.xinxiaoyuan.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.ui.activity.ChildInfoActivity;
import com.dordetra.xinxiaoyuan.ui.activity.MainActivity;

public class BottomDialog {
    private Context context;
    private View contentView;
    private Dialog bottomDialog;
    private TextView picture;
    private TextView shoot;
    private TextView preview;
    /**
     * Must be set before picture, shoot or cancel is tapped, since the handlers call it with no
     * null check.
     */
    private DialogItemClickListener clickListener;
    /**
     * Needed only for MainActivity or ChildInfoActivity contexts; it is called with no null check.
     */
    private DialogItemPreviewLister previewLister;

    public BottomDialog(Context context) {
        this.context=context;
        initDialog();
    }

    private void initDialog() {
        bottomDialog = new Dialog(context, R.style.BottomDialog);
        contentView = LayoutInflater.from(context).inflate(R.layout.dialog_content_normal, null);
        bottomDialog.setContentView(contentView);
        // Read after setContentView, which gives the parentless inflated view its layout params.
        ViewGroup.LayoutParams layoutParams = contentView.getLayoutParams();
        // Screen width in pixels, so the content spans the whole width.
        layoutParams.width = context.getResources().getDisplayMetrics().widthPixels;
        contentView.setLayoutParams(layoutParams);
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        bottomDialog.getWindow().setWindowAnimations(R.style.BottomDialog_Animation);
        // Touching outside closes the dialog without calling any listener.
        bottomDialog.setCanceledOnTouchOutside(true);
    }
    //显示弹窗
    public void showDialog(){
        if (!bottomDialog.isShowing()){
            bottomDialog.show();
            // Views are looked up and handlers attached on each show; the isShowing check keeps a
            // second call from doing this while the dialog is already open.
            dialogItemClick(contentView,bottomDialog);
        }

    }

    private void dialogItemClick(View contentView, final Dialog bottomDialog) {
        picture = contentView.findViewById(R.id.text_cicle_dialog_picture);
        shoot = contentView.findViewById(R.id.text_cicle_dialog_shoot);
        preview = contentView.findViewById(R.id.text_cicle_dialog_preview);

        TextView cancle = contentView.findViewById(R.id.text_cicle_dialog_cancle);
        // Preview is shown only for these two activities and hidden for any other context.
        if (context instanceof MainActivity||context instanceof ChildInfoActivity){
            preview.setVisibility(View.VISIBLE);
            preview.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomDialog.dismiss();
                    previewLister.preview();
                }
            });
        }else {
            preview.setVisibility(View.GONE);

        }
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The isShowing check makes a second tap after dismissal do nothing.
                if (bottomDialog.isShowing()){
                    bottomDialog.dismiss();
                    clickListener.picture();
                }
            }
        });
        shoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomDialog.isShowing()){
                    bottomDialog.dismiss();
                    clickListener.shoot();
                }
            }
        });
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (bottomDialog.isShowing()){
                    bottomDialog.dismiss();
                    clickListener.cancle();
                }
            }
        });
    }


    public void setPreviewLister(DialogItemPreviewLister previewLister) {
        this.previewLister = previewLister;
    }

    public  void setClickListener(DialogItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * picture and shoot stay null until showDialog has run once, so call this and setShoot only
     * after that.
     */
    public void setPicture(String s) {
        picture.setText(s);
    }

    public void setShoot(String s) {
        shoot.setText(s);
    }

    /**
     * Each callback runs after the dialog has been dismissed.
     */
    public interface DialogItemClickListener  {
        void picture();
        void shoot();
        void cancle();
    }
    public interface DialogItemPreviewLister{
        void preview();
    }
}
