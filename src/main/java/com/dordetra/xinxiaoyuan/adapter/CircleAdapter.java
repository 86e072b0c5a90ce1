/*
 * Shows circle posts in a RecyclerView with a trailing load-more footer, using the same scheme of
 * list size plus one, where the last position is the footer. Each post row gets the poster's
 * avatar and name, a formatted post time, the text, an image grid, a like line and a comment list.
 * The grid and the comment list get fresh GridImageAdapter and CommentListAdapter instances on
 * every bind. Like and comment taps are only forwarded, as the row position, to the
 * OnThumbCommentClick set through setClickLister. The signed-in user's id, read once in the
 * constructor, decides the like icon. The footer text follows mLoadMoreStatus, which starts at
 * PULLUP_LOAD_MORE and is changed through changeMoreStatus.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.jsondata.Cicle;
import com.dordetra.xinxiaoyuan.modle.UserInfoHelper;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.ui.view.MyGridView;
import com.dordetra.xinxiaoyuan.ui.view.MyListView;
import com.dordetra.xinxiaoyuan.utils.ResUtils;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CircleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<Cicle.DataBean> list = new ArrayList<>();
    private LayoutInflater mInflater;
    /**
     * Must be set through setClickLister before any row's like or comment is tapped, because the
     * click handlers call it directly.
     */
    private OnThumbCommentClick clickLister;
    /**
     * The signed-in user's id, compared with each liker's id to choose the pressed or normal like
     * icon.
     */
    private String id;

    private static final int TYPE_ITEM = 0;  //普通Item View
    private static final int TYPE_FOOTER = 1;  //底部FootView
    //上拉加载更多
    public static final int PULLUP_LOAD_MORE = 0;
    //正在加载中
    public static final int LOADING_MORE = 1;
    //没有加载更多 隐藏
    public static final int NO_LOAD_MORE = 2;
    //上拉加载更多状态-默认为0
    private int mLoadMoreStatus = PULLUP_LOAD_MORE;

    public CircleAdapter(Context context, List<Cicle.DataBean> list) {
        this.context = context;
        this.list = list;
        mInflater = LayoutInflater.from(context);
        // Read once here, so the like icons compare against the user present when this adapter was
        // built.
        id = UserInfoHelper.getUser().getId();
    }

    @Override
    public int getItemViewType(int position) {
        // The last position, list.size(), is the footer; an empty list shows only the footer.
        return (position + 1 == getItemCount()) ? TYPE_FOOTER : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {

        RecyclerView.ViewHolder viewholder = null;
        View view = null;

        if (viewType == TYPE_ITEM) {
            view = mInflater.inflate(R.layout.item_layout_cicle_list, viewGroup, false);//将布局文件实例化
            viewholder = new ItemViewHolder(view);//返回viewHolder

        } else if (viewType == TYPE_FOOTER) {
            view = mInflater.inflate(R.layout.load_more_footview_layout, viewGroup, false);//将布局文件实例化
            viewholder = new FooterViewHolder(view);//返回viewHolder

        }
        return viewholder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {

        if (viewHolder instanceof ItemViewHolder) {
            final ItemViewHolder itemViewHolder = ((ItemViewHolder) viewHolder);
            final Cicle.DataBean dataBean = list.get(position);
            final Cicle.DataBean.UserinfoBean userinfo = dataBean.getUserinfo();

            // Everything in this block, including content, images, likes and comments, is bound
            // only when the post carries userinfo.
            if (userinfo != null) {
                // Same avatar rule as elsewhere: empty uses AppConfig.defaultHead, a leading "/"
                // gets ApiConfig.FILE_URL prepended, and anything else is used as given.
                String head = userinfo.getLogo();
                if (TextUtils.isEmpty(head)) {
                    head = AppConfig.defaultHead;
                } else if (head.startsWith("/")) {
                    head = ApiConfig.FILE_URL + head;
                }
                // Glide shows icon_default_logo while the image loads and if the load fails.
                Glide.with(context).load(head).
                        placeholder(R.drawable.icon_default_logo).
                        error(R.drawable.icon_default_logo).
                        into(itemViewHolder.imgHead);

                String name = userinfo.getName();
                if (TextUtils.isEmpty(name)) {
                    name = "发布人";
                }
                itemViewHolder.name.setText(name);

                try {
                    // regdate holds seconds, so it is multiplied by 1000 to get the milliseconds
                    // that TimeUtils.getDateYYMMDD takes. A non-numeric value makes parseLong
                    // throw, and the catch then shows the placeholder instead.
                    String time = dataBean.getRegdate();
                    if (TextUtils.isEmpty(time)) {
                        time = "发布时间";
                    } else {
                        time = TimeUtils.getDateYYMMDD(Long.parseLong(time) * 1000);
                    }
                    itemViewHolder.time.setText(time);
                } catch (Exception e) {
                    e.printStackTrace();
                    itemViewHolder.time.setText("发布时间");
                }

                String content = dataBean.getContent();
                if (TextUtils.isEmpty(content)) {
                    content = "文字内容";
                }
                itemViewHolder.content.setText(content);

                String picStr = dataBean.getPic_str();
                setGridImageContent(itemViewHolder.gridView, picStr);

                // The position captured at bind time is what the listener receives.
                itemViewHolder.thumb.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickLister.thumbClick(position);
                    }
                });

                itemViewHolder.comment.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        clickLister.commentClick(position);
                    }
                });

                // setThumbList and setCommentList also store a visibility flag on the bean before
                // applying it to the view.
                setThumbList(itemViewHolder.thumb, itemViewHolder.thumbPerson, dataBean);
                setCommentList(itemViewHolder.listView, dataBean);
            }
        } else if (viewHolder instanceof FooterViewHolder) {

            FooterViewHolder footerViewHolder = (FooterViewHolder) viewHolder;
            // Made visible first, so a footer hidden by an earlier NO_LOAD_MORE bind shows again
            // for the other states.
            footerViewHolder.mLoadLayout.setVisibility(View.VISIBLE);
            switch (mLoadMoreStatus) {
                case PULLUP_LOAD_MORE:
                    footerViewHolder.mTvLoadText.setText("上拉加载更多...");
                    break;
                case LOADING_MORE:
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
        return list.size() + 1;//尾视图的高度纳入总高度内,位置为itemCount-1的那个
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgHead;
        private TextView name, time, content;
        private TextView thumbPerson;
        private MyListView listView;
        private MyGridView gridView;
        private TextView thumb, comment;

        public ItemViewHolder(View itemView) {
            super(itemView);
            imgHead = (ImageView) itemView.findViewById(R.id.img_item_layout_cicle_list_head);
            name = (TextView) itemView.findViewById(R.id.text_item_layout_cicle_list_name);
            time = (TextView) itemView.findViewById(R.id.text_item_layout_cicle_list_time);
            content = (TextView) itemView.findViewById(R.id.text_item_layout_cicle_list_content);
            gridView = (MyGridView) itemView.findViewById(R.id.grid_item_layout_cicle_list_image);
            thumb = (TextView) itemView.findViewById(R.id.text_item_layout_cicle_list_thumb);
            comment = (TextView) itemView.findViewById(R.id.text_item_layout_cicle_list_comment);
            thumbPerson = (TextView) itemView.findViewById(R.id.text_item_layout_cicle_list_thumb_person);
            listView = (MyListView) itemView.findViewById(R.id.list_item_layout_cicle_list_comment);
        }
    }

    /**
     * Splits the comma-separated picture string into URLs for a new GridImageAdapter. String.split
     * drops trailing empty strings, so "a.jpg,b.jpg" gives two images, while "," gives zero and
     * hides the grid just like an empty string does.
     */
    private void setGridImageContent(MyGridView gridView, String picStr) {

        if (!TextUtils.isEmpty(picStr)) {
            String[] split = picStr.split(",");
            List<String> imgList = Arrays.asList(split);

            if (imgList.size() > 0) {
                GridImageAdapter adapter = new GridImageAdapter(context, R.layout.item_layout_grid_image, imgList);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
                gridView.setVisibility(View.VISIBLE);
            } else {
                gridView.setVisibility(View.GONE);
            }
        } else {
            gridView.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the like line and picks the like icon. The loop rewrites both on every pass, so only
     * the last pass counts. The text becomes the icon_thumb_tran image followed by all liker
     * names; for likers A and B it reads "A,B等2人点赞" once the trailing comma is cut. Because liked
     * is or-ed in, the pressed icon sticks once the signed-in user is found. The final icon is
     * therefore pressed exactly when the user appears anywhere in thumbList.
     */
    private void setThumbList(TextView thumbChilck, final TextView textView, Cicle.DataBean item) {

        final List<Cicle.DataBean.ThumbListBean> thumbList = item.getThumb_list();
        final StringBuffer thumbBuffer = new StringBuffer();
        boolean liked = false;

        if (thumbList != null && thumbList.size() > 0) {
            for (Cicle.DataBean.ThumbListBean bean : thumbList) {
                // Each liker's userinfo is read here and again in the id check, so it must be
                // non-null.
                thumbBuffer.append(bean.getUserinfo().getName() + ",");
                Drawable thumb;

                if (liked |= TextUtils.equals(id, bean.getUserinfo().getId())) {
                    thumb = ResUtils.getDrawable(R.drawable.icon_thumb_pres);
                } else {
                    thumb = ResUtils.getDrawable(R.drawable.icon_thumb);
                }
                // setCompoundDrawables draws nothing without bounds, so the bounds are set to the
                // drawable's own minimum size.
                thumb.setBounds(0, 0, thumb.getMinimumWidth(), thumb.getMinimumHeight());

                thumbChilck.setCompoundDrawables(thumb, null, null, null);

                Bitmap b = BitmapFactory.decodeResource(
                        context.getResources(),
                        R.drawable.icon_thumb_tran);
                ImageSpan imgSpan = new ImageSpan(context, b);
                // The image span covers all four characters of "icon", so only the picture shows
                // in front of the names.
                SpannableString spanString = new SpannableString("icon");
                spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                textView.setText(spanString);//设置点赞图片
                String con = thumbBuffer.toString().substring(0, thumbBuffer.toString().length() - 1);
                textView.append(con + "等" + thumbList.size() + "人点赞");
            }
            // The visibility check below reads this flag back from the bean.
            item.setThumbVisible(true);//有数据 显示
        } else {
            item.setThumbVisible(false);//隐藏
        }
        if (item.isThumbVisible()) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the comment ListView a new CommentListAdapter over the post's comments and shows it; a
     * null or empty list hides it. The choice is stored on the bean with setCommentVisible and
     * read back to set the view's visibility.
     */
    private void setCommentList(MyListView listView, Cicle.DataBean item) {

        List<Cicle.DataBean.CommentListBean> commentList = item.getComment_list();
        if (commentList != null) {
            if (commentList.size() > 0) {
                CommentListAdapter commentAdapter =
                        new CommentListAdapter(context, R.layout.item_layout_cicle_list_comment_content, commentList);
                listView.setAdapter(commentAdapter);
                item.setCommentVisible(true);
            } else {
                item.setCommentVisible(false);
            }
        } else {
            item.setCommentVisible(false);
        }
        if (item.isCommentVisible()) {
            listView.setVisibility(View.VISIBLE);
        } else {
            listView.setVisibility(View.GONE);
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
        mLoadMoreStatus = loadMoreStatus;
        notifyDataSetChanged();
    }

    /**
     * Returns the state last passed to changeMoreStatus, or PULLUP_LOAD_MORE if it was never
     * changed.
     */
    public int getMoreStatus() {
        return mLoadMoreStatus;
    }

    /**
     * Each position passed is the adapter position of a post row, as captured in onBindViewHolder.
     */
    public interface OnThumbCommentClick {
        void commentClick(int position);

        void thumbClick(int position);
    }

    public OnThumbCommentClick getClickLister() {
        return clickLister;
    }

    public void setClickLister(OnThumbCommentClick clickLister) {
        this.clickLister = clickLister;
    }
}
