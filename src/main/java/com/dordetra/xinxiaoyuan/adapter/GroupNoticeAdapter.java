/*
 * Binds each group-notice row with a picture, title, time and content from GroupNotice data. Each
 * missing field gets a fixed fallback: the default head, 此公告无标题 (no title), an empty time, or
 * 此公告无内容 (no content).
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.jsondata.GroupNotice;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.Arrays;
import java.util.List;

public class GroupNoticeAdapter extends MyBaseAdapter<GroupNotice.DataBean> {
    public GroupNoticeAdapter(Context context, int mItemLayoutId, List<GroupNotice.DataBean> mDataList) {
        super(context, mItemLayoutId, mDataList);
    }

    @Override
    public void convert(ViewHolder viewHolder, GroupNotice.DataBean item) {
        //头像
        String logo = "";
        String pic_str = item.getPic_str();
        // The first entry of a comma-separated pic_str is the picture; for example "/a.jpg,/b.jpg"
        // gives "/a.jpg" and "/a.jpg" alone gives "/a.jpg".
        if (!TextUtils.isEmpty(pic_str)) {
            String[] arr = pic_str.split(",");
            logo = Arrays.asList(arr).get(0);
        }
        // An empty result, whether from no pic_str or an empty first entry, uses the default head.
        // Relative "/" paths get FILE_URL.
        if (TextUtils.isEmpty(logo)) {
            logo = AppConfig.defaultHead;
        } else {
            if (logo.startsWith("/")) {
                logo = ApiConfig.FILE_URL + logo;
            }
        }
        viewHolder.setImageViewByUrl(R.id.img_item_layout_group_notice_head, logo);

        //标题
        String title = item.getTitle();
        if (TextUtils.isEmpty(title)) {
            title = "此公告无标题";
        }
        viewHolder.setTextViewString(R.id.text_item_layout_group_notice_title, title);

        //时间
        String time = item.getRegdate();
        // regdate is treated as seconds and multiplied by 1000 for milliseconds before formatting;
        // for example, "60" becomes 60000. A null or non-numeric value throws, and it is caught
        // here so the time shows as empty.
        try {
            long t = Long.parseLong(time) * 1000;
            time = TimeUtils.getDateYYMMDDHHMMSS(t);
        } catch (Exception e) {
            e.printStackTrace();
            time = "";
        }
        viewHolder.setTextViewString(R.id.text_item_layout_group_notice_time, time);

        //内容
        String content = item.getContent();
        if (TextUtils.isEmpty(content)) {
            content = "此公告无内容";
        }
        viewHolder.setTextViewString(R.id.text_item_layout_group_notice_content, content);
    }

}
