/*
 * Binds each circle post into a list row: avatar, name, posting date, text, a grid of up to nine
 * pictures, a line naming who gave it a thumb, and a nested list of comments. The constructor
 * looks up the logged-in user by the phone number stored in shared preferences, keeps that user's
 * id, and registers the adapter as listener on both the comment and thumb presenters. When those
 * presenters report a new comment or thumb through getComment or getThumb, the item is appended to
 * the post at that position and the list rebinds. Taps on a row's thumb and comment labels go to
 * the OnThumbClickLister with the post id and a position, so the lister must be set before any
 * tap.
 */
package com.dordetra.xinxiaoyuan.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordetra.xinxiaoyuan.R;
import com.dordetra.xinxiaoyuan.constant.AppConfig;
import com.dordetra.xinxiaoyuan.constant.SharePreTag;
import com.dordetra.xinxiaoyuan.greendao.InfoUserDao;
import com.dordetra.xinxiaoyuan.jsondata.Cicle;
import com.dordetra.xinxiaoyuan.modle.GreenDaoManager;
import com.dordetra.xinxiaoyuan.modle.InfoUser;
import com.dordetra.xinxiaoyuan.mvplib.api.ApiConfig;
import com.dordetra.xinxiaoyuan.presenter.AddCommentPresenter;
import com.dordetra.xinxiaoyuan.presenter.AddThumbPresenter;
import com.dordetra.xinxiaoyuan.ui.view.MyListView;
import com.dordetra.xinxiaoyuan.ui.view.PreviewDialog;
import com.dordetra.xinxiaoyuan.utils.SharedPreferencesUtils;
import com.dordetra.xinxiaoyuan.utils.TimeUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CicleListAdapter extends MyBaseAdapter<Cicle.DataBean> implements AddCommentPresenter.OnAddCommentLister, AddThumbPresenter.OnAddThumbLister {
    public OnThumbClickLister getLister() {
        return lister;
    }

    public void setLister(OnThumbClickLister lister) {
        this.lister = lister;
    }

    /**
     * Receives taps on each row's thumb and comment labels; it is dereferenced on every tap
     * without a null check.
     */
    private OnThumbClickLister lister;
    /**
     * Id of the logged-in user, set once in the constructor; setThumbContent compares it with each
     * post's parent id to choose the pressed or plain thumb icon.
     */
    private String id;
    private TextView thumb_person;
    private TextView thumbClick;
    private MyListView comment;
    private List<Cicle.DataBean> mDataList;
    /**
     * Replaced on every setThumbContent call; it collects the thumbing users' names, each followed
     * by a comma.
     */
    private StringBuffer thumbBuffer;
    private Context context;

    public List<Cicle.DataBean> getmDataList() {
        return mDataList;
    }

    public void setmDataList(List<Cicle.DataBean> mDataList) {
        this.mDataList = mDataList;
    }

    public CicleListAdapter(Context context, int mItemLayoutId, List<Cicle.DataBean> mDataList, AddCommentPresenter addCommentPresenter,AddThumbPresenter addThumbPresenter) {
        super(context, mItemLayoutId, mDataList);
        this.context = context;
        this.mDataList = mDataList;
        InfoUserDao infoUserDao = GreenDaoManager.getInstance().getmDaoSession().getInfoUserDao();
        // The query expects a user row whose phone equals the stored PHONE preference, and its id
        // is read on the next line, so that row must exist before this adapter is built.
        InfoUser user = infoUserDao.queryBuilder().where(InfoUserDao.Properties.Phone.eq(SharedPreferencesUtils.getString(SharePreTag.PHONE))).unique();
        id = user.getId();
        // After these two calls, results from the presenters arrive in getComment and getThumb on
        // this adapter.
        addCommentPresenter.setCommentLister(this);
        addThumbPresenter.setThumbLister(this);
    }

    @Override
    public void convert(ViewHolder viewHolder, final Cicle.DataBean cicle) {
        // The thumb listener below sends this bind-time position, while the comment listener reads
        // the holder's position again when tapped and passes it through getItemId.
        final int position = viewHolder.getPosition();
        String head = cicle.getUserinfo().getLogo();
        // An empty logo falls back to the default avatar; a path starting with "/" is
        // server-relative, so "/up/a.jpg" becomes FILE_URL + "/up/a.jpg"; any other value is used
        // as given.
        if (TextUtils.isEmpty(head)) {
            head = AppConfig.defaultHead;
        } else if (head.startsWith("/")) {
            head = ApiConfig.FILE_URL + head;
        }
        Cicle.DataBean.UserinfoBean info = cicle.getUserinfo();
        viewHolder.setImageViewByUrl(R.id.img_item_layout_cicle_list_head, head);
        // regdate holds seconds as a decimal string, so "1500000000" becomes 1500000000000 ms
        // before formatting; an empty or non-numeric value makes parseLong throw.
        String time = TimeUtils.getDateYYMMDD(Long.parseLong(cicle.getRegdate()) * 1000);
        viewHolder.setTextViewString(R.id.text_item_layout_cicle_list_name, info.getName());
        viewHolder.setTextViewString(R.id.text_item_layout_cicle_list_time, time);
        viewHolder.setTextViewString(R.id.text_item_layout_cicle_list_content, cicle.getContent());
        GridView gridView = (GridView) viewHolder.getView(R.id.grid_item_layout_cicle_list_image);
        // These fields hold the views of the row bound last; getComment rebinds the rows instead
        // of writing into them.
        thumb_person = (TextView) viewHolder.getView(R.id.text_item_layout_cicle_list_thumb_person);
        comment = (MyListView) viewHolder.getView(R.id.list_item_layout_cicle_list_comment);
        thumbClick = (TextView) viewHolder.getView(R.id.text_item_layout_cicle_list_thumb);
        TextView commentClick = (TextView) viewHolder.getView(R.id.text_item_layout_cicle_list_comment);
        setGridContent(gridView, cicle);
        setThumbContent(thumbClick, thumb_person, cicle);
        setCommentContent(comment, cicle);
        thumbClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lister.thumbClick(cicle.getId(), position);
            }
        });

        commentClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) getItemId(viewHolder.getPosition());
                lister.commentClick(cicle.getId(), position);
            }
        });
    }

    /**
     * Shows the post's comma-separated picture paths in the grid, or hides the grid when there are
     * none.
     */
    private void setGridContent(GridView gridView, Cicle.DataBean cicle) {
        String pic_str = cicle.getPic_str();
        if (!TextUtils.isEmpty(pic_str)) {
            String[] arr = pic_str.split(",");
            List<String> list = Arrays.asList(arr);
            // This guards more than the emptiness check above: String.split drops trailing empty
            // strings, so a pic_str of "," yields an empty array and the grid is hidden, while
            // "a.jpg,b.jpg" yields two cells.
            if (list.size() > 0) {
                // A new adapter is built on every bind, so a recycled row never keeps the previous
                // post's pictures.
                ContentImageAdapter adapter = new ContentImageAdapter(context, R.layout.item_layout_cicle_list_image_content, list);
                gridView.setVisibility(View.VISIBLE);
                gridView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                gridView.setVisibility(View.GONE);
            }
        } else {
            gridView.setVisibility(View.GONE);
        }
    }


    /**
     * Builds the "names, count" thumb line and records on the bean whether that line should show.
     */
    private void setThumbContent(TextView thumbClick, TextView thumb_person, Cicle.DataBean cicle) {
        List<Cicle.DataBean.ThumbListBean> thumbList = cicle.getThumb_list();
        thumbBuffer = new StringBuffer();

        if (thumbList.size() > 0) {
            for (Cicle.DataBean.ThumbListBean bean :
                    thumbList) {
                thumbBuffer.append(bean.getUserinfo().getName() + ",");
                Drawable thumb;
                // The icon depends only on whether the logged-in user's id equals the post's
                // parent id, not on the thumb being looped over.
                if (TextUtils.equals(id, cicle.getParentid())) {
                    thumb = context.getResources().getDrawable(R.drawable.icon_thumb_pres);
                } else {
                    thumb = context.getResources().getDrawable(R.drawable.icon_thumb);
                }
                // setCompoundDrawables draws using the drawable's own bounds, so without this
                // setBounds call the icon would not appear.
                thumb.setBounds(0, 0, thumb.getMinimumWidth(), thumb.getMinimumHeight());
                thumbClick.setCompoundDrawables(thumb, null, null, null);
            }

            Bitmap b = BitmapFactory.decodeResource(context.getResources(), R.drawable.icon_thumb_tran);
            ImageSpan imgSpan = new ImageSpan(context, b);
            // The four characters of "icon" are only a placeholder that the image span covers
            // entirely, so the line starts with the picture.
            SpannableString spanString = new SpannableString("icon");
            spanString.setSpan(imgSpan, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            thumb_person.setText(spanString);
            // Drops the trailing comma: names A and B give "A,B," and then "A,B", and the next
            // line appends "等2人点赞" after the icon.
            String con = thumbBuffer.toString().substring(0, thumbBuffer.toString().length() - 1);
            thumb_person.append(con + "等" + thumbList.size() + "人点赞");
            cicle.setThumbVisible(true);
        } else {
            cicle.setThumbVisible(false);
        }

        if (cicle.isThumbVisible()) {
            thumb_person.setVisibility(View.VISIBLE);
        } else {
            thumb_person.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    /**
     * Attaches a comment list adapter only when the post has comments; otherwise the nested list
     * is hidden without replacing its adapter.
     */
    private void setCommentContent(MyListView comment, Cicle.DataBean cicle) {
        List<Cicle.DataBean.CommentListBean> commentList = cicle.getComment_list();
        if (commentList.size() > 0) {
            CommentListAdapter commentAdapter = new CommentListAdapter(context, R.layout.item_layout_cicle_list_comment_content, commentList);
            comment.setAdapter(commentAdapter);
            cicle.setCommentVisible(true);
        } else {
            cicle.setCommentVisible(false);
        }
        if (cicle.isCommentVisible()) {

            comment.setVisibility(View.VISIBLE);
        } else {
            comment.setVisibility(View.GONE);
        }
    }

    @Override
    public void getComment(int position, Cicle.DataBean.CommentListBean bean) {
        // Adds the new comment to the bean at position, then rebinds the rows so that post's row
        // shows it.
        getItem(position).getComment_list().add(bean);
        notifyDataSetChanged();
    }

    /**
     * Appends the new thumb to the post at position; on rebind, setThumbContent rebuilds that
     * row's name line, so a count of 2 becomes 3.
     */
    @Override
    public void getThumb(int position, Cicle.DataBean.ThumbListBean bean) {
        getItem(position).getThumb_list().add(bean);
        notifyDataSetChanged();
    }

    /**
     * Shows a post's picture paths in the grid and opens a full preview when a picture is tapped.
     */
    class ContentImageAdapter extends MyBaseAdapter<String> {
        /**
         * Shadows the outer adapter's list; it holds only this post's split paths.
         */
        private List<String> mDataList = new ArrayList<>();

        public ContentImageAdapter(Context context, int mItemLayoutId, List<String> mDataList) {
            super(context, mItemLayoutId, mDataList);
            this.mDataList = mDataList;
        }

        @Override
        public int getCount() {
            // Caps the grid at nine cells: twelve paths show the first nine, five paths use the
            // base count.
            if (mDataList.size() <= 9) {
                return super.getCount();
            } else {
                return 9;
            }

        }

        private PreviewDialog previewDialog;

        @Override
        public void convert(ViewHolder viewHolder, final String item) {
            ImageView imageView = (ImageView) viewHolder.getView(R.id.img_item_layout_cicle_list_image_content);
            // A URL that already starts with FILE_URL or has no leading "/" is used as given; only
            // "/"-prefixed paths get FILE_URL in front. An empty entry leaves the image unset.
            if (!TextUtils.isEmpty(item)) {
                if (item.startsWith(ApiConfig.FILE_URL)) {
                    viewHolder.setImageViewByUrl(R.id.img_item_layout_cicle_list_image_content, item);
                } else if (item.startsWith("/")) {
                    viewHolder.setImageViewByUrl(R.id.img_item_layout_cicle_list_image_content, ApiConfig.FILE_URL + item);
                } else {
                    viewHolder.setImageViewByUrl(R.id.img_item_layout_cicle_list_image_content, item);
                }
            }
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview receives the raw entry, not the FILE_URL-prefixed form loaded
                    // above.
                    previewDialog = new PreviewDialog(context, R.style.AppVerDialog, item);
                    previewDialog.show();
                }
            });
        }
    }


    /**
     * Renders each comment as "name:content", with the name and colon in a fixed blue-grey.
     */
    class CommentListAdapter extends MyBaseAdapter<Cicle.DataBean.CommentListBean> {

        public CommentListAdapter(Context context, int mItemLayoutId, List<Cicle.DataBean.CommentListBean> mDataList) {
            super(context, mItemLayoutId, mDataList);
        }

        @Override
        public void convert(ViewHolder viewHolder, Cicle.DataBean.CommentListBean item) {
            ColorStateList colors = ColorStateList.valueOf(0xFF8998C2); //要设置的颜色

            SpannableStringBuilder spanBuilder = new SpannableStringBuilder(item.getUserinfo().getName() + ":" + item.getContent());
            // The span ends at name length + 1 so it covers the colon: for name "Li" it colours
            // "Li:", characters 0 to 3.
            spanBuilder.setSpan(new TextAppearanceSpan(null, 0, 0, colors, null), 0, item.getUserinfo().getName().length() + 1, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

            TextView tv = (TextView) viewHolder.getView(R.id.text_item_layout_cicle_list_comment);
            tv.setText(spanBuilder);

        }
    }

    /**
     * Implemented by the screen hosting the list; both methods receive the tapped post's id and a
     * row position.
     */
    public interface OnThumbClickLister {
        void thumbClick(String circleId, int position);

        void commentClick(String circleId, int position);
    }
}
