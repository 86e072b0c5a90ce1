/*
 * Binds each StudentBean into the row layout given to MyBaseAdapter through convert on the base
 * class's ViewHolder. Each row gets a head image built from the logo, the name, a sex icon, the
 * birth text and a school-plus-class line.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.modle.StudentBean;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;

import java.util.List;

public class ChildInfoAdapter extends MyBaseAdapter<StudentBean> {

    private Context context;

    public ChildInfoAdapter(Context context, int mItemLayoutId, List<StudentBean> mDataList) {
        super(context, mItemLayoutId, mDataList);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder viewHolder, StudentBean item) {

        // A logo starting with "/" is treated as a server path, so "/u/a.jpg" becomes
        // ApiConfig.FILE_URL + "/u/a.jpg". An empty logo falls back to AppConfig.defaultHead, and
        // any other value is loaded as given.
        String head = item.getLogo();
        if (TextUtils.isEmpty(head)) {
            head = AppConfig.defaultHead;
        } else if (head.startsWith("/")) {
            head = ApiConfig.FILE_URL + head;
        }
        viewHolder.setImageViewByUrl(R.id.img_item_layout_child_head, head);
        viewHolder.setTextViewString(R.id.text_item_layout_child_name, item.getName());

        String birth = item.getBirth();
        if (TextUtils.isEmpty(birth)) {
            birth = "生日";
        }
        String sex = item.getSex();
        ImageView imgSex = (ImageView) viewHolder.getView(R.id.img_item_layout_child_sex);
        // Only 女 selects the female icon; 男, null and every other value show the male icon.
        if (TextUtils.equals(sex, "男")) {
            imgSex.setImageResource(R.drawable.male);
        } else if (TextUtils.equals(sex, "女")) {
            imgSex.setImageResource(R.drawable.female);
        } else {
            imgSex.setImageResource(R.drawable.male);
        }

        viewHolder.setTextViewString(R.id.text_item_layout_child_time, birth);
        // The school and class names are joined with a single space.
        viewHolder.setTextViewString(R.id.text_item_layout_child_clzname, item.getSchoolname() + " " + item.getClassname());
    }
}
