/*
 * Shows one image full screen in a dialog and closes it when the image is tapped. The constructor
 * records which image to show, and onCreate builds the window and starts the image load. A missing
 * URL falls back to a default head image, and a URL that starts with a slash is treated as a
 * server path and prefixed with the file base URL.
 */
package com.dordetra.xinxiaoyuan.ui.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;

import java.util.List;

public class PreviewDialog extends Dialog {
    private Context context;
    private ImageView imageView;
    private String imageUrl;
    private List<String> dataList;

    public PreviewDialog(@NonNull Context context, @StyleRes int themeResId, String imageUrl) {
        super(context, themeResId);
        this.context = context;
        this.imageUrl = imageUrl;
    }

    /**
     * This constructor leaves imageUrl unset, so init shows the default head image.
     */
    public PreviewDialog(@NonNull Context context, @StyleRes int themeResId, List<String> mDataList) {
        super(context, themeResId);
        this.context = context;
        this.dataList = mDataList;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    /**
     * Runs from onCreate, so the layout and image load happen the first time the dialog is shown,
     * not when it is built.
     */
    private void init() {
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_imageview_preview, null);
        setContentView(contentView);

        imageView = (ImageView) contentView.findViewById(R.id.image_dialog_preview);
        Window dialogWindow = getWindow();

        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        dialogWindow.setGravity(Gravity.CENTER);

        // MATCH_PARENT on both sides makes the dialog cover the whole screen, with the image
        // centred by fitCenter.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialogWindow.setAttributes(lp);

        // Null and empty URLs both count as empty here and load AppConfig.defaultHead.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = AppConfig.defaultHead;
        } else {
            // Only relative paths such as /upload/a.jpg get the server prefix; full URLs load
            // unchanged.
            if (imageUrl.startsWith("/")) {
                imageUrl = ApiConfig.FILE_URL + imageUrl;
            }
        }

        Glide.with(context).load(imageUrl)
                .fitCenter().error(R.drawable.icon_default_logo).into(imageView);

        // Tapping the image is the dialog's own close action; the isShowing check makes an extra
        // tap harmless.
        imageView.setOnClickListener(v -> {
            if (isShowing()) {
                dismiss();
            }
        });
    }

    public void showDialog() {
        if (!isShowing()) {
            show();
        }
    }
}
