/*
 * Lists a teacher's classes as plain text rows in the layout given to MyBaseAdapter, each showing
 * the class name.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.Ateacher;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.List;

public class ClassesAdapter extends MyBaseAdapter<Ateacher.DataBean.ClassArrBean> {

    public ClassesAdapter(Context context, int mItemLayoutId, List<Ateacher.DataBean.ClassArrBean> mDataList) {
        super(context, mItemLayoutId, mDataList);
    }

    @Override
    public void convert(ViewHolder viewHolder, Ateacher.DataBean.ClassArrBean item) {

        // Each bind restyles base_textview with a white background, text placed left and
        // vertically centered, and a 60-pixel left padding, since setPadding takes pixels.
        TextView textView = (TextView) viewHolder.getView(R.id.base_textview);
        textView.setBackgroundColor(ResUtils.getColor(R.color.textColor_white));
        textView.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
        textView.setPadding(60,0,0,0);
        textView.setText(item.getName());
    }
}
