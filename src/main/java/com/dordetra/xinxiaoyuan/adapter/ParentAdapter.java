/*
 * Binds each parent into a row with avatar, name, and the one class name given to the constructor,
 * which is shown for every row. Tapping the avatar opens PersonDetailActivity for that parent.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.InfoParent;
import com.dordetra.xinxiaoyuan.ui.activity.PersonDetailActivity;

import java.util.List;

public class ParentAdapter extends MyBaseAdapter<InfoParent> {

    private String classname;
    private Context context;

    public ParentAdapter(Context context, int mItemLayoutId, List<InfoParent> mDataList, String classname) {
        super(context, mItemLayoutId, mDataList);
        this.classname = classname;
        this.context = context;
    }

    @Override
    public void convert(ViewHolder viewHolder, final InfoParent item) {
        String imgUrl = item.getLogo();
        ImageView head;
        head = (ImageView) viewHolder.getView(R.id.img_item_layout_parent_head);
        // The logo is passed straight through as the image URL; no default image or server prefix
        // is added here.
        viewHolder.setImageViewByUrl(R.id.img_item_layout_parent_head, imgUrl);
        viewHolder.setTextViewString(R.id.img_item_layout_parent_name, item.getName());
        viewHolder.setTextViewString(R.id.img_item_layout_parent_class, classname);
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the context kept from the constructor and passes null as the third
                // argument.
                PersonDetailActivity.jumpTo(context, item, null);
            }
        });
    }
}
