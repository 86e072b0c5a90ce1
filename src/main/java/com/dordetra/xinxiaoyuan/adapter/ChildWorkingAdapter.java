/*
 * Lists child homework entries in a RecyclerView, followed by one load-more footer row.
 * getItemCount reports the list size plus one, and getItemViewType marks the last position as the
 * footer, so onCreateViewHolder and onBindViewHolder both branch on that type. Item rows show the
 * subject tinted by a subject color, the student name, the title and the day. Tapping a row opens
 * ChildWorkDetailActivity with its bean and the status string given to the constructor. The footer
 * follows mLoadMoreStatus, which starts at NO_LOAD_MORE, so the footer stays hidden until a caller
 * sets another state through changeMoreStatus.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.jsondata.ChildWorking;
import com.dordetra.xinxiaoyuan.ui.activity.homework.ChildWorkDetailActivity;
import com.dordetra.xinxiaoyuan.utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class ChildWorkingAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * The constructor replaces this empty list with the caller's list, which is then held by
     * reference.
     */
    private List<ChildWorking.DataBean> list = new ArrayList<>();

    private LayoutInflater mInflater;
    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    /**
     * Passed unchanged to ChildWorkDetailActivity.jumpTo on every row click.
     */
    private String status;

    //上拉加载更多
    public static final int PULLUP_LOAD_MORE = 0;
    //正在加载中
    public static final int LOADING_MORE = 1;
    //没有加载更多 隐藏
    public static final int NO_LOAD_MORE = 2;

    //上拉加载更多状态-默认为2
    private int mLoadMoreStatus = NO_LOAD_MORE;

    public ChildWorkingAdapter(Context context, List<ChildWorking.DataBean> list,String status) {
        this.context = context;
        this.list = list;
        this.status = status;
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 beans the count is 4, so positions 0 to 2 are items and position 3 (3 + 1 == 4)
        // is the footer. An empty list yields only the footer, at position 0.
        return (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewholder = null;
        View view = null;

        // viewholder stays null for any type other than the two constants, but getItemViewType
        // only ever returns those two.
        if (viewType == TYPE_ITEM) {
            view = mInflater.inflate(R.layout.item_layout_child_working, viewGroup, false);//将布局文件实例化
            viewholder = new ItemViewHolder(view);//返回viewHolder

        } else if (viewType == TYPE_FOOTER) {
            view = mInflater.inflate(R.layout.load_more_footview_layout, viewGroup, false);//将布局文件实例化
            viewholder = new FooterViewHolder(view);//返回viewHolder

        }
        return viewholder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof ItemViewHolder) {

            final ItemViewHolder itemViewHolder = ((ItemViewHolder) viewHolder);

            // Here position is always below list.size(), because the last position was routed to
            // FooterViewHolder.
            final ChildWorking.DataBean dataBean = list.get(position);

            if (dataBean != null) {
                String subject = dataBean.getSubject();
                String name = dataBean.getStudentname();
                String title = dataBean.getTitle();
                String time = dataBean.getRegdate_day();
                // -1 is 0xFFFFFFFF, opaque white, and the subject background keeps this color when
                // the subject is empty.
                int color = -1;

                if (TextUtils.isEmpty(subject)) {
                    subject = "科目";
                } else {
                    // 数学, 语文 and 英语 get yellow, green and blue. Any other non-empty subject gets
                    // the divider color.
                    switch (subject) {
                        case "数学":
                            color = ResUtils.getColor(R.color.colorYellow);
                            break;
                        case "语文":
                            color = ResUtils.getColor(R.color.colorGreen);
                            break;
                        case "英语":
                            color = ResUtils.getColor(R.color.blue);
                            break;
                        default:
                            color = ResUtils.getColor(R.color.multiple_image_select_divider);
                            break;
                    }
                }
                // Empty fields are replaced by placeholder words, so a row never shows blank text.
                if (TextUtils.isEmpty(name)) {
                    name = "名字";
                }
                if (TextUtils.isEmpty(title)) {
                    title = "标题";
                }
                if (TextUtils.isEmpty(time)) {
                    time = "时间";
                }

                itemViewHolder.subject.setText(subject);
                itemViewHolder.subject.setBackgroundColor(color);
                itemViewHolder.name.setText(name);
                itemViewHolder.content.setText(title);
                itemViewHolder.time.setText(time);
            }

            // The listener is set again on each bind, so a recycled holder opens the bean for its
            // current position.
            itemViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChildWorkDetailActivity.jumpTo(context,dataBean,status);
                }
            });

        } else if (viewHolder instanceof FooterViewHolder) {
            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            // PULLUP_LOAD_MORE and LOADING_MORE each set the layout VISIBLE themselves, because a
            // recycled footer may have been hidden by an earlier NO_LOAD_MORE bind. Any value
            // outside the three constants changes nothing.
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
                    footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
                    footerViewHolder.mTvLoadText.setText("正加载更多...");
                    break;
                case NO_LOAD_MORE:
                    //加载完成 隐藏
                    footerViewHolder.mLoadLayout.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        // list.size() is read on every call, so changes made to the caller's list show up after a
        // notify.
        return list.size() + 1;//尾视图的高度纳入总高度内,位置为itemCount-1的那个
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private TextView subject, name, content, time;

        public ItemViewHolder(View itemView) {
            super(itemView);
            subject = (TextView) itemView.findViewById(R.id.text_item_child_working_subject);
            name = (TextView) itemView.findViewById(R.id.text_item_child_working_name);
            content = (TextView) itemView.findViewById(R.id.text_item_child_working_content);
            time = (TextView) itemView.findViewById(R.id.text_item_child_working_time);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout mLoadLayout;
        private TextView mTvLoadText;

        public FooterViewHolder(View view) {
            super(view);
            mLoadLayout = (LinearLayout) view.findViewById(R.id.loadLayout);
            mTvLoadText = (TextView) view.findViewById(R.id.tvLoadText);
        }
    }

    /**
     * 设置上拉加载状态
     *
     * @param loadMoreStatus 0.正在上拉加载  1.正在加载...   2.加载完成 隐藏加载布局
     */
    public void changeMoreStatus(int loadMoreStatus) {
        // notifyDataSetChanged rebinds every row, not just the footer, and that rebind is how the
        // footer picks up the new state.
        mLoadMoreStatus = loadMoreStatus;
        notifyDataSetChanged();
    }
}
