/*
 * Binds school arrival and departure notices to rows with a coloured background, the student's
 * name plus a status, the time, and a logo that opens a full preview when tapped.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.ToffSchoolNot;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PreviewDialog;

import java.util.List;

public class ToffAdapter extends MyBaseAdapter<ToffSchoolNot> {
    private PreviewDialog dialog;
    private View line;
    private Context context;
    public ToffAdapter(Context context, int itemLayoutId, List<ToffSchoolNot> data) {
       super(context, itemLayoutId, data);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder viewHolder, final ToffSchoolNot item) {
        String type = item.getComeout();
        LinearLayout layout = viewHolder.getView(R.id.layout_item_layout_toff_school);
        // TextUtils.equals is null-safe, so only a comeout of exactly "1" shows green with 已到校
        // (arrived). Null or any other value shows yellow with 已离校 (left).
        if(TextUtils.equals("1",type)) {
            layout.setBackgroundResource(R.drawable.bg_item_toff_green);
            viewHolder.setTextViewString(R.id.text_item_layout_toff_school_name,item.getStudent_name()+"已到校");
        } else {
            layout.setBackgroundResource(R.drawable.bg_item_toff_yellow);
            viewHolder.setTextViewString(R.id.text_item_layout_toff_school_name,item.getStudent_name()+"已离校");
        }
        String time = item.getTime();
        viewHolder.setTextViewString(R.id.text_item_layout_toff_school_time,time);
        String logo = item.getLogo();
        // The logo is handed over unchanged, with no default or URL prefix added here.
        viewHolder.setImageViewByUrl(R.id.img_item_layout_toff_school_logo,logo);
        ImageView imageView = viewHolder.getView(R.id.img_item_layout_toff_school_logo);
        // The listener is set on every bind, so a recycled row always previews the item it
        // currently shows. Each tap builds a new PreviewDialog and stores it in the dialog field.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog = new PreviewDialog(context,R.style.AppVerDialog,item.getLogo());
                dialog.show();
            }
        });
    }
}
