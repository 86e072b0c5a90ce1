/*
 * Binds each group-chat row with the group's logo and name. Tapping the logo opens a PreviewDialog
 * for that logo.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.InfoGroup;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.ui.view.dialog.PreviewDialog;

import java.util.List;

public class GroupListAdapter extends MyBaseAdapter<InfoGroup> {

    private Context context;
    /**
     * A field shared by all rows. Each convert call overwrites it with the current item's resolved
     * logo.
     */
    private String head;

    public GroupListAdapter(Context context, int mItemLayoutId, List<InfoGroup> mDataList) {
        super(context, mItemLayoutId, mDataList);
        this.context = context;
    }

    @Override
    public void convert(ViewHolder viewHolder, InfoGroup item) {

        //图像
        head = item.getGrouplogo();
        // A relative "/" path is prefixed with FILE_URL and loaded from the URL. With no logo, the
        // row uses the built-in default group portrait resource instead.
        if (!TextUtils.isEmpty(head)) {
            if (head.startsWith("/")) {
                head = ApiConfig.FILE_URL + head;
            }
            viewHolder.setImageViewByUrl(R.id.img_item_layout_contacts_qunliao_head, head);
        } else {
            viewHolder.setImageViewByResource(R.id.img_item_layout_contacts_qunliao_head
                    , R.drawable.rc_default_group_portrait);
        }

        //名字
        String name = item.getGroupname();
        // Groups without a name show 没有名字 (no name).
        if (TextUtils.isEmpty(name)) {
            name = "没有名字";
        }
        viewHolder.setTextViewString(R.id.text_item_layout_contacts_qunliao_name, name);

        final ImageView headImage = (ImageView) viewHolder.getView(R.id.img_item_layout_contacts_qunliao_head);
        // 每一项预览自己的头像
        final String itemHead = head;

        headImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                previewDialog = new PreviewDialog(context, R.style.AppVerDialog, itemHead);
                previewDialog.show();

            }
        });

    }

    private PreviewDialog previewDialog;
}
