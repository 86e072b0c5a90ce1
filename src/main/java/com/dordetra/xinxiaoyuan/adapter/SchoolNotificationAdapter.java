/*
 * Binds each school notification to a row: title, sender name, formatted time and the first
 * picture. The du field picks the colors: "0" gets a red marker line and dark text, and anything
 * else gets grey. Any exception while binding is caught and printed, leaving the rest of that row
 * unset.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.Notification;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class SchoolNotificationAdapter extends MyBaseAdapter<Notification> {
    /**
     * Holds the split picture list of the last bound notification that had several pictures; only
     * its first entry is displayed.
     */
    private List<String> imgs = new ArrayList<>();

    public SchoolNotificationAdapter(Context context, int mItemLayoutId, List<Notification> mDataList) {
        super(context, mItemLayoutId, mDataList);
    }


    public void convert(ViewHolder viewHolder, Notification notice) {
        // 设置内容
        try {

            View line = viewHolder.getView(R.id.view_item_layout_notice_line);
            TextView title = (TextView) viewHolder.getView(R.id.text_item_layout_notice_title);
            TextView name = (TextView) viewHolder.getView(R.id.text_item_layout_notice_uname);
            TextView time = (TextView) viewHolder.getView(R.id.text_item_layout_notice_time);

            // TextUtils.equals accepts null, so a missing du takes the grey branch.
            if (TextUtils.equals("0", notice.getDu())) {
                line.setBackgroundColor(ResUtils.getColor(R.color.RED));
                time.setTextColor(ResUtils.getColor(R.color.textColor_666));
                name.setTextColor(ResUtils.getColor(R.color.textColor_666));
                title.setTextColor(ResUtils.getColor(R.color.textColor_333));
            } else {
                line.setBackgroundColor(ResUtils.getColor(R.color.textColor_adadad));
                time.setTextColor(ResUtils.getColor(R.color.textColor_999));
                name.setTextColor(ResUtils.getColor(R.color.textColor_999));
                title.setTextColor(ResUtils.getColor(R.color.textColor_999));
            }

            title.setText(notice.getTitle());
            name.setText(notice.getUname());
            // regdate is read as seconds and scaled to milliseconds. A non-numeric or null value
            // throws and is caught below, leaving the time and picture unset.
            String fTimer = TimeUtils.getDateYYMMDDHHMMSS(Long.parseLong(notice.getRegdate())*1000);
            time.setText(fTimer);


            String pics = notice.getPic_str();
            // For a comma-separated value such as "/a.jpg,/b.jpg", only "/a.jpg" is shown.
            if (pics.contains(",")) {
                String[] imgsList = pics.split(",");
                imgs = Arrays.asList(imgsList);
                pics = imgs.get(0);
            }
            // Relative paths get the file-server prefix. A null pic_str has already thrown at
            // contains and was caught.
            if (pics.startsWith("/")) {
                pics = ApiConfig.FILE_URL + pics;
            }
            viewHolder.setImageViewByUrl(R.id.img_item_layout_notice_head, pics);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
