/*
 * Shows a grid of images from a list of path strings. Tapping any image opens
 * PrevieViewpagerDialog at that image's position, with the whole list as its pages.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PrevieViewpagerDialog;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PreviewDialog;

import java.util.ArrayList;
import java.util.List;

public class GridImageAdapter extends MyBaseAdapter<String> {
    private List<String> mDataList = new ArrayList<>();
    private PreviewDialog previewDialog;
    private Context context;
    /**
     * Holds the context cast to Activity, used for its FragmentManager when the dialog is shown. A
     * non-Activity context fails in the constructor.
     */
    private Activity activity;

    public GridImageAdapter(Context context, int mItemLayoutId, List<String> mDataList) {
        super(context, mItemLayoutId, mDataList);
        this.context = context;
        this.mDataList = mDataList;
        activity = (Activity) context;
    }

    @Override
    public void convert(final ViewHolder viewHolder, String item) {

        //图片
        final ImageView imageView = (ImageView) viewHolder.getView(R.id.img_item_layout_grid_image);

        // Paths starting with "/" get FILE_URL in front, other non-empty values are used as they
        // are, and an empty item shows the default head. The change applies only to the local
        // item, not to mDataList.
        if (!TextUtils.isEmpty(item)) {
            if (item.startsWith("/")) {
                item = ApiConfig.FILE_URL + item;
            }
        } else {
            item = AppConfig.defaultHead;
        }
        viewHolder.setImageViewByUrl(R.id.img_item_layout_grid_image, item);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PrevieViewpagerDialog pagerDialog = new PrevieViewpagerDialog();
                Bundle bundle = new Bundle();
                // The dialog receives the raw mDataList entries, not the resolved URLs built
                // above. They are copied into a new ArrayList because putStringArrayList takes an
                // ArrayList. The position is the one the holder reports when the image is tapped.
                bundle.putInt("Position", viewHolder.getPosition());
                ArrayList<String> urlList = new ArrayList<>();
                urlList.addAll(mDataList);
                bundle.putStringArrayList("ImageList", urlList);
                pagerDialog.setArguments(bundle);
                pagerDialog.show(activity.getFragmentManager(),"PrevieViewpagerDialog");
            }
        });
    }
}
