/*
 * Shows a notice's pictures in a grid, sizing each image from the screen width and the picture
 * count. Tapping an image opens a pager preview that starts at that picture. Paths beginning with
 * / are prefixed with ApiConfig.FILE_URL before loading. The context is cast to Activity so the
 * dialog can use its fragment manager, so it has to be an Activity.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PrevieViewpagerDialog;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PreviewDialog;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class NoticeDetailPicAdapter extends MyBaseAdapter<String> {

    private Context context;
    private List<String> mDataList;
    private Activity activity;
    private PreviewDialog dialog;


    public NoticeDetailPicAdapter(Context context, int mItemLayoutId, List<String> mDataList) {
        super(context, mItemLayoutId, mDataList);
        this.context = context;
        this.mDataList = mDataList;
        this.activity = (Activity) context;
    }

    @Override
    public void convert(final ViewHolder viewHolder, String str) {
        ImageView iv = viewHolder.getView(R.id.base_imageview);


        ViewGroup.LayoutParams params = iv.getLayoutParams();
        int tempW = 0;
        int tempH = 0;
        // On a 1080-px-wide screen, one picture spans the full width at half height, 1080x540. Any
        // even count gives 540x540 squares, and an odd multiple of 3 such as 3 or 9 gives 360x360
        // thirds. Other odd counts fall back to halves: 5 pictures give 540x540.
        int number = mDataList.size();
        if (number == 1) {
            tempW = ResUtils.getScreenWH()[0];
            tempH = tempW / 2;
        } else if (number % 2 == 0) {
            tempW = ResUtils.getScreenWH()[0] / 2;
            tempH = tempW;
        } else if (number % 3 == 0) {
            tempW = ResUtils.getScreenWH()[0] / 3;
            tempH = tempW;
        } else {
            tempW = ResUtils.getScreenWH()[0] / 2;
            tempH = tempW;
        }
        params.width = tempW;
        params.height = tempH;
        iv.setLayoutParams(params);


        // An empty path loads nothing. Full file-server URLs load as they are, paths beginning
        // with / get the file-server prefix, and anything else goes to Glide unchanged.
        if (!TextUtils.isEmpty(str)) {
            if (str.startsWith(ApiConfig.FILE_URL)) {
                viewHolder.setImageViewByUrl(R.id.base_imageview, str);
            } else if (str.startsWith("/")) {
                viewHolder.setImageViewByUrl(R.id.base_imageview, ApiConfig.FILE_URL + str);
            } else {
                viewHolder.setImageViewByUrl(R.id.base_imageview, str);
            }
        }

        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                PrevieViewpagerDialog dialog = new PrevieViewpagerDialog();
                Bundle bundle = new Bundle();

                // Taken from the holder at click time so the preview opens on the tapped picture
                // even after the row was recycled.
                bundle.putInt("Position", viewHolder.getPosition());

                ArrayList<String> items = new ArrayList<String>();
                // Copied into an ArrayList because putStringArrayList takes only that type and
                // mDataList is any List.
                items.addAll(mDataList);

                bundle.putStringArrayList("ImageList", items);
                dialog.setArguments(bundle);
                dialog.show(activity.getFragmentManager(), "PrevieViewpagerDialog");
            }
        });

    }
}
