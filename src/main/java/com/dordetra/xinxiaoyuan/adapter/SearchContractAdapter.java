/*
 * Shows contact search results as either parents or teachers, chosen by the type of the second
 * context. PContractsActivity selects parents, TContractsActivity selects teachers, and any other
 * context gives zero rows. Count, item lookup and row binding all apply the same check, so they
 * always read from the same list.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.ParentBean;
import com.dordetra.xinxiaoyuan.modle.TeacherBean;
import com.dordetra.xinxiaoyuan.ui.activity.contact.PContractsActivity;
import com.dordetra.xinxiaoyuan.ui.activity.contact.TContractsActivity;

import java.util.ArrayList;
import java.util.List;

public class SearchContractAdapter extends BaseAdapter {
    private Context context;
    /**
     * Used only for its type, to pick which list is shown.
     */
    private Context ptContext;
    private List<TeacherBean> teachers = new ArrayList<>();
    private List<ParentBean> parents = new ArrayList<>();
    public SearchContractAdapter(Context context, Context ptContext,
                                 List<TeacherBean> teachers,
                                 List<ParentBean> parents) {
        this.context = context;
        this.ptContext = ptContext;
        this.teachers = teachers;
        this.parents = parents;
    }

    @Override
    public int getCount() {
        // Nested conditional: parents first, then teachers, else 0. getItem mirrors it and returns
        // null for other contexts.
        return  ptContext instanceof PContractsActivity ?
                parents.size():(ptContext instanceof TContractsActivity ?teachers.size():0);
    }

    @Override
    public Object getItem(int position) {

        return  ptContext instanceof PContractsActivity ?
                parents.get(position): (ptContext instanceof TContractsActivity ?teachers.get(position):null);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder;
        if (convertView==null) {
            // Rows are inflated with the first context, which also drives the Glide loads below.
            convertView = (LayoutInflater.from(context)).inflate(R.layout.item_layout_contract_expandlist_child, parent, false);
            holder = new ViewHolder();
            holder.head=(ImageView) convertView.findViewById(R.id.img_item_layout_contract_expandlist_child_head);
            holder.name=(TextView) convertView.findViewById(R.id.text_item_layout_contract_expandlist_child_cname);
            holder.ship=(TextView) convertView.findViewById(R.id.text_item_layout_contract_expandlist_child_ship);
            convertView.setTag(holder);
        }else{
            holder= (ViewHolder) convertView.getTag();
        }

        if(ptContext instanceof PContractsActivity){
            // Visibility is set on every bind: parent rows show the relationship, and teacher rows
            // use GONE so it takes no space.
            holder.ship.setVisibility(View.VISIBLE);
            ParentBean bean = parents.get(position);
            holder.ship.setText(bean.getRelationship());
            holder.name.setText(bean.getName());
            // Logos load center-cropped, with the default logo as placeholder and on error.
            Glide.with(context).load(bean.getLogo()).centerCrop().placeholder(R.drawable.icon_default_logo).error(R.drawable.icon_default_logo).into(holder.head);

        }else if(ptContext instanceof TContractsActivity){
            holder.ship.setVisibility(View.GONE);
            // Teachers have no relationship text, so only the name and logo are bound.
            TeacherBean bean = teachers.get(position);
            holder.name.setText(bean.getName());
            Glide.with(context).load(bean.getLogo()).centerCrop().placeholder(R.drawable.icon_default_logo).error(R.drawable.icon_default_logo).into(holder.head);
        }
        return convertView;
    }


    class ViewHolder{
        ImageView head;
        TextView name;
        TextView ship;
    }
}
