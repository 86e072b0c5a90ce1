/*
 * Binds arrival and departure history rows: a title of the student's name plus a status, the date,
 * the time and the logo.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.ToffSchoolNot;

import java.util.List;

public class ToffHisAdapter extends MyBaseAdapter<ToffSchoolNot> {
     public ToffHisAdapter(Context context, int itemLayoutId, List<ToffSchoolNot> data) {
       super(context, itemLayoutId, data);
    }

    @Override
    public void convert(ViewHolder viewHolder, ToffSchoolNot item) {

        String type = item.getComeout();
        // Only a comeout of exactly "1" reads 已到校 (arrived). Null or any other value reads 已离校
        // (left).
        if(TextUtils.equals("1",type)) {
            viewHolder.setTextViewString(R.id.text_item_layout_toff_school_his_title,item.getStudent_name()+"已到校");

        } else {
            viewHolder.setTextViewString(R.id.text_item_layout_toff_school_his_title,item.getStudent_name()+"已离校");
        }
        // The date is read from getData and shown apart from the time beside it.
        String date = item.getData();
        String time = item.getTime();
        viewHolder.setTextViewString(R.id.text_item_layout_toff_school_date,date);
        viewHolder.setTextViewString(R.id.text_item_layout_toff_school_time,time);
        viewHolder.setImageViewByUrl(R.id.img_item_layout_toff_school_his_logo,item.getLogo());
    }
}
