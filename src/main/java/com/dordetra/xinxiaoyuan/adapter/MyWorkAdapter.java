/*
 * Shows each string as a label whose colours follow the type given at construction: "bottom" gives
 * white text on a blue shape, "top" gives blue text on a white shape.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.List;

public class MyWorkAdapter extends MyBaseAdapter<String> {

    private String type;

    public MyWorkAdapter(Context context, String type, int mItemLayoutId, List<String> mDataList) {
        super(context, mItemLayoutId, mDataList);
        this.type = type;
    }

    @Override
    public void convert(ViewHolder viewHolder, String item) {
        TextView textView = (TextView) viewHolder.getView(R.id.base_textview_work);
        textView.setText(item);
        // Any type other than "bottom" or "top" leaves the text colour and background unchanged.
        if (TextUtils.equals(type, "bottom")) {
            textView.setTextColor(ResUtils.getColor(R.color.textColor_white));
            textView.setBackgroundResource(R.drawable.shape_rectangle_color_blue);
        } else if (TextUtils.equals(type, "top")) {
            textView.setTextColor(ResUtils.getColor(R.color.blue));
            textView.setBackgroundResource(R.drawable.shape_rectangle_color_white);
        }
    }
}
