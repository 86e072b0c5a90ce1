/*
 * Shows one RecyclerView row per Device from the list passed in, and keeps that list by reference,
 * so getItemCount and onBindViewHolder read its current contents. onCreateViewHolder inflates
 * item_binding_list, and ItemViewHolder looks up the row's views once. onBindViewHolder then turns
 * the device's type and status codes into an icon, a status label and its color, and fills in the
 * student name and device id.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.modle.Device;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.List;

public class BindingListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Device> list;
    private LayoutInflater inflater;

    public BindingListAdapter(Context context, List<Device> list) {
        this.context = context;
        this.list = list;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView attach the row itself, while passing
        // the parent still gives the layout its LayoutParams.
        View view = inflater.inflate(R.layout.item_binding_list, viewGroup, false);//将布局文件实例化
        return new ItemViewHolder(view);//返回viewHolder
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final ItemViewHolder itemViewHolder = ((ItemViewHolder) viewHolder);
        final Device dataBean = list.get(position);
        String type = dataBean.getType();
        String status = dataBean.getStatus();

        // The codes are compared as strings, and TextUtils.equals returns false for a null type
        // instead of throwing. Only code "1" picks the bag icon.
        if (TextUtils.equals(type, "1")) {
            itemViewHolder.imgType.setImageResource(R.drawable.icon_device_bag);
        } else if (TextUtils.equals(type, "2")) {
        }

        // Status "1" shows 在线 in green, while "2" shows 离线 and "3" shows 欠费, both in red. Each
        // color comes from ResUtils.getColor.
        if (TextUtils.equals(status, "1")) {
            itemViewHolder.status.setText("在线");
            itemViewHolder.status.setTextColor(ResUtils.getColor(R.color.colorGreen));
        } else if (TextUtils.equals(status, "2")) {
            itemViewHolder.status.setText("离线");
            itemViewHolder.status.setTextColor(ResUtils.getColor(R.color.RED));
        } else if (TextUtils.equals(status, "3")) {
            itemViewHolder.status.setText("欠费");
            itemViewHolder.status.setTextColor(ResUtils.getColor(R.color.RED));
        }

        itemViewHolder.txtName.setText(dataBean.getStudentname());
        itemViewHolder.txtCode.setText(dataBean.getDeviceid());
    }

    @Override
    public int getItemCount() {
        // The row count is just the list size, with no header or footer, so an empty list shows no
        // rows.
        return list.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgType,imgHead;
        private TextView txtName,txtCode,status;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imgType = (ImageView) itemView.findViewById(R.id.image_item_binding_list_type);
            imgHead = (ImageView) itemView.findViewById(R.id.image_item_binding_list_head);
            txtName = (TextView) itemView.findViewById(R.id.text_item_binding_list_name);
            txtCode = (TextView) itemView.findViewById(R.id.text_item_binding_list_code);
            status = (TextView) itemView.findViewById(R.id.text_item_binding_list_status);
        }
    }
}
