/*
 * Feeds an ExpandableListView in which each group is a class and each child is a parent belonging
 * to that class. The children are not taken from the constructor list. getChildrenCount and
 * getChild each look them up again through ParentBeanHelper by the class id, and store the result
 * in the parents field. Row views follow the holder pattern: they are inflated once, tagged with a
 * holder, and rebound on reuse. Tapping a child's avatar opens PersonDetailActivity for that
 * parent.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.ClassBean;
import com.dordetra.xinxiaoyuan.modle.ParentBean;
import com.dordetra.xinxiaoyuan.modle.ParentBeanHelper;
import com.dordetra.xinxiaoyuan.ui.activity.user.PersonDetailActivity;
import com.dordetra.xinxiaoyuan.ui.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class ExpandChildAdapter extends BaseExpandableListAdapter {

    /**
     * Cast to Activity whenever a row is inflated, so it must be an Activity.
     */
    private Context context;
    private List<ClassBean> classes = new ArrayList<>();
    /**
     * Starts as the constructor's list, but each getChildrenCount or getChild call replaces it. It
     * therefore holds the children of whichever class was queried last.
     */
    private List<ParentBean> parents = new ArrayList<>();

    public ExpandChildAdapter(Context context, List<ClassBean> classes
            , List<ParentBean> parents) {
        this.context = context;
        this.classes = classes;
        this.parents = parents;
    }

    @Override
    public int getGroupCount() {
        return classes.size();
    }

    /**
     * Counts the children by loading the parents for this group's class id on every call. The
     * count always reflects the helper's current data for that class.
     */
    @Override
    public int getChildrenCount(int groupPosition) {
        ClassBean classBean = classes.get(groupPosition);
        parents = ParentBeanHelper.getAllParentByClassId(classBean.getClassid());
        return parents.size();
    }

    @Override
    public ClassBean getGroup(int groupPosition) {
        return classes.get(groupPosition);
    }

    /**
     * Reloads the list for this group, instead of reading the shared parents field, so the child
     * matches the group even after another group's query overwrote the field.
     */
    @Override
    public ParentBean getChild(int groupPosition, int childPosition) {
        ClassBean classBean = classes.get(groupPosition);
        parents = ParentBeanHelper.getAllParentByClassId(classBean.getClassid());
        return parents.get(childPosition);
    }

    /**
     * Group and child ids are simply positions. Because hasStableIds returns false, the list does
     * not rely on them staying the same across data changes.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * A recycled view already carries its holder in its tag, so findViewById runs only when a row
     * is first inflated. The context is cast to Activity to get its inflater.
     */
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        ViewHolderGroup holderGroup;
        if (view == null) {
            holderGroup = new ViewHolderGroup();
            view = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.item_layout_contract_expandlist_parent, null);

            holderGroup.name = (TextView) view.findViewById(
                    R.id.text_item_layout_contract_expandlist_parent_cname);
            holderGroup.arrow = (ImageView) view.findViewById(
                    R.id.img_item_layout_contract_expandlist_parent_arrow);

            view.setTag(holderGroup);
        } else {
            holderGroup = (ViewHolderGroup) view.getTag();
        }

        holderGroup.name.setText(classes.get(groupPosition).getClassname());
        // The icon is reset on every bind because a recycled view may still show another group's
        // state. Expanded groups end with arrow_down and collapsed groups with arrow_up.
        holderGroup.arrow.setImageResource(R.drawable.arrow_down);

        if (!isExpanded) {
            holderGroup.arrow.setImageResource(R.drawable.arrow_up);
        }

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup viewGroup) {
        ViewHolderChild holder;
        if (view == null) {
            holder = new ViewHolderChild();
            view = ((Activity) context).getLayoutInflater()
                    .inflate(R.layout.item_layout_contract_expandlist_child, null);
            holder.head = (CircleImageView) view.findViewById(
                    R.id.img_item_layout_contract_expandlist_child_head);
            holder.ship = (TextView) view.findViewById(
                    R.id.text_item_layout_contract_expandlist_child_ship);
            holder.name = (TextView) view.findViewById(
                    R.id.text_item_layout_contract_expandlist_child_cname);

            view.setTag(holder);
        } else {
            holder = (ViewHolderChild) view.getTag();
        }

        // Goes through getChild, so the parent comes from a fresh lookup for this group's class.
        final ParentBean parentBean = getChild(groupPosition, childPosition);
        holder.name.setText(parentBean.getName());
        holder.ship.setText(parentBean.getRelationship());

        String imgUrl = parentBean.getLogo();

        // Glide shows the default logo while the image loads and also when loading fails.
        Glide
                .with(context)
                .load(imgUrl)
                .placeholder(R.drawable.icon_default_logo)
                .error(R.drawable.icon_default_logo)
                .into(holder.head);

        // The listener is set again on every bind so that a recycled row opens the parent it now
        // shows. It captures the final parentBean and passes null for the teacher.
        holder.head.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PersonDetailActivity.jumpTo(context, parentBean, null);
            }
        });

        return view;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class ViewHolderGroup {
        ImageView arrow;
        TextView name;
    }

    class ViewHolderChild {
        CircleImageView head;
        TextView ship;
        TextView name;
    }
}
