/*
 * Lists the student entries that can be chosen as targets. Each row shows the school name and
 * class, or the school name followed by 全校 when the class is empty.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.text.TextUtils;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.StudentBean;

import java.util.List;

public class ReleaseChooseAdapter extends MyBaseAdapter<StudentBean> {
    public ReleaseChooseAdapter(Context context, int mItemLayoutId, List<StudentBean> mDataList) {
        super(context, mItemLayoutId, mDataList);
    }

    @Override
    public void convert(ViewHolder viewHolder, StudentBean item) {
        String classname = item.getClassname();
        String schoolname = item.getSchoolname();
        // A null or empty classname means the whole school, so only the school name and 全校 are
        // shown.
        if (TextUtils.isEmpty(classname)) {
            viewHolder.setTextViewString(R.id.base_textview, schoolname + "全校");
        } else {
            viewHolder.setTextViewString(R.id.base_textview, schoolname + " " + classname);
        }

    }
}
