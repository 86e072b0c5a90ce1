/*
 * Renders each comment under a circle post as one line, "name:content", with the name and colon
 * tinted blue-grey.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.TextAppearanceSpan;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.Cicle;

import java.util.List;

public class CommentListAdapter extends MyBaseAdapter<Cicle.DataBean.CommentListBean> {
    public CommentListAdapter(Context context, int mItemLayoutId, List<Cicle.DataBean.CommentListBean> mDataList) {
        super(context, mItemLayoutId, mDataList);
    }

    @Override
    public void convert(ViewHolder viewHolder, Cicle.DataBean.CommentListBean item) {
        ColorStateList csl = ColorStateList.valueOf(0xff8998c2);
        // A null item leaves the row's TextView with whatever text it already had. Otherwise the
        // span ends at name length + 1 so the colon is tinted too: name "Li" and content "hi" give
        // "Li:hi", with 0..3 styled as "Li:".
        if (item != null) {
            SpannableStringBuilder builder = new SpannableStringBuilder(
                    item.getUserinfo().getName() + ":" + item.getContent());
            TextAppearanceSpan span = new TextAppearanceSpan(null, 0, 0, csl, null);
            builder.setSpan(span, 0, item.getUserinfo().getName().length()+1,
                    Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            TextView textView = (TextView) viewHolder.getView(R.id.text_item_layout_cicle_list_comment);
            textView.setText(builder);
        }
    }
}
