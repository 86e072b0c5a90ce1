/*
 * Fills each comment-history row with the commenter's avatar, name, time and a rating label from a
 * Comment. MyBaseAdapter calls convert once per row, and every value is written through the
 * ViewHolder setters.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.jsondata.Comment;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;

import java.util.List;

public class CommentHisAdapter extends MyBaseAdapter<Comment> {

    private Context context;

    public CommentHisAdapter(Context context, int mItemLayoutId, List<Comment> mDataList) {
        super(context, mItemLayoutId, mDataList);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder viewHolder, Comment item) {

        //头像
        String head = item.getC_logo();
        // An empty logo falls back to the app's default head image. A logo starting with "/" is a
        // server-relative path, so FILE_URL is prepended. Any other value, such as a full URL, is
        // used as given.
        if (TextUtils.isEmpty(head)) {
            head = AppConfig.defaultHead;
        } else {
            if (head.startsWith("/")) {
                head = ApiConfig.FILE_URL + head;
            }
        }
        viewHolder.setImageViewByUrl(R.id.img_item_comment_his_head, head);

        //昵称
        viewHolder.setTextViewString(R.id.text_item_comment_his_name, item.getName());

        //时间
        viewHolder.setTextViewString(R.id.text_item_comment_his_time, item.getTime());

        //评价
        String type = item.getType();
        // Type "1" shows 优秀 (excellent), "2" shows 良好 (good) and "3" shows 一般 (average). Every
        // other value shows 还未评价 (not yet rated), and so does an empty or null type, which is
        // handled before the switch.
        if (!TextUtils.isEmpty(type)) {
            switch (type) {
                case "1":
                    viewHolder.setTextViewString(R.id.text_item_comment_his_score, "优秀");
                    break;
                case "2":
                    viewHolder.setTextViewString(R.id.text_item_comment_his_score, "良好");
                    break;
                case "3":
                    viewHolder.setTextViewString(R.id.text_item_comment_his_score, "一般");
                    break;
                default:
                    viewHolder.setTextViewString(R.id.text_item_comment_his_score, "还未评价");
                    break;
            }
        } else {
            viewHolder.setTextViewString(R.id.text_item_comment_his_score, "还未评价");
        }
    }
}
