/*
 * Lists group members as an avatar and a name. getCount caps how many appear unless the adapter
 * lives in GroupMembersActivity. Tapping an avatar resolves the member to a teacher or a parent
 * record by type and id, then opens PersonDetailActivity for that record.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.GroupMember;
import com.dordetra.xinxiaoyuan.modle.ParentBean;
import com.dordetra.xinxiaoyuan.modle.ParentBeanHelper;
import com.dordetra.xinxiaoyuan.modle.TeacherBean;
import com.dordetra.xinxiaoyuan.modle.TeacherBeanHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.ui.activity.group.GroupDetailActivity;
import com.dordetra.xinxiaoyuan.ui.activity.group.GroupMembersActivity;
import com.dordetra.xinxiaoyuan.ui.activity.user.PersonDetailActivity;

import java.util.List;

public class GroupMemberAdapter extends MyBaseAdapter<GroupMember.DataBean.UsersBean> {

    private List<GroupMember.DataBean.UsersBean> mDataList;
    private Context context;

    /**
     * Shows at most 15 members unless the context is GroupMembersActivity. For example, with 20
     * members, a GroupDetailActivity or any other context shows 15 rows, while
     * GroupMembersActivity shows all 20. Because the getCount override reads the constructor's
     * list, it must be set before getCount is called.
     */
    @Override
    public int getCount() {
        int size = mDataList.size();
        if (size > 15) {
            if (!(context instanceof GroupMembersActivity)) {
                if (context instanceof GroupDetailActivity) {
                    size = 15;
                } else {
                    size = 15;
                }
            }
        }
        return size;
    }

    public GroupMemberAdapter(Context context, int mItemLayoutId, List<GroupMember.DataBean.UsersBean> mDataList) {
        super(context, mItemLayoutId, mDataList);
        this.mDataList = mDataList;
        this.context = context;
    }

    @Override
    public void convert(ViewHolder viewHolder, final GroupMember.DataBean.UsersBean item) {

        //图像
        String logo = item.getLogo();
        // "/"-prefixed logos are server-relative and get FILE_URL; others are used as given, and
        // no logo shows the default head.
        if (!TextUtils.isEmpty(logo) && logo.startsWith("/")) {
            logo = ApiConfig.FILE_URL + logo;
        }
        viewHolder.setImageViewByUrl(R.id.img_item_group_member_head, logo);

        //名字
        String name = item.getName();
        // Members without a name show 无名 (nameless).
        if (TextUtils.isEmpty(name)) {
            name = "无名";
        }
        viewHolder.setTextViewString(R.id.text_item_group_member_name, name);

        ImageView head = (ImageView) viewHolder.getView(R.id.img_item_group_member_head);

        // The member's type picks which local table the id is looked up in.
        head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                String type = item.getType();
                TeacherBean teacher;
                ParentBean parent;
                if (!TextUtils.isEmpty(type)) {
                    String id = item.getId();

                    // Type "2" looks the id up as a teacher and type "3" as a parent. An empty or
                    // other type, or an id with no local record, makes the tap do nothing.
                    if (TextUtils.equals(type, "2")) {
                        teacher = TeacherBeanHelper.getTeacherById(id);
                        if (teacher != null) {
                            PersonDetailActivity.jumpTo(context, null, teacher);
                        }
                    } else if (TextUtils.equals(type, "3")) {
                        parent = ParentBeanHelper.getParentById(id);
                        if (parent != null) {
                            PersonDetailActivity.jumpTo(context, parent, null);
                        }
                    }
                }
            }
        });

    }
}
