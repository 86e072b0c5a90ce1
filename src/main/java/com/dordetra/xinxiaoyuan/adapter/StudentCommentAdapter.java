/*
 * Binds each StudentBean to a row showing its head image, its name, a date, and its school and
 * class names joined by a space.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.List;

public class StudentCommentAdapter extends MyBaseAdapter<StudentBean> {
    private Context context;
    public StudentCommentAdapter(Context context, int itemLayoutId, List<StudentBean> data) {
       super(context, itemLayoutId, data);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder viewHolder, StudentBean item) {
        String head = item.getLogo();
        // An empty or null logo falls back to AppConfig.defaultHead. A path starting with "/" gets
        // ApiConfig.FILE_URL in front, and any other value is used as is.
        if (TextUtils.isEmpty(head)) {
            head = AppConfig.defaultHead;
        } else if (head.startsWith("/")) {
            head = ApiConfig.FILE_URL+head;
        }
        viewHolder.setImageViewByUrl(R.id.img_item_layout_child_head,head);
        viewHolder.setTextViewString(R.id.text_item_layout_child_name,item.getName());
        // The date comes from TimeUtils without the item, so every row shows the same value.
        String str = TimeUtils.getDateToYYMMDD();
        viewHolder.setTextViewString(R.id.text_item_layout_child_time,str);
        viewHolder.setTextViewString(R.id.text_item_layout_child_clzname,item.getSchoolname()+" "+item.getClassname());
    }
}
