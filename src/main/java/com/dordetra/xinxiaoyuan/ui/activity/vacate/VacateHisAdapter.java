/*
 * Feeds a RecyclerView with leave-request history rows followed by one load-more footer.
 * getItemCount reports the list size plus one, and getItemViewType marks only the last position as
 * the footer, so onCreateViewHolder inflates either the history row layout or the footer layout.
 * onBindViewHolder fills each row from the list by position and maps its status id to a label and
 * background, while the footer follows mLoadMoreStatus. Callers change that status through
 * changeMoreStatus, which rebinds everything. The list passed to the constructor is kept by
 * reference, so changes the caller makes show up after a notify call.
 */
package com.dordetra.xinxiaoyuan.ui.activity.vacate;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.VacateHis;
import com.dordetra.xinxiaoyuan.ui.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class VacateHisAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View types returned by getItemViewType; only the final adapter position gets TYPE_FOOTER.
     */
    private static final int TYPE_ITEM = 0;
    private static final int TYPE_FOOTER = 1;

    private List<VacateHis.Bean> list = new ArrayList<>();
    private Context context;
    private LayoutInflater mInflater;

    /**
     * Footer states accepted by changeMoreStatus: a pull-up prompt, a loading text, or the footer
     * hidden.
     */
    public static final int PULLUP_LOAD_MORE=0;
    public static final int LOADING_MORE=1;
    public static final int NO_LOAD_MORE=2;

    /**
     * Starts as NO_LOAD_MORE, so the footer stays invisible until a caller sets another state.
     */
    private int mLoadMoreStatus=NO_LOAD_MORE;

    public VacateHisAdapter(Context context, List<VacateHis.Bean> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 beans getItemCount is 4, so position 3 is the footer and positions 0..2 are rows;
        // with an empty list, position 0 is the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        } else {
            return TYPE_ITEM;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Stays null for any other view type, though getItemViewType only yields the two handled
        // here.
        RecyclerView.ViewHolder holder = null;
        if (viewType == TYPE_ITEM) {
            View itemView = mInflater.inflate(R.layout.item_layout_vacate_history, viewGroup, false);
            holder = new ItemViewHolder(itemView);
        } else if(viewType==TYPE_FOOTER){
            View itemView = mInflater.inflate(R.layout.load_more_footview_layout, viewGroup, false);
            holder = new FooterViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if(viewHolder instanceof ItemViewHolder){
            ItemViewHolder holder= (ItemViewHolder) viewHolder;
            // Item positions run from 0 to size-1 because the footer takes the extra last slot, so
            // this index stays inside the list.
            final VacateHis.Bean dataBean = list.get(position);
            if(dataBean!=null){
                holder.title.setText(dataBean.getStudentname());//标题
                holder.content.setText(dataBean.getContent());
                holder.time.setText(dataBean.getLeaveday());
                String con;
                int resId;
                String status=dataBean.getStatusid();
                // Status "0" and any unknown id both show the pending label on the blue shape; "1"
                // and "2" share the gray shape and differ only in their text.
                switch (status) {
                    case "0":
                        con = "审核中";
                        resId = R.drawable.shape_oahis_rectangle_color_blue;
                        break;
                    case "1":
                        con = "已同意";
                        resId = R.drawable.shape_oahis_rectangle_color_gray;
                        break;
                    case "2":
                        con = "已拒绝";
                        resId = R.drawable.shape_oahis_rectangle_color_gray;
                        break;
                    default:
                        con = "审核中";
                        resId = R.drawable.shape_oahis_rectangle_color_blue;

                }
                holder.status.setBackgroundResource(resId);
                holder.status.setText(con);
                // Glide shows the default logo while the image loads and also when loading fails.
                Glide.with(context)
                        .load(dataBean.getLogo())
                        .placeholder(R.drawable.icon_default_logo)
                        .error(R.drawable.icon_default_logo)
                        .into(holder.headLogo);
                // The listener is set again on every bind, so a recycled row opens the bean it was
                // bound to most recently.
                holder.itemView.setOnClickListener(v -> VacateDetailActivity.jumpTo(context,dataBean));
            }

        }
        else if(viewHolder instanceof FooterViewHolder){
            FooterViewHolder footerViewHolder= (FooterViewHolder) viewHolder;
            // NO_LOAD_MORE sets the layout to GONE and the other two states make it visible again,
            // which matters because footer holders are recycled; any other value leaves the footer
            // as it was last bound.
            switch (mLoadMoreStatus){
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // The +1 is the footer slot, which is present even when there are no rows.
        return list.size() + 1;
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private TextView title;
        private TextView content;
        private TextView detail;
        private TextView time;
        private TextView status;
        private CircleImageView headLogo;

        public ItemViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text_item_vacate_his_title);
            detail = (TextView) itemView.findViewById(R.id.text_item_vacate_his_detail);
            headLogo = (CircleImageView) itemView.findViewById(R.id.img_item_vacate_his_logo);
            content = (TextView) itemView.findViewById(R.id.text_item_vacate_his_content);
            time = (TextView) itemView.findViewById(R.id.text_item_vacate_his_time);
            status = (TextView) itemView.findViewById(R.id.text_item_vacate_his_status);
        }
    }
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout mLoadLayout;
        private TextView mTvLoadText;
        public FooterViewHolder(View itemView){
            super(itemView);
            mLoadLayout= (LinearLayout) itemView.findViewById(R.id.loadLayout);
            mTvLoadText= (TextView) itemView.findViewById(R.id.tvLoadText);
        }
    }

    /**
     * notifyDataSetChanged rebinds every row, not just the footer, so each status change also
     * refreshes all history items.
     */
    public void changeMoreStatus(int status){
        mLoadMoreStatus=status;
        notifyDataSetChanged();
    }
}
